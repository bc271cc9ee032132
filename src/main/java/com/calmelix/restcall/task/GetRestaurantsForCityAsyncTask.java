/*
 * Loads the restaurants of a city on a background thread, filtered by the tag ids from the
 * constructor, and delivers them to a callback on the main thread. When the user's location is
 * known its coordinates go with the request; otherwise the request is sent without them. The task
 * shares the base class's static runningTaskCount with the other tasks, so one transparent
 * progress bar covers all overlapping requests. A failure, logged here, yields an empty list.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class GetRestaurantsForCityAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetRestaurantsForCityAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;
    private List<Integer> filterTagsList;

    public interface TaskPostExecute {
        void onPostExecute(List<Restaurant> restaurantsList);
    }

    public GetRestaurantsForCityAsyncTask(Context context, List<Integer> filterIds, TaskPostExecute taskPostExecute) {
        this.filterTagsList = filterIds;
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the bar only when the counter was 0 before this increment, meaning no other
        // counted task was running.
        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadRestaurantsForCity((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverRestaurantsForCity((List<Restaurant>) result);
    }

    protected List<Restaurant> loadRestaurantsForCity(String... params) {
        String lang = params[0];
        String cityId = params[1];
        // Stays empty and is returned unchanged if the location lookup or the request throws.
        List<Restaurant> restaurantsList = new ArrayList<>();

        try {
            Location userLocation = LookEatHelper.getUserLocation();
            // A null location selects the request overload that takes no latitude or longitude.
            if (userLocation != null) {
                double userLatitude = userLocation.getLatitude();
                double userLongitude = userLocation.getLongitude();
                restaurantsList = JSonHelper.getInstance().sendRequestRestaurantsForCity(lang, cityId, userLatitude, userLongitude, filterTagsList);
            } else {
                restaurantsList = JSonHelper.getInstance().sendRequestRestaurantsForCity(lang, cityId, filterTagsList);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in getting restaurants list, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return restaurantsList;
    }

    protected void deliverRestaurantsForCity(List<Restaurant> restaurantsList) {
        super.onPostExecute(restaurantsList);

        // True when the counter was 0 or 1 before decrementing, so only the last running task
        // dismisses the bar. For example, with three running tasks the values seen are 3, 2 and 1,
        // and only the third dismisses it.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(restaurantsList);
    }
}
