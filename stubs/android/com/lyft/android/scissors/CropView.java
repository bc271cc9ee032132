/*
 * Stands in for com.lyft.android.scissors.CropView, which no registry serves. A small replacement
 * written for this project from what SocialCropActivity calls.
 */
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fills its frame with the image (centered, cropped to fit) and cuts out the part
 * of the bitmap the frame shows.
 */
public class CropView extends ImageView {

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * @return a new bitmap holding the part of the image shown in the view's frame
     */
    public Bitmap crop() {
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        // The frame, in view coordinates, taken back to drawable coordinates, then to bitmap pixels.
        RectF frame = new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        toBitmap.postScale((float) bitmap.getWidth() / drawable.getIntrinsicWidth(),
                (float) bitmap.getHeight() / drawable.getIntrinsicHeight());
        toBitmap.mapRect(frame);
        Rect pixels = new Rect();
        frame.round(pixels);
        pixels.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, pixels.left, pixels.top, pixels.width(), pixels.height());
    }
}
