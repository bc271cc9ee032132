/*
 * Acts as the entry screen: each time it resumes it checks for a network, and when one is present
 * it starts a token check, stores or clears the social user from the result, then opens the
 * conditions screen and closes itself. With no network it shows a no-internet view behind a veil;
 * retry repeats the same check and cancel closes the screen. A static flag blocks a second token
 * check while one is still running.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.task.CheckTokenTask;

/**
 * The main activity of the app
 */
public class MainActivity extends Activity {

	/**
	 * Holds this activity, set in onCreate before any resume uses it for the connectivity check.
	 */
	private Context context;
	/**
	 * True while a token check is running, so resuming or recreating the screen does not start another.
	 */
	private static boolean checkingToken = false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.mainactivity_layout);
		
		//initiate the image fetcher
		ImageHelper.initUniversalImageLoader();
		//set click listeners
		getRetryButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryEnterApplication();
			}
		});
		getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so coming back to this
		// screen retries entry.
		tryEnterApplication();
	}
	
	private void tryEnterApplication(){

		if(isNetworkConnected(context)){
			getNoInternetView().setVisibility(View.GONE);
			getBlackVeil().setVisibility(View.GONE);
			checkToken();	

		}else{
			getNoInternetView().setVisibility(View.VISIBLE);
			getBlackVeil().setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Check if the device has connection
	 * @param context
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts the device as connected when the system reports any active network.
		return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
	}
	
	/**
	 *
	 * Display no connection snak bar
	 * @param context
	 */
	public static void displayNoConnectionMessage(Context context){		
		String sentence1 = context.getResources().getString(R.string.no_connection_text_1);
		// The cast requires the given context to be an Activity; both callbacks are empty, so the
		// snackbar only shows the message.
		UIHelper.showConfirmationSnakBarWhiteGreyLine((Activity) context, sentence1,
				new Snackbar.Callback() {
					@Override
					public void onDismissed(Snackbar snackbar, int event) {
					}

					@Override
					public void onShown(Snackbar snackbar) {
					}
				});
	}  
		
	/**
	 * Check the token, save or remove the social user and continue to the conditions screen
	 */
	private void checkToken(){
		if(checkingToken){
			return;
		}
		// Set before the task starts and cleared only in its callback; being static, it also holds
		// across recreated instances of this screen.
		checkingToken = true;
		new CheckTokenTask().execute(new TaskPostExecute() {

			@Override
			public void onPostExecute(SocialUser socialUser) {
				checkingToken = false;
				// A user without a mail is treated like no user and removed from preferences.
				if(socialUser!=null  && socialUser.getMail()!=null){
					SharedPreferencesHelper.setSocialUser(socialUser);
				}else{
					
					SharedPreferencesHelper.removeSocialUser();
				}
				
				Intent intent = new Intent(MainActivity.this, ConditionsActivity.class);
				startActivity(intent);      
				// Finishing after starting the next screen removes this one from the back stack.
				finish();
			}
		});
		
	}
	
	public View getBlackVeil(){
		return findViewById(R.id.black_veil);
	}
	
	public RelativeLayout getNoInternetView(){
		return (RelativeLayout) findViewById(R.id.no_internet_view);
	}
	
	public RelativeLayout getRetryButton(){
		return (RelativeLayout) findViewById(R.id.retry);
	}
	public RelativeLayout getCancelButton(){
		return (RelativeLayout) findViewById(R.id.cancel);
	}
	
	
	
	/**
	 * Callback handed to CheckTokenTask; the handler above accepts a null user.
	 */
	public interface TaskPostExecute{
		
		void onPostExecute(SocialUser socialUser);
		
	}
	
}
