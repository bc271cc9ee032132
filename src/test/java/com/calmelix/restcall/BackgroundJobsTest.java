package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import com.google.gson.JsonParser;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.helper.UserSignInHelper;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.notification.RestCallMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmelix.restcall.application.RestCallLifecycle;
import com.calmelix.restcall.fragment.ScreenSaverDetailFragment;
import com.calmelix.restcall.helper.CacheHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.model.Pub;
import com.calmelix.restcall.pub.Publicity;
import com.calmelix.restcall.task.comet.NotificationTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** The table's stream, the screen saver and ads, push, location and the device id. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private StandInServer server;
    private ActivityController<ScreenActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Activities of earlier tests that were never stopped still count as resumed.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        while (RestCallLifecycle.isApplicationInForeground()) {
            new RestCallLifecycle().onActivityStopped(any);
        }
    }

    @After
    public void tearDown() {
        if (NotificationTask.getInstance() != null) {
            NotificationTask.getInstance().cancel(true);
        }
        // A line wakes the cancelled stream's reader, so its thread ends now, not at the next heartbeat.
        server.push("12345", "end", null);
        server.push("99999", "end", null);
    }

    /** Logs in at table 12345 through LoginActivity and opens the table screen it starts. */
    private ScreenActivity loginToTable() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.fragment_login_entry_code)).setText("12345");
        login.get().connexionByCode(null);
        StandIn.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        login.pause().stop();
        screen = Robolectric.buildActivity(ScreenActivity.class, next).setup();
        StandIn.waitFor(() -> ScreenActivity.getRestaurant().getId() == 1 && !MenuHelper.listMenuDish.isEmpty()
                && ScreenActivity.getListPub() != null);
        return screen.get();
    }

    @Test
    public void streamDispatchesMessagesAndNotifiesInTheBackground() throws Exception {
        ScreenActivity table = loginToTable();
        assertEquals("Our menu", ((TextView) table.findViewById(R.id.fragment_screen_title_button_meal)).getText().toString());
        assertTrue(RestCallLifecycle.isApplicationInForeground());

        screen.pause().stop();
        assertFalse(RestCallLifecycle.isApplicationInForeground());
        // The kitchen's side (no part of the app) sends "meal ready" through the stand-in's staff request.
        java.net.HttpURLConnection staff = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "staff/push?code=12345&msg=callMealReady").openConnection();
        staff.setRequestMethod("POST");
        assertEquals(200, staff.getResponseCode());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // An earlier test's table may still post its call's expiry under the same id (its timer runs on real time).
        StandIn.waitFor(() -> shadowOf(nm).getNotification(55) != null
                && "Your meal is ready".equals(shadowOf(shadowOf(nm).getNotification(55)).getContentText().toString()));

        // The notification goes after 15 h. The table's gift of 21:00, timed by the wall clock,
        // would post its own notification within them at most hours of the day, so it is dropped.
        StandIn.waitFor(() -> MenuHelper.listGift.get(401) != null);
        java.lang.reflect.Field gifts = ScreenActivity.class.getDeclaredField("giftHandler");
        gifts.setAccessible(true);
        ((android.os.Handler) gifts.get(table)).removeCallbacksAndMessages(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(15));
        assertNull(shadowOf(nm).getNotification(55));
    }

    @Test
    public void aScreenPausedAndResumedStillGoesToTheBackground() throws Exception {
        loginToTable();
        screen.pause().resume();
        assertTrue(RestCallLifecycle.isApplicationInForeground());

        screen.pause().stop();
        assertFalse(RestCallLifecycle.isApplicationInForeground());
    }

    @Test
    public void invalidTokenClosesTheScreen() throws Exception {
        NotificationTask.setCode("99999");
        screen = Robolectric.buildActivity(ScreenActivity.class).setup();
        StandIn.waitFor(() -> screen.get().isFinishing());
    }

    @Test
    public void idleTableShowsTheScreenSaverAndATouchOpensTheDish() throws Exception {
        ScreenActivity table = loginToTable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View saver = table.findViewById(R.id.screen_saver_layout);
        assertNotNull(saver);
        String dish = ((TextView) saver.findViewById(R.id.screen_saver_text)).getText().toString();
        assertEquals(MenuHelper.listMenuDish.get(0).getName(), dish);

        // A guest's press and release on the dish, through the window like a real touch.
        int[] at = new int[2];
        saver.getLocationOnScreen(at);
        int y = at[1] + saver.getHeight() / 2;
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) table.findViewById(R.id.screensaver_detail_title);
        assertEquals(dish, title.getText().toString());
        assertEquals("32.0", RestaurantJobsTest.text(table, R.id.screensaver_detail_price));
        for (int id : new int[] {R.id.screensaver_detail_title, R.id.screensaver_detail_price}) {
            TextView text = (TextView) table.findViewById(id);
            assertTrue(text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
            assertNotEquals(((ColorDrawable) ((View) text.getParent()).getBackground()).getColor(), text.getCurrentTextColor());
        }
        // The restaurant pushes a pub meanwhile: it waits for the detail.
        String pub = server.baseUrl() + "images/pub_tonight.png";
        server.push("12345", "pubToTable", JsonParser.parseString("{\"id\":705,\"restaurantId\":1,\"automaticShowDisplayTime\":1,\"url\":\"" + pub + "\"}"));
        StandIn.waitFor(() -> ShadowToast.showedToast("Get pub : 705"));
        assertFalse(ShadowToast.showedToast("Loading pub : " + pub));

        // Released, the detail closes after 2 s, then the pub plays and the next dishes follow.
        table.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ScreenSaverDetailFragment.isActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ScreenSaverDetailFragment.isActive());
        assertNull(table.findViewById(R.id.screensaver_detail_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ShadowToast.showedToast("Loading pub : " + pub));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        saver = table.findViewById(R.id.screen_saver_layout);
        assertNotEquals(dish, ((TextView) saver.findViewById(R.id.screen_saver_text)).getText().toString());
        assertEquals(MenuHelper.listMenuDish.get(1).getName(), RestaurantJobsTest.text(saver, R.id.screen_saver_text));
    }

    @Test
    public void dishesNeverWaitAndAfterATouchThePubPlaysNextAndNoDish() throws Exception {
        ScreenActivity table = loginToTable();
        // The login pub shows 10 s, and every later item too; the dishes cycle over several ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61 + 30));
        assertNotEquals(MenuHelper.listMenuDish.get(0).getName(), RestaurantJobsTest.text(table, R.id.screen_saver_text));
        assertTrue(Publicity.getInstance().isEmpty());

        // A guest touches the top of the screen, above the dish: the screen saver stops.
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(0, table.getFragmentManager().getBackStackEntryCount());
        String pub = server.baseUrl() + "images/pub_tonight.png";
        server.push("12345", "pubToTable", JsonParser.parseString("{\"id\":706,\"restaurantId\":1,\"automaticShowDisplayTime\":0,\"url\":\"" + pub + "\"}"));
        StandIn.waitFor(() -> ShadowToast.showedToast("Get pub : 706"));
        // It plays once the dish on screen has had its time, and no dish comes back after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowToast.showedToast("Loading pub : " + pub));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(table.findViewById(R.id.screen_saver_layout));
    }

    @Test
    public void pubsAreCachedAndShownAtLoginAndAtTheirTime() throws Exception {
        ScreenActivity table = loginToTable();
        Pub atLogin = ScreenActivity.getListPub().get(0);
        Pub atTime = ScreenActivity.getListPub().get(1);
        assertTrue(atLogin.getAutomaticShowLogin());
        assertFalse(atTime.getAutomaticShowLogin());
        StandIn.waitFor(() -> CacheHelper.getFullPathImage(atTime.getUrl()).exists());
        // The login pub follows the welcome; the other one comes at its daily time, within a day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ShadowToast.showedToast("Loading pub : " + atLogin.getUrl()));
        // A guest touches the table every 50 s, which keeps the screen saver off meanwhile.
        for (int i = 0; i < 1800 && !ShadowToast.showedToast("Loading pub : " + atTime.getUrl()); i++) {
            table.onUserInteraction();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        }
        assertTrue(ShadowToast.showedToast("Loading pub : " + atTime.getUrl()));
    }

    @Test
    public void pushOpensItsScreenWithTheRestaurantAndAnUnknownPushTheRestaurants() throws Exception {
        Bundle message = new Bundle();
        message.putString("from", "restcall");
        message.putString("push", "restaurant_id");
        message.putString("restaurant_id", "1");
        message.putString("subject", "Tonight");
        message.putString("content", "Live music");
        RestCallMessagingService service = Robolectric.setupService(RestCallMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(55);
        assertEquals("Tonight", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WaitingActivity.class.getName(), open.getComponent().getClassName());

        // The notification's screen looks the restaurant up and shows it among the restaurants.
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, open).setup().get();
        StandIn.waitFor(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        Intent around = shadowOf(waiting).getNextStartedActivity();
        assertEquals(MenusAroundActivity.class.getName(), around.getComponent().getClassName());
        assertEquals(1, ((Restaurant) around.getSerializableExtra("push")).getId());

        // A push of a type the app does not know opens the restaurants.
        message = new Bundle();
        message.putString("push", "news");
        message.putString("subject", "Hello");
        service.onMessageReceived(new RemoteMessage(message));
        open = shadowOf(shadowOf(nm).getNotification(55).contentIntent).getSavedIntent();
        assertEquals(MenusAroundActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.hasExtra("push"));
    }

    @Test
    public void deviceIdComesFromUserCreateGoesWithRequestsAndSocialSignInReplacesIt() throws Exception {
        // The first start of the table side asks the server for an id and keeps it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        String id = UniqueIdHelper.getUniqueId();
        assertFalse(id.isEmpty());
        assertEquals(id, UniqueIdHelper.getUniqueId());
        // Requests carry it: the server knows the phone's user by it.
        assertEquals(id, JSonHelper.getInstance().checkToken().getUniqueId());

        // Signing in as dana takes dana's id for the next requests.
        assertTrue(UserSignInHelper.signInLookEatUser(JSonHelper.getInstance().logInUser("dana@example.com", "dana123")));
        assertEquals("u-dana", UniqueIdHelper.getUniqueId());
        assertEquals("dana@example.com", JSonHelper.getInstance().checkToken().getMail());
    }
}
