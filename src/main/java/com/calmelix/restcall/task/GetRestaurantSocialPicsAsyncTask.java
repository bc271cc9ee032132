/*
 * Fetches the social menu picture data for one restaurant on a background thread and hands it to a
 * caller-supplied callback on the main thread. onPreExecute and deliverSocialMenuPicData update
 * the static runningTaskCount shared through the base class with the other tasks. As a result the
 * transparent progress bar appears once, for the first task to start, and is dismissed only by the
 * last task to finish. A failed request reaches the callback as null.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.RestaurantSocialMenuPicData;

public class GetRestaurantSocialPicsAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetRestaurantSocialPicsAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        void onPostExecute(RestaurantSocialMenuPicData progressBarData);
    }

    public GetRestaurantSocialPicsAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Post-increment compares the old value, so only a task that starts while no other counted
        // task is running shows the bar.
        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs the arguments to arrive as a String[], which executeThreaded in the base
        // class builds from String arguments.
        return loadSocialMenuPicData((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverSocialMenuPicData((RestaurantSocialMenuPicData) result);
    }

    protected RestaurantSocialMenuPicData loadSocialMenuPicData(String... params) {
        // The restaurant id is read outside the try, so calling with no arguments throws instead
        // of being logged.
        String restaurantId = params[0];
        RestaurantSocialMenuPicData socialMenuPicData = null;

        try {
            socialMenuPicData = JSonHelper.getInstance().getRestaurantInfoSocialMenuData(restaurantId);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting socialMenuPicData, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return socialMenuPicData;
    }

    protected void deliverSocialMenuPicData(RestaurantSocialMenuPicData restaurantSocialMenuPicData) {
        super.onPostExecute(restaurantSocialMenuPicData);

        // Compares the value before decrementing. With two tasks running, the first to finish sees
        // 2 and leaves the bar up, and the second sees 1 and dismisses it.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(restaurantSocialMenuPicData);
    }
}
