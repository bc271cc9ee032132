/*
 * Fetches city names for an exclusion string given as the first execute argument, wrapping the
 * request in the transparent progress bar. onPreExecute raises runningTaskCount and deliverCities
 * lowers it, so show and dismiss pair up; the callback runs after the dismiss check.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;

import java.util.ArrayList;
import java.util.List;

public class GetCitiesAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetCitiesAsyncTask";

    private TaskPostExecute taskPostExecute;

    public interface TaskPostExecute {
        public void onPostExecute(List<String> result);
    }

    private Context context;

    public GetCitiesAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only the first running task shows the progress bar
        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The whole argument array is cast to String[], so execute must be given Strings;
        // params[0] is read outside the try, so an empty array throws instead of yielding an empty
        // list.
        return loadCities((String[])params);
    }
    protected List<String> loadCities(String ... params) {

        String excludeSuggestionList = params[0];

        List<String> cities = new ArrayList<String>();
        try {
            cities = JSonHelper.getInstance().sendRequestCities(excludeSuggestionList);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting cities list, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return cities;
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCities((List<String>) result);
    }
    protected void deliverCities(List<String> result) {

        super.onPostExecute(result);

        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }

        taskPostExecute.onPostExecute(result);
    }
}
