/*
 * Asks JSonHelper on a worker thread to erase the dish whose id is the first execute argument and
 * passes the reply string, or null on any error, to the callback, under the shared progress bar.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;

public class EraseDishDetailAsyncTask extends LookEatAsyncTask<String, Void, String>
{
	private static final String TAG = "EraseDishDetailAsyncTask";
	
	private TaskPostExecute taskPostExecute;	
	private Context context;
	
	@Override
	protected String doInBackground(String... params)
	{
		return eraseDishDetail2(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		deliverResult(result);
	}
	
	public EraseDishDetailAsyncTask(Context context, TaskPostExecute taskPostExecute)
	{
		this.taskPostExecute = taskPostExecute;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// Shows the bar only when no counted task is running yet.
		if(runningTaskCount++ == 0)
			DialogHelper.showProgressBarTransparent(context);
	}
	
	protected String eraseDishDetail2(String... params)
	{
		String mealId = params[0];
		
		String response = null;
		try
		{
			response = JSonHelper.getInstance().eraseDishDetail(mealId);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error in getting socialMenuPicData, message:\n" + e.getMessage());
			e.printStackTrace();
		}
		
		return response;
	}
	
	protected void deliverResult(String result)
	{
		super.onPostExecute(result);
		
		// With two tasks running, the first to finish sees 2 and leaves the bar up; the second
		// sees 1 and dismisses it.
		if(runningTaskCount-- < 2)
			DialogHelper.dismissProgressBarTransparent();
		
		taskPostExecute.onPostExecute(result);
	}
	
	public interface TaskPostExecute
	{
		public void onPostExecute(String result);
	}
}
