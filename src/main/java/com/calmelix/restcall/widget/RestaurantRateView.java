/*
 * Draws a score as a grey ring, a coloured arc growing clockwise from the top, and the number in
 * the middle. setMarkDouble turns a mark into that text, a colour, a target sweep of 72 degrees
 * per point and an animation time of 500 ms per point. performAnimation then animates
 * arcSweepAngle from 0 to the target and redraws on every frame. setMarkDouble has to run before
 * the view draws or animates, because both read integerPart.
 */
package com.calmelix.restcall.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

import com.calmelix.restcall.R;

public class RestaurantRateView extends View {

	// rect
	int rectLeft, rectTop, rectRight, rectBottom;

	// view width height
	int viewWidth, viewHeight;

	// texts
	String integerPart, decimalPart;

	// booleans
	boolean hasDecimal;

	// paints
	Paint backgroundPaint, arcPaint,textPaint, decimalPaint;
	Paint redStrokePaint, yellowStrokePaint, greenStrokePaint;
	Paint redFillPaint, yellowFillPaint, greenFillPaint;
	Paint redSmallFillPaint, yellowSmallFillPaint, greenSmallFillPaint;

	// other
	int strokeWidth, fillStrokeWidth;
	RectF arcBounds;
	float arcSweepAngle, arcStartAngle, arcSweepAngleTarget;
	int radius, animationDuration;
	int centerX, centerY;
	int integerX,textY,integerXWithDecimal,dotX,decimalX;


	public RestaurantRateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// viewWidth and viewHeight are still 0 at this point, so the view starts with 0 by 0
		// RecyclerView layout params.
		setLayoutParams(new RecyclerView.LayoutParams(viewWidth, viewHeight));

		// paints
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yellowStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greenStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yellowFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greenFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		redSmallFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yellowSmallFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greenSmallFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// predefined
		strokeWidth = 10;
		fillStrokeWidth = 8;
		// Text sizes are in scaled pixels, so 45 becomes 90 px at a scale density of 2 and follows
		// the user's font size.
		float textSize = 45 * getResources().getDisplayMetrics().scaledDensity;
		float smallTextSize = 30 * getResources().getDisplayMetrics().scaledDensity;
		// predefined colors
		int backgroundColor = getResources().getColor(R.color.social_grey_light);
		int redColor = getResources().getColor(R.color.social_red);
		int yellowColor = getResources().getColor(R.color.social_yellow);
		int greenColor = getResources().getColor(R.color.social_green);

		// background circle
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		// red stroke
		redStrokePaint.setColor(redColor);
		redStrokePaint.setStyle(Paint.Style.STROKE);
		redStrokePaint.setStrokeWidth(strokeWidth);
		redStrokePaint.setTextSize(textSize);
		redStrokePaint.setTextAlign(Paint.Align.CENTER);
		// red fill
		redFillPaint.setColor(redColor);
		redFillPaint.setStyle(Paint.Style.FILL);
		redFillPaint.setStrokeWidth(fillStrokeWidth);
		redFillPaint.setTextSize(textSize);
		redFillPaint.setTextAlign(Paint.Align.CENTER);
		// small red fill
		redSmallFillPaint.setColor(redColor);
		redSmallFillPaint.setStyle(Paint.Style.FILL);
		redSmallFillPaint.setStrokeWidth(fillStrokeWidth);
		redSmallFillPaint.setTextSize(smallTextSize);
		redSmallFillPaint.setTextAlign(Paint.Align.CENTER);


		// yellow stroke
		yellowStrokePaint.setColor(yellowColor);
		yellowStrokePaint.setStyle(Paint.Style.STROKE);
		yellowStrokePaint.setStrokeWidth(strokeWidth);
		yellowStrokePaint.setTextSize(textSize);
		yellowStrokePaint.setTextAlign(Paint.Align.CENTER);
		// yellow fill
		yellowFillPaint.setColor(yellowColor);
		yellowFillPaint.setStyle(Paint.Style.FILL);
		yellowFillPaint.setStrokeWidth(fillStrokeWidth);
		yellowFillPaint.setTextSize(textSize);
		yellowFillPaint.setTextAlign(Paint.Align.CENTER);
		// small yellow fill
		yellowSmallFillPaint.setColor(yellowColor);
		yellowSmallFillPaint.setStyle(Paint.Style.FILL);
		yellowSmallFillPaint.setStrokeWidth(fillStrokeWidth);
		yellowSmallFillPaint.setTextSize(smallTextSize);
		yellowSmallFillPaint.setTextAlign(Paint.Align.CENTER);

		// green stroke
		greenStrokePaint.setColor(greenColor);
		greenStrokePaint.setStyle(Paint.Style.STROKE);
		greenStrokePaint.setStrokeWidth(strokeWidth);
		greenStrokePaint.setTextSize(textSize);
		greenStrokePaint.setTextAlign(Paint.Align.CENTER);
		// green fill
		greenFillPaint.setColor(greenColor);
		greenFillPaint.setStyle(Paint.Style.FILL);
		greenFillPaint.setStrokeWidth(fillStrokeWidth);
		greenFillPaint.setTextSize(textSize);
		greenFillPaint.setTextAlign(Paint.Align.CENTER);
		// small green fill
		greenSmallFillPaint.setColor(greenColor);
		greenSmallFillPaint.setStyle(Paint.Style.FILL);
		greenSmallFillPaint.setStrokeWidth(fillStrokeWidth);
		greenSmallFillPaint.setTextSize(smallTextSize);
		greenSmallFillPaint.setTextAlign(Paint.Align.CENTER);
	}


	// define animatable property
	public float getArcSweepAngle() {
		return arcSweepAngle;
	}
	/**
	 * performAnimation's ObjectAnimator reaches this setter through the property name
	 * "arcSweepAngle" and calls it on each frame, so renaming it breaks the animation. The setter
	 * only stores the value; the animator's update listener calls invalidate.
	 */
	public void setArcSweepAngle(float value) {
		arcSweepAngle = value;
	}
	public float getArcSweepAngleTarget() {
		return arcSweepAngleTarget;
	}
	public void setArcSweepAngleTarget(float angle) {
		arcSweepAngleTarget = angle;
	}


	public void setMark(int mark) {
		// 270 degrees is the top of the circle in canvas angles, so arcs start at twelve o'clock.
		arcStartAngle = 270;
		// Each whole mark adds 72 degrees and 500 ms, so a mark of 5 fills all 360 degrees. This
		// method does not set integerPart, decimalPart or decimalPaint, which onDraw reads.
		switch (mark) {
			case 1:
				arcPaint = redStrokePaint;
				textPaint = redFillPaint;
				arcSweepAngleTarget = 72;
				animationDuration = 500;
				break;
			case 2:
				arcPaint = redStrokePaint;
				textPaint = redFillPaint;
				arcSweepAngleTarget = 144;
				animationDuration = 1000;
				break;
			case 3:
				arcPaint = yellowStrokePaint;
				textPaint = yellowFillPaint;
				arcSweepAngleTarget = 216;
				animationDuration = 1500;
				break;
			case 4:
				arcPaint = greenStrokePaint;
				textPaint = greenFillPaint;
				arcSweepAngleTarget = 288;
				animationDuration = 2000;
				break;
			case 5:
				arcPaint = greenStrokePaint;
				textPaint = greenFillPaint;
				arcSweepAngleTarget = 360;
				animationDuration = 2500;
				break;
			// Any other mark keeps a red arc with no sweep and leaves textPaint as it was.
			default:
				arcPaint = redStrokePaint;
				arcSweepAngle = 0;
				break;
		}
	}

	public void setMarkDouble(double mark) {
		// set text
		integerPart = Integer.toString((int)mark);
		hasDecimal = false;
		if(mark != (int)mark) {
			// BigDecimal.valueOf works from the number's decimal text, so 3.5 leaves 0.5, which
			// moves to 5.0 and shows "5". 4.25 leaves 0.25, which becomes 2.5 and is truncated to
			// "2".
			double tempFirstDecimal = BigDecimal.valueOf(mark).subtract(BigDecimal.valueOf((int)mark)).movePointRight(1).doubleValue();
			decimalPart = Integer.toString((int)tempFirstDecimal);
			hasDecimal = true;
		}

		arcStartAngle = 270;
		// For 3.5 this gives 1750 ms and a 252 degree target; the casts drop any fraction.
		animationDuration = (int)(mark * 500);
		arcSweepAngleTarget = (int)(mark * 72);

		// Marks up to and including 2 are red, marks above 2 and below 4 are yellow, and marks of
		// 4 and above are green, so 2.0 is red and 2.5 yellow.
		if(mark <= 2){
			arcPaint = redStrokePaint;
			textPaint = redFillPaint;
			decimalPaint = redSmallFillPaint;
		}else if(mark < 4){
			arcPaint = yellowStrokePaint;
			textPaint = yellowFillPaint;
			decimalPaint = yellowSmallFillPaint;
		}else{
			arcPaint = greenStrokePaint;
			textPaint = greenFillPaint;
			decimalPaint = greenSmallFillPaint;
		}
	}


	private void setupValues() {
		// view width and height
		viewWidth = getWidth();
		viewHeight = getHeight();

		// center points
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		// radius
		radius = (int) (viewWidth * 0.35);

		// set text location
		integerX = centerX ;
		// For a 200 px wide view the radius is 70 and the baseline sits 28 px below centre. With a
		// decimal, the digit is centred 18 px left of centre, the dot 6 px right and the decimal
		// digit 26 px right; every paint centres its text on x.
		textY = centerY + (int)(radius * 0.4);
		integerXWithDecimal = (int)(centerX - viewWidth * 0.09);
		dotX =  (int)(centerX + viewWidth * 0.03);
		decimalX =  (int)(centerX + viewWidth * 0.13);

		// rect points
		rectLeft = centerX - radius;
		// These four values form the square that holds the circle, so the arc drawn in onDraw lies
		// on the grey ring.
		rectTop = centerY - radius;
		rectRight = centerX + radius;
		rectBottom = centerY + radius;
		// setup rect
		arcBounds = new RectF(rectLeft, rectTop, rectRight, rectBottom);
	}


	/**
	 * A mark below 1, such as 0.5, has integer part "0", so nothing animates and onDraw shows only
	 * the grey ring.
	 */
	public void performAnimation() {
		// animate only if has content
		if(integerPart.equals("0"))
			return;

		ObjectAnimator animator = ObjectAnimator.ofFloat(this , "arcSweepAngle" , 0 , getArcSweepAngleTarget() );
		animator.setDuration(animationDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
		animator.start();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// setup view size and coordinates if not done yet
		if(viewWidth == 0 || viewHeight == 0) {
			setupValues();
		}

		// draw gray background circle
		canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

		// draw progress arc if has content
		if(!integerPart.equals("0")) {
			// useCenter false draws only a segment of the ring, not a pie wedge. arcSweepAngle
			// stays 0 until it is animated or set.
			canvas.drawArc(arcBounds, arcStartAngle, arcSweepAngle, false, arcPaint);

			if(!hasDecimal){
				// draw integer only
				canvas.drawText(integerPart, integerX, textY, textPaint);
			}
			else{
				// draw integer
				canvas.drawText(integerPart, integerXWithDecimal, textY, textPaint);
				// draw dot
				canvas.drawText(".", dotX, textY, decimalPaint);
				// draw the first decimal
				canvas.drawText(decimalPart, decimalX, textY, decimalPaint);
			}
		}
	}
}
