/*
 * Signs a user in with email and password off the main thread and hands the resulting SocialUser,
 * or null on failure, to a callback. The spinner is shown and hidden through runningTaskCount, and
 * it is always hidden before the callback runs.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.util.Log;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.socialMenu.SocialUser;

public class SignInSocialUserAsyncTask extends LookEatAsyncTask<String, Void, SocialUser> {

    private final static String TAG = "SignInSocialUserAsyncTask";

    private TaskPostExecute taskPostExecute;
    private Context context;

    public interface TaskPostExecute {
        public void onPostExecute(SocialUser user);
    }

    public SignInSocialUserAsyncTask(Context context, TaskPostExecute callBack) {
        this.taskPostExecute = callBack;
        this.context = context;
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
        SocialUser signedInUser;
        // parameters must hold the email at index 0 and the password at index 1; both are read
        // outside the try.
        String email = parameters[0];
        String password = parameters[1];

        try {
            signedInUser = JSonHelper.getInstance().logInUser(email, password);
        } catch (Exception e) {
            // Any exception maps to a null user, so callers must treat null as a failed sign-in;
            // the cause is only logged.
            signedInUser = null;
            Log.e(TAG, "Error in sign in, message:\n" + e.getMessage());
            e.printStackTrace();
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
        // Hides the spinner when the count was 1 or less before decrementing, e.g. 1 becomes 0,
        // and does so before the callback sees the user.
        if (runningTaskCount-- < 2)
            DialogHelper.dismissProgressBarTransparent();
        taskPostExecute.onPostExecute(social);
    }
}
