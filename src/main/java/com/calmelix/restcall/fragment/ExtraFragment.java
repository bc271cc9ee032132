/*
 * Builds a panel of extra actions for the current restaurant: gift, VIP, share, Facebook like,
 * selfie and loyalty card, each started by a tap on its layout or image. onCreateView inflates the
 * layout, wires every click listener, registers a local broadcast receiver, applies the bottom
 * margin passed in the arguments and then hides the actions that the restaurant flags or stored
 * data do not enable. The receiver is registered on the application context in onCreateView and
 * unregistered in onDestroyView, so those two calls must stay paired. The view getters search the
 * inflated view on every call, so they only work after onCreateView has set it. The close image
 * removes the fragment with a slide animation and tells a hosting ScreenActivity.
 */
package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calmelix.restcall.FacebookSDKActivity;
import com.calmelix.restcall.LoyaltyCardActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.TakeAselfiActivity;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.fragment.gift.FragmentGift;
import com.calmelix.restcall.fragment.vip.VipFragment;
import com.calmelix.restcall.helper.FragmentHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;

public class ExtraFragment extends RestcallFragment
{
	/**
	 * Action of the local broadcast that mUpdateUIReceiver is registered for; it is public so that
	 * senders can build an Intent with the same action.
	 */
	public static String POST_FACEBOOK = "post_facebook";

	private View view;
	/**
	 * Kept in a field so that onActivityResult can dismiss the same popup that likeFacebook
	 * showed.
	 */
	private RestcallFragment popupLoading;
	private String TAG = "ExtraFragment";

	/**
	 * Belongs to the hosting activity, not to this fragment's view; it is looked up in
	 * onCreateView and used only by setExtraButtonVisibility.
	 */
	private View callLayout = null;
	/**
	 * Only its name is written to the saved state bundle, under PENDING_ACTION_BUNDLE_KEY.
	 */
	private static enum PendingAction 
	{
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}
	private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";
	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * Reports a failed Google API client connection to the user with a toast and does nothing
	 * else.
	 */
	GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener()
	{
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult)
		{
			UIHelper.showToast("location connection failed");
		}
	};

	/**
	 * On each broadcast with the POST_FACEBOOK action it only writes a debug log line.
	 */
	private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			Log.d(TAG, "receive");
		}

	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_extra_v6, container, false);
		// Needs an attached activity, because the call layout is part of the activity's view tree
		// and not of the layout inflated above.
		callLayout = getActivity().findViewById(R.id.activity_call_layout);
     
		// These calls must come after the inflate, because every getter they use calls
		// view.findViewById.
		setFacebookListener();
		setGiftListener();
		setSharedListener();
		setButtonXListener();
     
		// The application context is used, so the registration is not tied to the activity; it is
		// undone in onDestroyView, and without that the receiver would keep the fragment
		// reachable.
		LocalBroadcastManager.getInstance(RestCallApplication.getAppContext()).registerReceiver(mUpdateUIReceiver, new IntentFilter(POST_FACEBOOK));

		// The arguments Bundle must be set; if the "marginBottom" key is absent, getInt returns 0
		// and the panel gets no bottom margin.
		setMarginBottom(getArguments().getInt("marginBottom"));
     
		// Runs after the listeners are set, so a hidden action still has its listener but is GONE
		// and cannot be tapped.
		setVisible();
		
        // Only shows a toast with the result of UIHelper.servicesConnected().
        initLocalization();
     
		return view;
    }

	@Override
	public void onDestroyView() {
		// Done before super so the receiver stops before the view is torn down; it matches the
		// registration in onCreateView.
		LocalBroadcastManager.getInstance(RestCallApplication.getAppContext()).unregisterReceiver(mUpdateUIReceiver);
		super.onDestroyView();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	private void initLocalization()
	{
		UIHelper.showToast("service connected : " + UIHelper.servicesConnected());
	}

	/**
	 * Changes the extra button in the activity's call layout; callLayout is null until
	 * onCreateView has run.
	 */
	public void setExtraButtonVisibility(int visibility)
	{
		callLayout.findViewById(R.id.activity_call_extra).setVisibility(visibility);
	}

	private void setFacebookListener()
	{
		getLayoutFacebook().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("ExtraFragment", "like");
				likeFacebook();
			}
		});
	}

	private void setButtonXListener()
	{
		getImageX().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// The animations are set before remove so that they apply to that removal.
				ft.setCustomAnimations(R.animator.bottom_reverse, R.animator.bottom_down);
				ft.remove(ExtraFragment.this).commit();
				Activity activity = getActivity();
				// Only a ScreenActivity host is told to close the panel; any other host just sees
				// the fragment removed.
				if (activity instanceof ScreenActivity)
				{
					((ScreenActivity) activity).closeExtraFragment();
				}
			}
		});
	}

	private void setGiftListener()
	{
		getLayoutGift().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("ExtraFragment", "gift");
				// Each tap creates a new gift fragment and adds it with the GIFT animation under
				// the tag "gift-fragment-tag".
				FragmentGift gift = new FragmentGift();
				UIHelper.addFragmentWithAnimation(getActivity(), gift, "gift-fragment-tag", UIHelper.ANIMATION_ENUM.GIFT);
			}
		});
		getLayoutVip().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openVip();
			}
		});
		getSelfiImageBtn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d(TAG, "Selfi btn clicked!!!");

				Intent intent = new Intent(getActivity(), TakeAselfiActivity.class);
				startActivity(intent);
			}
		});
		getLoyaltyCardImageBtn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d(TAG, "Loyalty Card btn clicked!!!");

				Intent intent = new Intent(getActivity(), LoyaltyCardActivity.class);
				startActivity(intent);
			}
		});
	}

	private void openVip()
	{
		// Takes the VIP fragment from FragmentHelper and adds it through
		// UIHelper.addFragmentWithVoileToScreen under the tag "vip-fragment-tag".
		VipFragment vipFragment = FragmentHelper.getVipFragment();
		UIHelper.addFragmentWithVoileToScreen(getActivity(), vipFragment, "vip-fragment-tag");
	}

	private void setSharedListener()
	{
		getLayoutShare().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("ExtraFragment", "shared");
				
				// Delegates the whole share flow to UIHelper.shareRestcallApp with the hosting
				// activity.
				UIHelper.shareRestcallApp(getActivity());
			}
		});
	}

	private void shareAll()
	{
		String mapsUrl = "http://maps.google.com/maps?daddr=" + "," + "&amp;ll=";
		// The share text is filled from the current restaurant's address, name and city plus the
		// maps URL, in that order of format arguments.
		String content = getString(R.string.fragment_extras_share_text, ScreenActivity.getRestaurant().getAddress(), ScreenActivity.getRestaurant().getName(),
				ScreenActivity.getRestaurant().getCity(), mapsUrl);
		String packages[] = { "com.facebook.katana", "com.twitter.android", "com.google.android.gm", "com.google.android.apps.plus", "com.whatsapp",
				"com.google.android.apps.plus", "com.android.mms", "com.android.email", "com.android.mms", "sms/mms", "email",
				"com.android.email.activity.MessageCompose" };

		// UIHelper.chooseShareApp builds the chooser Intent from the subject and content, and
		// startActivity shows it.
		Intent picker = UIHelper.chooseShareApp(getString(R.string.fragment_share_subject), content);
		
		startActivity(picker);
	}

	private void setVisible()
	{
		// A restaurant id of 0 returns early, so every action stays visible.
		if (ScreenActivity.getRestaurant().getId() == 0)
			return;

		// Each disabled action is hidden, its label blanked and its row spacer hidden; gift and
		// selfie share the first spacer, VIP and loyalty card the second, like and share the
		// third. For example, with isButtonGift false and a selfie present, the gift layout and
		// the first spacer go while the selfie stays.
		if (ScreenActivity.getRestaurant().isButtonGift() == false)
		{
			getLayoutGift().setVisibility(View.GONE);
			getGiftTextView().setText("");
			getFirstRowMargin().setVisibility(View.GONE);
		}
		if (ScreenActivity.getRestaurant().isButtonLike() == false) 
		{
			getLayoutFacebook().setVisibility(View.GONE);
			getFacebookTextView().setText("");
			getThirdRowMargin().setVisibility(View.GONE);
		}
		if (ScreenActivity.getRestaurant().isButtonShare() == false) 
		{
			getLayoutShare().setVisibility(View.GONE);
			getSocialTextView().setText("");
			getThirdRowMargin().setVisibility(View.GONE);
		}
		if (ScreenActivity.getRestaurant().isButtonVip() == false)
		{
			getLayoutVip().setVisibility(View.GONE);
			getExtraVipTextView().setText("");
			getSecondRowMargin().setVisibility(View.GONE);
		}
		if (ScreenActivity.isSelfiExist() == false) 
		{
			getSelfiImageBtn().setVisibility(View.GONE);
			getSelfiTextView().setText("");
			getFirstRowMargin().setVisibility(View.GONE);
		}
		// The loyalty card action is shown only when a saved card exists.
		if (SharedPreferencesHelper.getSavedLoyaltyCard() == null) 
		{
			getLoyaltyCardImageBtn().setVisibility(View.GONE);
			getLoyaltyCardTextView().setText("");
			getSecondRowMargin().setVisibility(View.GONE);
		}
	}

	private View getFirstRowMargin()
	{
		return view.findViewById(R.id.extra_first_row_margin);
	}

	private View getSecondRowMargin()
	{
		return view.findViewById(R.id.extra_second_row_margin);
	}

	private View getThirdRowMargin()
	{
		return view.findViewById(R.id.extra_third_row_margin);
	}

	private TextView getFacebookTextView()
	{
		return (TextView) view.findViewById(R.id.fragment_extra_facebook_text);
	}

	private TextView getExtraVipTextView()
	{
		return (TextView) view.findViewById(R.id.fragment_extra_vip_text);
	}

	private TextView getSocialTextView()
	{
		return (TextView) view.findViewById(R.id.fragment_extra_social_text);
	}

	private TextView getGiftTextView()
	{
		return (TextView) view.findViewById(R.id.fragment_extra_gift_text);
	}

	private void likeFacebook()
	{
		// A new loading popup is shown before FacebookSDKActivity starts; request code 45 is the
		// one that onActivityResult checks for.
		popupLoading = new PopupLoading();
		popupLoading.show(getActivity());
		startActivityForResult(new Intent(getActivity(), FacebookSDKActivity.class), 45);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result code for request 45, including a cancel, dismisses the popup; the null check
		// covers a result that arrives before likeFacebook has run.
		if (requestCode  == 45 && popupLoading != null)
			popupLoading.dismiss();
	}

	private void setMarginBottom(int bottomMargin)
	{
		View ll = view.findViewById(R.id.fragment_extra_layout);
		// The cast requires the parent of fragment_extra_layout to be a FrameLayout; any other
		// parent type throws ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll.getLayoutParams();
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, RestCallApplication.getAppContext().getResources().getDisplayMetrics());

		// Params are null when the view has none yet, and then no margin is applied; otherwise
		// bottomMargin is set as given, in pixels.
		if (params != null)
		{
			params.setMargins(0, 0, 0, bottomMargin);
			ll.setLayoutParams(params);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private ImageView getLoyaltyCardImageBtn()
	{
		return (ImageView) view.findViewById(R.id.fragment_extra_loyalty_card_image);
	}

	private TextView getLoyaltyCardTextView()
	{
		return (TextView) view.findViewById(R.id.fragment_extra_loyalty_card_text);
	}

	private ImageView getSelfiImageBtn()
	{
		return (ImageView) view.findViewById(R.id.fragment_extra_selfi_btn);
	}

	private TextView getSelfiTextView()
	{
		return (TextView) view.findViewById(R.id.fragment_extra_selfi_text);
	}

	private View getLayoutGift()
	{
		return view.findViewById(R.id.fragment_extra_gift_layout);
	}

	private View getLayoutShare()
	{
		return view.findViewById(R.id.fragment_extra_share_layout);
	}
	
	private View getLayoutVip()
	{
		return view.findViewById(R.id.fragment_extra_vip_layout);
	}

	private View getLayoutFacebook()
	{
		return view.findViewById(R.id.fragment_extra_facebook_layout);
	}
	
	private void listenForLocationChange()
	{
		// Needs an attached activity to reach the system location service.
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		LocationListener locationListener = new LocationListener()
		{
			public void onLocationChanged(Location location)
			{
			}

			public void onStatusChanged(String provider, int status, Bundle extras)
			{
			}

			public void onProviderEnabled(String provider)
			{
			}

			public void onProviderDisabled(String provider)
			{
			}
		};

		// One listener is registered for both the GPS and network providers; a minimum time of 0
		// and a distance of 0 ask for updates as often as each provider delivers them.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}

	private ImageView getImageX()
	{
		return (ImageView) view.findViewById(R.id.fragment_extra_button_x);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The enum is stored by its name, so restoring it needs PendingAction.valueOf on the same
		// string.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	@Override
	public String getTagName()
	{
		return "extra_fragment_tag";
	}
} // end class
