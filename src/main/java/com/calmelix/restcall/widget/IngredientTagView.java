/*
 * Builds the chip for one ingredient: a TextView with a hash mark before the given text.
 */
package com.calmelix.restcall.widget;

import android.content.Context;
import android.widget.TextView;

import com.calmelix.restcall.R;

/**
 * One ingredient of IngredientTagsLayout, shown as "#ingredient" on a chip.
 */
public class IngredientTagView extends TextView {

    public IngredientTagView(Context context, String tagText) {
        super(context);
        setText("#" + tagText);
        setBackgroundResource(R.drawable.ingredient_tag_background);
        // Six density-independent pixels in pixels: density 2.0 gives 12 px on each side, while
        // 1.33 gives 7.98, cut to 7 by the cast.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}
