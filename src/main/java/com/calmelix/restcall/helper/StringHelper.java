package com.calmelix.restcall.helper;

import android.graphics.Typeface;

import com.calmelix.restcall.application.RestCallApplication;

/**
 * Text helpers: the empty check and the app's fonts. Each font is loaded from the assets once,
 * on first use, and then shared.
 */
public class StringHelper {

    private static Typeface regularFont;
    private static Typeface robotoThinFont;
    private static Typeface cocomatFont;

    /**
     * @return true for null and for ""
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static Typeface getRegularFont() {
        if (regularFont == null) {
            regularFont = createFont("fonts/Rubik-Regular.ttf");
        }
        return regularFont;
    }

    /**
     * The thin font of the table screen's stopwatch.
     */
    public static Typeface getRobotoThinFont() {
        if (robotoThinFont == null) {
            robotoThinFont = createFont("fonts/Rubik-Light.ttf");
        }
        return robotoThinFont;
    }

    /**
     * The font of the gift code.
     */
    public static Typeface getCocomatFont() {
        if (cocomatFont == null) {
            cocomatFont = createFont("fonts/Rubik-Medium.ttf");
        }
        return cocomatFont;
    }

    private static Typeface createFont(String path) {
        return Typeface.createFromAsset(RestCallApplication.getAppContext().getAssets(), path);
    }
}
