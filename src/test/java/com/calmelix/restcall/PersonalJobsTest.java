/*
 * Drives the personal area screens through Robolectric after setUp has started the local server
 * and signed in a test user. Most tests click a view, take the intent that the click started with
 * next(), and build the target activity from it. next() consumes the shadow's queue of started
 * intents, so a test that expects several launches reads them in order. The profile test sends
 * real changes to the server and restores them at its end with get.
 */
package com.calmelix.restcall;

import static com.calmelix.restcall.RestaurantJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UserSignInHelper;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.socialMenu.SocialUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The personal area (profile, rank, leaderboard, alerts, favourite restaurants, about, share). */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * The server's comet URL, which get prefixes to its paths.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StandIn.start().cometUrl();
        // Signed in as Dana, the way the sign-in screen does it.
        SocialUser dana = JSonHelper.getInstance().logInUser("dana@example.com", "dana123");
        // setUp fails at once if the sign-in is refused.
        assertTrue(UserSignInHelper.signInLookEatUser(dana));
    }

    @Test
    public void barOpensThePersonalAreaOnlyWhenSignedIn() throws Exception {
        MyFavoriteRestaurantsActivity screen = Robolectric.buildActivity(MyFavoriteRestaurantsActivity.class).setup().get();
        // With no favourites saved yet, the empty-state container is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_favorite_restaurant_container).getVisibility());
        screen.findViewById(R.id.personal_area).performClick();
        assertEquals(PersonalAreaActivity2.class.getName(), next(screen).getComponent().getClassName());

        // With the stored user removed, a newly built screen sends the same tap to the sign-in
        // screen instead.
        SharedPreferencesHelper.removeSocialUser();
        MyFavoriteRestaurantsActivity signedOut = Robolectric.buildActivity(MyFavoriteRestaurantsActivity.class).setup().get();
        signedOut.findViewById(R.id.personal_area).performClick();
        assertEquals(SocialSignInActivity.class.getName(), next(signedOut).getComponent().getClassName());
    }

    @Test
    public void profileShowsPointsRankAndSavesNameAndBirthday() throws Exception {
        PersonalAreaActivity2 area = Robolectric.buildActivity(PersonalAreaActivity2.class).setup().get();
        assertEquals("Dana", text(area, R.id.name));
        int points = SharedPreferencesHelper.getSocialUser().getPoints();
        // The shown points are at least 50; e.g. 30 points shows "50", and 120 shows "120".
        assertEquals("" + Math.max(points, 50), text(area, R.id.rank_number_points));
        area.findViewById(R.id.rank_container).performClick();
        assertEquals(RankRulesActivity.class.getName(), next(area).getComponent().getClassName());

        area.findViewById(R.id.personal_infos).performClick();
        PersonalModifyInfoActivity modify = Robolectric.buildActivity(PersonalModifyInfoActivity.class, next(area)).setup().get();
        assertEquals("1990-04-12", text(modify, R.id.birthday_edit_text));
        ((EditText) modify.findViewById(R.id.name_edit_text)).setText("Dana Levi");
        ((EditText) modify.findViewById(R.id.birthday_edit_text)).setText("1991-05-13");
        modify.findViewById(R.id.done_button).performClick();
        // Done finishes the screen at once, before the server has answered.
        assertTrue(modify.isFinishing());

        // The server keeps the change; me/check brings it back into the stored user.
        StandIn.waitFor(() -> "Dana Levi".equals(SharedPreferencesHelper.getSocialUser().getName()));
        // The stored birthday is a date, so it is formatted back as yyyy-MM-dd for comparison.
        assertEquals("1991-05-13", new java.text.SimpleDateFormat("yyyy-MM-dd").format(SharedPreferencesHelper.getSocialUser().getBirthday()));
        // After a save, the edit screen opens the personal area.
        assertEquals(PersonalAreaActivity2.class.getName(), next(modify).getComponent().getClassName());
        get("user?action=userModify&unique_id=u-dana&name=Dana&birthday=1990-04-12");
    }

    @Test
    public void unchangedProfileSendsNothing() throws Exception {
        PersonalModifyInfoActivity modify = Robolectric.buildActivity(PersonalModifyInfoActivity.class).setup().get();
        modify.findViewById(R.id.done_button).performClick();
        assertTrue(modify.isFinishing());
        // Advances the looper a full second so that any delayed launch would have been queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(modify).getNextStartedActivity());
    }

    @Test
    public void deletePhotoThenChangePhoto() throws Exception {
        PersonalModifyInfoActivity modify = Robolectric.buildActivity(PersonalModifyInfoActivity.class).setup().get();
        openPhotoOptions(modify);
        modify.findViewById(R.id.photo_delete).performClick();
        // The stored picture URL becomes null only once the server's answer to the delete has been
        // applied.
        StandIn.waitFor(() -> SharedPreferencesHelper.getSocialUser().getPictureUrl() == null);

        // Changing the photo asks for the camera first, then opens the picture screen.
        openPhotoOptions(modify);
        modify.findViewById(R.id.photo_change).performClick();
        // The camera permission is requested before the picture screen opens.
        assertEquals(PersonalModifyInfoActivity.MY_PERMISSIONS_CAMERA, shadowOf(modify).getLastRequestedPermission().requestCode);
        // Drops the intent queued by the click, so the next read gets the one started after the
        // grant.
        next(modify);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        modify.onRequestPermissionsResult(PersonalModifyInfoActivity.MY_PERMISSIONS_CAMERA,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(PersonalModifyPictureGetActivity.class.getName(), next(modify).getComponent().getClassName());
    }

    @Test
    public void leaderboardListsTheBestUsers() throws Exception {
        PersonalAreaActivity2 area = Robolectric.buildActivity(PersonalAreaActivity2.class).setup().get();
        area.findViewById(R.id.leaderboard_section_button).performClick();
        // The leaderboard screen is started asynchronously, so the test waits for its intent.
        StandIn.waitFor(() -> shadowOf(area).peekNextStartedActivity() != null);
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, next(area)).setup().get();
        // By then the leaderboard is held in LookEatHelper; the adapter shows all of it, with the
        // first user ranked 1.
        List<SocialUser> best = LookEatHelper.getLeaderboard();
        assertTrue(best.size() >= 2);
        RecyclerView list = board.findViewById(R.id.leaderboard_recycler);
        assertEquals(best.size(), list.getAdapter().getItemCount());
        assertEquals(best.get(0).getName(), text(list.getChildAt(0), R.id.user_name));
        assertEquals("1", text(list.getChildAt(0), R.id.rank_number_leader));
    }

    @Test
    public void alertsShowHistoryAndTheSwitchSetsPushFrequency() throws Exception {
        PersonalAreaActivity2 area = Robolectric.buildActivity(PersonalAreaActivity2.class).setup().get();
        area.findViewById(R.id.alert_section_button).performClick();
        StandIn.waitFor(() -> shadowOf(area).peekNextStartedActivity() != null);
        AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class, next(area)).setup().get();
        RecyclerView list = alerts.findViewById(R.id.alert_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("New in the app", text(list.getChildAt(0), R.id.subject));

        Switch push = alerts.findViewById(R.id.switch1);
        // Each toggle is checked on the server through checkToken: 0 after switching off, 1 after
        // switching back on.
        assertTrue(push.isChecked());
        push.performClick();
        StandIn.waitFor(() -> JSonHelper.getInstance().checkToken().getPushFrequency() == 0);
        push.performClick();
        StandIn.waitFor(() -> JSonHelper.getInstance().checkToken().getPushFrequency() == 1);
    }

    @Test
    public void heartOnTheRestaurantPageAddsAFavourite() throws Exception {
        Restaurant olive = aRestaurant();
        Intent info = new Intent().putExtra(MyFavoriteRestaurantsActivity.RESTAURANT_KEY, olive);
        RestaurantInfoActivity3 page = Robolectric.buildActivity(RestaurantInfoActivity3.class, info).setup().get();
        // The heart toggles the saved state; a second click removes what the first one stored.
        page.findViewById(R.id.fav_btn).performClick();
        assertTrue(SharedPreferencesHelper.isRestaurantInSavedList(olive.getId()));
        page.findViewById(R.id.fav_btn).performClick();
        assertFalse(SharedPreferencesHelper.isRestaurantInSavedList(olive.getId()));
    }

    @Test
    public void favouritesListOpensAndUnfavourites() throws Exception {
        Restaurant olive = aRestaurant();
        // Saved before the screens are built, so the favourites list has one row.
        SharedPreferencesHelper.saveRestaurant(olive);
        PersonalAreaActivity2 area = Robolectric.buildActivity(PersonalAreaActivity2.class).setup().get();
        area.findViewById(R.id.favorites_restaurants_section_button).performClick();
        MyFavoriteRestaurantsActivity favourites = Robolectric.buildActivity(MyFavoriteRestaurantsActivity.class, next(area)).setup().get();
        ListView list = favourites.findViewById(R.id.menus_listView);
        // The row is built straight from the adapter; clicks on it act on the same adapter.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(olive.getName(), text(row, R.id.restaurant_name_textView));
        row.findViewById(R.id.ripple_animation_button).performClick();
        Intent opened = next(favourites);
        assertEquals(RestaurantInfoActivity3.class.getName(), opened.getComponent().getClassName());
        // The restaurant travels as a Serializable extra under RESTAURANT_KEY.
        assertEquals(olive.getId(), ((Restaurant) opened.getSerializableExtra(MyFavoriteRestaurantsActivity.RESTAURANT_KEY)).getId());

        row.findViewById(R.id.star_fav).performClick();
        assertFalse(SharedPreferencesHelper.isRestaurantInSavedList(olive.getId()));
        // Unstarring empties the adapter and brings back the empty-state container.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_favorite_restaurant_container).getVisibility());
    }

    @Test
    public void aboutOpensTermsMailWebsiteAndShowsVersionNotesAndShareSendsTheShareText() throws Exception {
        PersonalAreaActivity2 area = Robolectric.buildActivity(PersonalAreaActivity2.class).setup().get();
        area.findViewById(R.id.terms_section_button).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(area)).setup().get();
        assertTrue(text(about, R.id.notes_version).startsWith("Version"));

        about.findViewById(R.id.terms_section).performClick();
        ConditionsRecallActivity terms = Robolectric.buildActivity(ConditionsRecallActivity.class, next(about)).setup().get();
        assertTrue(text(terms, R.id.condition_text_term).length() > 0);

        // Mail and website open only when an app can take them.
        Intent mail = new Intent(Intent.ACTION_SENDTO).setData(android.net.Uri.parse("mailto:"));
        // Registers an app for the mailto SENDTO intent so the package manager can resolve it;
        // nothing is registered for the website, so that click starts no activity.
        android.content.pm.ResolveInfo mailApp = new android.content.pm.ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        mailApp.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        about.findViewById(R.id.contact_us_section).performClick();
        Intent chooser = next(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        about.findViewById(R.id.web_site_section).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        // Log out asks first, in a popup with a background of its own (its window is transparent).
        about.findViewById(R.id.log_out_section).performClick();
        // The dialog's message sits in a parent that draws a background of its own.
        assertNotNull(((View) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message).getParent()).getBackground());

        area.findViewById(R.id.share_section_button).performClick();
        Intent share = next(area);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is checked only by its opening words.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Find the best dishes"));
    }

    private static Restaurant aRestaurant() throws Exception {
        // The first restaurant returned for this location query.
        return JSonHelper.getInstance().sendRequestRestaurantsForLocation("32.08", "34.78", new ArrayList<>()).get(0);
    }

    private static void openPhotoOptions(PersonalModifyInfoActivity modify) {
        modify.findViewById(R.id.photo_section).performClick();
        // 300 ms lets the photo options appear before their buttons are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Intent next(android.app.Activity activity) {
        // Removes and returns the oldest started intent, or null when none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Puts Dana's profile back for the other tests of this sandbox. */
    private void get(String path) throws Exception {
        // Reads the body fully so that the request has completed before the test ends.
        try (InputStream in = new URL(base + path).openStream()) {
            in.readAllBytes();
        }
    }
}
