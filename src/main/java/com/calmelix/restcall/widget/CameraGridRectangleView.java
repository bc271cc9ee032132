package com.calmelix.restcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The camera preview's mask: the centred square that the dish picture keeps, with its grid, and
 * the rest of the preview darkened.
 */
public class CameraGridRectangleView extends CameraGridView {

    private final Paint shadePaint = new Paint();

    public CameraGridRectangleView(Context context, AttributeSet attrs, int width, int height) {
        super(context, attrs, width, height);
        shadePaint.setColor(Color.argb(128, 0, 0, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(gridWidth, gridHeight);
        float left = (gridWidth - side) / 2f;
        float top = (gridHeight - side) / 2f;
        canvas.drawRect(0, 0, gridWidth, top, shadePaint);
        canvas.drawRect(0, top + side, gridWidth, gridHeight, shadePaint);
        canvas.drawRect(0, top, left, top + side, shadePaint);
        canvas.drawRect(left + side, top, gridWidth, top + side, shadePaint);
        drawGrid(canvas, left, top, side, side);
    }
}
