/*
 * Requests the top dishes for the country and city given at construction on a background thread,
 * and passes the list to a callback on the main thread. Before starting, it clears the countries
 * list held by LookEatHelper. It shares the progress bar counter with the other tasks. Unlike
 * them, it calls the callback before the bar may be dismissed.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.MenuDish;

import java.util.ArrayList;
import java.util.List;

public class GetTopDishAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetTopDishAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;
    private String country;
    private String city;

    public interface TaskPostExecute {
        void onPostExecute(List<MenuDish> dishesList);
    }

    public GetTopDishAsyncTask(Context context, TaskPostExecute taskPostExecute, String countryName, String cityName) {
        this.context = context;
        this.taskPostExecute = taskPostExecute;
        this.country = countryName;
        this.city = cityName;
    }

    protected void onPreExecute() {
        super.onPreExecute();

        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }

        // Runs on the main thread before the background request starts.
        LookEatHelper.clearCountriesList();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // No arguments are passed on, because the country and city come from the fields.
        return loadTopDishes();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverTopDishes((List<MenuDish>) result);
    }

    protected List<MenuDish> loadTopDishes(Void... params) {
        // Empty default, returned if the request throws.
        List<MenuDish> topDishesList = new ArrayList<MenuDish>();

        try {
            topDishesList = JSonHelper.getInstance().sendRequestTopDish(country, city);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error in getting top menu dish list, message:\n" + e.getMessage());
        }

        return topDishesList;
    }

    protected void deliverTopDishes(List<MenuDish> topDishesList) {
        super.onPostExecute(topDishesList);
        // Called before the decrement, so the callback's work runs while the bar is still shown.
        taskPostExecute.onPostExecute(topDishesList);

        // Old value 0 or 1 means this is the last counted task running.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
    }
}
