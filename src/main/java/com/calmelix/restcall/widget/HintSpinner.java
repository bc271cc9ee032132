package com.calmelix.restcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that tells when its list opens and closes, for the hint entry of SpinnerHintAdapter.
 */
public class HintSpinner extends Spinner {

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);
    }

    private OnSpinnerEventsListener listener;
    private boolean opened;

    public HintSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        this.listener = listener;
    }

    /**
     * A click opens the list.
     */
    @Override
    public boolean performClick() {
        opened = true;
        listener.onSpinnerOpened(this);
        return super.performClick();
    }

    /**
     * The open list takes the window's focus, so the window getting it back means the list closed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (opened && hasWindowFocus) {
            opened = false;
            listener.onSpinnerClosed(this);
        }
    }
}
