/*
 * A TextView that takes StringHelper's regular font when built with attributes; views made with
 * the one-argument constructor, and layout editor previews, keep the default typeface.
 */
package com.calmelix.restcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calmelix.restcall.helper.StringHelper;

public class RestcallTextView extends TextView {

    public RestcallTextView(Context context) {
        super(context);
    }

    public RestcallTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        setTypeface(StringHelper.getRegularFont());
    }
}
