package com.calmelix.restcall.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.calmelix.restcall.FacebookSDKActivity;

/**
 * Tracks foreground state by counting activity starts against stops. The counters are static, so
 * every registered instance shares them.
 */
public class RestCallLifecycle implements Application.ActivityLifecycleCallbacks{

    private static int resumed;
    private static int stopped;


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Logs the resume, ignoring FacebookSDKActivity
     *
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
     */
    @Override
    public void onActivityResumed(final Activity activity) {
        // Matches by simple class name, so any activity whose simple name equals
        // FacebookSDKActivity's is skipped, whatever its package.
        if(activity.getClass().getSimpleName().compareTo(FacebookSDKActivity.class.getSimpleName()) != 0) {
            Log.w("Log resume()",activity.getClass().getSimpleName()+"");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(activity.getClass().getSimpleName().compareTo(FacebookSDKActivity.class.getSimpleName()) != 0) {
            ++resumed;
        }
    }

    /**
     * Increases stopped, ignoring FacebookSDKActivity, and then logs
     * whether the application is being backgrounded.
     *
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
     */
    @Override
    public void onActivityStopped(final Activity activity) {
        if(activity.getClass().getSimpleName().compareTo(FacebookSDKActivity.class.getSimpleName()) != 0) {
            Log.w("Log stopped()",activity.getClass().getSimpleName()+"");
            ++stopped;
        }
        // Logs on every stop, counted or not. The values are equal once every counted start has
        // been matched by a counted stop.
        Log.w("test","application is being backgrounded: " + (resumed == stopped));
    }

    /**
     * Checks if application is in foreground
     *
     * @return true if application is in foreground
     */
    public static boolean isApplicationInForeground() {
        // More counted starts than stops means foreground. For example, 3 starts and 2 stops
        // give true. Pauses are not counted, so an activity counts until it stops.
        return resumed > stopped;
    }
}
