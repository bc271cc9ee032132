/*
 * Reports a picture with a reason on a background thread and passes whether the report succeeded
 * to a callback on the main thread. It shares the progress bar counter with the other tasks: the
 * first to start shows the bar and the last to finish dismisses it.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;

public class ReportImageAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "ReportImageAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        void onPostExecute(boolean isValid);
    }

    public ReportImageAsyncTask(Context context, TaskPostExecute taskPostExecute) {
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
        return submitImageReport((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The Boolean is not null here, because submitImageReport returns a boxed primitive.
        deliverImageReport((Boolean) result);
    }

    /**
     * Reads the picture id, picture URL and reason in that order, outside the try.
     */
    protected Boolean submitImageReport(String... params) {
        String picId = params[0];
        String picUrl = params[1];
        String reason = params[2];
        // Stays false when the request throws, so the callback receives false on failure.
        boolean isReportSuccess = false;

        try {
            isReportSuccess = JSonHelper.getInstance().reportImage(picId, picUrl, reason);
        } catch (Exception e) {
            Log.e(TAG, "Error sending social pic, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return isReportSuccess;
    }

    protected void deliverImageReport(Boolean isReportSuccess) {
        super.onPostExecute(isReportSuccess);
        // Old value 0 or 1 means this is the last counted task, so the bar is dismissed before the
        // callback.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(isReportSuccess);
    }
}
