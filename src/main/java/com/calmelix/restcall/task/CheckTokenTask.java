/*
 * Checks the stored token through JSonHelper on a worker thread and hands the resulting SocialUser
 * to the MainActivity callback on the UI thread. Any failure yields null and replaces the unique
 * id by removing it and requesting a new one.
 */
package com.calmelix.restcall.task;

import android.os.AsyncTask;

import com.calmelix.restcall.MainActivity;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.model.socialMenu.SocialUser;

public class CheckTokenTask extends AsyncTask<MainActivity.TaskPostExecute, Void, SocialUser>
{
	private MainActivity.TaskPostExecute taskPostExecute;
	
	@Override
	protected SocialUser doInBackground(MainActivity.TaskPostExecute... params)
	{
		return checkToken(params);
	}

	@Override
	protected void onPostExecute(SocialUser socialUser)
	{
		deliverUser(socialUser);
	}
	
	protected SocialUser checkToken(MainActivity.TaskPostExecute... params)
	{
		if(params.length < 1)return null;
		// Kept for deliverUser, which runs later on the UI thread; with no execute arguments it is
		// never set.
		taskPostExecute = params[0];
		
		SocialUser socialUser = null;
		try
		{
			socialUser = JSonHelper.getInstance().checkToken();
		}
		catch(Exception e)
		{
			UniqueIdHelper.removeUniqueId();
			UniqueIdHelper.getUniqueId();
		}
		
		return socialUser;
	}
	
	protected void deliverUser(SocialUser socialUser)
	{
		taskPostExecute.onPostExecute(socialUser);
	}
}
