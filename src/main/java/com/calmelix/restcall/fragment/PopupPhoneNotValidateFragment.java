/*
 * Shows a phone-not-validated popup with a single close button, which calls release on the host
 * activity's ReleaseInterface and then dismisses the popup. The host is captured in onAttach,
 * which fails at once if the activity does not implement that interface. The view is inflated once
 * and reused, so the listener is attached a single time.
 */
package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.interfaces.ReleaseInterface;

public class PopupPhoneNotValidateFragment extends RestcallFragment {

    private View view;
    private ReleaseInterface mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null) {
            view = inflater.inflate(R.layout.popup_phone_not_validate, container, false);
            addOnClickListener();
        }
        return view;
    }

    private void addOnClickListener() {
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here release runs before dismiss, the reverse of the exit popup's order, so the
                // host acts while the popup is still attached.
                mListener.release();
                dismiss();
            }
        });
    }

    private Button getCloseButton() {
        return (Button) view.findViewById(R.id.popup_phone_not_validate_close);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mListener = (ReleaseInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " didn't implement ReleaseInterface");
        }
    }

    @Override
    public String getTagName() {
        return "phone-no-validate-fragment";
    }
}
