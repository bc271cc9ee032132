/*
 * A text view that uses the Rubik Regular font from the app's assets when inflated with
 * attributes, except in the layout editor preview.
 */
package com.calmelix.restcall.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calmelix.restcall.application.RestCallApplication;

public class RubikTextViewRegular extends AppCompatTextView {

    public RubikTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        AssetManager assets = RestCallApplication.getAppContext().getAssets();
        // Each instance creates a new Typeface, reading assets through the application context
        // rather than the context passed in.
        setTypeface(Typeface.createFromAsset(assets, "fonts/Rubik-Regular.ttf"));
    }
}
