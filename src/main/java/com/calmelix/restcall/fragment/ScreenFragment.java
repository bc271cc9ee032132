/*
 * Plain fragment that inflates the fragment_screen layout on the first call and returns the same
 * cached view afterwards, with no logic of its own.
 */
package com.calmelix.restcall.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;

public class ScreenFragment extends Fragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_screen, container, false);
        }
        return view;
    }
}
