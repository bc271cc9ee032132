/*
 * Sets up and queries Google and Facebook sign-in, and records the app-level signed-in user. The
 * Google client and the Facebook callback manager live in static fields. configGoogleSignIn must
 * run before signInToGoogle, and configFacebookSignIn must run before getFacebookCallbackManager
 * returns non-null. A social user counts as signed in when its id was stored through
 * UniqueIdHelper and the user was saved through SharedPreferencesHelper.
 */
package com.calmelix.restcall.helper;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.calmelix.restcall.R;
import com.calmelix.restcall.model.socialMenu.SocialUser;

public class UserSignInHelper {

    private static final String TAG = "UserSignInHelper";

    private static GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startActivityForResult. The calling activity compares it in
     * onActivityResult to pick out the Google sign-in result.
     */
    public static final int RC_SIGN_IN = 9001;

    private static CallbackManager callbackManager;

    public static CallbackManager getFacebookCallbackManager() {
        return callbackManager;
    }

    public static void signInToGoogle(AppCompatActivity activity) {
        // Uses the client built by configGoogleSignIn, so that method must have run first in the
        // current activity.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void configGoogleSignIn(AppCompatActivity activity, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle.
        // Connection failures go to the given listener.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, onConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public static void configFacebookSignIn(LoginButton loginButton, FacebookCallback<LoginResult> callback) {
        loginButton.setReadPermissions("email");
        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    public static boolean signInLookEatUser(SocialUser socialUser) {
        if (socialUser != null) {
            // UniqueIdHelper commits the id and reads it back, so the returned value is what was
            // actually stored.
            String id = UniqueIdHelper.setNewUniqueId(socialUser.getUniqueId());
            // String.matches treats the social id as a regular expression and requires the whole
            // stored id to match it. Only then is the user saved.
            if (id.matches(socialUser.getUniqueId())) {
                SharedPreferencesHelper.setSocialUser(socialUser);
                return true;
            }
        }
        return false;
    }

    public static boolean isGoogleUserConnected() {
        if (mGoogleApiClient != null) {
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            // True only when a cached sign-in result is ready at once. A result that needs a
            // network round trip returns false here.
            return pendingResult.isDone();
        }
        return false;
    }


    public static boolean isConnectedToFacebook() {
        return (AccessToken.getCurrentAccessToken() != null);
    }

    public static boolean isLookEatUserConnected() {
        return (SharedPreferencesHelper.getSocialUser() != null);
    }

    public static boolean isUserConnected() {
        // Ignores the Google and Facebook state. Only a locally stored social user counts.
        return isLookEatUserConnected();
    }

}
