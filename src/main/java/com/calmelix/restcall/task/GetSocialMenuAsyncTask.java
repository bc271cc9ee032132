/*
 * Fetches the social menu of one restaurant, identified by the first argument, on a background
 * thread and hands it to a callback on the main thread. Starting and finishing update the base
 * class's shared runningTaskCount. The transparent progress bar is therefore shown once for
 * overlapping tasks and dismissed by the last one. If the request throws, the error is logged and
 * the callback gets null.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;

public class GetSocialMenuAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetSocialMenuAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        void onPostExecute(SocialMenuData menuPicData);
    }

    public GetSocialMenuAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Old value 0 means no other counted task is running, so this one shows the bar.
        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSocialMenu((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverSocialMenu((SocialMenuData) result);
    }

    protected SocialMenuData loadSocialMenu(String... params) {
        String restaurantId = params[0];
        // Remains null when the request throws.
        SocialMenuData socialMenuData = null;

        try {
            socialMenuData = JSonHelper.getInstance().getSocialMenu(restaurantId);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting SocialMenuData, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return socialMenuData;
    }

    protected void deliverSocialMenu(SocialMenuData socialMenuData) {
        super.onPostExecute(socialMenuData);

        // Old value 0 or 1 means this is the last running task, which dismisses the bar before the
        // callback runs.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(socialMenuData);
    }
}
