/*
 * Robolectric tests of mail sign-in, sign-up, Facebook and Google sign-in, sign-out, gender choice
 * and profile photo, run against the StandIn server. Clicks drive each screen; next pops the
 * intent an activity started, and start checks its target class before building that activity. The
 * sign-in screens ask for camera and storage permissions before going on, which grant answers, and
 * waits go through settle, which moves the main looper clock so posted work and snackbars run.
 * setUp clears static state that earlier tests leave behind: the my-dishes data and the
 * FileProvider root cache.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Sign in, sign up and sign out; gender and profile photo. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The order must match the three grant results in grant and the permission list handed to
     * onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        LookEatHelper.setMyDishesData(null);
        // FileProvider keeps its roots in a static cache; each test has its own storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void mailSignInStoresTheUserThenGenderThenTheScreenThatAsked() throws Exception {
        // Signed out, the feed's personal-area tab asks for the sign-in.
        LookEatHelper.setActivityClassAfterSignIn(null);
        FeedActivity feed = FeedJobsTest.openFeed();
        feed.findViewById(R.id.personal_area).performClick();
        Intent asks = next(feed);
        // The sign-in intent from the feed carries fromMenuAround as true.
        assertTrue(asks.getBooleanExtra("fromMenuAround", false));
        SocialSignInActivity signIn = start(SocialSignInActivity.class, asks);
        signIn.findViewById(R.id.existing_user_layout).performClick();

        SocialSignInExistingUserActivity existing = start(SocialSignInExistingUserActivity.class, next(signIn));
        type(existing, R.id.email_text_input, "dana@example.com");
        type(existing, R.id.password_text_input, "dana123");
        existing.findViewById(R.id.confirm_icon).performClick();
        // The permission request comes after the server answers; grant then lets the screen go on
        // to the next activity.
        settle(() -> shadowOf(existing).getLastRequestedPermission() != null);
        grant(existing);
        settle(() -> shadowOf(existing).peekNextStartedActivity() != null);

        assertEquals("dana@example.com", SharedPreferencesHelper.getSocialUser().getMail());
        // The unique id is the one the server returned for Dana.
        assertEquals("u-dana", UniqueIdHelper.getUniqueId());
        ChooseGenderActivity gender = start(ChooseGenderActivity.class, next(existing));
        gender.findViewById(R.id.enter_app_section).performClick();
        assertEquals(FeedActivity.class.getName(), next(gender).getComponent().getClassName());
    }

    @Test
    public void signUpWithBirthdayStoresTheNewUser() throws Exception {
        SocialSignInNewUserActivity newUser = Robolectric.buildActivity(SocialSignInNewUserActivity.class).setup().get();
        type(newUser, R.id.email_text_input, "noa@example.com");
        type(newUser, R.id.password_text_input, "noa123");
        type(newUser, R.id.name_text_input, "Noa");
        newUser.findViewById(R.id.date_text_input).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 6 is July and the stored birthday reads
        // 1995-07-05.
        picker.updateDate(1995, 6, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the date-set callback that writes the date into the field before the
        // confirm click.
        shadowOf(Looper.getMainLooper()).idle();
        newUser.findViewById(R.id.confirm_icon).performClick();
        settle(() -> shadowOf(newUser).getLastRequestedPermission() != null);
        grant(newUser);
        settle(() -> shadowOf(newUser).peekNextStartedActivity() != null);

        // The stored user is the one me/check read back from the server.
        SocialUser user = SharedPreferencesHelper.getSocialUser();
        assertEquals("noa@example.com", user.getMail());
        // The pattern yyyy-MM-dd formats the stored birthday for comparison with the date picked
        // above.
        assertEquals("1995-07-05", new SimpleDateFormat("yyyy-MM-dd").format(user.getBirthday()));
        assertEquals(user.getUniqueId(), UniqueIdHelper.getUniqueId());
        assertEquals(ChooseGenderActivity.class.getName(), next(newUser).getComponent().getClassName());
    }

    @Test
    public void facebookSignInGoesOnWithTheServersUser() throws Exception {
        // The permissions are granted beforehand, so the sign-in goes on without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SocialSignInActivity signIn = Robolectric.buildActivity(SocialSignInActivity.class).setup().get();
        signIn.findViewById(R.id.facebook_icon).performClick();

        // Facebook's login activity would answer with a token; its answer carries the request it was given.
        ShadowActivity.IntentForResult asked = asked(signIn);
        Class<?> fragment = Class.forName("com.facebook.login.LoginFragment");
        // REQUEST_KEY and EXTRA_REQUEST are read from LoginFragment by reflection; the request
        // sits in a bundle under the first key, under the second key.
        Parcelable request = asked.intent.getBundleExtra(constant(fragment, "REQUEST_KEY")).getParcelable(constant(fragment, "EXTRA_REQUEST"));
        AccessToken token = new AccessToken("fb-omer", FacebookSdk.getApplicationId(), "omer-fb", Arrays.asList("email"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, so it is called through reflection with the request and
        // the token built above.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent answer = new Intent().putExtra(constant(fragment, "RESULT_KEY"), (Parcelable) tokenResult.invoke(null, request, token));
        // receiveResult delivers the answer to the activity's onActivityResult, as Facebook's
        // login activity would.
        shadowOf(signIn).receiveResult(asked.intent, Activity.RESULT_OK, answer);

        settle(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        // The token only starts the server sign-in; the stored user is the one the server returns
        // for it.
        assertEquals("u-omer", UniqueIdHelper.getUniqueId());
        assertEquals("omer@example.com", SharedPreferencesHelper.getSocialUser().getMail());
        assertEquals(ChooseGenderActivity.class.getName(), next(signIn).getComponent().getClassName());
    }

    @Test
    public void googleSignInGoesOnWithTheServersUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SocialSignInActivity signIn = Robolectric.buildActivity(SocialSignInActivity.class).setup().get();
        signIn.findViewById(R.id.google_icon).performClick();

        ShadowActivity.IntentForResult asked = asked(signIn);
        // The Google sign-in intent is expected under request code 9001.
        assertEquals(9001, asked.requestCode);
        // GoogleSignInAccount.zaa builds the account from the JSON string shown.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"tokenId\":\"g-token-1\","
                + "\"email\":\"gal@example.com\",\"displayName\":\"Gal\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}");
        shadowOf(signIn).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        settle(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        SocialUser user = SharedPreferencesHelper.getSocialUser();
        // Only the mail's prefix is checked, and the unique id must match the stored user's.
        assertTrue(user.getMail().startsWith("google-"));
        assertEquals(user.getUniqueId(), UniqueIdHelper.getUniqueId());
        assertEquals(ChooseGenderActivity.class.getName(), next(signIn).getComponent().getClassName());
    }

    @Test
    public void signOutFromAboutClearsTheUserAndReturnsToTheFeed() throws Exception {
        signInDana();
        PersonalAreaActivity2 personal = Robolectric.buildActivity(PersonalAreaActivity2.class).setup().get();
        personal.findViewById(R.id.terms_section_button).performClick();
        AboutActivity about = start(AboutActivity.class, next(personal));
        about.findViewById(R.id.log_out_section).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // buttons collects the texts of the shown buttons in layout order, so the confirm dialog
        // must show No before Yes.
        assertEquals(Arrays.asList("No", "Yes"), buttons(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.yes).performClick();

        assertNull(SharedPreferencesHelper.getSocialUser());
        // The preferences file named after the package must hold an empty server-unique-id after
        // sign-out.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.calmelix.restcall", 0)
                .getString("server-unique-id", "").isEmpty());
        Intent feed = next(about);
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the intent, so the feed is reopened on top of a
        // cleared stack.
        assertTrue((feed.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void genderIsStoredAndThePhotoIsSavedThenTheScreenThatAsked() throws Exception {
        signInDana();
        // The photo screen ends by opening this class, which next(photo) checks at the end.
        LookEatHelper.setActivityClassAfterSignIn(FeedActivity.class);
        ChooseGenderActivity gender = Robolectric.buildActivity(ChooseGenderActivity.class).setup().get();
        gender.findViewById(R.id.choose_women_section).performClick();
        gender.findViewById(R.id.take_picture_section).performClick();
        // Checked after the picture click, so the women choice stays stored once the next screen
        // is asked for.
        assertTrue(SharedPreferencesHelper.isUserIsWomen());

        // The gallery answers with a 300 x 200 picture.
        PersonalModifyPictureGetActivity photo = start(PersonalModifyPictureGetActivity.class, next(gender));
        ShadowActivity.IntentForResult asked = asked(photo);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked picture is 300 by 200; the saved photo comes back square with the shorter
        // side, 200 by 200.
        byte[] jpeg = jpeg(300, 200);
        // The shadow content resolver serves the JPEG bytes when the activity opens the picked
        // Uri.
        shadowOf(photo.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        shadowOf(photo).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Bitmap saved = BitmapFactory.decodeFile(UIHelper.appUserImage().getPath());
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertTrue(photo.isFinishing());
        assertEquals(FeedActivity.class.getName(), next(photo).getComponent().getClassName());
    }

    @Test
    public void cameraPhotoIsReadFromTheFileTheCameraWasGiven() throws Exception {
        PersonalModifyPictureGetActivity photo = Robolectric.buildActivity(PersonalModifyPictureGetActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = asked(photo);
        // The first intent in EXTRA_INITIAL_INTENTS of the chooser is the camera intent.
        Intent camera = (Intent) asked.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the app's file behind that Uri (FileProvider root "pictures").
        assertEquals("pictures", output.getPathSegments().get(0));
        // The picture is written where the camera would write it: the app's external Pictures
        // folder, under the Uri's last path segment.
        try (OutputStream out = new FileOutputStream(new File(photo.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            out.write(jpeg(120, 160));
        }
        // The result carries no data, so the activity must read the picture from the output file
        // it gave the camera; 120 by 160 saves as 120 by 120.
        shadowOf(photo).receiveResult(asked.intent, Activity.RESULT_OK, null);

        Bitmap saved = BitmapFactory.decodeFile(UIHelper.appUserImage().getPath());
        assertEquals(120, saved.getWidth());
        assertEquals(120, saved.getHeight());
        assertTrue(photo.isFinishing());
    }

    @Test
    public void emptyFieldShowsTheInputMessage() throws Exception {
        SocialSignInNewUserActivity newUser = Robolectric.buildActivity(SocialSignInNewUserActivity.class).setup().get();
        type(newUser, R.id.email_text_input, "noa@example.com");
        newUser.findViewById(R.id.confirm_icon).performClick();
        // The snackbar is posted, so settle moves the clock until its text view exists.
        settle(() -> snackbar(newUser) != null);
        assertEquals(newUser.getString(R.string.social_sign_in_invalid_input_message), snackbar(newUser));
        // Focus goes to the password field, the first one left empty.
        assertTrue(newUser.findViewById(R.id.password_text_input).isFocused());
    }

    @Test
    public void wrongPasswordShowsTheCredentialsMessage() throws Exception {
        SocialSignInExistingUserActivity existing = Robolectric.buildActivity(SocialSignInExistingUserActivity.class).setup().get();
        type(existing, R.id.email_text_input, "dana@example.com");
        type(existing, R.id.password_text_input, "wrong");
        existing.findViewById(R.id.confirm_icon).performClick();
        settle(() -> snackbar(existing) != null);
        assertEquals(existing.getString(R.string.social_sign_in_invalid_credentials_message), snackbar(existing));
        // No user is stored after a rejected sign-in.
        assertNull(SharedPreferencesHelper.getSocialUser());
    }

    @Test
    public void mailThatExistsShowsTheMailExistsMessage() throws Exception {
        SocialSignInNewUserActivity newUser = Robolectric.buildActivity(SocialSignInNewUserActivity.class).setup().get();
        type(newUser, R.id.email_text_input, "omer@example.com");
        type(newUser, R.id.password_text_input, "other");
        type(newUser, R.id.name_text_input, "Omer");
        type(newUser, R.id.date_text_input, "1991-02-03");
        newUser.findViewById(R.id.confirm_icon).performClick();
        settle(() -> snackbar(newUser) != null);
        assertEquals(newUser.getString(R.string.social_sign_in_error_mail_exist), snackbar(newUser));
        assertNull(SharedPreferencesHelper.getSocialUser());
    }

    /** Signs Dana in through the existing-user screen, with the permissions already granted. */
    private static void signInDana() throws Exception {
        // With the permissions granted ahead, no prompt comes and the sign-in goes on to the next
        // activity without grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SocialSignInExistingUserActivity existing = Robolectric.buildActivity(SocialSignInExistingUserActivity.class).setup().get();
        type(existing, R.id.email_text_input, "dana@example.com");
        type(existing, R.id.password_text_input, "dana123");
        existing.findViewById(R.id.confirm_icon).performClick();
        settle(() -> shadowOf(existing).peekNextStartedActivity() != null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Asserting the target class first makes a wrong screen fail here, not later as a cast or
        // missing view error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity started for a result, taken off both lists of started activities. */
    private static ShadowActivity.IntentForResult asked(Activity activity) {
        // The intent is popped from the plain list first so later calls to next do not return it
        // again.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers the camera and storage prompt with a grant (the prompt's intent is taken off the list). */
    private static void grant(Activity activity) {
        // The prompt's intent is popped first so the following next call returns the screen after
        // sign-in.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Request code 11 is passed with the same permission list and three grants, matching
        // PERMISSIONS.
        activity.onRequestPermissionsResult(11, PERMISSIONS, granted);
    }

    /** Like StandIn.waitFor, with the clock moving, so snackbars time out and call back. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // Each poll first runs the main looper 100 ms forward, so delayed callbacks such as
        // snackbar timeouts fire while the wait goes on.
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    private static String snackbar(Activity activity) {
        // The snackbar's text view is looked up in the whole window; when no snackbar is shown the
        // lookup gives null, and so does this method.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The texts of the buttons shown under a view, in order. */
    static java.util.List<String> buttons(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // A button that is not shown is left out; groups are walked child by child, so the texts
        // come in depth-first layout order.
        if (view instanceof android.widget.Button && view.isShown()) {
            texts.add(((android.widget.Button) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(buttons(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String constant(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Returns the value of a static String constant, whatever its access modifier.
        return (String) field.get(null);
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap of the given size is compressed as JPEG at quality 90, enough for
        // decoders to read back its width and height.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
