/*
 * Shows the waiting popup inflated from popup_call_waiting and names it with a fixed tag;
 * VipFragment shows it while a sign-up is being sent and dismisses it when the send ends.
 */
package com.calmelix.restcall.fragment.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.RestcallFragment;

/**
 * Fragment affichant la fenêtre d'attente
 */
public class PopupWaiting extends RestcallFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field and inflated only on the first call, and later calls return
        // that same view.
        if(view == null) {
            createView(container);
        }
        return view;
    }

    private View createView(ViewGroup container) {
        view = getActivity().getLayoutInflater().inflate(R.layout.popup_call_waiting, container, false);
        return view;
    }

    @Override
    public String getTagName() {
        return "waiting-tag";
    }
}
