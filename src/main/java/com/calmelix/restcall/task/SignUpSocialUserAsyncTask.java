/*
 * Creates a new account off the main thread from username, first name, last name and password,
 * then reports the error message and the created SocialUser to a callback. A failed sign-up yields
 * a null user with the LookeatException message in error, which doInBackground writes and
 * deliverResult reads after the spinner is hidden.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.exception.LookeatException;
import com.calmelix.restcall.model.socialMenu.SocialUser;

public class SignUpSocialUserAsyncTask extends LookEatAsyncTask<String, Void, SocialUser> {

    private final static String TAG = "SignUpSocialUserAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;
    /**
     * Null unless sign-up failed with a LookeatException.
     */
    private String error = null;

    public interface TaskPostExecute {
        public void onPostExecute(String error, SocialUser user);
    }

    public SignUpSocialUserAsyncTask(Context context, TaskPostExecute callBack) {
        this.taskPostExecute = callBack;
        this.context = context;
    }

    public String getError(){
        return error;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown only when the count was 0 before this post-increment.
        if (runningTaskCount++ == 0)
            DialogHelper.showProgressBarTransparent(context);
    }


    @Override
    protected SocialUser doInBackground(String... parameters) {
        // This method will be executed asynchronously
        SocialUser signedUpUser;
        // parameters are positional: username, first name, last name, password, so callers must
        // pass all four in this order.
        String username = parameters[0];
        String firstname = parameters[1];
        String lastname = parameters[2];
        String password = parameters[3];


        try {
            signedUpUser = JSonHelper.getInstance().signUpUser(username, firstname, lastname, password);
        }  catch (LookeatException e) {
            // Only LookeatException is handled; its message becomes the error passed to the
            // callback.
            signedUpUser = null;
            Log.e(TAG, "Error in sign up, message:\n" + e.getMessage());
            error = e.getMessage();
        }
        return signedUpUser;
    }

    @Override
    protected void onPostExecute(SocialUser user) {
        // This method will be executed when doInBackground method finished
        deliverResult(user);
    }

    protected void deliverResult(SocialUser social) {
        super.onPostExecute(social);
        // An old count of 1 or less hides the spinner; with two tasks running, the first to finish
        // drops 2 to 1 and leaves it visible.
        if (runningTaskCount-- < 2)
            DialogHelper.dismissProgressBarTransparent();
        taskPostExecute.onPostExecute(error, social);
    }
}
