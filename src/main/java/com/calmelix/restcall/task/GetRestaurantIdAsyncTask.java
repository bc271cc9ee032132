/*
 * Fetches a Restaurant for the id given to the constructor, not for any execute argument, and
 * delivers it to the callback. onPreExecute is overridden with an empty body, so neither
 * super.onPreExecute nor any progress-bar counting runs before the request.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.Restaurant;

public class GetRestaurantIdAsyncTask extends LookEatAsyncTask {

    private static String TAG = "GetRestaurantIdAsyncTask";

    private Context context;
    /**
     * Source of the id sent to getRestaurantId; loadRestaurant ignores its params.
     */
    private int restaurantId;
    private TaskPostExecute taskPostExecute;

    public interface TaskPostExecute {
        public void onPostExecute(Restaurant restaurant);
    }

    public GetRestaurantIdAsyncTask(Context context, int restaurantId, TaskPostExecute taskPostExecute) {
        this.context = context;
        this.restaurantId = restaurantId;
        this.taskPostExecute = taskPostExecute;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The array still has to be a String[] at runtime for this cast to succeed.
        return loadRestaurant((String[]) params);
    }
    protected Restaurant loadRestaurant(String ... params) {

        // Null is delivered to the callback when the request throws.
        Restaurant restaurant = null;
        try {
            restaurant = JSonHelper.getInstance().getRestaurantId(restaurantId);
        } catch (Exception e) {
            Log.e(TAG,"Error in getting restaurant, message:\n"+e.getMessage());
            e.printStackTrace();
        }

        return restaurant;
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverRestaurant((Restaurant)result);
    }
    protected void deliverRestaurant(Restaurant restaurant) {
        super.onPostExecute(restaurant);
        taskPostExecute.onPostExecute(restaurant);
    }
}
