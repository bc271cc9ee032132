/*
 * Loads the restaurant list for a language and country id on a background thread and passes it to
 * a callback on the main thread. The request is filtered by the tag ids given at construction.
 * Unlike the counting sibling tasks, it neither touches runningTaskCount nor shows the progress
 * bar. When the request throws, the callback gets the empty list created before it.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class GetRestaurantsAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetRestaurantsAsyncTask";

    private Context context;
    private TaskPostExecute taskPostExecute;
    private List<Integer> filterTagsList;

    public interface TaskPostExecute {
        void onPostExecute(List<Restaurant> restaurantsList);
    }

    public GetRestaurantsAsyncTask(Context context, List<Integer> filterIds, TaskPostExecute taskPostExecute) {
        this.filterTagsList = filterIds;
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Expects a String[] holding the language and then the country id, and the cast depends on
        // the arguments arriving as that array type.
        return loadRestaurants((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverRestaurants((List<Restaurant>) result);
    }

    protected List<Restaurant> loadRestaurants(String... params) {
        String lang = params[0];
        String countryId = params[1];
        // Empty default, so a request that throws delivers an empty list rather than null.
        List<Restaurant> restaurantsList = new ArrayList<>();

        try {
            restaurantsList = JSonHelper.getInstance().sendRequestRestaurantsForLocation(lang, countryId, filterTagsList);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting restaurants list, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return restaurantsList;
    }

    protected void deliverRestaurants(List<Restaurant> restaurantsList) {
        super.onPostExecute(restaurantsList);
        // No counter is decremented here because onPreExecute never incremented it.
        taskPostExecute.onPostExecute(restaurantsList);
    }
}
