/*
 * Read-only terms viewer: it shows the terms text from the raw resource and closes on the back key
 * or a tap on the back image, without reading or writing any acceptance state.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class ConditionsRecallActivity extends AppCompatActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conditions_recall_layout);
        this.context = this;
        setupUI();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Both back paths funnel here, so any change to leaving this screen belongs in this one
     * method.
     */
    private void goBack() {
        finish();
    }

    private void setupUI() {
        setTerm();
    }

    private void setClickListeners() {
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void setTerm() {
        // Starts as null so the finally block closes the stream only if opening it succeeded.
        InputStream in_s = null;
        try {
            in_s = getResources().openRawResource(R.raw.term3);
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            getTermTextView().setText(new String(b));
        } catch (Exception e) {
            getTermTextView().setText("Error: can't show terms.");
        } finally {
            if (in_s != null) {
                try {
                    // Errors from close are swallowed so they cannot replace terms that were
                    // already shown.
                    in_s.close();
                } catch (Exception ignored) {
                }
            }
        }
        getTermTextView().setMovementMethod(new ScrollingMovementMethod());
    }

    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private TextView getTermTextView() {
        return (TextView) findViewById(R.id.condition_text_term);
    }
}
