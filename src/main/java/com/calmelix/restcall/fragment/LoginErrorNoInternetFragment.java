/*
 * Shows the no-internet login error popup, whose layout is inflated once and cached across
 * onCreateView calls. Its close button dismisses the popup through the dismiss method of
 * RestcallFragment.
 */
package com.calmelix.restcall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calmelix.restcall.R;

public class LoginErrorNoInternetFragment extends RestcallFragment
{
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (view == null) {
			// The view field is set inside createView; a cached view skips the inflate and keeps
			// its listener.
			createView(container);
		}
		return view;
	}
	
	private View createView(ViewGroup container) {
		view = getActivity().getLayoutInflater().inflate(
				R.layout.popup_login_error_no_internet, container, false);
		addOnClickListener();
		return view;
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
		// The id must exist in popup_login_error_no_internet, or the listener setup in createView
		// throws.
		return (Button) view.findViewById(R.id.popup_login_error_no_internet_close);
	}
	
	@Override
	public String getTagName()
	{
		return "fragment_login_error_no_internet_tag";
	}
	
}
