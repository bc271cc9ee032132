package com.calmelix.restcall.task;

import android.view.View;

import com.calmelix.restcall.helper.UIHelper;

import java.util.TimerTask;

/**
 * Timer task that hides the keyboard for the specified view
 */
public class TimerHideKeyboardTask extends TimerTask {

    private View view;

    public TimerHideKeyboardTask(View view) {
        this.view = view;
    }

    /**
     * Runs on the Timer's own thread, not the main thread.
     */
    public void run() {
        UIHelper.hideKeyboard(view);
    }

}
