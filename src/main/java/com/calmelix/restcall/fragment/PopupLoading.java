/*
 * Popup that only shows the popup_loading layout, inflated once and reused, with no buttons or
 * callbacks; it is shown and dismissed through RestcallFragment.
 */
package com.calmelix.restcall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;

public class PopupLoading extends RestcallFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null) {
            view = inflater.inflate(R.layout.popup_loading, container, false);
        }
        return view;
    }

    @Override
    public String getTagName() {
        return "fragment-loading";
    }
}
