/*
 * A popup that shows an error message passed in its arguments under VIP_ERROR_KEY and closes
 * itself through the inherited dismiss when its close button is pressed. The inflated view is kept
 * in a field and reused on later onCreateView calls, while the message text is set again each
 * time.
 */
package com.calmelix.restcall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calmelix.restcall.R;

public class VipErrorFragment extends RestcallFragment {
    public static String VIP_ERROR_KEY = "vip_error_key";
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its click listener are created only once, and later calls reuse them.
        if (view == null) {
            createView(container);
        }
        configureView();

        return view;
    }

    private void configureView() {
        // Arguments must be set before the view is created. Without a Bundle, args is null and the
        // next line throws.
        Bundle args = getArguments();
        String errorMessage = args.getString(VIP_ERROR_KEY);
        getErrorTextView().setText(errorMessage);
    }

    private View createView(ViewGroup container) {
        // This uses the activity's inflater rather than the one passed to onCreateView, so
        // getActivity must be non-null at this point.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.popup_vip_error, container, false);
        addOnClickListener();
        return view;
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
        return (Button) view.findViewById(R.id.popup_vip_error_close);
    }

    private TextView getErrorTextView() {
        return (TextView) view.findViewById(R.id.popup_vip_error_text);
    }

    @Override
    public String getTagName() {
        return "fragment_vip_error_tag";
    }
}
