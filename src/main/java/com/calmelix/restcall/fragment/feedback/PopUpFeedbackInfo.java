/*
 * A popup shown after feedback is sent that closes itself two seconds after becoming visible.
 * onResume posts a delayed dismiss on the handler, and onPause cancels anything pending. A paused
 * popup is therefore not dismissed while hidden, and each resume restarts the full 2000 ms wait.
 */
package com.calmelix.restcall.fragment.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.RestcallFragment;

public class PopUpFeedbackInfo extends RestcallFragment {

    private View view;

    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, so the delayed
     * dismiss runs on that thread.
     */
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.popup_feedback_info, container, false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        addTimerForFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every callback and message posted to this handler, including the
        // pending dismiss.
        handler.removeCallbacksAndMessages(null);
    }

    private void addTimerForFragment () {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);


    }

    @Override
    public String getTagName(){
        return "fragment_feedback_info";
    }

    public interface ExitConfirmListener{
        public void onExitConfirm();
    }
}
