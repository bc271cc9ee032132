/*
 * Shows a bottom menu of four items (share, info, location, home), each a LinearLayout whose click
 * is forwarded to the hosting activity through LoginBottomFragmentListener. onAttach casts the
 * activity to that interface, so a host that does not implement it throws ClassCastException. A
 * touch listener on each item gives press feedback by swapping the background, and it leaves the
 * event unconsumed so that the click still fires. The view is inflated once and cached, so later
 * onCreateView calls return the same view and its listeners. setButtonClick and resetButtons mark
 * the active item by moving its image between HOME_IMAGE_TAG and HOME_IMAGE_ACTIVE_TAG.
 */
package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmelix.restcall.R;

public class LoginBottomFragment extends Fragment
{
	private View view;
	/**
	 * Set in onAttach; every click handler calls it without a null check.
	 */
	private LoginBottomFragmentListener mListener;
	/**
	 * An item's image carries HOME_IMAGE_TAG normally and HOME_IMAGE_ACTIVE_TAG while that item is
	 * marked active; the lookups depend on this.
	 */
	private static final String HOME_IMAGE_TAG = "homeImageTag";
	private static final String HOME_IMAGE_ACTIVE_TAG = "homeImageActiveTag";

	public interface LoginBottomFragmentListener
	{
		public void onShareClick();

		public void onInfoClick();

		public void onLocationClick();

		public void onHomeClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The listeners are added only when the view is first inflated, so a cached view is not
		// wired twice.
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_login_bottom, container, false);
			addClicks();
		}
		return view;
	}

	private void addClicks()
	{
		addShareClick();
		addInfoClick();
		addLocationClick();
		addHomeClick();

		addHomeTouch();
		addShareTouch();
		addInfoTouch();
		addLocationTouch();

	}

	private void addShareClick()
	{
		getShareLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onShareClick();
			}
		});
	}

	private void addInfoClick()
	{
		getInfoLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onInfoClick();
			}
		});
	}

	private void addLocationClick()
	{
		getLocationLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onLocationClick();
			}
		});
	}

	private void addHomeClick()
	{
		getHomeLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onHomeClick();
			}
		});
	}

	private void addShareTouch()
	{
		getShareLayout().setOnTouchListener(new OnTouchMenuListner());
	}

	private void addInfoTouch()
	{
		getInfoLayout().setOnTouchListener(new OnTouchMenuListner());
	}

	private void addLocationTouch()
	{
		getLocationLayout().setOnTouchListener(new OnTouchMenuListner());
	}

	private void addHomeTouch()
	{
		getHomeLayout().setOnTouchListener(new OnTouchMenuListner());
	}

	private LinearLayout getHomeLayout()
	{
		return (LinearLayout) view.findViewById(R.id.fragment_menu_home);
	}

	private LinearLayout getInfoLayout()
	{
		return (LinearLayout) view.findViewById(R.id.fragment_menu_info);
	}

	private LinearLayout getLocationLayout()
	{
		return (LinearLayout) view.findViewById(R.id.fragment_menu_location);
	}

	private LinearLayout getShareLayout()
	{
		return (LinearLayout) view.findViewById(R.id.fragment_menu_share);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mListener = (LoginBottomFragmentListener) activity;
	}

	/**
	 * resetButtons runs first, so if this item was already active its image is tagged
	 * HOME_IMAGE_TAG again before the lookup; the lookup would otherwise return null and
	 * setImageResource would throw.
	 */
	private void setButtonClick(View view, int resource)
	{
		resetButtons();
		ImageView img = (ImageView) view.findViewWithTag(HOME_IMAGE_TAG);
		view.setBackgroundResource(R.drawable.home_background_press);
		img.setImageResource(resource);
		img.setTag(HOME_IMAGE_ACTIVE_TAG);
	}

	private void resetButtons()
	{
		resetButton(R.id.fragment_menu_share, R.drawable.home_share);
		resetButton(R.id.fragment_menu_home, R.drawable.home_home);
		resetButton(R.id.fragment_menu_location, R.drawable.home_location);
		resetButton(R.id.fragment_menu_info, R.drawable.home_info);
	}

	private void resetButton(int resourceLayoutId, int resourceImageId)
	{
		LinearLayout ll = (LinearLayout) view.findViewById(resourceLayoutId);
		// Only an item whose image is currently active is changed; the other items return here
		// untouched.
		ImageView img = (ImageView) ll.findViewWithTag(HOME_IMAGE_ACTIVE_TAG);
		if (img == null)
			return;
		ll.setBackgroundColor(getResources().getColor(R.color.transparent));
		img.setTag(HOME_IMAGE_TAG);
		img.setImageResource(resourceImageId);
	}

	class OnTouchMenuListner implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Only down, up and cancel change the background. Other touch actions leave it as it is.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				v.setBackgroundResource(R.drawable.home_background_press);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				v.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			// Returning false leaves the event unconsumed, so the layout's click listener still
			// runs on release.
			return false;
		}

	}

	public void clickHome()
	{
	}
}
