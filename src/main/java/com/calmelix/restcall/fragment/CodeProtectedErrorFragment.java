/*
 * Shows an error popup that closes when its button is clicked or 4 seconds after each resume. The
 * close timer is posted in onResume and every pending callback is removed in onPause, so a paused
 * fragment is never dismissed by the timer. Dismissal removes the fragment through UIHelper only
 * while an activity is attached.
 */
package com.calmelix.restcall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.UIHelper;

public class CodeProtectedErrorFragment extends RestcallFragment {

    private View view ;
    private static int AUTOMATIC_CLOSE_TIME = 4000;
    private final Handler h = new Handler();

	public CodeProtectedErrorFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept and returned again on later calls; building it needs an
		// attached activity for its inflater.
		if(view == null){
			createView(container);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		closeAutomatic();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing null removes every pending callback, including the close timer, and onResume
		// posts a fresh 4000 ms one.
		h.removeCallbacksAndMessages(null);
	}
	
	private View createView(ViewGroup container){
		view = getActivity().getLayoutInflater().inflate(R.layout.popup_code_protected_error, container, false);
		addOnClickListener();
		return view;
	}

	private void closeAutomatic() {
        Runnable r = new Runnable() {
            public void run() {
            	dismiss();
            }
        };
        h.postDelayed(r, AUTOMATIC_CLOSE_TIME);
    }	
	
	private void addOnClickListener() {
		
		getCloseButton().setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private Button getCloseButton() {
		return (Button) view.findViewById(R.id.popup_code_protected_error_close);
	}

    @Override
	public void dismiss() {
		// After detach getActivity is null, and dismiss then does nothing.
		if(getActivity() != null) UIHelper.removeFragmentWithVoileToScreen(getActivity(), this, false);
	}
	
	@Override
	public String getTagName() {
		return "fragment_code_protected_error";
	}
}
