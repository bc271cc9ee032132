/*
 * Robolectric tests that drive the table side of the app: typing or scanning a table code on the
 * login screen, the error popups, the login menus and tour, then the table screen fed by the
 * stream. Every activity is opened through a Robolectric controller that is kept in the shared
 * static OPENED list. tearDown calls closeAll after each test, which cancels the NotificationTask
 * instance and destroys those activities. joinTable chains typeCode, the started intent and
 * ScreenActivity, and waits until the restaurant has arrived. The tests then check views,
 * fragments found by tag, stored preferences and the records the server keeps.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calmelix.restcall.application.RestCallLifecycle;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.task.comet.NotificationTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The table side, from LoginActivity to the table screen and its extras. */
@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {

    /**
     * Set fresh for each test by setUp; tests use it to block a phone or to read the records it
     * kept.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** The activities a test opened, closed after it. */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * setup() takes the activity through create, start and resume, so the returned activity
     * already shows its views; the controller is recorded so closeAll can end it.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Stops the activities of the test, and the stream of its table, so it feeds no later screen. */
    static void closeAll() {
        // The null check covers tests in which getInstance returns null, so cancel is only called
        // on an existing task.
        if (NotificationTask.getInstance() != null) {
            NotificationTask.getInstance().cancel(true);
        }
        // The chain is run for every recorded controller; a RuntimeException from one is swallowed
        // so the rest still get destroyed.
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the test
            }
        }
        // OPENED is static and shared by all tests of the class, so it is emptied here; otherwise
        // the next test would try to destroy these controllers again.
        OPENED.clear();
    }

    /**
     * Sends the test's activities to the background. Activities that earlier tests of this sandbox
     * left resumed would still count as shown, so the app's counters start even.
     */
    static void toBackground() throws Exception {
        for (ActivityController<?> c : OPENED) {
            c.pause().stop();
        }
        java.lang.reflect.Field resumed = RestCallLifecycle.class.getDeclaredField("resumed");
        java.lang.reflect.Field stopped = RestCallLifecycle.class.getDeclaredField("stopped");
        resumed.setAccessible(true);
        stopped.setAccessible(true);
        // Both fields are static, so the null target is valid; copying resumed into stopped makes
        // the counts equal, e.g. resumed 3 and stopped 1 become 3 and 3.
        stopped.setInt(null, resumed.getInt(null));
    }

    /** Types the code on the connect page of a new LoginActivity and sends it. */
    static LoginActivity typeCode(String code) {
        LoginActivity login = open(LoginActivity.class, null);
        // The connect page stays GONE until this button is clicked (see
        // connectPageMenusAndMoreInfo), so the code field must be revealed before text is typed
        // into it.
        login.findViewById(R.id.login_join_table).performClick();
        ((EditText) login.findViewById(R.id.fragment_login_entry_code)).setText(code);
        login.findViewById(R.id.connexionButton).performClick();
        return login;
    }

    /** Joins the table of the code and opens the table screen, once the stream sent the restaurant. */
    static ScreenActivity joinTable(String code) throws Exception {
        LoginActivity login = typeCode(code);
        // peek leaves the intent queued, so the getNextStartedActivity call that follows still
        // returns it.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        ScreenActivity screen = open(ScreenActivity.class, next);
        // Waits for a nonzero restaurant id and no pending validation, so assertions on branding
        // do not run before the stream has delivered it.
        StandIn.waitFor(() -> ScreenActivity.getRestaurant().getId() != 0 && !ScreenActivity.isNeedValidation());
        return screen;
    }

    /** The view of the fragment added under the tag, once it shows. */
    static android.view.View popup(Activity activity, String tag) throws Exception {
        android.app.FragmentManager fm = activity.getFragmentManager();
        // Both checks are needed because a fragment can be found by its tag before its view has
        // been created.
        StandIn.waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void joinATableByCode() throws Exception {
        LoginActivity login = typeCode("12345");
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5", SharedPreferencesHelper.getTableNumber());
        assertFalse(JSonHelper.TOKEN.isEmpty());
        // After a successful send, the code field has been emptied.
        assertEquals("", text(login, R.id.fragment_login_entry_code));
    }

    @Test
    public void joinATableByQrCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new android.content.pm.ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        // Registers a resolver for the scan intent in the shadow package manager, so the scan
        // activity has a target inside the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, scanner);
        login.connexionByQR(null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(scan.getAction(), started.getAction());

        Intent result = new Intent().putExtra("SCAN_RESULT", "12346").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // Hands the started scan intent back as if the scanner had returned code "12346" in QR
        // format.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, result);
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The prefix makes the comparison read as a login method: it passes when getCode() returns
        // "QRCode".
        assertEquals("loginByQRCode", "loginBy" + LoginActivity.getConnectionMethod().getCode());
        assertFalse(JSonHelper.TOKEN.isEmpty());
    }

    @Test
    public void wrongCodeBlockedPhoneAndOfflineShowTheirPopups() throws Exception {
        LoginActivity wrong = typeCode("99995");
        StandIn.waitFor(() -> wrong.getFragmentManager().findFragmentByTag("fragment_login_error_wrong_code_tag") != null);

        // After the device's id is blocked, the valid code "12345" leads to the block popup
        // instead of the table screen.
        server.blockPhone(UniqueIdHelper.getUniqueId());
        LoginActivity blocked = typeCode("12345");
        StandIn.waitFor(() -> blocked.getFragmentManager().findFragmentByTag("fragment_login_error_block_phone") != null);
        assertNotNull(blocked);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline; the saved info is restored in
        // finally, so later tests keep the network even when an assertion fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            LoginActivity offline = typeCode("12345");
            // The offline case is checked after a single idle of the main looper, with no waitFor.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(offline.getFragmentManager().findFragmentByTag("fragment_login_error_no_internet_tag"));
            assertTrue(shadowOf(offline).peekNextStartedActivity() == null);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void aCodeShorterThanFourCharactersShowsTheWrongCodePopup() throws Exception {
        // A three-character code ends at the same popup tag as the unknown code "99995" and starts
        // no activity.
        LoginActivity login = typeCode("123");
        StandIn.waitFor(() -> login.getFragmentManager().findFragmentByTag("fragment_login_error_wrong_code_tag") != null);
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void connectPageMenusAndMoreInfo() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        android.view.View page = login.findViewById(R.id.login_connect_page);
        assertEquals(android.view.View.GONE, page.getVisibility());
        login.findViewById(R.id.login_join_table).performClick();
        assertEquals(android.view.View.VISIBLE, page.getVisibility());

        login.findViewById(R.id.fragment_menu_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getFragmentManager().findFragmentById(R.id.activity_login_middle)
                instanceof com.calmelix.restcall.fragment.home.InfoFragment);
        login.findViewById(R.id.fragment_menu_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(login.findViewById(R.id.connexionButton));
        // Share opens the chooser; back from it, the code page shows again.
        login.findViewById(R.id.fragment_menu_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_CANCELED with null data stands for leaving the chooser without picking a target.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(login.findViewById(R.id.connexionButton));

        login.findViewById(R.id.more_info).performClick();
        assertNotNull(login.getFragmentManager().findFragmentByTag("fragment-more-info"));
        // Idling afterwards lets the fragment transaction run before the check that the tag is
        // gone.
        login.backToLogin(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, login.getFragmentManager().findFragmentByTag("fragment-more-info"));

        // The tour: its five pages, then its last page's button closes it.
        login.findViewById(R.id.login_tour).performClick();
        com.calmelix.restcall.tour.TourActivity tour = open(com.calmelix.restcall.tour.TourActivity.class,
                shadowOf(login).getNextStartedActivity());
        android.support.v4.view.ViewPager pages = tour.findViewById(R.id.pager);
        assertEquals(5, pages.getAdapter().getCount());
        // Index 4 is the last of the five pages, since indexes start at 0.
        pages.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, tour.findViewById(R.id.end_textView).getVisibility());
        tour.findViewById(R.id.end_textView).performClick();
        assertTrue(tour.isFinishing());
    }

    @Test
    public void tableHomeShowsTheRestaurantFromTheStream() throws Exception {
        ScreenActivity screen = joinTable("12345");
        // Branding sent by the stream: the bottom band's colour and the restaurant's button texts.
        assertEquals(0xFF112233, ((ColorDrawable) screen.findViewById(R.id.activity_call_bottom).getBackground()).getColor());
        assertEquals("Rate us", text(screen, R.id.fragment_screen_title_button_feedback));
        assertEquals("Our menu", text(screen, R.id.fragment_screen_title_button_meal));
        assertNotNull(ScreenActivity.getListPub());
        // The welcome fragment shows the table, then the restaurant's first media.
        assertNotNull(screen.getFragmentManager().findFragmentByTag("welcome_fragment"));
        assertEquals("Table 5", text(screen, R.id.splash_table_textView));
        // idleFor advances the looper clock; after 3 seconds the switcher should be showing the
        // image view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        android.widget.ViewSwitcher switcher = screen.findViewById(R.id.fragment_animated_switcher);
        assertEquals(screen.findViewById(R.id.fragment_animated_image), switcher.getCurrentView());
        // The stopwatch counts from the screen's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // About 12 seconds have elapsed in total (3 + 9), so the clock reads 00:12: tens of
        // seconds "1", units of minutes "0".
        assertEquals("1", text(screen, R.id.activity_call_seconds_dizaines));
        assertEquals("0", text(screen, R.id.activity_call_minutes_unites));
        // Media 2 follows for its time, then the welcome closes and the login pubs open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // At about 20 seconds in total (12 + 8), the welcome fragment has been removed.
        assertEquals(null, screen.getFragmentManager().findFragmentByTag("welcome_fragment"));
    }

    @Test
    public void theTableMenuButtonShowsTheRestaurantMenuFromTheStream() throws Exception {
        ScreenActivity screen = joinTable("12345");
        StandIn.waitFor(() -> !com.calmelix.restcall.helper.MenuHelper.listMenuDish.isEmpty());
        // Counts the kept clicks before the tap, so the test waits for exactly one new record and
        // reads it at that index; e.g. with 2 earlier records it waits for 3 and reads index 2.
        int clicks = server.kept("clicks").size();
        screen.findViewById(R.id.fragment_screen_btn_menu).performClick();
        StandIn.waitFor(() -> server.kept("clicks").size() == clicks + 1);
        assertEquals("clickMenu", server.kept("clicks").get(clicks).get("action").getAsString());
        android.view.View menu = popup(screen, "menu-fragment");
        assertEquals("Seasonal dishes", text(menu, R.id.fragment_meal_title));
        android.widget.ListView list = menu.findViewById(R.id.fragment_meal_grid_view);
        // getView(0, null, list) builds the first row straight from the adapter, without a layout
        // pass; that row is the "Starters" header.
        assertEquals("Starters", text(list.getAdapter().getView(0, null, list), R.id.menueDishHeaderText));
    }

    /**
     * This overload takes a View, so it works for fragment views and adapter rows, which the
     * Activity overload cannot take.
     */
    static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
