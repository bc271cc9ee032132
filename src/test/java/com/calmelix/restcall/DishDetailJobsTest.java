/*
 * Drives the dish detail screen and the screens around it under Robolectric, starting from feed
 * rows found with FeedJobsTest's helpers. A test clicks a view, then opened pops the intent the
 * screen started, checks its class and builds that activity, so one screen leads to the next.
 * Menus and report reasons are dialogs reached with ShadowDialog.getLatestDialog. Confirmations
 * are read as snackbar text, found by walking the content view's tree.
 */
package com.calmelix.restcall;

import static com.calmelix.restcall.FeedJobsTest.drainRequests;
import static com.calmelix.restcall.FeedJobsTest.idle;
import static com.calmelix.restcall.FeedJobsTest.openFeed;
import static com.calmelix.restcall.FeedJobsTest.row;
import static com.calmelix.restcall.FeedJobsTest.savedList;
import static com.calmelix.restcall.FeedJobsTest.signIn;
import static com.calmelix.restcall.FeedJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The dish detail screen (and its Save), reporting a picture, and rating a dish. */
@RunWith(RobolectricTestRunner.class)
public class DishDetailJobsTest {

    /**
     * Runs before each test: StandIn is started again and JSonHelper's instance is created.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        JSonHelper.getInstance();
        // a detail screen of an earlier test was never left (its onPause clears where it was opened from)
        LookEatHelper.setDishDetailFrom(null);
    }

    @Test
    public void dishDetailShowsGalleryRatingsAndTheRestaurantReply() throws Exception {
        FeedActivity feed = openFeed();
        // The dish section of the feed row with picture 102 opens its detail.
        row(feed, 102).findViewById(R.id.dish_section).performClick();
        SocialDishDetailActivity detail = opened(feed, SocialDishDetailActivity.class);

        assertEquals("Shakshuka", text(detail, R.id.dish_detail_name));
        // Only one small picture is shown: the first is visible and the second is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.small_pic0).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.small_pic1).getVisibility());
        assertEquals("Nice and spicy", text(detail, R.id.dish_comment_text));
        // At least one rating is listed.
        assertTrue(((RecyclerView) detail.findViewById(R.id.ratings_recyclerView)).getAdapter().getItemCount() >= 1);
        // the rater's picture keeps its size in the row
        View rater = ((RecyclerView) detail.findViewById(R.id.ratings_recyclerView)).getChildAt(0).findViewById(R.id.comment_person_picture);
        // 40 dp in pixels: at density 1 that is 40, at 1.5 it is 60.
        assertEquals(Math.round(40 * detail.getResources().getDisplayMetrics().density), rater.getHeight());
        // opened from the feed: no next and previous dish
        assertEquals(View.GONE, detail.findViewById(R.id.next_dish_section).getVisibility());

        // The reply button names the restaurant, and a click shows the reply's text.
        assertEquals("Reply from Olive & Fig", text(detail, R.id.restaurant_answer_btn_text));
        detail.findViewById(R.id.restaurant_answer_btn).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.restaurant_response_text).getVisibility());
        assertEquals("Thank you, see you again soon!", text(detail, R.id.restaurant_response_text));
    }

    @Test
    public void nextAndPreviousDishOfTheRestaurant() throws Exception {
        FeedActivity feed = openFeed();
        // The fav tab saves Hummus, so the Saved tab has a row to open.
        row(feed, 101).findViewById(R.id.fav_tab).performClick();
        MySocialDishesTabActivity tabs = Robolectric.buildActivity(MySocialDishesTabActivity.class).setup().get();
        // Lets the Saved tab load before row 0 is clicked.
        idle();
        savedList(tabs).getChildAt(0).performClick();
        SocialDishDetailActivity detail = opened(tabs, SocialDishDetailActivity.class);
        assertEquals("Hummus", text(detail, R.id.dish_detail_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.next_dish_section).getVisibility());

        // The next dish loads later, so the name is awaited rather than read at once.
        detail.findViewById(R.id.ripple_animation_button).performClick();
        StandIn.waitFor(() -> text(detail, R.id.dish_detail_name).equals("Shakshuka"));
        // The right arrow goes back from Shakshuka to Hummus.
        detail.findViewById(R.id.next_dish_arrow_right).performClick();
        StandIn.waitFor(() -> text(detail, R.id.dish_detail_name).equals("Hummus"));
    }

    @Test
    public void saveFromTheDetailMenu() throws Exception {
        SocialDishDetailActivity detail = detailOf(103);
        // Opens the menu; its first option is Save, and the next dialog asks for a yes.
        detail.findViewById(R.id.options_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option0_textview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The saved dish is at index 0 of the saved list.
        assertEquals(103, SharedPreferencesHelper.getSavedFeedList().get(0).getId());
        assertEquals("Croque monsieur", SharedPreferencesHelper.getSavedFeedList().get(0).getDishName());

        // The Saved tab opens it again.
        MySocialDishesTabActivity tabs = Robolectric.buildActivity(MySocialDishesTabActivity.class).setup().get();
        // Lets the tab load its rows before the first one is clicked.
        idle();
        savedList(tabs).getChildAt(0).performClick();
        assertEquals("Croque monsieur", text(opened(tabs, SocialDishDetailActivity.class), R.id.dish_detail_name));
    }

    @Test
    public void reportAPictureWithAReason() throws Exception {
        SocialDishDetailActivity detail = detailOf(101);
        report(detail, R.id.option1_textview);
        // The snackbar appears once the report request has been answered.
        StandIn.waitFor(() -> snackbar(detail) != null);
        assertEquals("Thank you, we will check this picture", snackbar(detail));
    }

    @Test
    public void otherReasonNeedsAText() throws Exception {
        SocialDishDetailActivity detail = detailOf(101);
        // option3 is the reason that needs a text, typed in a dialog of its own.
        report(detail, R.id.option3_textview);
        Dialog other = ShadowDialog.getLatestDialog();
        // A send with an empty text field is refused.
        other.findViewById(R.id.send).performClick();
        // Handles any pending requests, so a report that was sent would have shown its snackbar by
        // now.
        drainRequests();
        assertTrue(other.isShowing());
        assertNull(snackbar(detail));

        ((TextView) other.findViewById(R.id.edit_text)).setText("Blurry");
        // Once a text is typed, the same send goes through.
        other.findViewById(R.id.send).performClick();
        StandIn.waitFor(() -> snackbar(detail) != null);
        assertEquals("Thank you, we will check this picture", snackbar(detail));
    }

    @Test
    public void ratingWithStarsAndCommentAppearsOnTheDish() throws Exception {
        // A signed-in user is needed here, for the rating screen.
        signIn();
        SocialDishDetailActivity detail = detailOf(104);
        // The count before rating, to compare with after the publish.
        int ratings = ((RecyclerView) detail.findViewById(R.id.ratings_recyclerView)).getAdapter().getItemCount();
        detail.findViewById(R.id.to_comment_text).performClick();
        SocialRatingDishActivity rate = opened(detail, SocialRatingDishActivity.class);
        assertEquals("Rate: Salmon nigiri", text(rate, R.id.title_screen));

        // four stars: 60 to 80 % across the screen, left to right
        View stars = rate.findViewById(R.id.stars);
        // 70 % of the screen width lies in the four-star band; on a 1080 px screen that is x =
        // 756.
        float x = rate.getResources().getDisplayMetrics().widthPixels * 0.7f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time count as one tap on the stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        ((TextView) rate.findViewById(R.id.social_rating_input)).setText("Fresh and tasty");
        // The stars and the comment are sent together on publish.
        rate.findViewById(R.id.publish_btn).performClick();
        StandIn.waitFor(() -> snackbar(rate) != null);
        assertEquals("Thanks, your rating was sent for approval", snackbar(rate));

        SocialDishDetailActivity again = detailOf(104);
        RecyclerView list = again.findViewById(R.id.ratings_recyclerView);
        // The new rating is added at row 0, with its comment and its 4 stars.
        assertEquals(ratings + 1, list.getAdapter().getItemCount());
        assertEquals("Fresh and tasty", ((TextView) list.getChildAt(0).findViewById(R.id.comment_description)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(0).findViewById(R.id.comment_rating_integer)).getText().toString());
    }

    @Test
    public void theRatingScreenKeepsItsDishWhenTurned() throws Exception {
        signIn();
        SocialDishDetailActivity detail = detailOf(104);
        detail.findViewById(R.id.to_comment_text).performClick();
        // The intent is read and built by hand, since the rating controller is needed for
        // recreate.
        StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ActivityController<SocialRatingDishActivity> rate = Robolectric.buildActivity(SocialRatingDishActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        // Destroys the activity and builds it again, as on a turn of the screen.
        rate.recreate();
        // The dish's name survives the rebuild.
        assertEquals("Rate: Salmon nigiri", text(rate.get(), R.id.title_screen));
    }

    // ---------------------------------------------------------------- helpers

    private static SocialDishDetailActivity detailOf(int picture) throws Exception {
        // A new feed is opened, and the detail of the row with the given picture id.
        FeedActivity feed = openFeed();
        row(feed, picture).findViewById(R.id.dish_section).performClick();
        return opened(feed, SocialDishDetailActivity.class);
    }

    /**
     * Waits for the start, then pops it, so a second call sees the next start and not this one.
     */
    private static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the screen started some other activity.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        // Lets the new screen finish its pending work before it is returned.
        idle();
        return activity;
    }

    /** Menu ⋮, Report picture, then the reason option given. */
    private static void report(SocialDishDetailActivity detail, int reason) {
        // The menu's option3 opens the report dialog, and the reason is clicked in the next
        // dialog; the same id picks a different entry in each dialog.
        detail.findViewById(R.id.options_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option3_textview).performClick();
        ShadowDialog.getLatestDialog().findViewById(reason).performClick();
    }

    static String snackbar(Activity activity) {
        // Searches the content view for the design library's snackbar text; null when no snackbar
        // is shown.
        TextView text = find(activity.findViewById(android.R.id.content), android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * A depth-first search that returns the first view with the id, cast to TextView.
     */
    private static TextView find(View view, int id) {
        if (view.getId() == id) {
            return (TextView) view;
        }
        // Only a ViewGroup has children, and they are searched in order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither the view nor any of its children has the id.
        return null;
    }
}
