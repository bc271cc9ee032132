/*
 * A LinearLayout that inflates tag_with_cross_layout into itself and shows the label of the
 * FilterTag it holds.
 */
package com.calmelix.restcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.model.FilterTag;

public class TagWithCrossView extends LinearLayout {

    /**
     * Set only through setFilterTag, which also updates the text shown.
     */
    FilterTag filterTag;

    public TagWithCrossView(Context context, FilterTag tag) {
        super(context);
        initView(context,tag);
    }

    public TagWithCrossView(Context context, FilterTag tag, AttributeSet attrs) {
        super(context, attrs);
        initView(context,tag);
    }

    public TagWithCrossView(Context context, FilterTag tag, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,tag);
    }

    public FilterTag getFilterTag() {
        return filterTag;
    }

    public void setFilterTag(FilterTag filterTag) {
        // The label is read before the field is stored, so a null tag throws and the previous tag
        // stays.
        setText(filterTag.getLabel());
        this.filterTag = filterTag;
    }

    private void initView(Context context,FilterTag tag){
        // Inflation has to come first, because setFilterTag looks up R.id.textView among the views
        // it adds.
        View.inflate(context, R.layout.tag_with_cross_layout,this);
        setFilterTag(tag);
    }

    public void setText(String text){
        ((TextView)findViewById(R.id.textView)).setText(text);
    }
}
