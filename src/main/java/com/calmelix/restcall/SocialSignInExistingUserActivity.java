/*
 * Signs in an existing user with email and password, or through Facebook or Google, and sends
 * every successful sign-in through one shared chain. That chain is moveToNextActivity (permission
 * check, then network check, then token check), followed by goToNextActivity for navigation.
 * Facebook results arrive through onActivityResult, which forwards them to the callback manager,
 * and Google results arrive there under RC_SIGN_IN. Both paths call the backend, sign the user in
 * and show a confirmation snackbar whose dismissal starts the chain. The only state shared across
 * these paths is fromSocialNetwork, which goToNextActivity reads to choose between
 * ChooseGenderActivity and the class returned by LookEatHelper.getActivityClassAfterSignIn().
 */
package com.calmelix.restcall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.helper.UserSignInHelper;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.task.CheckTokenTask;
import com.calmelix.restcall.task.GetMyDishesAsyncTask;
import com.calmelix.restcall.task.SignInSocialUserAsyncTask;
import com.calmelix.restcall.task.SignUpGooglePlusSocialUserAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;

/**
 * Social sign in existing user activity
 *
 */
public class SocialSignInExistingUserActivity extends AppCompatActivity {
    /**
     * Log tag used by the Facebook callbacks and by handleSignInResult.
     */
    private static final String TAG = "SocialSignInExistingUserActivity";

    /**
     * Set to this activity in onCreate; used to start intents, check the network, build the
     * Facebook request and run the token check.
     */
    private Context context;
    /**
     * Starts false. It is set true by a dismissed Google or Facebook confirmation and by a full
     * permission grant. While it stays false, goToNextActivity goes to the after-sign-in class
     * instead of ChooseGenderActivity.
     */
    private boolean fromSocialNetwork;

    /**
     * Callback for starting activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setClickListeners, because the view getters use findViewById, which
        // only finds these views once the layout is set.
        setContentView(R.layout.social_sign_in_existing_user_layout);

        context = this;

        UIHelper.setOrangeStausBar(context);

        setClickListeners();

        // Configure sign-in to Google
        UserSignInHelper.configGoogleSignIn(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                // An unresolvable error has occurred and Google APIs (including Sign-In) will not
                // be available.
            }
        });

        // Configure sign-in to Facebook
        UserSignInHelper.configFacebookSignIn(getFacebookLoginBtn(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, loginResult.toString());

                // The Facebook access token is the only credential passed on to signUpFacebook.
                String accessToken = loginResult.getAccessToken().getToken();

                signUpFacebook(accessToken);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                if (exception != null) {
                    Log.e(TAG, String.valueOf(exception.getLocalizedMessage()), exception);
                }
            }
        });

    }

    /**
     * Callback for activity results
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code used by UserSignInHelper.signInToGoogle is read as a Google
        // sign-in result.
        if (requestCode == UserSignInHelper.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else {
            // Any request code other than RC_SIGN_IN goes to the Facebook callback manager, which turns
            // it into the callbacks set in onCreate.
            UserSignInHelper.getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sign in to Google network
     *
     * @param result
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            final GoogleSignInAccount acct = result.getSignInAccount();

            String idToken = acct.getIdToken();

            String personId = acct.getId();
            String personEmail = acct.getEmail();
            acct.getPhotoUrl();
            String personName = acct.getDisplayName();
            String serverAuthCode = acct.getServerAuthCode();

            // The Google ID token is the value sent to the backend. The callback gets either a
            // user or, when the user is null, the message to show in a toast.
            new SignUpGooglePlusSocialUserAsyncTask(this ,
                    new SignUpGooglePlusSocialUserAsyncTask.TaskPostExecute() {
                        @Override
                        public void onPostExecute(String message, SocialUser signedInSocialUser) {
                            if (signedInSocialUser == null) {
                                Toast.makeText(SocialSignInExistingUserActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // The confirmation and navigation happen only when
                                // signInLookEatUser returns true; on false nothing further is
                                // shown.
                                if (UserSignInHelper.signInLookEatUser(signedInSocialUser)) {
                                    UIHelper.showConfirmationSnakBar(SocialSignInExistingUserActivity.this, acct.getDisplayName(), new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            // Set before moveToNextActivity, so a Google sign-in
                                            // later navigates to ChooseGenderActivity.
                                            fromSocialNetwork = true;
                                            moveToNextActivity();
                                        }

                                        @Override
                                        public void onShown(Snackbar snackbar) {

                                        }
                                    });
                                }
                            }
                        }
                    }).executeThreaded(idToken);
        } else {
            // A failed or cancelled Google sign-in only shows this snackbar; its callback is
            // empty, so no navigation follows.
            UIHelper.showConfirmationSnakBar(this, "Signed out", new Snackbar.Callback() {});
        }
    }

    /**
     * Callback for BackPressed activity
     *
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Go back to previous activity
     */
    private void goBack() {
        // Unlike the other sign-in screen's goBack, this one only finishes, returning to whatever
        // activity lies beneath it.
        finish();
    }

    /**
     * Set all click listeners
     */
    private void setClickListeners() {
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The confirm control drives the email and password path; validation must pass before any
        // network call is made.
        getConfirmImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isDataValid()) {
                    signInUser();
                }
                else {
                    // A null callback is passed here, so dismissing this snackbar triggers
                    // nothing.
                    UIHelper.showConfirmationSnakBar(SocialSignInExistingUserActivity.this, "Please correct all inputs", null);
                }
            }
        });

        getFacebookImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon only forwards the click, so the Facebook flow and its results are
                // handled by the LoginButton configured in onCreate.
                getFacebookLoginBtn().performClick();
            }
        });

        getGoogleImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSignInHelper.signInToGoogle(SocialSignInExistingUserActivity.this);
            }
        });
    }

    /**
     * Move to the next activity
     */
    private void moveToNextActivity() {
        // The request is made when any of camera, read storage and write storage is not
        // granted. Only when all are granted does the flow go on without asking. Request code 11
        // must match the case in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // After this the method returns. The flow resumes only if onRequestPermissionsResult
            // sees all three permissions granted and calls this method again.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);

            // The callback method gets the result of the request.
          return;
        }
        // Reached only once all three permissions are granted. Without a connection a message is
        // shown and the user stays on this screen.
        if (!MainActivity.isNetworkConnected(context)) {
            MainActivity.displayNoConnectionMessage(context);
            return;
        }
        // A result with a non-null mail is stored and leads to navigation. A null result or null
        // mail removes the stored user and leaves the screen open, with no message.
        new CheckTokenTask().execute(new MainActivity.TaskPostExecute() {
                                         @Override
                                         public void onPostExecute(SocialUser result) {
                                             if (result != null && result.getMail() != null) {
                                                 SharedPreferencesHelper.setSocialUser(result);
                                                 goToNextActivity();
                                             } else {
                                                 SharedPreferencesHelper.removeSocialUser();
                                             }
                                         }
                                     }
        );
    }

    /**
     * Callback for permission
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // All three results decide the outcome. An empty array means the request
        // was cancelled. A grant also sets fromSocialNetwork, so even an email sign-in then goes
        // to ChooseGenderActivity.
        switch (requestCode) {
            case 11: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    fromSocialNetwork = true;
                    // The rerun checks the permissions again and then goes on to the network and
                    // token checks.
                    moveToNextActivity();
                }
                return;
            }
        }
    }

    /**
     * Check all inputs if they are valid
     *
     * @return
     */
    private boolean isDataValid() {
        // The && short-circuits. For example, with an empty email and empty password only the
        // email is checked, so focus goes to the email field and the password is not examined.
        return checkInput(getEmailInput()) && checkInput(getPassInput());
    }

    /**
     * Check if the input is valid
     *
     * @param input
     *
     * @return
     */
    private boolean checkInput(EditText input) {
        // Only a zero-length text fails, so an input of a single space counts as valid. The
        // failing field takes focus so the user sees which input to correct.
        if (input.getText().toString().isEmpty()) {
            input.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Sign in to Facebook network
     *
     */
    private void signUpFacebook(String accessToken) {
        // The backend call is a POST to service "user" and action "signInFacebook", carrying the
        // Facebook token and the phone type.
        TemplateRequest signInFacebook = new TemplateRequest(context, TemplateRequest.Verb.POST);
        signInFacebook.setService("user");
        signInFacebook.setAction("signInFacebook");

        signInFacebook.addParameter("token", accessToken);
        signInFacebook.addParameter("phone_type", "android");

        // The TypeToken tells the request how to parse the response, which is what makes the
        // SocialUser cast in onCompleted line up with the data.
        signInFacebook.setReturnType(new TypeToken<TemplateRequestResult<SocialUser>>() {
        }.getType());

        signInFacebook.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult result) {
                // A null data object means the backend returned no user, and the toast below
                // handles that case.
                SocialUser signedInSocialUser = (SocialUser) result.getData();

                if (signedInSocialUser == null) {
                    Toast.makeText(SocialSignInExistingUserActivity.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The boolean result is not checked here, unlike the Google path, so the
                // confirmation is shown even when this returns false.
                UserSignInHelper.signInLookEatUser(signedInSocialUser);

                UIHelper.showConfirmationSnakBar(SocialSignInExistingUserActivity.this, signedInSocialUser.getName(), new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        moveToNextActivity();
                        fromSocialNetwork = true;
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                });
            }

            // Backend errors are shown as a toast, and the user stays here.
            @Override
            public void onError(String errorMessage) {
                Toast.makeText(SocialSignInExistingUserActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sign in user to LookEat api
     *
     */
    private void signInUser() {
        // The email and password are read at click time and passed in that order; the callback
        // decides between the error snackbar and moving on.
        new SignInSocialUserAsyncTask(SocialSignInExistingUserActivity.this,
                new SignInSocialUserAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialUser result) {

                // Wrong credentials are shown when the result is null, or when the string returned
                // by UniqueIdHelper.setNewUniqueId for the result's unique id does not match that
                // id.
                if (result == null || !UniqueIdHelper.setNewUniqueId(result.getUniqueId()).matches(result.getUniqueId())) {
                    displayWrongCredentialsSnackbar();
                }
                else {
                    // The user is stored before the shared chain runs, so the token check comes
                    // after the credentials are saved.
                    SharedPreferencesHelper.setSocialUser(result);

                    moveToNextActivity();
                }
            }
        }).executeThreaded(getEmailInput().getText().toString(), getPassInput().getText().toString());
    }

    /**
     * Display wrong credentials snackbar
     *
     */
    private void displayWrongCredentialsSnackbar() {
        // Both callbacks are empty, so the user stays on this screen to edit the inputs and try
        // again.
        UIHelper.showConfirmationSnakBar(
                this,
                getString(R.string.social_sign_in_invalid_credentials_message),
                new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {

                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                }
        );
    }

    /**
     * Go to the next activity
     */
    private void goToNextActivity() {
        // The destination is fixed here, before any async work. For example, with
        // fromSocialNetwork true and MySocialDishesTabActivity as the after-sign-in class, the
        // dishes are still loaded but the user lands on ChooseGenderActivity.
        Class<?> nextActivity = fromSocialNetwork? ChooseGenderActivity.class : LookEatHelper.getActivityClassAfterSignIn();

        // The branch depends on the after-sign-in class, not on nextActivity, so the dishes are
        // fetched only when that class is MySocialDishesTabActivity.
        if (LookEatHelper.getActivityClassAfterSignIn() != MySocialDishesTabActivity.class) {
            context.startActivity(new Intent(context, nextActivity));

            finish();
        } else {
            new GetMyDishesAsyncTask(SocialSignInExistingUserActivity.this,
                    new GetMyDishesAsyncTask.TaskPostExecute() {
                        @Override
                        public void onPostExecute(MyDishesData result) {

                            // A null result leaves the stored dishes data unchanged, and
                            // navigation still happens.
                            if (result != null) {
                                LookEatHelper.setMyDishesData(result);
                            }

                            context.startActivity(new Intent(context, nextActivity));

                            finish();
                        }
                    }
            ).executeThreaded();
        }
    }

    /**
     * Get the close button view
     *
     * @return
     */
    private ImageView getCloseButton() {
        // Each getter calls findViewById again on every use, and each cast must match the view
        // type declared in the layout.
        return (ImageView) findViewById(R.id.back_btn);
    }

    /**
     * Get the confirm button view
     *
     * @return
     */
    private Button getConfirmImageView() {
        return (Button) findViewById(R.id.confirm_icon);
    }

    /**
     * Get the email text input
     *
     * @return
     */
    private EditText getEmailInput() {
        return (EditText) findViewById(R.id.email_text_input);
    }

    /**
     * Get the password text input
     *
     * @return
     */
    private EditText getPassInput() {
        return (EditText) findViewById(R.id.password_text_input);
    }

    /**
     * Get the Google icon view
     *
     * @return
     */
    private ImageView getGoogleImageView() {
        return (ImageView) findViewById(R.id.google_icon);
    }

    /**
     * Get the Facebook icon view
     *
     * @return
     */
    private ImageView getFacebookImageView() {
        return (ImageView) findViewById(R.id.facebook_icon);
    }

    /**
     * Get the Facebook login button
     *
     * @return
     */
    private LoginButton getFacebookLoginBtn() {
        // The button returned here is both the one configured with the Facebook callback in
        // onCreate and the one clicked by the Facebook icon.
        return (LoginButton) findViewById(R.id.login_button);
    }
}
