/*
 * Fetches the current Firebase push token off the main thread, stores it on the session user and
 * sends that user to the server.
 */
package com.calmelix.restcall.task;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.RestcallSession;

public class UpdatePushTokenTask extends LookEatAsyncTask<String, Void, Void> {

    public static String TAG = "UpdatePushTokenTask";

    @Override
    protected Void doInBackground(String... parameters) {
        // This method will be executed asynchronously

        String newToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token");

        // Requires a signed-in session user; the local token is set even when the server update
        // below fails, since its exceptions are ignored.
        RestcallSession.getInstance().getUser().setFirebaseToken(newToken);
        try {
            // Refreshing token on server now
            JSonHelper.getInstance().modifyUser(RestcallSession.getInstance().getUser());
        } catch (Exception e) {
            // Ignored
        }
        return null;
    }
}
