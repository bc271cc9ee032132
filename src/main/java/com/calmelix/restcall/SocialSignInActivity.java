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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calmelix.restcall.helper.UserSignInHelper;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.task.CheckTokenTask;
import com.calmelix.restcall.task.GetMyDishesAsyncTask;
import com.calmelix.restcall.task.SignUpGooglePlusSocialUserAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;

/**
 * Social sign in activity
 *
 */
public class SocialSignInActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Entry screen for social sign-in. It offers Facebook and Google sign-in and links to the
     * new-user and existing-user screens. When a user is already connected, it goes straight
     * ahead. It is also its own listener for Google connection failures.
     */
    private static final String TAG = "SocialSignInActivity";

    private Context context;
    private boolean fromSocialNetwork;
    /**
     * Set from the "fromMenuAround" extra. When true, going back opens MenusAroundActivity instead
     * of just closing this screen.
     */
    private boolean goBackToMenuAround;
    /**
     * True only when a user was already connected at creation. goToChooseGenderOrNextActivity then
     * skips the gender screen.
     */
    private boolean alreadyLoggedIn;
    /**
     * Set only when the permission request is granted. While it is false and no request is
     * pending, onResume closes the screen for a connected user.
     */
    private boolean permissionGranted;
    /**
     * True between asking for permissions and receiving the answer.
     */
    private boolean permissionRequestPending;

    /**
     * Callback for starting activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_sign_in_layout);

        context = this;

        UIHelper.setOrangeStausBar(context);

        // A missing extra reads as false, so going back then simply finishes.
        if (getIntent().getBooleanExtra("fromMenuAround", false)) {
            goBackToMenuAround = true;
        }

        // Configure sign-in to Google
        UserSignInHelper.configGoogleSignIn(this, this);

        // Configure sign-in to Facebook
        UserSignInHelper.configFacebookSignIn(getFacebookLoginBtn(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, loginResult.toString());

                // The Facebook access token is what the backend exchanges for a SocialUser in
                // signUpFacebook.
                String accessToken = loginResult.getAccessToken().getToken();

                signUpFacebook(accessToken);
            }

            // Cancel and error only log, so the user stays on this screen with no message.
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

        // This runs after both providers are configured. Listeners are still set below, because
        // moveToNextActivity may stop at the permission request or the network check.
        if (UserSignInHelper.isUserConnected()) {
            alreadyLoggedIn = true;
            moveToNextActivity();
        }

        setClickListeners();
    }

    /**
     * Callback for resuming activity
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A connected user closes the screen on every resume, unless a permission grant here has
        // set permissionGranted or a permission request is still waiting for its answer.
        if (!permissionGranted && !permissionRequestPending && UserSignInHelper.isUserConnected()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
     * Callback for BackPressed activity
     *
     */
    @Override
    public void onBackPressed() {
        // The back key and the close button share goBack, so both honour goBackToMenuAround.
        goBack();
    }

    /**
     * Go back to previous activity
     */
    private void goBack() {
        if (goBackToMenuAround) {
            Intent intent = new Intent(this, MenusAroundActivity.class);
            // The menu screen is started with NEW_TASK, and this screen finishes right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }
        else {
            finish();
        }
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

        getNewUserLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNewUserActivity();
            }
        });

        getExistingUserLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToExistingUserActivity();
            }
        });

        getFacebookImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible icon forwards the tap to the login button, so the Facebook callback
                // from onCreate handles the outcome.
                getFacebookLoginBtn().performClick();
            }
        });


        getGoogleImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSignInHelper.signInToGoogle(SocialSignInActivity.this);
            }
        });
    }

    /**
     * Move to the next activity
     */
    private void moveToNextActivity() {
      // The request is made when any of camera, read storage and write storage is not granted.
      // Only when all are granted does the flow go on without asking. Request code 11 must match
      // the case in onRequestPermissionsResult.
      if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionRequestPending = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);

            // The callback method gets the result of the request.
          return;
        }
        // Without a connection, a message is shown and nothing more happens. The user must start
        // the flow again.
        if (!MainActivity.isNetworkConnected(context)) {
            MainActivity.displayNoConnectionMessage(context);
            return;
        }
        new CheckTokenTask().execute(new MainActivity.TaskPostExecute() {
             @Override
             public void onPostExecute(SocialUser result) {
                // A reply counts only with a non-null mail. Then the user is stored and the flow
                // moves on; otherwise the stored social user is removed and the screen stays.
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
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        // All three results decide the outcome. A denial, or a cancelled request
        // with an empty array, leaves the user here. A grant reruns moveToNextActivity, which
        // checks the permissions again.
        switch (requestCode) {
            case 11: {
                permissionRequestPending = false;
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    moveToNextActivity();
                }
                return;
            }
        }
    }

    /**
     * Connection was failed
     *
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }

    /**
     * Sign in to Facebook network
     *
     */
    private void signUpFacebook(String accessToken) {
        // POST to the "user" service, action "signInFacebook", with the Facebook token and phone
        // type. The reply is parsed as TemplateRequestResult<SocialUser>.
        TemplateRequest signInFacebook = new TemplateRequest(context, TemplateRequest.Verb.POST);
        signInFacebook.setService("user");
        signInFacebook.setAction("signInFacebook");

        signInFacebook.addParameter("token", accessToken);
        signInFacebook.addParameter("phone_type", "android");

        signInFacebook.setReturnType(new TypeToken<TemplateRequestResult<SocialUser>>() {
        }.getType());

        signInFacebook.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult result) {
                SocialUser signedInSocialUser = (SocialUser) result.getData();

                if (signedInSocialUser == null) {
                    Toast.makeText(SocialSignInActivity.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                UserSignInHelper.signInLookEatUser(signedInSocialUser);

                // The next step waits until the snackbar with the user's name is dismissed.
                UIHelper.showConfirmationSnakBar(SocialSignInActivity.this, signedInSocialUser.getName(), new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        moveToNextActivity();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                });
            }

            // Backend errors are shown as a toast, and the user stays here.
            @Override
            public void onError(String errorMessage) {
                Toast.makeText(SocialSignInActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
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

            // Only the ID token is handed to the sign-up task. acct is final because the snackbar
            // callback later reads its display name.
            String idToken = acct.getIdToken();

            String personId = acct.getId();
            String personEmail = acct.getEmail();
            acct.getPhotoUrl();
            String personName = acct.getDisplayName();
            String serverAuthCode = acct.getServerAuthCode();

            new SignUpGooglePlusSocialUserAsyncTask(this ,
                    new SignUpGooglePlusSocialUserAsyncTask.TaskPostExecute() {
                        @Override
                        public void onPostExecute(String message, SocialUser signedInSocialUser) {
                            // A null user means the backend sign-up failed, and its message is
                            // shown as a toast.
                            if (signedInSocialUser == null) {
                                Toast.makeText(SocialSignInActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // The snackbar and the next step happen only when
                                // signInLookEatUser returns true.
                                if (UserSignInHelper.signInLookEatUser(signedInSocialUser)) {
                                    UIHelper.showConfirmationSnakBar(SocialSignInActivity.this, acct.getDisplayName(), new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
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
            // Any unsuccessful Google result, including a cancelled dialog, shows "Signed out".
            UIHelper.showConfirmationSnakBar(this, "Signed out", new Snackbar.Callback() {});
        }
    }

    /**
     * Go to the next activity
     */
    private void goToNextActivity() {
        // Dishes are fetched first only when the after-sign-in target is
        // MySocialDishesTabActivity. A null fetch result is not stored, and navigation goes on
        // either way.
        if (LookEatHelper.getActivityClassAfterSignIn() != MySocialDishesTabActivity.class) {
            goToChooseGenderOrNextActivity();
        } else {
                new GetMyDishesAsyncTask(SocialSignInActivity.this,
                        new GetMyDishesAsyncTask.TaskPostExecute() {
                            @Override
                            public void onPostExecute(MyDishesData result) {

                                if (result != null) {
                                    LookEatHelper.setMyDishesData(result);
                                }

                                goToChooseGenderOrNextActivity();
                            }
                        }
                ).executeThreaded();
        }
    }

    /**
     * Go to choose gender activity, or to the activity after sign in if the user was already logged in
     */
    public void goToChooseGenderOrNextActivity() {
        // Already-connected users go to the after-sign-in activity, and new sign-ins go to
        // ChooseGenderActivity first. This screen finishes in both cases.
        if (alreadyLoggedIn) {
            context.startActivity(new Intent(context, LookEatHelper.getActivityClassAfterSignIn()));
        }
        else {
            context.startActivity(new Intent(context, ChooseGenderActivity.class));
        }

        finish();
    }

    /**
     * These screens open on top, and this one stays in the back stack.
     */
    private void goToNewUserActivity() {
        Intent intent = new Intent(context, SocialSignInNewUserActivity.class);

        context.startActivity(intent);
    }

    private void goToExistingUserActivity() {
        Intent intent = new Intent(context, SocialSignInExistingUserActivity.class);

        context.startActivity(intent);
    }

    /**
     * Get the close button view
     *
     * @return
     */
    private ImageView getCloseButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    /**
     * Get the new user layout
     *
     * @return
     */
    private LinearLayout getNewUserLayout() {
        return (LinearLayout) findViewById(R.id.new_user_layout);
    }

    /**
     * Get the existing user layout
     *
     * @return
     */
    private LinearLayout getExistingUserLayout() {
        return (LinearLayout) findViewById(R.id.existing_user_layout);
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
        return (LoginButton) findViewById(R.id.login_button);
    }
}
