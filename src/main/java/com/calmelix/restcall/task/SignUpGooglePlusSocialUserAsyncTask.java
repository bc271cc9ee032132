/*
 * Exchanges a Google+ token for a SocialUser off the main thread and passes both the user and any
 * error message to a callback. The error field is written in doInBackground and read in
 * deliverResult, so the callback receives the message of the failure that produced a null user.
 * The spinner is shown and hidden through runningTaskCount.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.exception.LookeatException;
import com.calmelix.restcall.model.socialMenu.SocialUser;

public class SignUpGooglePlusSocialUserAsyncTask extends LookEatAsyncTask<String, Void, SocialUser> {

    private final static String TAG = "SignUpGooglePlusSocialUserAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;
    /**
     * Stays null on success; holds the LookeatException message after a failed call.
     */
    private String error = null;

    public interface TaskPostExecute {
        void onPostExecute(String error, SocialUser user);
    }

    public SignUpGooglePlusSocialUserAsyncTask(Context context, TaskPostExecute callBack) {
        this.taskPostExecute = callBack;
        this.context = context;
    }

    /**
     * Meaningful only after doInBackground has run.
     */
    public String getError(){
        return error;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (runningTaskCount++ == 0)
            DialogHelper.showProgressBarTransparent(context);
    }


    @Override
    protected SocialUser doInBackground(String... parameters) {
        // This method will be executed asynchronously
        SocialUser signedInUser;
        // Expects the token at index 0.
        String token = parameters[0];

        try {
            signedInUser = JSonHelper.getInstance().signGooglePlus(token);
        }  catch (LookeatException e) {
            signedInUser = null;
            Log.e(TAG, "Error in sign in to google+, message:\n" + e.getMessage());
            error = e.getMessage();
        }
        return signedInUser;
    }

    @Override
    protected void onPostExecute(SocialUser user) {
        // This method will be executed when doInBackground method finished
        deliverResult(user);
    }

    protected void deliverResult(SocialUser social) {
        super.onPostExecute(social);
        if (runningTaskCount-- < 2)
            DialogHelper.dismissProgressBarTransparent();
        // On success error is still null and the user is set; on failure the user is null and
        // error carries the message.
        taskPostExecute.onPostExecute(error, social);
    }
}
