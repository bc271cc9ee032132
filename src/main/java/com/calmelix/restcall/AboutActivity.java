/*
 * Shows the about screen: fills the web site label and a scrollable block of version notes read
 * from a raw resource, then wires each section to an action. The back arrow and the system back
 * key both finish the activity, the terms row opens another activity, and the contact and web site
 * rows hand intents to outside apps through a chooser. The log-out row asks for confirmation
 * first, then clears the stored login data before returning to the feed screen.
 */
package com.calmelix.restcall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;

import java.io.InputStream;

public class AboutActivity extends AppCompatActivity {

    private static final String REST_CALL_EMAIL = "contact@mail.example";
    private static final String REST_CALL_URL = "http://www.site.example";
    private Context context;
    /**
     * Kept in a field so the dialog's own option listener can dismiss it; replaced each time the
     * popup is shown.
     */
    private Dialog logOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        context = this;
        setupUI();
        setClickListeners();

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack(){
        finish();
    }


    private void setupUI() {
        // The label is a formatted string resource with the site text resource filled into its
        // placeholder.
        getVisitWebSiteTextView().setText(getString(R.string.about_visit_web_site,getString(R.string.about_lookeat_web)));
        setVersionNotes();
    }


    private void setClickListeners(){

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        getTermsUseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTerms();
            }
        });

        getContactUse().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });

        getVisitWebSiteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goToWebSite();
            }
        });

        getLogOutView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentDisconnectPopup();
            }
        });

    }

    private void presentDisconnectPopup(){
        logOutDialog = DialogHelper.showConfirmDialog(this, getString(R.string.about_log_out_confirm_message), new DialogHelper.OptionsDialogListener() {

            @Override
            public void onOptionClicked(int optionId) {
                // Any option closes the dialog first; only option id 1 goes on to log out, so
                // every other choice just cancels.
                logOutDialog.dismiss();
                if (optionId == 1) {
                    logOut();
                }
            }
        });
    }

    private void logOut(){
        // The social user, the unique id and the cached dish data are all cleared before the feed
        // is started, so the feed screen comes up with none of them.
        SharedPreferencesHelper.removeSocialUser();
        UniqueIdHelper.removeUniqueId();
        LookEatHelper.setMyDishesData(null);
        Intent feedActivity = new Intent(this, FeedActivity.class);
        // With clear-top and single-top, if a feed screen is already in the back stack, every
        // activity above it, this one included, is finished and that instance receives the intent
        // instead of a new one being created.
        feedActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(feedActivity);
    }

    private void setVersionNotes() {

        InputStream is = null;
        try {
            is = getResources().openRawResource(R.raw.version_notes);
            // The buffer is sized from available() and filled in one read, then decoded with the
            // platform's default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            getNoteVersionTextView().setText(new String(buffer));
        }  catch (Exception ex) {
            // Any failure while opening or reading the notes leaves a fixed error message in the
            // view instead.
            getNoteVersionTextView().setText("Error: can't show version notes");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Set whatever the outcome, so long notes can scroll inside the text view.
        getNoteVersionTextView().setMovementMethod(new ScrollingMovementMethod());
    }


    private void goToTerms() {
        Intent conditionsActivity = new Intent(this, ConditionsRecallActivity.class);
        startActivity(conditionsActivity);
    }

    private void sendMail(){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"info@site.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // Without an app that handles mailto the tap does nothing; starting the intent anyway
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.send_email_chooser)));
        }
    }

    private void goToWebSite(){
        Uri webpage = Uri.parse(REST_CALL_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Same guard as for mail: with no app able to view the address, the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.dialog_info_website_chooser_title)));
        }
    }



    /**
     * Each getter looks its view up again on every call; none of them caches it.
     */
    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private RelativeLayout getTermsUseView() {
        return (RelativeLayout) findViewById(R.id.terms_section);
    }

    private RelativeLayout getContactUse() {
        return (RelativeLayout) findViewById(R.id.contact_us_section);
    }

    private RelativeLayout getVisitWebSiteView() {
        return (RelativeLayout) findViewById(R.id.web_site_section);
    }

    private RelativeLayout getLogOutView() {
        return (RelativeLayout) findViewById(R.id.log_out_section);
    }

    private TextView getNoteVersionTextView() {
        return (TextView) findViewById(R.id.notes_version);
    }

    private TextView getVisitWebSiteTextView() {
        return (TextView) findViewById(R.id.web_site_text);

    }


}
