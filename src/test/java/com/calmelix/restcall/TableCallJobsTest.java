package com.calmelix.restcall;

import static com.calmelix.restcall.TableJobsTest.joinTable;
import static com.calmelix.restcall.TableJobsTest.popup;
import static com.calmelix.restcall.TableJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.task.comet.NotificationTask;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The waiter and bill calls, and leaving the table. */
@RunWith(RobolectricTestRunner.class)
public class TableCallJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        TableJobsTest.closeAll();
    }

    /** Presses the button, confirms the call and waits for the success popup. */
    private static void call(ScreenActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        popup(screen, "fragment-confirm").findViewById(R.id.confirm_dialog_yes).performClick();
    }

    @Test
    public void callTheWaiterThenTheCallExpiresAndTheLimitHolds() throws Exception {
        ScreenActivity screen = joinTable("12345");
        View waiter = screen.findViewById(R.id.fragment_screen_call_waiter);
        call(screen, R.id.fragment_screen_call_waiter);
        assertEquals(screen.getString(R.string.request_sended_waiter_part1), ((android.widget.TextView) popup(screen, "fragment-confirm-status")
                .findViewById(R.id.popup_call_success_text1)).getText().toString());
        // The server took the call: its stream turns the button into "cancel".
        StandIn.waitFor(() -> "cancelWaiter".equals(waiter.getTag()));
        assertEquals(screen.getString(R.string.call_cancel), text(screen, R.id.fragment_screen_text_cancel_waiter));

        // The restaurant's expiry time passes (here 1 s): expired state, sound, and a notification
        // when the app is in the background.
        TableJobsTest.toBackground();
        server.push("12345", "callWaiter", new JsonPrimitive(1));
        StandIn.waitFor(() -> "tokefWaiter".equals(waiter.getTag()));
        assertEquals(screen.getString(R.string.tokef_title), text(screen, R.id.fragment_screen_tokef_title_waiter));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(55));
        StandIn.waitFor(() -> "callWaiter".equals(waiter.getTag()));

        // The server still holds the call: a new one is refused, and the limit popup counts down.
        call(screen, R.id.fragment_screen_call_waiter);
        View limit = popup(screen, "callBill");
        String left = ((android.widget.TextView) limit.findViewById(R.id.popup_call_limit_text2)).getText().toString();
        assertTrue(left, left.matches("You can call again in [1-9][0-9] seconds."));
        assertTrue(ScreenActivity.callWaiterLocked);
    }

    @Test
    public void beforeACallTheDeviceLocationIsTakenAndSent() throws Exception {
        // Sushi Gan takes calls from within 300 m. The device has no fix yet when the popup opens.
        ScreenActivity screen = joinTable("777777");
        View waiter = screen.findViewById(R.id.fragment_screen_call_waiter);
        call(screen, R.id.fragment_screen_call_waiter);
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        StandIn.waitFor(() -> !shadowOf(device).getLocationUpdateListeners().isEmpty());

        // The fused provider's next fix, at the restaurant, is saved and the call goes out with it.
        StandIn.deviceAt(32.0686, 34.8250);
        StandIn.waitFor(() -> "cancelWaiter".equals(waiter.getTag()));
        assertEquals(32.0686, SharedPreferencesHelper.getLatitude(), 1e-9);
        assertEquals(34.8250, SharedPreferencesHelper.getLongitude(), 1e-9);
    }

    @Test
    public void aCallFromTooFarIsRefusedWithTheNoLocationDialog() throws Exception {
        // The device's last fix is in Paris: the popup takes it when it connects.
        StandIn.deviceAt(48.8536, 2.3365);
        // Another table of Sushi Gan than the call tests', whose calls may still be pending.
        ScreenActivity screen = joinTable("77778");
        call(screen, R.id.fragment_screen_call_waiter);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text1) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.out_of_range_line1),
                ((android.widget.TextView) refused.findViewById(R.id.text1)).getText().toString());
        assertEquals("callWaiter", screen.findViewById(R.id.fragment_screen_call_waiter).getTag());
    }

    @Test
    public void askForTheBillThenCancel() throws Exception {
        ScreenActivity screen = joinTable("12346");
        View bill = screen.findViewById(R.id.fragment_screen_call_bill);
        call(screen, R.id.fragment_screen_call_bill);
        assertEquals(screen.getString(R.string.request_sended_bill_part1), ((android.widget.TextView) popup(screen, "fragment-confirm-status")
                .findViewById(R.id.popup_call_success_text1)).getText().toString());
        StandIn.waitFor(() -> "cancelBill".equals(bill.getTag()));

        // No waiter call while the bill is asked.
        screen.findViewById(R.id.fragment_screen_call_waiter).performClick();
        popup(screen, "no_simultanous_fragment_tag");

        bill.performClick();
        // The cancel progress gets the window's focus and starts its spinner.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertEquals("callBill", bill.getTag());
        // The server freed the call: a new bill request goes through at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        call(screen, R.id.fragment_screen_call_bill);
        StandIn.waitFor(() -> "cancelBill".equals(bill.getTag()));
    }

    @Test
    public void phoneNotValidatedShowsItsPopup() throws Exception {
        ScreenActivity screen = joinTable("12347");
        server.push("12347", "unvalidationPhone", null);
        StandIn.waitFor(ScreenActivity::isNeedValidation);
        screen.findViewById(R.id.fragment_screen_call_waiter).performClick();
        popup(screen, "phone-no-validate-fragment");
        assertEquals(null, screen.getFragmentManager().findFragmentByTag("fragment-confirm"));
    }

    /** The table's session is gone on the server: the next call is refused. */
    private static void assertLoggedOut(ScreenActivity screen) throws Exception {
        StandIn.waitFor(screen::isFinishing);
        assertTrue(NotificationTask.getInstance().isCancelled());
        assertEquals(null, NotificationTask.getCode());
        try {
            JSonHelper.getInstance().callWaiter(0, 0);
            throw new AssertionError("still logged in");
        } catch (Exception e) {
            assertEquals("invalid_token", e.getMessage());
        }
    }

    @Test
    public void leaveTheTable() throws Exception {
        ScreenActivity screen = joinTable("12345");
        screen.findViewById(R.id.activity_call_exitLayout).performClick();
        popup(screen, "exit-confirm-fragment-tag").findViewById(R.id.popup_exit_yes).performClick();
        assertLoggedOut(screen);
    }

    @Test
    public void forcedLogoutAndInactivityLeaveTheTable() throws Exception {
        ScreenActivity forced = joinTable("12346");
        server.push("12346", "forceLogout", null);
        assertLoggedOut(forced);

        TableJobsTest.closeAll();
        ScreenActivity idle = joinTable("12346");
        ScreenActivity.getRestaurant().setInactivityPeriod(0);
        idle.onUserInteraction();
        assertLoggedOut(idle);
    }
}
