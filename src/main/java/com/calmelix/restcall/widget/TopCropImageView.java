package com.calmelix.restcall.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        setup();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Simply sets scale type to take control of how image is cropped.
     */
    private void setup() {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Whenever the view changes size, re-calculate the matrix that maps
     * bitmap pixels to view pixels, anchored at the top-left corner.
     * An image smaller than its container is scaled up to cover it; a larger one is cropped.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() != null) {
            float width = r - l;
            float height = b - t;
            float drawableWidth = getDrawable().getIntrinsicWidth();
            float drawableHeight = getDrawable().getIntrinsicHeight();

            // Scale up so that the image covers its container view.
            float scaleX = 1;
            float scaleY = 1;
            float scale = 1;

            // Scales only when the view is larger than the image in some dimension; otherwise
            // scale stays 1 and the overflow is cropped. A 1080x600 view with a 540x400 image
            // gives scaleX 2, scaleY 1.5 and scale 2, so the image becomes 1080x800 and its bottom
            // 200 pixels are cut.
            if (width > drawableWidth || height > drawableHeight) {
                scaleX = width / drawableWidth;
                scaleY = height / drawableHeight;
                scale = Math.max(scaleX, scaleY);
            }

            Matrix matrix = getImageMatrix();
            // Pivot 0,0 keeps the top-left corner fixed.
            matrix.setScale(scale, scale, 0, 0);
            setImageMatrix(matrix);
            return super.setFrame(l, t, r, b);
        }
        return super.setFrame(l, t, r, b);
    }
}
