/*
 * Collects email, password, name and birthday for a new social-login account, creates the account
 * on the server, then continues to gender selection. The confirm button runs isDataValid, which
 * stops at the first bad field. signUpUser then sends the four strings through
 * SignUpSocialUserAsyncTask, and a returned user is signed in locally before moveToNextActivity
 * runs. That step first asks for camera and storage permissions and re-enters itself from
 * onRequestPermissionsResult when all of them are granted. It then checks the token online, and
 * only a user with a mail address leads to ChooseGenderActivity.
 */
package com.calmelix.restcall;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.UserSignInHelper;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.task.CheckTokenTask;
import com.calmelix.restcall.task.SignUpSocialUserAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SocialSignInNewUserActivity extends AppCompatActivity {

    /**
     * Holds this activity, set in onCreate and used as the Context inside listeners and async
     * callbacks.
     */
    private Context context;
    /**
     * Holds the most recently built picker so the focus listener can dismiss it when the field
     * loses focus; each openDatePicker call replaces it.
     */
    private DatePickerDialog datePickerDialog;

    private String birthDayInputTextBefore = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_sign_in_new_user_layout);

        context = this;
        UIHelper.setOrangeStausBar(context);
        // Listeners are attached after setContentView because every getter looks its view up in
        // the inflated layout.
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Only closes this screen; nothing entered is kept.
     */
    private void goBack() {
        finish();
    }

    private void setClickListeners() {
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        getConfirmImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up starts only when all four fields pass; otherwise a generic invalid-input
                // snackbar is shown.
                if (isDataValid()) {
                    signUpUser();
                } else {
                    UIHelper.showConfirmationSnakBar(SocialSignInNewUserActivity.this, getResources().getString(R.string.social_sign_in_invalid_input_message), null);
                }
            }
        });

        getBirthDayInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });

        // Opening on focus gain means moving into the field, not only tapping it, shows the
        // picker; losing focus closes any picker still showing.
        getBirthDayInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openDatePicker();
                } else if (datePickerDialog != null && datePickerDialog.isShowing()) {
                    datePickerDialog.dismiss();
                }
            }
        });

        // Typing into the birthday field is turned into a picker request. When the text becomes
        // exactly one character, e.g. the first key pressed in an empty field, the picker opens
        // and the character is removed. The clear fires this watcher again with length 0, which
        // does nothing, and the text written by the picker is longer than one character, so it
        // does not reopen the picker.
        getBirthDayInput().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    openDatePicker();
                    s.clear();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                birthDayInputTextBefore = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Runs after a successful sign-up and again after permissions are granted, so each pass
     * re-checks all three permissions before going on.
     */
    private void moveToNextActivity() {
        // The request is made when any of the three permissions is denied. Only when all of them
        // are granted does the flow continue without asking.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Request code 11 is what onRequestPermissionsResult matches to resume this flow.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        } else {


            if (MainActivity.isNetworkConnected(context)) {
                new CheckTokenTask().execute(new MainActivity.TaskPostExecute() {
                    @Override
                    public void onPostExecute(SocialUser user) {
                        // A user without a mail address counts as not signed in: the stored social
                        // user is removed and the screen stays open.
                        if (user == null || user.getMail() == null) {
                            // reset sign in
                            SharedPreferencesHelper.removeSocialUser();
                        } else {
                            SharedPreferencesHelper.setSocialUser(user);
                            goToNextActivity();
                        }
                    }
                });
            } else {
                // Offline, only a message is shown and the user stays on this screen.
                MainActivity.displayNoConnectionMessage(context);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // All three results are checked below. A grant re-runs the permission
            // check, which then proceeds.
            case 11: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    moveToNextActivity();
                }
                return;
            }
        }
    }


    /**
     * Fields are checked in the order email, password, name, birthday, and && stops at the first
     * failure, so only that field gets focus or, for the birthday, the picker opens again;
     * "1990-03-05" passes, empty text fails.
     */
    private boolean isDataValid() {
        return checkInput(getEmailInput()) && checkInput(getPassInput()) && checkInput(getNameInput()) && isDate(getBirthDayInput().getText().toString());
    }

    /**
     * Only empty text fails here; text made of spaces passes.
     */
    private boolean checkInput(EditText input) {
        if (input.getText().toString().isEmpty()) {
            input.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Parses with yyyy-MM-dd, and a parse failure leaves testDate null. The picker writes the day
     * without padding, e.g. "1990-03-5", which this pattern still accepts because numeric fields
     * may have fewer digits when parsed.
     */
    private boolean isDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date testDate = null;
        try {
            testDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (testDate != null) {
            // a date was set

            return true;
        } else {
            // Reopening the picker gives the user the way to correct the field.
            openDatePicker();
            return false;
        }
    }


    private void goToNextActivity() {
        // Finishing after the start means back from gender selection does not return to this form.
        context.startActivity(new Intent(context, ChooseGenderActivity.class));
        finish();
    }


    /**
     * The four texts are read at call time and sent in the order email, password, name, birthday;
     * the callback runs when the task finishes.
     */
    private void signUpUser() {

        new SignUpSocialUserAsyncTask(this, new SignUpSocialUserAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(String apiMessage, SocialUser user) {

                // A null user means sign-up failed, and apiMessage carries the server's code.
                if (user == null) {
                    showSnackbarSignInError(apiMessage);
                } else {
                    // Only a successful local sign-in continues; otherwise the screen stays with
                    // no message.
                    if (UserSignInHelper.signInLookEatUser(user)) {
                        moveToNextActivity();
                    }
                }
            }
        }).executeThreaded(
                getEmailInput().getText().toString(),
                getPassInput().getText().toString(),
                getNameInput().getText().toString(),
                getBirthDayInput().getText().toString()
        );

    }




    private void showSnackbarSignInError(String apiMessage) {

        // Maps known server codes to strings: "mail_already_exists" and "parameter_format_invalid"
        // each get their own message, and any other code gets the generic error.
        String uiMessage = apiMessage.equals("mail_already_exists") ? getResources().getString(R.string.social_sign_in_error_mail_exist) :
                apiMessage.equals("parameter_format_invalid") ? getResources().getString(R.string.social_sign_in_error_invalid_parameters) :
                        getResources().getString(R.string.social_sign_in_error_unknown);

        UIHelper.showConfirmationSnakBar(SocialSignInNewUserActivity.this, uiMessage, new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
            }
        });
    }


    /**
     * Builds a new dialog on every call, opening on today's date.
     */
    private void openDatePicker() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(SocialSignInNewUserActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's monthOfYear counts from 0, so getMonthFromInt turns it into a
                // two-digit month; picking 5 March 1990 gives "1990-03-5".
                final String selectedDate = year + "-" + getMonthFromInt(monthOfYear) + "-" + dayOfMonth;

                getBirthDayInput().setText(selectedDate);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Caps the picker just before the current time, so no future day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Turns a 0-based month index into a two-digit month number through a Calendar: 0 gives "01",
     * 11 gives "12".
     */
    public String getMonthFromInt(int num) {
        String month;
        Calendar c = Calendar.getInstance();
        // first day, so a short month does not roll over into the next one
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, num);
        SimpleDateFormat month_date = new SimpleDateFormat("MM");
        month = month_date.format(c.getTime());
        return month;
    }

    /**
     * Parses a short month name in the default locale, e.g. "Mar" with an English locale, into its
     * 0-based index 2; a name that cannot be parsed yields 0, the same as January.
     */
    private int getIntFromMonth(String inputMonth) {
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        int monthNumber = 0;
        try {
            Date month = month_date.parse(inputMonth);
            Calendar cal = Calendar.getInstance();
            cal.setTime(month);
            monthNumber = cal.get(Calendar.MONTH);

        } catch (ParseException e) {
        }
        return monthNumber;
    }

    // getters


    private ImageView getCloseButton() {
        // Each getter calls findViewById on every use and casts to the view type the layout is
        // expected to hold.
        return (ImageView) findViewById(R.id.back_btn);
    }

    private Button getConfirmImageView() {
        return (Button) findViewById(R.id.confirm_icon);
    }

    private EditText getEmailInput() {
        return (EditText) findViewById(R.id.email_text_input);
    }

    private EditText getPassInput() {
        return (EditText) findViewById(R.id.password_text_input);
    }

    private EditText getNameInput() {
        return (EditText) findViewById(R.id.name_text_input);
    }

    private EditText getBirthDayInput() {
        return (EditText) findViewById(R.id.date_text_input);
    }

}
