/*
 * Shows the more_info layout with no logic of its own; the view is inflated on the first
 * onCreateView and the same cached view is returned on later calls.
 */
package com.calmelix.restcall.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;

public class MoreInfoFragment extends Fragment
{

	private View view;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		if (view == null)
		{
			view = inflater.inflate(R.layout.more_info, container, false);				
		}

		return view;	

    }
    
}
