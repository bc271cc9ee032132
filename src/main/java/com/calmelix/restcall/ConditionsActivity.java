/*
 * Shows the terms text from a raw resource and decides whether the user should see it at all.
 * Opened without the force-open extra, it sends a user who already accepted straight to the feed;
 * with the extra it acts as a viewer, showing the back button when terms were accepted and the
 * accept button otherwise. onAccept takes a View, as a click handler does, and stores acceptance
 * the first time through.
 */
package com.calmelix.restcall;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.calmelix.restcall.helper.SharedPreferencesHelper;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConditionsActivity extends FragmentActivity {

    /**
     * Key of the intent extra; only its presence is checked, never its value.
     */
    public static String FORCE_OPEN = "force-open";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Facebook log
        AppEventsLogger.activateApp(getApplication());
        // Facebook deep links
        fetchDeferredAppLinkData();

        setContentView(R.layout.condition_layout);
        setTerm();
        setSubTitle();

        boolean termsConditionsValue = SharedPreferencesHelper.getTermsConditions();
        if (!getIntent().hasExtra(FORCE_OPEN)) {
            if (termsConditionsValue) {
                // Finishing keeps the terms screen out of the back stack once it has been skipped.
                startActivity(new Intent(ConditionsActivity.this, FeedActivity.class));
                finish();
            }
        } else {
            if (termsConditionsValue) {
                getAcceptButton().setVisibility(View.GONE);
                getBackButton().setVisibility(View.VISIBLE);
            } else {
                getAcceptButton().setVisibility(View.VISIBLE);
                getBackButton().setVisibility(View.GONE);
            }
        }
        // The back listener is attached in every branch, even when the button is hidden or the
        // activity is already finishing.
        setBackButtonAction();
    }

    /**
     * The completion callback only logs; the app link data it receives is not used.
     */
    private void fetchDeferredAppLinkData() {
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                Log.d("FACEBOOK", "received applinkdata");
            }
        });
    }

    private void getHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.facebook.samples.hellofacebook",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    private void setBackButtonAction() {
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the whole resource into a byte array sized by available() and decodes it with the
     * platform default charset; any exception, including one from close in the finally block,
     * replaces the text with an error message.
     */
    private void setTerm() {
        try {
            InputStream in_s = getResources().openRawResource(R.raw.term3);
            try {
                byte[] b = new byte[in_s.available()];
                in_s.read(b);
                getTermTextView().setText(new String(b));
            } finally {
                in_s.close();
            }
        } catch (Exception e) {
            getTermTextView().setText("Error: can't show terms.");
        }
        // Set after both branches so that long terms scroll inside the TextView.
        getTermTextView().setMovementMethod(new ScrollingMovementMethod());
    }

    private void setSubTitle() {
        String str = (String) getResources().getText(R.string.conditions_sub_title);
        SpannableString spanStr = new SpannableString(str);
        spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
    }

    /**
     * An already-accepted user goes to the personal area; on first acceptance the flag is stored
     * and the feed opens instead.
     */
    public void onAccept(View view) {
        Intent nextActivity;
        if (SharedPreferencesHelper.getTermsConditions())
            nextActivity = new Intent(ConditionsActivity.this, PersonalAreaActivity.class);
        else {
            nextActivity = new Intent(ConditionsActivity.this, FeedActivity.class);
            SharedPreferencesHelper.setTermsConditions(true);
        }
        startActivity(nextActivity);
        // Finishing removes the terms screen so back does not return to it.
        finish();
    }

    private TextView getTermTextView() {
        return (TextView) findViewById(R.id.condition_text_term);
    }

    private Button getAcceptButton() {
        return (Button) findViewById(R.id.condition_text_accept);
    }

    private ImageButton getBackButton() {
        return (ImageButton) findViewById(R.id.gifts_around_back_button);
    }
}
