/*
 * Requests gift items grouped as lists of lists without passing any arguments to JSonHelper,
 * inside the same show-and-dismiss progress-bar counting as the city variant. The callback
 * receives the result before runningTaskCount is lowered, and a caught exception yields an empty
 * outer list rather than null.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GetGiftsForLocationAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetGiftsForLocationAsyncTask";

    private Context context;
    private TaskPostExecute taskPostExecute;

    public interface TaskPostExecute {
        public void onPostExecute(List<List<GiftItem>> result);
    }

    public GetGiftsForLocationAsyncTask(Context context, TaskPostExecute taskPostExecute) {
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
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast to String[] must hold at runtime even though no argument is read.
        return loadGiftsForLocation((String[])params);
    }
    /**
     * Declared with a raw List return type, so the element type is unchecked until onPostExecute
     * casts it back to List<List<GiftItem>>.
     */
    protected List loadGiftsForLocation(String ... params) {

        List<List<GiftItem>> giftsForLoc = new ArrayList<List<GiftItem>>();
        try {
            giftsForLoc = JSonHelper.getInstance().sendRequestGiftsForLocation();
        } catch (Exception e) {
            Log.e(TAG, "Error in getting gifts list, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return giftsForLoc;
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverGiftsForLocation((List<List<GiftItem>>)result);
    }
    protected void deliverGiftsForLocation(List<List<GiftItem>> result) {
        super.onPostExecute(result);
        taskPostExecute.onPostExecute(result);
        // Dismiss once the last running task finishes
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
    }

}
