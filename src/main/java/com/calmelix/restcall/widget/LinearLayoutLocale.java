/*
 * A LinearLayout that inserts each child added without an index at position 0 when
 * UIHelper.isHebrewLocale is true. Such children then appear in the reverse of the order they were
 * added; other locales add them at the end.
 */
package com.calmelix.restcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calmelix.restcall.helper.UIHelper;

public class LinearLayoutLocale extends LinearLayout {

    public LinearLayoutLocale(Context context) {
        super(context);
    }

    public LinearLayoutLocale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In Hebrew, add view to the beginning
     */
    @Override
    public void addView(View child) {
        // addView(child, 0) is an indexed overload that is not overridden here, so this call does
        // not recurse.
        if (UIHelper.isHebrewLocale(getResources())) {
            addView(child, 0);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (UIHelper.isHebrewLocale(getResources())) {
            addView(child, 0, params);
        } else {
            super.addView(child, params);
        }
    }
}
