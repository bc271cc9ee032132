/*
 * Loads a restaurant's dish categories through JSonHelper and hands them to the callback given at
 * construction, without showing a progress bar or touching runningTaskCount.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;

import java.util.ArrayList;
import java.util.List;

public class GetCategoriesAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetCategoriesAsyncTask";

    private TaskPostExecute   taskPostExecute;

    /**
     * Receives the list built by loadCategories, which is empty rather than null when the request
     * threw.
     */
    public interface TaskPostExecute {
        public void onPostExecute(List<SocialAddDishCategory> result);
    }

    private Context context;

    public GetCategoriesAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        super();

        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first element is cast to String, so any Object array whose first entry is a
        // String id works; an empty array throws before loadCategories runs.
        return loadCategories((String) params[0]);
    }
    protected List<SocialAddDishCategory> loadCategories(String ... params) {

        String restaurantId = params[0];

        // Empty fallback kept when getCategoriesList throws, so a caught exception yields an empty
        // list rather than null.
        List<SocialAddDishCategory> categoriesList = new ArrayList<SocialAddDishCategory>();
        try {
            categoriesList = JSonHelper.getInstance().getCategoriesList(restaurantId);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting autosuggestList, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return categoriesList;
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCategories((List<SocialAddDishCategory>)result);
    }
    protected void deliverCategories(List<SocialAddDishCategory> result) {

        super.onPostExecute(result);

        taskPostExecute.onPostExecute(result);
    }

}
