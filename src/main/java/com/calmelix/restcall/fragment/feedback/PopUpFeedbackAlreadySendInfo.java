/*
 * A popup saying feedback was already sent. It closes through the inherited dismiss when its close
 * button is pressed. The view and its listener are created on the first onCreateView and reused
 * afterwards, and getTagName gives RestcallFragment a fixed tag for it.
 */
package com.calmelix.restcall.fragment.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.RestcallFragment;

public class PopUpFeedbackAlreadySendInfo extends RestcallFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and wiring only when view is null means the listener is attached once, however
        // often the view is requested.
        if (view == null) {
            view = inflater.inflate(R.layout.popup_feedback_already_send_info, container, false);
            addOnClickListener();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void addOnClickListener() {
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private Button getCloseButton() {
        return (Button) view.findViewById(R.id.popup_feedback_already_send_info_close);
    }

    @Override
    public String getTagName() {
        return "feedback-already-send-tag";
    }

    public interface ExitConfirmListener {
        public void onExitConfirm();
    }
}
