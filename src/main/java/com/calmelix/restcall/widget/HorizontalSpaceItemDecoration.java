package com.calmelix.restcall.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap between the items of a horizontal list: after each item but the last, on its right, or on
 * its left when the list runs right to left.
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean rtl;

    /**
     * @param space gap in pixels
     * @param rtl   true when the items run right to left
     */
    public HorizontalSpaceItemDecoration(int space, boolean rtl) {
        this.space = space;
        this.rtl = rtl;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            if (rtl) {
                outRect.left = space;
            } else {
                outRect.right = space;
            }
        }
    }
}
