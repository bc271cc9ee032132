/*
 * Requests gift items for one restaurant, given as an optional Integer execute argument, and
 * passes the grouped list of lists to the callback. onPreExecute shows the transparent progress
 * bar only when runningTaskCount was zero, and deliverGiftsForRestaurant calls the callback before
 * lowering the counter and dismissing when the old value was below 2.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GetGiftsForRestaurantAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetGiftsForLocationAsyncTask";

    private Context context;
    private TaskPostExecute taskPostExecute;

    public interface TaskPostExecute {
        public void onPostExecute(List<List<GiftItem>> result);
    }

    public GetGiftsForRestaurantAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        this.context = context;
        this.taskPostExecute = taskPostExecute;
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
        // Unlike the String-based tasks, this cast needs an Integer[] at runtime.
        return loadGiftsForRestaurant((Integer[])params);
    }
    protected List loadGiftsForRestaurant(Integer ... params) {

        // An empty argument array leaves -1, which is still passed to
        // sendRequestGiftsForRestaurant rather than skipping the request.
        int restaurantId = -1;
        if (params.length > 0) {
            // Unboxing a null first element would throw here, outside the try.
            restaurantId = params[0];
        }

        List<List<GiftItem>> giftsForRestaurant = new ArrayList<List<GiftItem>>();
        try {
            giftsForRestaurant = JSonHelper.getInstance().sendRequestGiftsForRestaurant(restaurantId);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting gifts list, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return giftsForRestaurant;
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverGiftsForRestaurant((List<List<GiftItem>>)result);
    }
    protected void deliverGiftsForRestaurant(List<List<GiftItem>> result) {
        super.onPostExecute(result);
        taskPostExecute.onPostExecute(result);
        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
    }

}
