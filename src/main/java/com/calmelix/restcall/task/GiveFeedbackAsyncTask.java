/*
 * Sends a user's feedback on a dish, consisting of a comment and a like value plus an
 * authorization string, on a background thread. The server's result is delivered to a callback on
 * the main thread. The transparent progress bar is shared with the other tasks through the base
 * class's static runningTaskCount. A request that throws is logged and reaches the callback as
 * null.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoResult;

public class GiveFeedbackAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GiveFeedbackAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        void onPostExecute(SocialDishInfoResult validatedUserResult);
    }

    public GiveFeedbackAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only the first task to start while none is counted shows the bar.
        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitFeedback((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverFeedbackResult((SocialDishInfoResult) result);
    }

    /**
     * Expects at least five strings, in the order below. The indexing sits outside the try, so
     * fewer arguments throw rather than being logged.
     */
    protected SocialDishInfoResult submitFeedback(String... params) {
        String userName = params[0];
        String dishId = params[1];
        String comment = params[2];
        String liked = params[3];
        String authorization = params[4];
        SocialDishInfoResult result = null;

        try {
            result = JSonHelper.getInstance().giveDishFeedback(userName, dishId, comment, liked, authorization);
        } catch (Exception e) {
            Log.e(TAG, "Error in giving dish feedback, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    protected void deliverFeedbackResult(SocialDishInfoResult result) {
        super.onPostExecute(result);
        // Compares the value before decrementing, so the bar goes away only when this is the last
        // running task.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(result);
    }
}
