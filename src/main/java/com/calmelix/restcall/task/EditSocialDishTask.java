/*
 * Sends a dish edit, with menu id, section, name and description as the first four execute
 * arguments, to JSonHelper on a worker thread and passes the returned DishDetailData, or null on
 * any error, to the callback. A transparent progress bar covers the work through the task count
 * these tasks share.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.DishDetailData;

public class EditSocialDishTask extends LookEatAsyncTask<String, Void, DishDetailData>
{
	private static final String TAG = "GetDishDetailDataAsyncTask";
	
	private TaskPostExecute taskPostExecute;
	private Context context;
	
	@Override
	protected DishDetailData doInBackground(String... params)
	{
		return editDishDetail2(params);
	}

	@Override
	protected void onPostExecute(DishDetailData result)
	{
		deliverDishDetail(result);
	}
	
	public EditSocialDishTask(Context context, TaskPostExecute taskPostExecute)
	{
		this.taskPostExecute = taskPostExecute;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// Only the first task to start shows the bar: with two started, the count goes 0 to 1
		// showing it, then 1 to 2 without.
		if(runningTaskCount++ == 0)
			DialogHelper.showProgressBarTransparent(context);
	}
	
	protected DishDetailData editDishDetail2(String... params)
	{
		String menuId = params[0];
		String section = params[1];
		String name = params[2];
		String description = params[3];
		
		DishDetailData dishDetailData = null;
		try
		{
			dishDetailData = JSonHelper.getInstance().editDishDetail(menuId, section, name, description);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error in getting socialDishInfoData, message:\n" + e.getMessage());
			e.printStackTrace();
		}
		
		return dishDetailData;
	}
	
	protected void deliverDishDetail(DishDetailData result)
	{
		super.onPostExecute(result);
		
		// Compares before decrementing: a count of 1 means this was the last task, so the bar goes
		// away before the callback runs.
		if(runningTaskCount-- < 2)
			DialogHelper.dismissProgressBarTransparent();
		
		taskPostExecute.onPostExecute(result);
	}
	
	public interface TaskPostExecute
	{
		public void onPostExecute(DishDetailData dishDetailData);
	}
}
