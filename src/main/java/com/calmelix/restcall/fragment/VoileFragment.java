/*
 * A fragment that inflates the voile_noir layout on its first onCreateView and returns that same
 * cached view on every later call, without attaching it to the container.
 */
package com.calmelix.restcall.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;

        public class VoileFragment extends Fragment {
            private View view;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                if (view == null) {
                    view = inflater.inflate(R.layout.voile_noir, container, false);
                }
                return view;
            }
        }
