/*
 * Displays the rank rules layout; the hardware back key and the on-screen back image both end the
 * activity through goBack, which only calls finish.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class RankRulesActivity extends AppCompatActivity {

    /**
     * Holds this activity itself, assigned in onCreate after setContentView.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rank_rules_layout);
        context = this;
        setupUI();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    private void setupUI() {

    }

    private void setClickListeners() {
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }
}
