/*
 * Uploads a picture file together with an upload token, dish id, comment and restaurant id on a
 * background thread. The server's upload response goes to a callback on the main thread. Starting
 * and finishing update the base class's shared runningTaskCount, so the transparent progress bar
 * is shown by the first overlapping task and dismissed by the last. If the upload throws, the
 * error is logged and the callback gets null.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.SocialDishUploadResponse;

import java.io.File;

public class SendSocialPicAsyncTask extends LookEatAsyncTask {

    private static final String TAG = "SendSocialPicAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        void onPostExecute(SocialDishUploadResponse response);
    }

    public SendSocialPicAsyncTask(Context context, TaskPostExecute taskPostExecute) {
        this.taskPostExecute = taskPostExecute;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Post-increment compares the old value, so a task starting alongside others leaves the
        // existing bar in place.
        if (runningTaskCount++ == 0) {
            DialogHelper.showProgressBarTransparent(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadSocialPic((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverUploadResponse((SocialDishUploadResponse) result);
    }

    /**
     * Expects five strings: the upload token, dish id, comment, restaurant id and local file path.
     * They are read outside the try, so fewer arguments throw.
     */
    protected SocialDishUploadResponse uploadSocialPic(String... params) {
        String fileUploadToken = params[0];
        String dishId = params[1];
        String comment = params[2];
        String restaurantId = params[3];
        String filePath = params[4];
        SocialDishUploadResponse uploadResponse = null;

        try {
            // The File is built from the path inside the try, so any exception from building or
            // sending it is logged and yields null.
            uploadResponse = JSonHelper.getInstance().postNewSocialPicImage(new File(filePath), fileUploadToken, dishId, comment, restaurantId);
        } catch (Exception e) {
            Log.e(TAG, "Error sending social pic, message:\n" + e.getMessage());
            e.printStackTrace();
        }

        return uploadResponse;
    }

    protected void deliverUploadResponse(SocialDishUploadResponse uploadResponse) {
        super.onPostExecute(uploadResponse);
        // With two uploads running, the first to finish sees 2 and keeps the bar, and the second
        // sees 1 and dismisses it.
        if (runningTaskCount-- < 2) {
            DialogHelper.dismissProgressBarTransparent();
        }
        taskPostExecute.onPostExecute(uploadResponse);
    }
}
