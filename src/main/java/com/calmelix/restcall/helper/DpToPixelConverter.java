/*
 * Scales dp lengths by the display density of the given context, so any Context with resources
 * will do.
 */
package com.calmelix.restcall.helper;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to the screen's pixels.
 */
public class DpToPixelConverter {

    public static float convertDpToPixel(float dp, Context context) {
        // On a screen of density 2.0, 1 dp gives 2.0 pixels; callers that need an int truncate the
        // float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
