/*
 * Shares to Facebook through the SDK's share dialog and finishes itself once the share flow
 * returns. onCreate initialises the SDK, a callback manager, and a dialog whose success, cancel
 * and error callbacks all hide a progress overlay. On every resume, a "TYPE" extra shares the
 * combined selfie bitmap tagged with a place id; without it, a link to the current restaurant's
 * Facebook address is shared. onActivityResult hands the result to the callback manager, which
 * fires those callbacks, and then finishes. When a dialog cannot be shown, a result code is
 * returned to the caller.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Selfi;

public class FacebookSDKActivity extends Activity {

	/**
	 * Receives the share dialog's activity result in onActivityResult and routes it to the
	 * registered FacebookCallback.
	 */
	CallbackManager callbackManager;
	ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      
		// The SDK is initialised before the callback manager and dialog are created.
		FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();

		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d(getLocalClassName(), "FACEBOOK onSuccess");
				DialogHelper.dismissProgressBarTransparent();
			}

			@Override
			public void onCancel() {
				Log.d(getLocalClassName(), "FACEBOOK onCancel");
				DialogHelper.dismissProgressBarTransparent();
			}

			@Override
			public void onError(FacebookException error) {
				DialogHelper.dismissProgressBarTransparent();
			}
		});

		setContentView(R.layout.activity_facebook);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intentTypeString = getIntent();
		if(intentTypeString.hasExtra("TYPE")) {
			String type = intentTypeString.getStringExtra("TYPE");
			

			Selfi selfi = ScreenActivity.getSelfi();
			// The place id stays empty when no selfie is available.
			String placeId = "";
			if ( selfi != null ){
				placeId = selfi.getFacebookPlaceId();
			}
			
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				SharePhoto sharePhoto = new SharePhoto.Builder()
						.setBitmap(TakeAselfiActivity.getCombineSelfiBitmap())
						.build();
				SharePhotoContent content = new SharePhotoContent.Builder()
						.addPhoto(sharePhoto)
						.setPlaceId(placeId)
						.build();
				shareDialog.show(content);
				// The overlay shown here is dismissed by the callbacks registered in onCreate.
				DialogHelper.showProgressBarTransparent(this);
			} else {
				Log.e("Fb", "!canShow");

				Intent intent = new Intent();
				setResult(FACEBOOK_SELFI_RESULT_CODE, intent);
				finish();
			}


		}
		else{
			// None type
			//content_description
			String description = ScreenActivity.getRestaurant().getMessage();
			//facebook_address 
			String facebookAddress = ScreenActivity.getRestaurant().getFacebookAddress();
			//Title
			String title = ScreenActivity.getRestaurant().getName();


			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
				builder.setContentTitle(title);
				if(description.trim().compareTo("") != 0){
					builder.setContentDescription(description);
				}else{
					builder.setContentDescription("I like restaurant " + title);
				}

				// Without a Facebook address there is no link to share, so the screen shows a
				// toast and finishes without setting a result.
				if(facebookAddress.trim().compareTo("") == 0){
					UIHelper.showToast(this, "No facebook address for the restaurant !");
					finish();
					return;
				}

				builder.setContentUrl(Uri.parse(facebookAddress));


				ShareLinkContent content = builder.build();
				shareDialog.show(content);

			} else {
				Log.e("Fb", "!canShow");
				setResult(NO_FACEBOOK_INSTALLED_RESULT, new Intent());
				finish();
			}


		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding first lets the share callbacks run and dismiss the overlay before this
		// activity finishes.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	/**
	 * Returned when photo content cannot be shown; 47 is returned when link content cannot be
	 * shown.
	 */
	public static final int FACEBOOK_SELFI_RESULT_CODE=45;
	public static final int NO_FACEBOOK_INSTALLED_RESULT=47;
	public static final String FACEBOOK_SELFI_SHARE_TYPE="selfi";
}
