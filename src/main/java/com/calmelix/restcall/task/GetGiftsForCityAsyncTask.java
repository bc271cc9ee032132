/*
 * Requests gift items for a city and country, passed as the first and second execute arguments,
 * and returns them grouped as a list of lists. The transparent progress bar is shown from
 * onPreExecute when runningTaskCount was zero; deliverGiftsForCity calls the callback before
 * lowering the counter, so any dismissal happens after the callback returns.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GetGiftsForCityAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetGiftsForCityAsyncTask";

    private Context context;
    private TaskPostExecute taskPostExecute;

    public interface TaskPostExecute {
        public void onPostExecute(List<List<GiftItem>> result);
    }

    public GetGiftsForCityAsyncTask(Context context, TaskPostExecute taskPostExecute) {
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
        return loadGiftsForCity((String[])params);
    }
    protected List<List<GiftItem>> loadGiftsForCity(String ... params) {

        // Both entries are read outside the try, so execute needs at least two Strings or it
        // throws before any request is made.
        String city = params[0];
        String country = params[1];

        List<List<GiftItem>> giftsByCity = new ArrayList<List<GiftItem>>();
        try {
            giftsByCity = JSonHelper.getInstance().sendRequestGiftsForCity(city, country);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting gifts list, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return giftsByCity;
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverGiftsForCity((List<List<GiftItem>>)result);
    }
    protected void deliverGiftsForCity(List<List<GiftItem>> result) {
        super.onPostExecute(result);
        taskPostExecute.onPostExecute(result);
        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
    }
}
