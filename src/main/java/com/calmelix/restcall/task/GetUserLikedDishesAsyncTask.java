/*
 * Fetches the current user's liked dishes on a background thread and delivers them to a callback
 * on the main thread. No request argument is read. Like the other counting tasks, it raises the
 * shared runningTaskCount on start, showing the transparent progress bar if it is first. It lowers
 * the count on delivery, dismissing the bar if it is the last one running.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.MyDish;

import java.util.ArrayList;
import java.util.List;

public class GetUserLikedDishesAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetUserLikedDishesAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        void onPostExecute(List<MyDish> userDishList);
    }

    public GetUserLikedDishesAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (runningTaskCount++ == 0) {
            // Shown only when the counter was 0 before the increment.
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Any arguments are cast to String[], but loadUserLikedDishes does not read them.
        return loadUserLikedDishes((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverUserLikedDishes((List<MyDish>) result);
    }

    protected List<MyDish> loadUserLikedDishes(String... params) {
        // Stays empty if the request throws, so a failure delivers an empty list.
        List<MyDish> userDishList = new ArrayList<>();
        try {
            userDishList = JSonHelper.getInstance().getUserLikeDishesList();
        } catch (Exception e) {
            Log.e(TAG, "Error in getting userLikedDishes, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return userDishList;
    }

    protected void deliverUserLikedDishes(List<MyDish> userDishList) {
        super.onPostExecute(userDishList);

        // Old value 0 or 1 means no other counted task is still running.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(userDishList);
    }
}
