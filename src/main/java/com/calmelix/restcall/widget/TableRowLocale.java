/*
 * A TableRow that inserts each child added without an index at position 0 when the configured
 * locale's text is exactly "iw_IL", which reverses the order of those children. Any other locale
 * adds them at the end, and that includes "iw" alone.
 */
package com.calmelix.restcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

public class TableRowLocale extends TableRow {

    public TableRowLocale(Context context){
        super(context);
    }

    public TableRowLocale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In Hebrew, add view to the beginning
     */
    @Override
    public void addView(View child) {
        if("iw_IL".equals(getResources().getConfiguration().locale.toString())){
            // The indexed overload is not overridden, so this call does not recurse.
            addView(child, 0);
        }else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if("iw_IL".equals(getResources().getConfiguration().locale.toString())){
            addView(child, 0, params);
        }else {
            super.addView(child, params);
        }
    }
}
