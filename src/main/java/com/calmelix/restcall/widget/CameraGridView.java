package com.calmelix.restcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thirds grid lines drawn over a picture preview of the given size.
 */
public class CameraGridView extends View {

    protected final int gridWidth;
    protected final int gridHeight;
    private final Paint linePaint = new Paint();

    /**
     * @param width  width of the preview, in pixels
     * @param height height of the preview, in pixels
     */
    public CameraGridView(Context context, AttributeSet attrs, int width, int height) {
        super(context, attrs);
        gridWidth = width;
        gridHeight = height;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(gridWidth, gridHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas, 0, 0, gridWidth, gridHeight);
    }

    /**
     * Two vertical and two horizontal lines that cut the area in thirds.
     */
    protected void drawGrid(Canvas canvas, float left, float top, float width, float height) {
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(left + width * i / 3, top, left + width * i / 3, top + height, linePaint);
            canvas.drawLine(left, top + height * i / 3, left + width, top + height * i / 3, linePaint);
        }
    }
}
