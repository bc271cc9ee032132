/*
 * Sends a like for one picture, by its id, on a background thread and passes a success flag to a
 * callback on the main thread. It shares the base class's runningTaskCount with the other tasks.
 * The transparent progress bar is shown by the first task to start and dismissed by the last to
 * finish.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;

public class SendSocialPicLikeAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "SendSocialPicLikeAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        void onPostExecute(boolean isValid);
    }

    public SendSocialPicLikeAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitSocialPicLike((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Unboxing is safe from null here, because submitSocialPicLike returns a boxed primitive.
        deliverSocialPicLikeResult((Boolean) result);
    }

    protected Boolean submitSocialPicLike(String... params) {
        String picId = params[0];
        // Stays false if the request throws, so a failure is reported to the callback as false.
        boolean isValid = false;

        try {
            isValid = JSonHelper.getInstance().sendSocialPicLike(picId);
        } catch (Exception e) {
            Log.e(TAG, "Error sending social pic like, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return isValid;
    }

    protected void deliverSocialPicLikeResult(Boolean isValid) {
        super.onPostExecute(isValid);
        // Old value 0 or 1 means no other counted task is still running.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(isValid);
    }
}
