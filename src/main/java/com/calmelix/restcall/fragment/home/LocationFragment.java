/*
 * Shows the static home location layout, inflated once and reused.
 */
package com.calmelix.restcall.fragment.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;

public class LocationFragment extends Fragment{

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so a later onCreateView returns the same view without inflating
        // again.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_home_location, container, false);
        }

        return view;
    }

}
