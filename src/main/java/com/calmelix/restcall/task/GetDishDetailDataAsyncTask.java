/*
 * Fetches detail data for one dish, identified by the first String execute argument, and passes it
 * to the callback while the transparent progress bar is counted through runningTaskCount.
 * onPreExecute shows the bar only from zero; deliverDishDetailData calls super, then decrements
 * and dismisses when the old count was below 2, then calls the callback.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.DishDetailData;

public class GetDishDetailDataAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetDishDetailDataAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        /**
         * Receives null when getDishDetailData threw, so implementations must handle a missing
         * result.
         */
        public void onPostExecute(DishDetailData dishDetailData);
    }

    public GetDishDetailDataAsyncTask(Context context,TaskPostExecute taskPostExecute) {
        super();

        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadDishDetailData((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverDishDetailData((DishDetailData)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Only the first running task shows the progress bar
        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    protected DishDetailData loadDishDetailData(String... params) {

        // Read outside the try, so at least one argument is required.
        String dishId = params[0];

        // Stays null on failure; there is no empty placeholder as in the list-loading tasks.
        DishDetailData dishDetailData = null;
        try {
            dishDetailData = JSonHelper.getInstance().getDishDetailData(dishId);
        } catch (Exception e) {
            Log.e(TAG,"Error in getting socialDishInfoData, message:\n"+e.getMessage());
            e.printStackTrace();
        }
        return dishDetailData;
    }

    protected void deliverDishDetailData(DishDetailData dishDetailData) {

        super.onPostExecute(dishDetailData);

        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }

        taskPostExecute.onPostExecute(dishDetailData);

    }

}
