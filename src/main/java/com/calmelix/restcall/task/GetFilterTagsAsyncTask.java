/*
 * Fetches filter tag categories with no request arguments and forwards them to the callback; no
 * progress bar is shown and runningTaskCount is left untouched, so running it does not change when
 * a counted task dismisses the bar.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.FilterTagsCategory;

import java.util.ArrayList;
import java.util.List;

public class GetFilterTagsAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetFilterTagsAsyncTask";

    private TaskPostExecute   taskPostExecute;

    public interface TaskPostExecute {
        public void onPostExecute(List<FilterTagsCategory> result);
    }

    private Context context;

    public GetFilterTagsAsyncTask(Context context, TaskPostExecute taskPostExecute) {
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
        // The argument array must be a String[] at runtime for this cast; loadFilterTags ignores
        // its contents.
        return loadFilterTags((String[])params);
    }
    protected List<FilterTagsCategory> loadFilterTags(String ... params) {

        // Empty fallback, replaced by the result of sendRequestTags on success and kept when it
        // throws.
        List<FilterTagsCategory> filterTagsCategories = new ArrayList<FilterTagsCategory>();
        try {
            filterTagsCategories = JSonHelper.getInstance().sendRequestTags();
        } catch (Exception e) {
            Log.e(TAG, "Error in getting tags list, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return filterTagsCategories;
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverFilterTags((List<FilterTagsCategory>)result);
    }
    protected void deliverFilterTags(List<FilterTagsCategory> result) {
        // super.onPostExecute runs before the callback sees the result.
        super.onPostExecute(result);
        taskPostExecute.onPostExecute(result);
    }
}
