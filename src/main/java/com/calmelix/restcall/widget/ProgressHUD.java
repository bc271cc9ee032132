/*
 * A dialog showing a spinner animation and an optional message. show builds it from the
 * progress_hud layout with the ProgressHUD style, hides the message view when the text is empty,
 * centres the window with light dimming and displays it. onWindowFocusChanged then starts the
 * spinner's frame animation.
 */
package com.calmelix.restcall.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;

public class ProgressHUD extends Dialog {
    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        // The spinner image's background has to be an AnimationDrawable or this cast fails; start
        // is called on every focus change.
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();

        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // A null or empty message leaves the message view as it was, so a message shown earlier
        // stays visible.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        try {
            // Any exception from show is dropped, and the dialog is returned whether or not it
            // reached the screen.
            dialog.show();
        } catch (Exception e) {
            // do nothing
        }

        return dialog;
    }
}
