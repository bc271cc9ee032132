/*
 * Fetches a list of strings from sendRequestPicsOfRestaurant for the restaurant id given as the
 * first String execute argument, with the transparent progress bar tracked through
 * runningTaskCount. onPreExecute shows it only when the count was zero, and deliverRestaurantPics
 * calls super, lowers the count, dismisses when the old value was below 2, and only then calls the
 * callback.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;

import java.util.ArrayList;
import java.util.List;

public class GetRestaurantPicsAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetRestaurantPicsAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context         context;

    public interface TaskPostExecute {
        public void onPostExecute(List<String> result);
    }

    public GetRestaurantPicsAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        super();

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
        return loadRestaurantPics((String[])params);
    }
    protected List<String> loadRestaurantPics(String ... params) {

        // Read outside the try, so execution needs at least one argument.
        String restaurantId = params[0];

        // An empty list, not null, reaches the callback when the request throws.
        List<String> restaurantPics = new ArrayList<String>();
        try {
            restaurantPics = JSonHelper.getInstance().sendRequestPicsOfRestaurant(restaurantId);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting restaurantPics, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return restaurantPics;
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverRestaurantPics((List<String>)result);
    }
    protected void deliverRestaurantPics(List<String> result) {
        super.onPostExecute(result);

        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }

        taskPostExecute.onPostExecute(result);
    }
}
