/*
 * Drives the feed screens through Robolectric against a local server and checks paging, the
 * pending-dish badge, likes, bookmarks, share and the dish search. Tests build an activity, then
 * wait for its background requests with StandIn.waitFor, drainRequests and idle before reading the
 * feed list held statically in LookEatHelper. openFeed clears that list first, so each wait sees a
 * new load and not an earlier one. The non-private static helpers locate items, rows and lists.
 * upload, call and answer send raw HTTP requests to the server's comet URL to create data that the
 * UI itself cannot.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmelix.restcall.fragment.MySavedDishesFragment;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.model.FeedItem;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/**
 * The dish feed, likes and likers, bookmarks and the Saved tab, share, and the dish search.
 * Its helpers also serve DishDetailJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * Kept so tests can switch server behaviour with noDishes and build raw request URLs from
     * cometUrl().
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server handle is started before each test.
        server = StandIn.start();
        // The app's start (MainActivity's session check) has set up the server calls before the feed opens.
        JSonHelper.getInstance();
    }

    @Test
    public void feedPagesBackByDateAndBadgesPendingDishes() throws Exception {
        // The returned unique id is what the raw calls below send as unique_id.
        String me = signIn();
        // The twelve ids are collected so the finally block can delete every upload, even after a
        // failed assertion.
        List<Integer> mine = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            mine.add(upload(me, "Test roll " + i));
        }
        try {
            // six rated by their poster go public; the other six wait for their rating
            for (int id : mine.subList(0, 6)) {
                // Looks up each picture's menuSocialDishId through me/myDish, then rates it 4
                // through socialMenu/feedback; e.g. detail id 7 whose dish id is 3 sends
                // rating=4&social_dish_detail_id=7&social_dish_id=3.
                call("socialMenu", "feedback", me, "rating=4&social_dish_detail_id=" + id + "&social_dish_id="
                        + call("me", "myDish", me, "social_dish_detail_id=" + id).getAsJsonObject("data").get("menuSocialDishId"));
            }
            FeedActivity feed = openFeed();
            List<FeedItem> page = LookEatHelper.getFeedItemList();
            // The first page holds ten items and does not yet reach item 101, which later checks
            // expect as the oldest.
            assertEquals(10, page.size());
            assertFalse(ids(page).contains(101));

            // my six new pictures wait for their rating: the badge counts them
            StandIn.waitFor(() -> feed.findViewById(R.id.new_dishes_number).getVisibility() == View.VISIBLE);
            // The badge counts the unrated uploads: 12 uploaded − 6 rated = 6.
            assertEquals("6", text(feed, R.id.new_dishes_number));

            // the last rows ask for the page before the oldest date shown
            scrollTo(feed, page.size() - 1);
            StandIn.waitFor(() -> ids(LookEatHelper.getFeedItemList()).contains(101));
            List<FeedItem> all = LookEatHelper.getFeedItemList();
            // A set of ids as large as the list proves that merging the pages added no duplicate
            // rows.
            assertEquals(all.size(), ids(all).size());
            assertEquals(101, all.get(all.size() - 1).getId());
        } finally {
            // Deleting in finally keeps these twelve uploads out of the feeds that later tests
            // load.
            for (int id : mine) {
                call("me", "deleteDish", me, "social_dish_detail_id=" + id);
            }
        }
    }

    @Test
    public void endOfFeedAsksNoMore() throws Exception {
        FeedActivity feed = openFeed();
        int size;
        // Each pass scrolls to the last row, waits for the requests and lets the UI settle; the
        // loop stops on the first pass that adds nothing, so size is the final count.
        do {
            size = LookEatHelper.getFeedItemList().size();
            scrollTo(feed, size - 1);
            drainRequests();
            idle();
        } while (LookEatHelper.getFeedItemList().size() > size);
        // the last page was followed by an empty one: the end of the list adds nothing more
        scrollTo(feed, size - 1);
        // One more scroll to the end must request nothing that changes the list.
        drainRequests();

        List<FeedItem> all = LookEatHelper.getFeedItemList();
        assertEquals(size, all.size());
        assertEquals(size, ids(all).size());
        assertEquals(101, all.get(size - 1).getId());
    }

    @Test
    public void emptyFeedShowsNoRows() throws Exception {
        // A known oldest date is set first, so the test can show that an empty answer leaves it as
        // it was.
        LookEatHelper.setOldestFeedItemDateString("2024-01-01 00:00:00");
        // With noDishes on, the server's answer fills the feed with nothing.
        server.noDishes(true);
        try {
            FeedActivity feed = openFeed();
            drainRequests();
            assertTrue(LookEatHelper.getFeedItemList().isEmpty());
            assertEquals(0, ((RecyclerView) feed.findViewById(R.id.feed_recycler)).getChildCount());
            assertEquals("2024-01-01 00:00:00", LookEatHelper.getOldestFeedItemDateString());
        } finally {
            // Turned off in finally so that later tests see dishes again.
            server.noDishes(false);
        }
    }

    @Test
    public void likeCountsAndTheLikersListShowsIt() throws Exception {
        signIn();
        FeedActivity feed = openFeed();
        FeedItem item = item(102);
        int likes = item.getLikesNumber();

        View row = row(feed, 102);
        row.findViewById(R.id.like_tab).performClick();
        // The heart count rises at once, before the like request has answered.
        assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.heart_text)).getText().toString());
        // Waits for the like request to finish before reopening, so the reload reads the stored
        // like.
        StandIn.waitFor(() -> !feed.getlikeRequestStarted());

        // openFeed reloads from the server, so these checks read the server's state, not the
        // row's.
        FeedActivity again = openFeed();
        assertTrue(item(102).isUserLikePic());
        assertEquals(likes + 1, item(102).getLikesNumber());

        row(again, 102).findViewById(R.id.infos_like_section).performClick();
        StandIn.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(FeedLikeListActivity.class.getName(), next.getComponent().getClassName());
        FeedLikeListActivity likers = Robolectric.buildActivity(FeedLikeListActivity.class, next).setup().get();
        RecyclerView list = likers.findViewById(R.id.feed_recycler);
        // The likers list has one row per like, including the new one.
        assertEquals(likes + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void unlikeTakesTheLikeBack() throws Exception {
        signIn();
        FeedActivity feed = openFeed();
        int likes = item(103).getLikesNumber();
        row(feed, 103).findViewById(R.id.like_tab).performClick();
        // Each click waits for its request to finish, so the unlike is not sent while the like is
        // still running.
        StandIn.waitFor(() -> !feed.getlikeRequestStarted());
        row(feed, 103).findViewById(R.id.like_tab).performClick();
        StandIn.waitFor(() -> !feed.getlikeRequestStarted());

        openFeed();
        assertFalse(item(103).isUserLikePic());
        assertEquals(likes, item(103).getLikesNumber());
    }

    @Test
    public void bookmarkShowsInTheSavedTabAndDeletes() throws Exception {
        signIn();
        FeedActivity feed = openFeed();
        row(feed, 104).findViewById(R.id.fav_tab).performClick();
        // The bookmark is stored in shared preferences at once, at the head of the saved list.
        assertEquals(104, SharedPreferencesHelper.getSavedFeedList().get(0).getId());
        // Saved from the More menu too, its star shows it.
        row(feed, 102).findViewById(R.id.other_actions_section).performClick();
        // option0 in the More dialog saves the dish.
        ShadowDialog.getLatestDialog().findViewById(R.id.option0_textview).performClick();
        idle();
        assertEquals(R.drawable.feed_star_on, shadowOf(((android.widget.ImageView) row(feed, 102).findViewById(R.id.fav_icon)).getDrawable()).getCreatedFromResId());
        // Removing 102 again leaves only 104 saved, which is why the Saved tab then shows exactly
        // one row.
        SharedPreferencesHelper.deleteFeed(item(102));

        feed.findViewById(R.id.photo_container).performClick();
        StandIn.waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null);
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(MySocialDishesTabActivity.class.getName(), next.getComponent().getClassName());
        MySocialDishesTabActivity tabs = Robolectric.buildActivity(MySocialDishesTabActivity.class, next).setup().get();
        idle();
        RecyclerView saved = savedList(tabs);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals("Salmon nigiri", ((TextView) saved.getChildAt(0).findViewById(R.id.dish_name)).getText().toString());

        // Erasing asks for confirmation; option0 confirms, and both the adapter and the stored
        // list empty.
        saved.getChildAt(0).findViewById(R.id.erase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option0_textview).performClick();
        assertEquals(0, saved.getAdapter().getItemCount());
        assertTrue(SharedPreferencesHelper.getSavedFeedList().isEmpty());
    }

    @Test
    public void shareAsksForStorageThenSendsTheDish() throws Exception {
        FeedActivity feed = openFeed();
        row(feed, 102).findViewById(R.id.share_tab).performClick();
        // no share yet: the storage permission is asked first
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(feed).getLastRequestedPermission().requestedPermissions[0]);
        // getNextStartedActivity removes the intent it returns, so the chooser read after the
        // grant is the next one.
        assertFalse(Intent.ACTION_CHOOSER.equals(shadowOf(feed).getNextStartedActivity().getAction()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request code comes from SocialDishDetailActivity; the grant is delivered by calling
        // the callback directly.
        feed.onRequestPermissionsResult(SocialDishDetailActivity.MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try Shakshuka at Olive & Fig", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void foodSearchFindsDishesByName() throws Exception {
        FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
        RecyclerView list = food.findViewById(R.id.feed_recycler);
        // The first unfiltered load must arrive before the search starts.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);

        food.findViewById(R.id.search_button).performClick();
        // Advances the main looper two seconds so work the search button delays runs before the
        // text is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((TextView) food.findViewById(R.id.edit_text)).setText("hum");
        // Repeated drain-and-idle rounds give requests started during the first round's UI work a
        // chance to answer and render too.
        drainRequests();
        idle();
        drainRequests();
        idle();

        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int name : new int[] {R.id.name1English, R.id.name2English}) {
                // Each row has two name slots; only a slot whose grandparent container is visible
                // is checked, and each one must read Hummus.
                if (((View) row.findViewById(name).getParent().getParent()).getVisibility() == View.VISIBLE) {
                    assertEquals("Hummus", ((TextView) row.findViewById(name)).getText().toString());
                }
            }
        }
        // The label shows the number of matches in parentheses.
        assertEquals("(1)", text(food, R.id.dish_number_label));
    }

    // ---------------------------------------------------------------- helpers

    /** A user of its own: the device's unique id (user/userCreate), signed in. */
    static String signIn() {
        String id = UniqueIdHelper.getUniqueId();
        // Stores a new SocialUser in shared preferences before any screen reads it.
        SharedPreferencesHelper.setSocialUser(new SocialUser());
        return id;
    }

    static FeedActivity openFeed() throws Exception {
        // Clearing to null lets the wait below tell the new load from a list left over from
        // earlier.
        LookEatHelper.setFeedItemList(null);
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class).setup().get();
        StandIn.waitFor(() -> LookEatHelper.getFeedItemList() != null);
        // Lets the adapter bind and lay out the first rows.
        idle();
        return feed;
    }

    /**
     * Linear search by id; a missing id fails the test with that id in the message.
     */
    static FeedItem item(int id) {
        for (FeedItem f : LookEatHelper.getFeedItemList()) {
            if (f.getId() == id) {
                return f;
            }
        }
        throw new AssertionError("no feed item " + id);
    }

    static View row(FeedActivity feed, int id) {
        // indexOf finds the index because item returns an object taken from this same list.
        int i = LookEatHelper.getFeedItemList().indexOf(item(id));
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, so the
        // row is scrolled into view first.
        return scrollTo(feed, i).findViewHolderForAdapterPosition(i).itemView;
    }

    static RecyclerView scrollTo(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.feed_recycler);
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout; advancing the looper carries it out.
        idle();
        return list;
    }

    static RecyclerView savedList(MySocialDishesTabActivity tabs) {
        // The Saved tab's list is found by fragment type, whatever its position among the tabs.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof MySavedDishesFragment) {
                return f.getView().findViewById(R.id.topRecycler);
            }
        }
        throw new AssertionError("no Saved tab");
    }

    /**
     * Returned as a set, so comparing its size with the list's size detects duplicate ids.
     */
    private static Set<Integer> ids(List<FeedItem> items) {
        Set<Integer> ids = new HashSet<>();
        for (FeedItem f : items) {
            ids.add(f.getId());
        }
        return ids;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        // A 100 ms advance runs posted tasks and short delays on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the requests started so far have answered: they run one after the other. */
    static void drainRequests() throws Exception {
        // An array holds the flag, because a local captured by the lambda and the inner class must
        // be effectively final.
        final boolean[] done = {false};
        // execute() uses AsyncTask's serial executor, so this empty task runs only after the tasks
        // queued before it, and onPostExecute then sets the flag on the main looper.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        StandIn.waitFor(() -> done[0]);
    }

    /** A picture the user posted earlier (socialDishDetail/upload, restaurant 3); returns its id. */
    private int upload(String uniqueId, String name) throws Exception {
        // The name is URL-encoded so that spaces in it survive in the query.
        HttpURLConnection c = (HttpURLConnection) new URL(server.cometUrl() + "socialDishDetail?action=upload&restaurant_id=3&unique_id="
                + uniqueId + "&social_dish_name=" + URLEncoder.encode(name, "UTF-8")).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, with the body written below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "image/png");
        try (OutputStream out = c.getOutputStream()) {
            // The body is four bytes that begin a PNG signature, matching the image/png content
            // type.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // The new picture's id is read from data.id in the JSON answer.
        return answer(c).getAsJsonObject("data").get("id").getAsInt();
    }

    private JsonObject call(String service, String action, String uniqueId, String query) throws Exception {
        // The query is appended after & exactly as given, so callers pass ready-formed key=value
        // pairs.
        return answer((HttpURLConnection) new URL(server.cometUrl() + service + "?action=" + action
                + "&unique_id=" + uniqueId + "&" + query).openConnection());
    }

    private static JsonObject answer(HttpURLConnection c) throws Exception {
        // Reads the whole body as UTF-8 and parses it as a JSON object; for an error status,
        // getInputStream throws instead.
        try (java.io.InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
        }
    }
}
