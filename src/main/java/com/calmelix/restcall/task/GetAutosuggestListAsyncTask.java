/*
 * Fetches autosuggest entries for a place id and query, the first two execute arguments, on a
 * worker thread and passes the list to the callback. It joins the shared task count without
 * showing the progress bar itself.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.Autosuggest;

import java.util.ArrayList;
import java.util.List;

public class GetAutosuggestListAsyncTask extends LookEatAsyncTask<String, Void, List<Autosuggest>>
{
	private static final String TAG = "GetAutosuggestListAsyncTask";
	
	private TaskPostExecute taskPostExecute;
	private Context context;
	
	@Override
	protected List<Autosuggest> doInBackground(String... params)
	{
		return fetchAutosuggestList(params);
	}

	@Override
	protected void onPostExecute(List<Autosuggest> result)
	{
		deliverAutosuggestList(result);
	}
	
	public GetAutosuggestListAsyncTask(Context context, TaskPostExecute taskPostExecute)
	{
		this.taskPostExecute = taskPostExecute;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// Counting without showing means a bar-showing task started while this one runs sees a
		// nonzero count and shows no bar either.
		++runningTaskCount;
	}
	
	protected List<Autosuggest> fetchAutosuggestList(String... params)
	{
		String placeId = params[0];
		
		String query = params[1];
		
		// Starts as an empty list, so a failed request hands the callback an empty list rather
		// than null; on success the helper's return value replaces it.
		List<Autosuggest> autosuggestList = new ArrayList<Autosuggest>();
		try
		{
			autosuggestList = JSonHelper.getInstance().getAutosuggestList(placeId, query);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error in getting autosuggestList, message:\n" + e.getMessage());
			e.printStackTrace();
		}
		
		return autosuggestList;
	}
	
	protected void deliverAutosuggestList(List<Autosuggest> result)
	{
		super.onPostExecute(result);
		// Lowers the shared count. It never shows the bar, but when it ends last it dismisses the
		// bar that a task which ended before it left up.
		if (runningTaskCount-- < 2) {
			DialogHelper.dismissProgressBarTransparent();
		}
		
		taskPostExecute.onPostExecute(result);
	}
	
	public interface TaskPostExecute
	{
		public void onPostExecute(List<Autosuggest> autosuggestList);
	}
}
