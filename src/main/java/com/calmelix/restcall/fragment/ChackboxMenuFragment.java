/*
 * Inflates its layout on each view creation and reports the tag that identifies it. The timer and
 * publicity fields it declares are not read by any of its methods.
 */
package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;

public class ChackboxMenuFragment extends RestcallFragment{
	
	private static final int PLAY_TIMEOUT = 3000;
    private static final int CHECK_TIMER = 500;
    
    private ScreenActivity parent;
    private View view;
	private boolean launchedPub;
	private Handler handler;
	private final int MAX_TRY_VIDEO = 5;
	private Activity mActivity;
	
	
	public ChackboxMenuFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// A fresh view is inflated on each call and replaces the stored one.
		view = inflater.inflate(R.layout.fragment_chackbox_menu, container, false);
		
		
		return view;
	}
	
	@Override
	public String getTagName() {
		return "extra_fragment_tag";
	}

}
