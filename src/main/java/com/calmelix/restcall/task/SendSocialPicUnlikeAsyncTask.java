/*
 * Sends an unlike request for one picture off the main thread and passes success as a boolean to
 * the caller's callback. onPreExecute shows a transparent spinner, doInBackground calls the JSON
 * helper, and deliverResult hides the spinner before invoking the callback, with runningTaskCount
 * deciding when to show and hide it.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;

public class SendSocialPicUnlikeAsyncTask extends LookEatAsyncTask<String, Void, Boolean> {

    private final static String TAG = "SendSocialPicUnlikeAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        public void onPostExecute(boolean isSuccess);
    }

    public SendSocialPicUnlikeAsyncTask(Context context, TaskPostExecute callBack) {
        this.taskPostExecute = callBack;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The post-increment compares the old count, so the spinner is shown only when the count
        // was 0 before this task.
        if (runningTaskCount++ == 0)
            DialogHelper.showProgressBarTransparent(context);
    }


    @Override
    protected Boolean doInBackground(String... parameters) {
        // This method will be executed asynchronously
        boolean isSuccess;
        // Only the first parameter, the picture id, is used; it is read outside the try, so a call
        // with no parameters throws instead of yielding false.
        String picId = parameters[0];

        try {
            isSuccess = JSonHelper.getInstance().sendSocialPicUnlike(picId);
        } catch (Exception e) {
            // Any exception becomes false, so the callback still receives a result.
            isSuccess = false;
            Log.e(TAG, "Error sending social pic unlike, message:\n" + e.getMessage());
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // This method will be executed when doInBackground method finished
        deliverResult(result);
    }

    protected void deliverResult(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // An old value of 1 or less dismisses the spinner: 2 drops to 1 and the spinner stays, 1
        // drops to 0 and it is hidden before the callback runs.
        if (runningTaskCount-- < 2)
            DialogHelper.dismissProgressBarTransparent();
        taskPostExecute.onPostExecute(isSuccess);
    }
}
