/*
 * Shows an animated splash screen with the stored table number. After a fixed delay it opens each
 * listed Pub that is flagged for automatic display at login, starts the advertisement flow through
 * PubHandler and closes itself. The delay is a runnable posted on a shared static Handler in
 * onCreate and removed in onDestroy, so a destroyed splash does not go on to run jump.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Pub;
import com.calmelix.restcall.pub.PubHandler;
import com.calmelix.restcall.pub.Publicity;

import java.util.List;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    /**
     * Delay in milliseconds before jump runs: 3000, so the animation plays for three seconds.
     */
    private final static long SPLASH_TIME = 3000;

    /**
     * Static and created when the class loads; the delayed runnable posted on it is removed when
     * this activity is destroyed.
     */
    private static Handler myHandler = new Handler();

    /**
     * Held in a field so that onDestroy can remove the same instance that onCreate posted.
     */
    private final Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            jump();
        }
    };

    AnimationDrawable splashAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        getImageView().setBackgroundResource(R.drawable.splash_screen_animation_list);
        // The background is read back after setBackgroundResource because the animation-list
        // resource is inflated into this AnimationDrawable, and that drawable is what must be
        // started.
        splashAnimation = (AnimationDrawable) getImageView().getBackground();
        String tableNumber = SharedPreferencesHelper.getTableNumber();
        Log.d(TAG, "---------------------------------");
        Log.d(TAG, tableNumber);
        Log.d(TAG, "---------------------------------");
        String text = "Table " + tableNumber;
        getTableNumberTextView().setText(text);
        splashAnimation.start();

        myHandler.postDelayed(jumpRunnable, SPLASH_TIME);

    }

    @Override
    protected void onDestroy() {
        myHandler.removeCallbacks(jumpRunnable);
        super.onDestroy();
    }

    private void jump() {
        // Covers the gap between finish and onDestroy, when the posted runnable can still fire.
        if (isFinishing())
            return;

        addPubLogin();

        PubHandler.getInstance(new ScreenActivity()).initAdvertisment();
        finish();
    }

    private void addPubLogin() {
        List<Pub> listPub = ScreenActivity.getListPub();
        Log.d(TAG, "Pub size: " + (listPub != null ? listPub.size() : 0));
        // A null list and an empty list both lead to the toast. Otherwise each Pub is checked on
        // its own, so several can be opened one after another.
        if (listPub != null && listPub.size() > 0) {

            for (Pub pub : listPub) {

                if (pub.getAutomaticShowLogin()) {
                    Publicity.getInstance().openPublicity(pub.getUrl(), pub.getAutomaticShowDisplayTime());
                }
            }
        } else {
            UIHelper.showToast("Pubs non recuperees (ou aucune pub configuree)");
        }
    }

    private TextView getTableNumberTextView() {
        return (TextView) findViewById(R.id.splash_table_textView);
    }

    private ImageView getImageView() {
        return (ImageView) findViewById(R.id.splash_image);
    }
}
