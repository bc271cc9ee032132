/*
 * Fetches detail data for a restaurant id given as the first String execute argument and hands it
 * to the callback, counting itself into runningTaskCount so the transparent progress bar is shown
 * when the count was zero. deliverRestaurantData runs super, then the counter and dismiss step,
 * then the callback.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.RestaurantDetailData;

public class GetRestaurantDataAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetRestaurantDataAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        public void onPostExecute(RestaurantDetailData restaurantDetailData);
    }

    public GetRestaurantDataAsyncTask(Context context,  TaskPostExecute taskPostExecute) {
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
        return loadRestaurantData((String[]) params);
    }
    protected RestaurantDetailData loadRestaurantData(String... params) {

        // An empty argument array throws here, outside the try, rather than producing a null
        // result.
        String restaurantId = params[0];

        // Stays null when getRestaurantDetailData throws, and null is then what the callback
        // receives.
        RestaurantDetailData restaurantData = null;
        try {
            restaurantData = JSonHelper.getInstance().getRestaurantDetailData(restaurantId);
        } catch (Exception e) {
            Log.e(TAG,"Error in getting socialDishInfoData, message:\n"+e.getMessage());
            e.printStackTrace();
        }
        return restaurantData;
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverRestaurantData((RestaurantDetailData)result);
    }
    protected void deliverRestaurantData(RestaurantDetailData restaurantDetailData) {

        super.onPostExecute(restaurantDetailData);

        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }

        taskPostExecute.onPostExecute(restaurantDetailData);

    }

}
