/*
 * Fetches menu data for a restaurant id given as the first String execute argument and forwards it
 * to the callback while the transparent progress bar is counted through runningTaskCount.
 * deliverMenu calls super, lowers the counter, dismisses the bar when the old value was below 2,
 * then invokes the callback.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.MenuData;

public class GetMenuAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetMenuAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        public void onPostExecute(MenuData result);
    }

    public GetMenuAsyncTask(Context context, TaskPostExecute taskPostExecute) {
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
        return loadMenu((String[])params);
    }
    protected MenuData loadMenu(String ... params) {

        // Read before the try, so an empty argument array throws instead of returning the
        // fallback.
        String restaurantId = params[0];

        // A fresh MenuData is returned if the request throws, so the callback gets a non-null
        // object on a caught exception; on success it is replaced by the helper's result.
        MenuData menuPicData = new MenuData();
        try {
            menuPicData = JSonHelper.getInstance().sendRequestMenuDishForRestaurant(restaurantId);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting socialMenuPicData, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return menuPicData;
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverMenu((MenuData)result);
    }
    protected void deliverMenu(MenuData result) {

        super.onPostExecute(result);

        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }

        taskPostExecute.onPostExecute(result);
    }

}
