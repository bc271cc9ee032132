/*
 * Shows the VIP success popup and closes it by itself two seconds after it appears. The view is
 * inflated once, and a Handler posts dismissRunnable to run 2000 ms later. onPause cancels that
 * post, and onResume starts it again with the full delay.
 */
package com.calmelix.restcall.fragment.vip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.RestcallFragment;

public class VipSuccessFragment extends RestcallFragment {

    public static interface ExitConfirmListener {
        public void onExitConfirm();
    }

    private View view;

    private Handler timerHandler;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.popup_vip_success, container, false);

        }

        addTimerForFragment();

        return view;
    }

    private void addTimerForFragment() {
        if (timerHandler == null) {
            // new Handler() binds to the calling thread's looper, which here is the thread that
            // runs the lifecycle calls.
            timerHandler = new Handler();
        }
        // Removing any pending post first keeps at most one dismiss queued, so the calls from
        // onCreateView and onResume restart the two seconds instead of adding a second timer.
        timerHandler.removeCallbacks(dismissRunnable);
        timerHandler.postDelayed(dismissRunnable, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        addTimerForFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // No dismiss fires while the fragment is paused; the timer starts over on the next resume.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(dismissRunnable);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public String getTagName() {
        return "fragment-vip-success";
    }
}
