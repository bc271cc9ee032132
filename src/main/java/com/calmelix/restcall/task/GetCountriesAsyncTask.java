/*
 * Loads the country name list with no request arguments, clearing LookEatHelper's country list in
 * onPreExecute and showing the transparent progress bar when runningTaskCount was zero.
 * deliverCountries lowers the counter and may dismiss the bar before calling super.onPostExecute
 * and then the callback.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;

import java.util.ArrayList;
import java.util.List;

public class GetCountriesAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetCountriesAsyncTask";

    private Context      context;
    private TaskPostExecute taskPostExecute;

    public interface TaskPostExecute {
        public void onPostExecute(List<String> result);
    }

    public GetCountriesAsyncTask(Context context, TaskPostExecute taskPostExecute) {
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
        // Cleared before the request starts and after the progress-bar check, whether or not this
        // task is the one that showed the bar.
        LookEatHelper.clearCountriesList();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The array must be a String[] at runtime for this cast to succeed; its contents are not
        // used.
        return loadCountries((String[]) params);
    }
    protected List<String> loadCountries(String ... params) {
        // Empty fallback so a caught exception reaches the callback as an empty list.
        List<String> countries = new ArrayList<String>();
        try {
            countries = JSonHelper.getInstance().sendRequestCountries();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error in getting countries list, message:\n" + e.getMessage());
        }
        return countries;
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCountries((List<String>)result);
    }

    protected void deliverCountries(List<String> result) {

        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }

        super.onPostExecute(result);

        taskPostExecute.onPostExecute(result);
    }
}
