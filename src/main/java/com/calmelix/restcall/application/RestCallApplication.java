package com.calmelix.restcall.application;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.calmelix.restcall.helper.ImageHelper;

/**
 * The application: keeps its context for the code that has none at hand, tracks whether an
 * activity is in the foreground, and sets up the Facebook SDK (ConditionsActivity logs the app's
 * activation), Firebase (the feed reads the push token) and the image loader.
 */
public class RestCallApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new RestCallLifecycle());
        FacebookSdk.sdkInitialize(context);
        FirebaseApp.initializeApp(context);
        ImageHelper.initUniversalImageLoader();
    }

    public static Context getAppContext() {
        return context;
    }
}
