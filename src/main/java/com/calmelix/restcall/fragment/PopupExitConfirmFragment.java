/*
 * Shows an exit confirmation popup with two buttons and reports a confirmed exit to the host
 * activity. onAttach casts the host to ExitConfirmListener. onCreateView inflates the layout once
 * and wires both buttons. The yes button dismisses the popup and then calls onExitConfirm on that
 * stored listener. Showing and removal go through the show and dismiss methods inherited from
 * RestcallFragment.
 */
package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calmelix.restcall.R;

public class PopupExitConfirmFragment extends RestcallFragment {

    private View view;
    private ExitConfirmListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a repeat call returns the same view and the
        // click listeners are attached only once.
        if (view==null) {
            view = inflater.inflate(R.layout.popup_exit_confirm, container, false);
            addOnClickListener();
        }
        return view;
    }

    private void addOnClickListener() {
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's removal is requested before the host is told, so the listener runs
                // after dismiss has done its work.
                dismiss();
                mListener.onExitConfirm();
            }
        });
    }

    private Button getCloseButton() {
        return (Button) view.findViewById(R.id.popup_exit_no);
    }


    private Button getConfirmButton() {
        return (Button) view.findViewById(R.id.popup_exit_yes);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mListener = (ExitConfirmListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ExitConfirmListener");
        }
    }

    @Override
    public String getTagName() {
        return "exit-confirm-fragment-tag";
    }

    public interface ExitConfirmListener {
        void onExitConfirm();
    }
}
