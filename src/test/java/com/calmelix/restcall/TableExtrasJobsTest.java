/*
 * Exercises the table screen's extra features from end to end. Each test joins a table through
 * TableJobsTest.joinTable, then drives the screen's views and its popups, found by fragment tag.
 * It checks what the StandIn server kept through server.kept, or sends stream events with
 * server.push. Activities the screen starts are read from the shadow's started-intent queue and
 * built with TableJobsTest.open, and each test ends with TableJobsTest.closeAll. Static app state,
 * such as MenuHelper's gifts or the VIP setting, is filled by background requests, so tests wait
 * for it with StandIn.waitFor before using it.
 */
package com.calmelix.restcall;

import static com.calmelix.restcall.TableJobsTest.joinTable;
import static com.calmelix.restcall.TableJobsTest.open;
import static com.calmelix.restcall.TableJobsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.setting.SettingHelper;
import com.calmelix.restcall.model.Gift;
import com.calmelix.restcall.model.VipFields;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Feedback, gifts, VIP, selfie, loyalty card and sharing, from the table screen. */
@RunWith(RobolectricTestRunner.class)
public class TableExtrasJobsTest {

    /**
     * The server lives for the whole sandbox, so its kept lists grow across tests. Tests therefore
     * count from a before value or read the last entry.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // Closes every screen the test opened, so no table activity carries over into the next
        // test.
        TableJobsTest.closeAll();
    }

    /** Opens the extras panel and presses one of its entries. */
    private static void extra(ScreenActivity screen, int entry) {
        screen.findViewById(R.id.activity_call_extra).performClick();
        // Idling after each click runs the work the panel and the entry post to the main looper,
        // before the caller looks for its result.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first descendant of the class, depth first. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // A null text matches any view of the type. A non-null text casts the view to TextView, so
        // a text may only be given for TextView types such as ToggleButton.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Search is depth-first pre-order: a group is tested before its children, and the
                // first match in child order wins.
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent nextStarted(Activity activity, Class<?> type) throws Exception {
        // Background work queues the started activity, so the queue is polled until it is
        // non-empty; the intent is then taken off it and must name the expected class.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void feedbackIsSentWithTheStreamSettings() throws Exception {
        ScreenActivity screen = joinTable("12345");
        // The feedback button is pressed only once the restaurant's feedback questions have
        // loaded.
        StandIn.waitFor(() -> ScreenActivity.feedbacksRestaurant != null);
        int before = server.kept("feedbackAnswers").size();
        screen.findViewById(R.id.fragment_screen_img_feedback).performClick();
        View form = popup(screen, "feedback_tag");
        find(form, RatingBar.class, null).setRating(4);
        find(form, ToggleButton.class, "Good").setChecked(true);
        ((EditText) form.findViewById(R.id.feedback_text_feedback)).setText("Lovely terrace");
        form.findViewById(R.id.feedback_ok).performClick();

        popup(screen, "fragment_feedback_info");
        List<JsonObject> answers = server.kept("feedbackAnswers");
        // The three answers are kept in form order: the rating as note 4.0, the Good toggle as
        // note 2.0, then the comment text.
        assertEquals(before + 3, answers.size());
        assertEquals("4.0", answers.get(before).get("note").getAsString());
        assertEquals("2.0", answers.get(before + 1).get("note").getAsString());
        assertEquals("Lovely terrace", answers.get(before + 2).get("comment").getAsString());
    }

    @Test
    public void giftToTableThenValidateItsCode() throws Exception {
        ScreenActivity screen = joinTable("12345");
        // The push is sent only after gift 401 is in the loaded gift list.
        StandIn.waitFor(() -> MenuHelper.listGift != null && MenuHelper.listGift.get(401) != null);
        JsonObject gift = JsonParser.parseString("{\"id\":401,\"restaurantId\":1,\"code\":\"4401\",\"gift_order\":1,"
                + "\"tableGift\":true,\"informationGift\":false,\"description\":\"Free coffee\",\"details\":\"Show this screen to your waiter\"}")
                .getAsJsonObject();
        server.push("12345", "giftToTable", gift);
        // The pushed gift lands among the received gifts, which is what the gift popup lists.
        StandIn.waitFor(() -> MenuHelper.getGiftReceived().get(401) != null);

        extra(screen, R.id.fragment_extra_gift_layout);
        ListView list = popup(screen, "gift-fragment-tag").findViewById(R.id.fragment_gift_list_view);
        ListAdapter adapter = list.getAdapter();
        int position = 0;
        // The list may hold other gifts in any order, so the row is found by its id. The loop
        // expects 401 to be present.
        while (((Gift) adapter.getItem(position)).getId() != 401) {
            position++;
        }
        // The row view is taken straight from the adapter, so its text and action button can be
        // used without scrolling the list.
        View row = adapter.getView(position, null, list);
        assertEquals("Free coffee", ((TextView) row.findViewById(R.id.adapter_gift_txt)).getText().toString());
        row.findViewById(R.id.adapter_gift_action).performClick();
        View code = popup(screen, "fragment_gift_code");
        EditText field = code.findViewById(R.id.fragment_gift_code_text);

        // Validating an empty field opens the empty-field popup and sends nothing.
        code.findViewById(R.id.fragment_gift_code_button_validate).performClick();
        popup(screen, "fragment_gift_field_empty");

        field.setText("0000");
        code.findViewById(R.id.fragment_gift_code_button_validate).performClick();
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.gift_wrong_code), ((TextView) wrong.findViewById(R.id.text1)).getText().toString());
        // A wrong code shows an alert whose only button is Close.
        assertEquals(List.of(screen.getString(R.string.close)), SignInJobsTest.buttons(wrong.getWindow().getDecorView()));

        // The gift's own code 4401 marks the gift used in the app and is recorded on the server as
        // a used gift.
        field.setText("4401");
        code.findViewById(R.id.fragment_gift_code_button_validate).performClick();
        popup(screen, "fragment_gift_success");
        assertTrue(MenuHelper.getGiftReceived().get(401).isAlreadyUsed());
        assertFalse(server.kept("usedGifts").isEmpty());
    }

    @Test
    public void vipSignUpWithTheStreamFields() throws Exception {
        ScreenActivity screen = joinTable("12345");
        // Waits for the VIP settings, from which the form takes its header and fields.
        StandIn.waitFor(() -> SettingHelper.getVipSetting() != null);
        extra(screen, R.id.fragment_extra_vip_layout);
        View form = popup(screen, "vip-fragment-tag");
        assertEquals("Join our VIP club", ((TextView) form.findViewById(R.id.fragment_vip_header)).getText().toString());
        // No row is tagged PHONE, so these settings leave the phone field out of the form.
        assertEquals(null, form.findViewWithTag(VipFields.PHONE));

        // A required field left empty, then a wrong mail, are refused.
        form.findViewById(R.id.fragment_vip_ok).performClick();
        // Submitting with every field empty names the first required field that is missing.
        View error = popup(screen, "fragment_vip_error_tag");
        assertEquals("Please fill in: First name", ((TextView) error.findViewById(R.id.popup_vip_error_text)).getText().toString());
        error.findViewById(R.id.popup_vip_error_close).performClick();
        // The error popup closes on the main looper, which is idled before the form is submitted
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        field(form, VipFields.FIRST_NAME).setText("Dana");
        field(form, VipFields.LAST_NAME).setText("Levi");
        field(form, VipFields.MAIL).setText("dana-at-example");
        form.findViewById(R.id.fragment_vip_ok).performClick();
        error = popup(screen, "fragment_vip_error_tag");
        assertEquals(screen.getString(R.string.vip_error_mail_invalid), ((TextView) error.findViewById(R.id.popup_vip_error_text)).getText().toString());
        error.findViewById(R.id.popup_vip_error_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        field(form, VipFields.MAIL).setText("dana@example.com");
        form.findViewById(R.id.fragment_vip_ok).performClick();
        popup(screen, "fragment-vip-success");
        List<JsonObject> vips = server.kept("vips");
        // The last kept entry is this test's, since the list grows across the sandbox.
        JsonObject vip = vips.get(vips.size() - 1);
        assertEquals("Dana", vip.get("first_name").getAsString());
        assertEquals("dana@example.com", vip.get("mail").getAsString());

        // The table screen goes away before the success closes: it closes 2 s after the screen is back.
        ActivityController<?> table = TableJobsTest.OPENED.get(TableJobsTest.OPENED.size() - 1);
        // The screen is stopped and its state saved, as when it goes to the background. The 3 s
        // idle then runs past the popup's 2 s delay while the screen is stopped.
        table.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        table.restart().resume();
        // The popup is still there after the resume, so the delay did not close it while the
        // screen was stopped.
        assertNotNull(screen.getFragmentManager().findFragmentByTag("fragment-vip-success"));
        // After another 3 s from the resume, more than the 2 s delay has passed, and the popup is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(screen.getFragmentManager().findFragmentByTag("fragment-vip-success"));
    }

    @Test
    public void vipSentAsTheTableScreenCloses() throws Exception {
        ScreenActivity screen = joinTable("12345");
        StandIn.waitFor(() -> SettingHelper.getVipSetting() != null);
        extra(screen, R.id.fragment_extra_vip_layout);
        View form = popup(screen, "vip-fragment-tag");
        field(form, VipFields.FIRST_NAME).setText("Noa");
        field(form, VipFields.LAST_NAME).setText("Bar");
        field(form, VipFields.MAIL).setText("noa@example.com");
        org.robolectric.android.util.concurrent.PausedExecutorService pool = new org.robolectric.android.util.concurrent.PausedExecutorService();
        // The paused executor holds the VIP send until runNext, so the screen can be finished and
        // destroyed while the request is still waiting.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(pool);
        try {
            // Sent, and the table screen is left before the answer comes.
            form.findViewById(R.id.fragment_vip_ok).performClick();
            screen.finish();
            TableJobsTest.OPENED.get(TableJobsTest.OPENED.size() - 1).pause().stop().destroy();
            pool.runNext();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The default executor is restored in finally, so later tests do not queue on the
            // paused pool.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
        List<JsonObject> vips = server.kept("vips");
        assertEquals("Noa", vips.get(vips.size() - 1).get("first_name").getAsString());
    }

    @Test
    public void vipBirthdayPickedAfterTheTableScreenWentToTheBackground() throws Exception {
        ScreenActivity screen = joinTable("12345");
        StandIn.waitFor(() -> SettingHelper.getVipSetting() != null);
        SettingHelper.getVipSetting().setCheckBirthday(true);
        // FragmentHelper.init runs after the birthday check is turned on, and again in finally
        // after it is turned off, so the rest of the sandbox sees the default setting.
        com.calmelix.restcall.helper.FragmentHelper.init();
        try {
            extra(screen, R.id.fragment_extra_vip_layout);
            View form = popup(screen, "vip-fragment-tag");
            field(form, VipFields.BIRTHDAY).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            // In the background, the system keeps the screen's state as a parcel.
            ActivityController<?> table = TableJobsTest.OPENED.get(TableJobsTest.OPENED.size() - 1);
            Bundle state = new Bundle();
            table.pause().stop().saveInstanceState(state);
            android.os.Parcel parcel = android.os.Parcel.obtain();
            // Writing the saved state to a parcel fails if any value in it cannot be parcelled, as
            // it would on a device. The parcel is not read back.
            state.writeToParcel(parcel, 0);
            parcel.recycle();
            table.restart().resume();
            // DatePicker months count from zero, so month 3 is April and the field shows
            // 12/04/1990.
            picker.updateDate(1990, 3, 12);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("12/04/1990", field(form, VipFields.BIRTHDAY).getText().toString());
        } finally {
            SettingHelper.getVipSetting().setCheckBirthday(false);
            com.calmelix.restcall.helper.FragmentHelper.init();
        }
    }

    private static EditText field(View form, VipFields tag) {
        // Each VIP row is tagged with its VipFields value, and the edit text is looked up inside
        // that row.
        return form.findViewWithTag(tag).findViewById(R.id.fragment_vip_row_edittext);
    }

    @Test
    public void selfieIsFramedSavedUploadedAndShared() throws Exception {
        ScreenActivity screen = joinTable("12345");
        StandIn.waitFor(ScreenActivity::isSelfiExist);
        extra(screen, R.id.fragment_extra_selfi_btn);
        TakeAselfiActivity selfie = open(TakeAselfiActivity.class, nextStarted(screen, TakeAselfiActivity.class));
        assertEquals("Take a selfie!", ((TextView) selfie.findViewById(R.id.selfi_first_title)).getText().toString());
        // The restaurant's logo shows whole, above the camera button.
        View logo = selfie.findViewById(R.id.selfi_restaurant_logo);
        // Compares laid-out edges: the logo's bottom may not pass the top of the camera button.
        assertTrue(logo.getBottom() <= selfie.findViewById(R.id.take_a_pic_big).getTop());

        // The device's media scanner, which the system asks about the camera's output file.
        Robolectric.setupContentProvider(ContributeJobsTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        selfie.findViewById(R.id.take_a_pic_big).performClick();
        Intent capture = shadowOf(selfie).getNextStartedActivity();
        // No camera runs. The test writes a 60 by 80 JPEG to the output path the app asked for,
        // then returns RESULT_OK as a camera would.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long taken = photo.lastModified();
        shadowOf(selfie).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // receiveResult sends the result to the activity's result handling, which builds the
        // combined selfie bitmap.
        assertNotNull(TakeAselfiActivity.getCombineSelfiBitmap());
        StandIn.waitFor(() -> photo.lastModified() != taken || photo.length() > 0);

        ((EditText) selfie.findViewById(R.id.user_name_editText)).setText("Dana Levi");
        ((EditText) selfie.findViewById(R.id.user_phone_editText)).setText("0501234567");
        selfie.findViewById(R.id.selfi_share_btn).performClick();
        StandIn.waitFor(() -> !server.kept("selfieUploads").isEmpty());
        List<JsonObject> uploads = server.kept("selfieUploads");
        assertEquals("Dana Levi", uploads.get(uploads.size() - 1).get("name").getAsString());
        // The restaurant id is sent as the string 1.
        assertEquals("1", uploads.get(uploads.size() - 1).get("restaurant_id").getAsString());

        // The success message closes after 2 s and opens the Facebook share of the photo.
        String sent = selfie.getString(R.string.dialog_selfi_success_text);
        // The success text itself is matched, not just any dialog, because the latest dialog may
        // be a different one.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.popup_call_success_text1) != null
                && sent.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_call_success_text1)).getText().toString()));
        // Idling 2 s of main-looper time runs the timed close, which starts the share activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent facebook = nextStarted(selfie, FacebookSDKActivity.class);
        // TYPE set to selfi asks the share activity to share the photo.
        assertEquals("selfi", facebook.getStringExtra("TYPE"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void loyaltyCardIsStampedWithTheWaiterCode() throws Exception {
        ScreenActivity screen = joinTable("12345");
        StandIn.waitFor(() -> SharedPreferencesHelper.getSavedLoyaltyCard() != null);
        int before = server.kept("loyaltyPunches").size();
        extra(screen, R.id.fragment_extra_loyalty_card_image);
        LoyaltyCardActivity card = open(LoyaltyCardActivity.class, nextStarted(screen, LoyaltyCardActivity.class));
        assertEquals("One punch per visit", ((TextView) card.findViewById(R.id.loyalty_card_detail_budy)).getText().toString());

        card.findViewById(R.id.card1).performClick();
        // The code dialog shows its whole title.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        // The title's laid-out text height fits inside the view, so no line of the title is cut
        // off.
        assertTrue(title.getLayout().getHeight() <= title.getHeight());
        // A wrong code shows the wrong-code message and punches nothing.
        enterCode("2222");
        assertEquals(card.getString(R.string.gift_wrong_code),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text1)).getText().toString());

        card.findViewById(R.id.card1).performClick();
        enterCode("1111");
        // Code 1111 punches card 1: that card is disabled and card 2 is enabled, one punch is
        // counted locally, and one more punch is kept on the server.
        assertFalse(card.findViewById(R.id.card1).isEnabled());
        assertTrue(card.findViewById(R.id.card2).isEnabled());
        assertEquals(1, SharedPreferencesHelper.getSavedLoyaltyCard().getCardAlreadyPunctured());
        assertEquals(before + 1, server.kept("loyaltyPunches").size());
    }

    private static void enterCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fragment_gift_code_text)).setText(code);
        dialog.findViewById(R.id.fragment_gift_code_button_validate).performClick();
    }

    @Test
    public void facebookShareOfTheRestaurantAndAppShare() throws Exception {
        // The share SDK checks for the INTERNET permission before it opens its own page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        ScreenActivity screen = joinTable("12345");
        extra(screen, R.id.fragment_extra_facebook_layout);
        FacebookSDKActivity facebook = open(FacebookSDKActivity.class, nextStarted(screen, FacebookSDKActivity.class));
        // Without the Facebook app the SDK opens its own share page, for the restaurant's link.
        Intent sdk = shadowOf(facebook).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", sdk.getComponent().getClassName());
        assertTrue(String.valueOf(sdk.getExtras()), String.valueOf(sdk.getExtras()).contains("http://facebook.example/olive"));
        // Cancelling the SDK page finishes the share activity.
        shadowOf(facebook).receiveResult(sdk, Activity.RESULT_CANCELED, new Intent());
        assertTrue(facebook.isFinishing());

        screen.findViewById(R.id.fragment_extra_share_layout).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button starts a chooser that wraps the real share intent, and that inner
        // intent carries the app's share message.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.getString(R.string.fragment_share_msg), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
