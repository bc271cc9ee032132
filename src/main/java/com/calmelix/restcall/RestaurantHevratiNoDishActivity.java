/*
 * Shows the social menu screen for a restaurant with no dish yet, titled with the restaurant name
 * from LookEatHelper's social menu data. Its back, search and camera images either finish the
 * screen, open RestaurantSearchDishActivity, or start the sign-in screen on the way to the camera.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.UIHelper;

public class RestaurantHevratiNoDishActivity extends FragmentActivity  {
	
	Context activityContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		getIntent();

		setContentView(R.layout.menu_hevrati_no_dish);
		activityContext = this;
		
		UIHelper.setOrangeStausBar(activityContext);

		getRestaurantNameView().setText(LookEatHelper.getSocialMenuData().getRestaurant().getName());
		
		getBackView().setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				backToRestaurantInfo();
			}
		});

		getSearchView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearchRestaurantActivity();
			}
		});
		
		getCameraView().setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both classes are stored in LookEatHelper before SocialSignInActivity starts:
				// RestaurantInfoActivity3 as the class recorded before the camera, and
				// CameraActivity as the one named for after sign-in.
				LookEatHelper.setLastClassBeforeCameraActivity(RestaurantInfoActivity3.class);
				LookEatHelper.setActivityClassAfterSignIn(CameraActivity.class);
	            activityContext.startActivity(new Intent(activityContext, SocialSignInActivity.class));
			}
		});
		
	}

	private void openSearchRestaurantActivity() {
		Intent intent = new Intent(this, RestaurantSearchDishActivity.class);
		startActivity(intent);
	}

	
    /**
     * Finishes directly through backToRestaurantInfo instead of calling the default back handling.
     */
    public void onBackPressed() {
    	backToRestaurantInfo();
    }
    
    private void backToRestaurantInfo(){
    	finish();
    }

	private ImageView getBackView() {
		return (ImageView)findViewById(R.id.back_btn);
	}

	private ImageView getSearchView() {
		return (ImageView)findViewById(R.id.search);
	}

	private TextView getRestaurantNameView() {
		return (TextView)findViewById(R.id.social_menu_name);
	}
	private ImageView getCameraView() {
		return (ImageView)findViewById(R.id.menu_social_camera);
	}
}
