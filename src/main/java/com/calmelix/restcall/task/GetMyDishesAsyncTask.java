/*
 * Calls JSonHelper.getUserDishesList with no arguments and passes the MyDishesData result to the
 * callback, without a progress bar or any runningTaskCount change.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.MyDishesData;

public class GetMyDishesAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetMyDishesAsyncTask";

    private TaskPostExecute taskPostExecute;

    public interface TaskPostExecute {
        /**
         * Gets null when the request threw, since loadMyDishes has no non-null fallback.
         */
        public void onPostExecute(MyDishesData result);
    }

    private Context context;

    public GetMyDishesAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        super();

        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs a String[] at runtime; loadMyDishes never reads the values.
        return loadMyDishes((String[])params);
    }
    protected MyDishesData loadMyDishes(String ... params) {

        MyDishesData myDishesData = null;
        try {
            myDishesData = JSonHelper.getInstance().getUserDishesList();
        } catch (Exception e) {
            Log.e(TAG, "Error in getting MyDishesData, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return myDishesData;
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverMyDishes((MyDishesData)result);
    }
    protected void deliverMyDishes(MyDishesData result) {
        // super.onPostExecute runs first, then the callback receives the same result object.
        super.onPostExecute(result);
        taskPostExecute.onPostExecute(result);
    }

}
