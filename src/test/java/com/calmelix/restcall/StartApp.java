/*
 * Builds the chosen entry activity by reflection, then follows up to ten hops, from each activity
 * to the one it asks to start, through the shadow's queue of started intents. The walk stops early
 * when StandIn.waitFor times out with nothing started, or when the started intent names no
 * component. The last activity's decor view is then walked for visible texts and drawn into a
 * bitmap that is written as a PNG.
 */
package com.calmelix.restcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server, launches a launcher entry
 * (-Dentry=MainActivity or LoginActivity) under Robolectric, follows the screens it opens as the
 * system would, then prints the activity that shows with its visible texts and writes a screenshot
 * to target/screenshots/. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        // The property holds only a simple class name, so this class's package is put in front of
        // it: with no property the name becomes com.calmelix.restcall.MainActivity. asSubclass
        // throws at once for a class that is not an Activity.
        Class<? extends Activity> entry = Class.forName(getClass().getPackage().getName() + "." + System.getProperty("entry", "MainActivity")).asSubclass(Activity.class);
        Activity activity = (Activity) Robolectric.buildActivity(entry).setup().get();
        // Capping the walk at ten hops keeps two screens that keep starting each other from
        // looping forever.
        for (int hop = 0; hop < 10; hop++) {
            // The lambda below needs an effectively final copy of the loop's activity.
            Activity current = activity;
            try {
                StandIn.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError settled) {
                // The 20 s timeout of waitFor means the current screen started nothing, so it is
                // the one to show.
                break;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            // An implicit intent, for example one for another app, has no component that could be
            // built here.
            if (next.getComponent() == null) {
                System.out.println("Started outside the app: " + next);
                break;
            }
            // Passing the started intent lets the next activity read the same extras it would get
            // on a device.
            activity = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // A view that was never laid out reports zero size, and createBitmap rejects zero
        // dimensions, so each side is at least 1 pixel.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped with their whole subtree, so no text under a hidden
        // parent is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, including buttons without a label, print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
