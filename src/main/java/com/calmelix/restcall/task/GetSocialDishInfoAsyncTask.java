/*
 * Fetches social information for one menu dish on a background thread, removes pictures that lack
 * an image URL, and delivers the result to a callback on the main thread. The progress bar is
 * shared with the other tasks through the base class's static runningTaskCount. The first task to
 * start shows it and the last to finish dismisses it. A failed request reaches the callback as
 * null, and filterPicList passes that null through unchanged.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.model.socialMenu.SocialPic;

import java.util.ArrayList;
import java.util.List;

public class GetSocialDishInfoAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "GetSocialDishInfoAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        void onPostExecute(SocialDishInfoData socialDishInfoData);
    }

    public GetSocialDishInfoAsyncTask(Context context, TaskPostExecute taskPostExecute) {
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
        return loadSocialDishInfo((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverSocialDishInfo((SocialDishInfoData) result);
    }

    protected SocialDishInfoData loadSocialDishInfo(String... params) {
        // The only argument read is the menu dish id, taken outside the try.
        String menuDishId = params[0];
        SocialDishInfoData socialDishInfoData = null;

        try {
            socialDishInfoData = JSonHelper.getInstance().getSocialDishInfo(menuDishId);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting socialDishInfoData, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return socialDishInfoData;
    }

    protected void deliverSocialDishInfo(SocialDishInfoData socialDishInfoData) {
        super.onPostExecute(socialDishInfoData);
        // Filtering happens before the bar is dismissed and before the callback, so the caller
        // only ever sees the filtered picture list.
        socialDishInfoData = filterPicList(socialDishInfoData);
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(socialDishInfoData);
    }

    /**
     * Returns the same object with its picture list replaced by a new list holding the pictures
     * whose URL is non-null and not empty according to StringHelper. Null data gives null, and a
     * null list is returned as is. For example, three pictures, one with a null URL, leave two.
     */
    private SocialDishInfoData filterPicList(SocialDishInfoData socialDishInfoData) {

        if (socialDishInfoData == null) {
            return null;
        }

        List<SocialPic> socialDishPicsList = socialDishInfoData.getSocialDishPicsList();
        List<SocialPic> filteredList = new ArrayList<>();

        // This guard must come before the loop, which would throw on a null list.
        if (socialDishInfoData.getSocialDishPicsList() == null) {
            return socialDishInfoData;
        }

        for (SocialPic pic : socialDishPicsList) {
            String imageUrl = pic.getDishPictureUrl();
            if (imageUrl != null && !StringHelper.isEmpty(imageUrl)) {
                //Filtering out socialPics with empty image URLs
                filteredList.add(pic);
            }
        }

        // Changes the passed object in place instead of building a new one.
        socialDishInfoData.setSocialDishPicsList(filteredList);

        return socialDishInfoData;
    }
}
