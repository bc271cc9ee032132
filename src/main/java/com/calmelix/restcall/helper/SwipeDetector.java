/*
 * Touch listener that classifies a drag as a left, right, up or down swipe once it moves more than
 * 100 pixels from where the finger went down. The result is kept in a field that callers read
 * through swipeDetected and getAction after the event. It is reset on each new press.
 */
package com.calmelix.restcall.helper;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {

    private final static String logTag = "SwipeDetector";

    public enum Action {
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
    }

    private static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;
    /**
     * Keeps its value after the finger lifts and is cleared only by the next ACTION_DOWN. This
     * lets a click handler check it afterwards.
     */
    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                mSwipeDetected = Action.None;
                return false; // allow other events like Click to be processed
            }
            case MotionEvent.ACTION_MOVE: {
                upX = motionEvent.getX();
                upY = motionEvent.getY();

                // Deltas are start minus current, so a negative deltaX means the finger moved
                // right. For example, down at x=300 and now at x=150 gives deltaX=150, which is
                // RL.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        Log.d(logTag, "Swipe Left to Right");
                        mSwipeDetected = Action.LR;
                        return true;
                    }else if (deltaX > 0) {
                        Log.d(logTag, "Swipe Right to Left");
                        mSwipeDetected = Action.RL;
                        return true;
                    }
                }else
                    // vertical swipe detection
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or down
                        if (deltaY < 0) {
                            Log.d(logTag, "Swipe Top to Bottom");
                            mSwipeDetected = Action.TB;
                            // Vertical swipes return false so the event stays unconsumed, while
                            // horizontal swipes consume it.
                            return false;
                        }else if (deltaY > 0) {
                            Log.d(logTag, "Swipe Bottom to Top");
                            mSwipeDetected = Action.BT;
                            return false;
                        }
                    }
                // Moves under the threshold are consumed, and the last detected action is left
                // unchanged.
                return true;
            }
        }
        // Reached for ACTION_UP and every other action, so those events are never consumed here.
        return false;
    }

}
