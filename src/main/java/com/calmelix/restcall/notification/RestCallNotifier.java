/*
 * Shows one app notification that reopens an activity when tapped and removes it after a fixed
 * time. The public sendNotification overloads each fill in defaults and call the next, ending in
 * the Intent version. That version builds the PendingIntent and Notification, posts it under one
 * fixed id and rearms the shared removal timer. Because the id never changes, a new notification
 * replaces the one on screen instead of stacking.
 */
package com.calmelix.restcall.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.calmelix.restcall.MenusAroundActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.application.RestCallApplication;

public class RestCallNotifier {

    /**
     * Every notification here uses this id, so posting again updates the existing entry; the
     * cancel runnable relies on the same id.
     */
    private static int RESTCALL_NOTIFICATION_ID = 55;

    /**
     * 15 hours: 15 * 60 * 60 * 1000 = 54,000,000 ms, well inside int range.
     */
    private static int NOTIFICATION_LIVE_TIMEOUT = 15 * 60 * 60 * 1000;

    /**
     * On the main looper, as pushes arrive on a worker thread that has none.
     */
    private static Handler myHandler = new Handler(Looper.getMainLooper());

    /**
     * This cancels by id; each new notification restarts the timer, so it clears the newest one.
     */
    private static Runnable cancelNotification = new Runnable() {

        @Override
        public void run() {
            NotificationManager nm = (NotificationManager) RestCallApplication
                    .getAppContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            nm.cancel(RESTCALL_NOTIFICATION_ID);
        }
    };

    /**
     * Defaults to MenusAroundActivity as target and the system's default notification sound.
     */
    public static void sendNotification(String titleNotification,
            String messageNotification) {
        sendNotification(titleNotification, messageNotification,
                MenusAroundActivity.class, Settings.System.DEFAULT_NOTIFICATION_URI);
    }

    @SuppressLint("NewApi")
    public static void sendNotification(String titleNotification,
            String messageNotification, Class activityToSend,
            Uri notifSoundURI) {
        sendNotification(titleNotification, messageNotification,
                activityToSend, notifSoundURI,
                R.drawable.ic_launcher);
    }

    /**
     * Builds an explicit Intent toward the given class on the application context.
     */
    public static void sendNotification(String titleNotification,
            String messageNotification, Class activityToSend,
            Uri notifSoundURI, int customNotificationIcon) {
        Intent intent = new Intent(RestCallApplication.getAppContext(),
                activityToSend);
        sendNotification(titleNotification, messageNotification, intent,
                notifSoundURI, customNotificationIcon);
    }

    public static void sendNotification(String titleNotification,
            String messageNotification, Intent intent, Uri notifSoundURI,
            int customNotificationIcon) {

        // Only the large icon uses customNotificationIcon; both builders below always set
        // ic_launcher as the small icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(RestCallApplication.getAppContext().getResources(),
                customNotificationIcon);

        NotificationManager notificationManager = (NotificationManager) RestCallApplication
                .getAppContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);

        // setFlags overwrites any flags the caller put on the Intent, and the Intent passed in is
        // changed in place. CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to
        // the front rather than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 is shared by every call, so FLAG_CANCEL_CURRENT drops the previous
        // PendingIntent and the newest Intent's extras are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(RestCallApplication.getAppContext(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notif;

        if (Build.VERSION.SDK_INT >= 21) {
            notif = new Notification.Builder(RestCallApplication.getAppContext())
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setContentTitle(titleNotification)
                    .setContentText(messageNotification).setSound(notifSoundURI)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();
        } else {
            notif = new NotificationCompat.Builder(RestCallApplication.getAppContext())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIcon).setContentTitle(titleNotification)
                    .setContentText(messageNotification).setSound(notifSoundURI)
                    .setContentIntent(pendingIntent).getNotification();
        }
        // Set again after building because the compat branch never calls setAutoCancel; this makes
        // a tap dismiss the notification on every API level.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(RESTCALL_NOTIFICATION_ID, notif);
        // Each call replaces the pending cancel, so the timer runs from the newest notification.
        myHandler.removeCallbacks(cancelNotification);
        myHandler.postDelayed(cancelNotification, NOTIFICATION_LIVE_TIMEOUT);
    }
}
