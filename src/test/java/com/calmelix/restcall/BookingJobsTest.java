/*
 * Robolectric tests that book a table and plan an event, starting from the restaurant page that
 * RestaurantJobsTest.openRestaurant opens. The action helper finds the page's action button by its
 * title, clicks it and returns the intent that the click started; that intent then builds the form
 * activity. The type helper fills the form fields. Each test submits the form and waits for the
 * form's own reaction: a toast on refusal, or cleared fields followed by a confirmation dialog.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a table and plan an event from the restaurant page. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts the server first, then resets the progress bar kept by
        // RestaurantJobsTest, so that a spinner left by an earlier test does not carry over.
        StandIn.start();
        RestaurantJobsTest.forgetProgressBar();
    }

    /** Clicks the action of the restaurant page whose title is {@code title}. */
    static Intent action(RestaurantInfoActivity3 page, int title) {
        // The RecyclerView creates its rows only when it is laid out, so it is measured and laid
        // out by hand before any child is read.
        RecyclerView actions = page.findViewById(R.id.action_buttons_recycler);
        actions.measure(0, 0);
        // 3000 by 300 pixels gives enough room to bind every action row, not just the first few.
        actions.layout(0, 0, 3000, 300);
        // Every row whose description equals the title is clicked; if none match, no activity is
        // started and the method returns null.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (RestaurantJobsTest.text(actions.getChildAt(i), R.id.action_description).equals(page.getString(title))) {
                actions.getChildAt(i).findViewById(R.id.layout_action).performClick();
            }
        }
        // The returned intent is also removed from the shadow's queue, so a later call sees only
        // newer starts.
        return shadowOf(page).getNextStartedActivity();
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void bookATableWithDateAndTimeThenAnEmptyNameIsRefused() throws Exception {
        RestaurantInfoActivity3 page = RestaurantJobsTest.openRestaurant();
        OrderAtableActivity order = Robolectric.buildActivity(OrderAtableActivity.class,
                action(page, R.string.action_order_table)).setup().get();
        assertEquals("Olive & Fig", RestaurantJobsTest.text(order, R.id.restaurant_name));
        order.findViewById(R.id.date_input).performClick();
        order.getFragmentManager().executePendingTransactions();
        assertNotNull(order.getFragmentManager().findFragmentByTag("Datepickerdialog"));
        // Months are passed zero-based: 2030, 0, 15 means 15 January 2030, shown as 15/01/30.
        order.onDateSet((DatePickerDialog) order.getFragmentManager().findFragmentByTag("Datepickerdialog"), 2030, 0, 15);
        // The picker view is not used here, so null is passed; 20, 30, 0 is shown as 20:30.
        order.onTimeSet(null, 20, 30, 0);
        assertEquals("15/01/30", RestaurantJobsTest.text(order, R.id.date_input));
        assertEquals("20:30", RestaurantJobsTest.text(order, R.id.hour));

        // An empty name is refused: the form keeps what was typed.
        type(order, R.id.phone, "050-1234567");
        order.findViewById(R.id.order_table_btn).performClick();
        // The refusal is a toast that arrives asynchronously, so the test waits for any toast
        // before checking its text.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(order.getString(R.string.error_sending_order), ShadowToast.getTextOfLatestToast());
        assertEquals("050-1234567", RestaurantJobsTest.text(order, R.id.phone));

        type(order, R.id.full_name, "Dana");
        order.findViewById(R.id.order_table_btn).performClick();
        // A successful send clears the form, so an empty phone field is the signal that the
        // booking was accepted.
        StandIn.waitFor(() -> RestaurantJobsTest.text(order, R.id.phone).isEmpty());
        Dialog received = ShadowDialog.getLatestDialog();
        assertEquals(order.getString(R.string.order_table_received_dialig_line1),
                ((TextView) received.findViewById(R.id.popup_call_success_text1)).getText().toString());
        // The window of the popup is transparent: its content has its own background.
        assertNotNull(((android.view.View) received.findViewById(R.id.popup_call_success_text1).getParent()).getBackground());
    }

    @Test
    public void planAnEventIsReceived() throws Exception {
        RestaurantInfoActivity3 page = RestaurantJobsTest.openRestaurant();
        PlanEventActivity plan = Robolectric.buildActivity(PlanEventActivity.class,
                action(page, R.string.action_plan_event)).setup().get();
        // The header phone number comes from the restaurant's data, not from the form.
        assertEquals("+972 3 555 0101", RestaurantJobsTest.text(plan, R.id.header_phone));
        type(plan, R.id.full_name, "Omer");
        type(plan, R.id.email, "omer@example.com");
        type(plan, R.id.phone, "050-7654321");
        type(plan, R.id.free_text, "Birthday for 12");
        plan.findViewById(R.id.send_btn).performClick();
        // The form is cleared once the event request is accepted, so an empty name marks the point
        // at which the dialog exists.
        StandIn.waitFor(() -> RestaurantJobsTest.text(plan, R.id.full_name).isEmpty());
        Dialog received = ShadowDialog.getLatestDialog();
        assertEquals(plan.getString(R.string.plan_event_received_dialog_line1),
                ((TextView) received.findViewById(R.id.popup_call_success_text1)).getText().toString());
    }
}
