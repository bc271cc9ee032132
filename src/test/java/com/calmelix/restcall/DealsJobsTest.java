/*
 * Drives the deals screens end to end under Robolectric. The restaurant page or the login screen
 * starts GiftActivity, whose first tab lists deals; a row's order button opens a dialog whose
 * buttons save or drop the deal through SharedPreferencesHelper. SavedGiftsActivity, the city
 * picker and the country picker are then built from the intents each screen started. Tests wait
 * with StandIn.waitFor until background work reaches the views or LookEatHelper's static lists.
 * Those lists keep their values from one test to the next, so tests clear them before they act or
 * restore them in a finally block.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.calmelix.restcall.fragment.gifts.around.GiftsAroundFragment;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.GiftItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The deals of a restaurant, ordering and cancelling one, and the saved deals. */
@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {

    /**
     * Runs before each test; StandIn.start comes first, and JSonHelper's instance is created last,
     * as the start of the app does.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        RestaurantJobsTest.forgetProgressBar();
        // The servers are read from the settings on start, as LoginActivity does before the deals.
        JSonHelper.getInstance();
    }

    /** The deals list of the first tab's fragment shown now. */
    static ListView list(GiftActivity gifts) {
        // Lets pending fragment transactions commit, so the manager's list holds the tab fragment
        // before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the list of the first GiftsAroundFragment that is attached and inflated, and
        // skips any other instance the manager still holds.
        for (android.support.v4.app.Fragment f : gifts.getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftsAroundFragment && f.isAdded() && f.getView() != null) {
                return f.getView().findViewById(R.id.gifts_listView);
            }
        }
        // Null when no such fragment is ready yet; the waitFor conditions check for null before
        // they read the adapter.
        return null;
    }

    /**
     * A null list from the helper, as before anything was saved, counts as 0.
     */
    static int saved() {
        return SharedPreferencesHelper.getSavedGiftsList() == null ? 0 : SharedPreferencesHelper.getSavedGiftsList().size();
    }

    /**
     * One deal is ordered, shown on the saved screen, then cancelled; a birthday deal's popup is
     * checked last.
     */
    @Test
    public void orderADealOfTheRestaurantThenSeeAndCancelIt() throws Exception {
        // The restaurant page's gift action gives the intent that opens the deals for that
        // restaurant, so its name is in the header.
        RestaurantInfoActivity3 page = RestaurantJobsTest.openRestaurant();
        Intent deals = BookingJobsTest.action(page, R.string.action_gift);
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, deals).setup().get();
        assertEquals("Olive & Fig", RestaurantJobsTest.text(gifts, R.id.restaurant_name_textView));
        // Waits until the fragment is inflated and its adapter has at least one row; each call to
        // list idles the looper again.
        StandIn.waitFor(() -> list(gifts) != null && list(gifts).getAdapter().getCount() > 0);
        ListView list = list(gifts);
        // Row 0 is built straight from the adapter without laying out the ListView, and that is
        // enough to click its views.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Free dessert", RestaurantJobsTest.text(row, R.id.gift_info_title));

        // Order it: the dialog's close keeps the order, which is saved.
        assertEquals(0, saved());
        // The click shows the order dialog; getLatestDialog returns the last dialog shown.
        row.findViewById(R.id.gift_order_btn).performClick();
        Dialog ordered = ShadowDialog.getLatestDialog();
        ordered.findViewById(R.id.close_btn).performClick();
        assertEquals(1, saved());

        // Built with no intent, the saved screen reads the saved list, which now holds one deal.
        SavedGiftsActivity mine = Robolectric.buildActivity(SavedGiftsActivity.class).setup().get();
        RecyclerView savedList = mine.findViewById(R.id.saved_gifts_recycler);
        assertEquals(1, savedList.getAdapter().getItemCount());
        // Its back button is drawn and a touch on it closes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View window = mine.getWindow().getDecorView();
        // A down at time 0 and an up 10 ms later, both at (20, 20), go through the window's own
        // hit test rather than a performClick, so this passes only if the back button is laid out
        // under that corner.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing turns true once finish has been called.
        assertTrue(mine.isFinishing());

        // Cancel it from the dialog (the order rebuilt the tabs): no deal is saved any more.
        ListView again = list(gifts);
        // The list is looked up again, since the earlier ListView may belong to a fragment the
        // rebuild replaced.
        again.getAdapter().getView(0, null, again).findViewById(R.id.gift_order_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_order_btn).performClick();
        assertEquals(0, saved());
        // A new saved screen reads the list again and shows no rows.
        SavedGiftsActivity none = Robolectric.buildActivity(SavedGiftsActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.saved_gifts_recycler)).getAdapter().getItemCount());

        // A birthday deal's order opens its popup (with its cancel button), which has a background
        // of its own: its window is transparent.
        Dialog before = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) ((android.view.ViewGroup) gifts.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        // Lets the click on the fourth tab commit the birthday fragment before the manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : gifts.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.calmelix.restcall.fragment.gifts.around.GiftAroundBirthdayFragment && f.getView() != null) {
                ListView birthday = f.getView().findViewById(R.id.gifts_listView);
                birthday.getAdapter().getView(0, null, birthday).findViewById(R.id.gift_order_btn).performClick();
            }
        }
        // A new dialog was shown, not the cancel dialog from before.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        // The title's parent has a background of its own.
        assertNotNull(((android.view.View) ShadowDialog.getLatestDialog().findViewById(R.id.title).getParent()).getBackground());
    }

    /**
     * Two order buttons are clicked before the looper runs, and only the first deal must go.
     */
    @Test
    public void twoQuickTapsOnSavedDealsCancelOnlyTheFirst() throws Exception {
        // Saves deals 801 and 802 directly, without opening any screen.
        for (int id : new int[] {801, 802}) {
            GiftItem gift = new GiftItem();
            gift.setId(id);
            gift.setTitle("Deal " + id);
            SharedPreferencesHelper.saveGift(gift);
        }
        // visible() attaches the window, so the RecyclerView lays out its rows and getChildAt
        // finds them.
        SavedGiftsActivity mine = Robolectric.buildActivity(SavedGiftsActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView savedList = mine.findViewById(R.id.saved_gifts_recycler);
        // The second row is taken before any click, since removing the first shifts the children.
        android.view.View second = savedList.getChildAt(1);
        String first = RestaurantJobsTest.text(savedList.getChildAt(0), R.id.gift_info_title);
        savedList.getChildAt(0).findViewById(R.id.gift_order_btn).performClick();
        second.findViewById(R.id.gift_order_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // From two rows one is left, both on screen and in the saved list, and row 0 no longer
        // shows the title first read from it.
        assertEquals(1, savedList.getAdapter().getItemCount());
        assertEquals(1, saved());
        assertNotEquals(first, RestaurantJobsTest.text(savedList.getChildAt(0), R.id.gift_info_title));
    }

    @Test
    public void dealsOfAChosenCityAndACityWithoutDealsAroundMe() throws Exception {
        // Country FR makes the picker offer French cities such as Paris.
        SharedPreferencesHelper.setUserCountryCode("FR");
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().get();
        gifts.findViewById(R.id.choose_city_container).performClick();
        // The picker starts after a wait, not at once on the click.
        StandIn.waitFor(() -> shadowOf(gifts).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(gifts).getNextStartedActivityForResult();
        assertEquals(SearchCityActivity2.class.getName(), picker.intent.getComponent().getClassName());

        // The city picker, with its map stand-in: Paris.
        SearchCityActivity2 cities = Robolectric.buildActivity(SearchCityActivity2.class, picker.intent).setup().get();
        RecyclerView rows = cities.findViewById(R.id.search_city_recycler);
        // Measuring and laying out at 1000 by 2000 px makes the RecyclerView create its rows;
        // before that, getChildCount gives 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Clicks the button of each row whose text is Paris.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (RestaurantJobsTest.text(rows.getChildAt(i), R.id.text).equals("Paris")) {
                rows.getChildAt(i).findViewById(R.id.button).performClick();
            }
        }
        // 111 is the result code the picker sets when a city is chosen.
        assertEquals(111, shadowOf(cities).getResultCode());
        // Emptied so that the wait below sees only the deals fetched for Paris.
        LookEatHelper.setAllGiftsList(null);
        // Hands the picker's result to the deals screen, as its onActivityResult would receive it.
        shadowOf(gifts).receiveResult(picker.intent, 111, shadowOf(cities).getResultIntent());
        assertEquals("Paris", RestaurantJobsTest.text(gifts, R.id.gifts_around_choose_city));

        // Paris has a students and an anniversary deal, and no deal for the first tab.
        StandIn.waitFor(() -> LookEatHelper.getAllGiftsList() != null && !LookEatHelper.getAllGiftsList().isEmpty());
        ListView list = list(gifts);
        // Paris has deals, but none in the first tab's list.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, LookEatHelper.getStudentsGift().size());
    }

    /** The texts of a recycler's rows, once laid out. */
    static java.util.List<String> rowTexts(RecyclerView rows) {
        // Only rows within the 2000 px laid out are created, so any row below that is left out of
        // the names.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(RestaurantJobsTest.text(rows.getChildAt(i), R.id.text));
        }
        return names;
    }

    /**
     * Drops the activities started so far. The lists are the application's and outlive a test; the
     * list of those started for a result holds the others too.
     */
    static void forgetStarted(android.app.Activity a) {
        // Clears the plain list of started activities first.
        shadowOf(a).clearNextStartedActivities();
        // Each call removes one entry, so the empty loop pops entries until the list of those
        // started for a result is empty.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // dropped
        }
    }

    @Test
    public void theLoginScreenGiftButtonOpensTheDealsOfTheChosenCity() throws Exception {
        // A city chosen on an earlier visit, as the city picker's result leaves it: Tel Aviv.
        LookEatHelper.setUserSelectedHisLocation(false);
        // City id 1 goes with the city name, as the picker leaves them.
        LookEatHelper.setChoosenCity("Tel Aviv");
        LookEatHelper.setChoosenCityId(1);
        // The finally block restores the city even when an assertion fails, so later tests do not
        // start in Tel Aviv.
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.login_gifts).performClick();
            // The intent is read before forgetStarted drops the starts that are left.
            Intent deals = shadowOf(login).getNextStartedActivity();
            forgetStarted(login);
            GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, deals).setup().get();
            assertEquals("Tel Aviv", RestaurantJobsTest.text(gifts, R.id.gifts_around_choose_city));
            StandIn.waitFor(() -> list(gifts) != null && list(gifts).getAdapter().getCount() > 0);
            ListView list = list(gifts);
            assertEquals("Free dessert", RestaurantJobsTest.text(list.getAdapter().getView(0, null, list), R.id.gift_info_title));
        } finally {
            LookEatHelper.setChoosenCity(null);
            // 0 is the id put back along with the null city.
            LookEatHelper.setChoosenCityId(0);
        }
    }

    @Test
    public void withNoCountryKnownTheCityPickerStillOpens() throws Exception {
        // A first start: no country from an earlier visit or the device.
        LookEatHelper.setCountryCode(null);
        // With no cities fetched, the picker has to open without that response.
        LookEatHelper.setCityRegionResponse(null);
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().get();
        // Drops earlier starts, so the peek below sees only the picker this click starts.
        forgetStarted(gifts);
        gifts.findViewById(R.id.choose_city_container).performClick();
        StandIn.waitFor(() -> shadowOf(gifts).peekNextStartedActivityForResult() != null);
        assertEquals(SearchCityActivity2.class.getName(),
                shadowOf(gifts).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anotherCountryChosenInTheCityPickerShowsItsCities() throws Exception {
        // No cities fetched yet in this run; the country found for the device: Israel.
        LookEatHelper.setCityRegionResponse(null);
        // Israel's cities come first, so Ramat Gan is listed.
        SharedPreferencesHelper.setUserCountryCode("IL");
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().get();
        forgetStarted(gifts);
        gifts.findViewById(R.id.choose_city_container).performClick();
        StandIn.waitFor(() -> shadowOf(gifts).peekNextStartedActivityForResult() != null);
        SearchCityActivity2 cities = Robolectric.buildActivity(SearchCityActivity2.class,
                shadowOf(gifts).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(rowTexts(cities.findViewById(R.id.search_city_recycler)).contains("Ramat Gan"));

        // Change the country: the countries with deals, then France and its cities.
        cities.findViewById(R.id.change_country_view).performClick();
        // The change-country view starts the country picker for a result.
        StandIn.waitFor(() -> shadowOf(cities).peekNextStartedActivityForResult() != null);
        SearchCountryActivity2 countries = Robolectric.buildActivity(SearchCountryActivity2.class,
                shadowOf(cities).getNextStartedActivityForResult().intent).setup().get();
        // Opened from the city picker, its back button is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(countries.findViewById(R.id.back_btn).isShown() && countries.findViewById(R.id.back_btn).getHeight() > 0);
        RecyclerView rows = countries.findViewById(R.id.search_city_recycler);
        // France is found by the display name of the default locale; if no laid-out row shows it,
        // indexOf gives -1 and the next line fails.
        int france = rowTexts(rows).indexOf(new java.util.Locale("", "FR").getDisplayCountry());
        rows.getChildAt(france).findViewById(R.id.button).performClick();
        StandIn.waitFor(() -> shadowOf(countries).peekNextStartedActivityForResult() != null);
        SearchCityActivity2 french = Robolectric.buildActivity(SearchCityActivity2.class,
                shadowOf(countries).getNextStartedActivityForResult().intent).setup().get();
        java.util.List<String> names = rowTexts(french.findViewById(R.id.search_city_recycler));
        assertTrue(names.contains("Paris"));
        // The French list replaces the Israeli one and is not added to it.
        assertFalse(names.contains("Ramat Gan"));
        // Drops what the French picker started, so later tests do not see it.
        forgetStarted(french);
    }

    @Test
    public void myLocationInTheCityPickerListsTheDealsNearestTheDevice() throws Exception {
        // The device is in Ramat Gan; the deals picker's "my location" takes its fix.
        StandIn.deviceAt(32.0684, 34.8248);
        SharedPreferencesHelper.setUserCountryCode("IL");
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().get();
        forgetStarted(gifts);
        gifts.findViewById(R.id.choose_city_container).performClick();
        StandIn.waitFor(() -> shadowOf(gifts).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(gifts).getNextStartedActivityForResult();
        SearchCityActivity2 cities = Robolectric.buildActivity(SearchCityActivity2.class, picker.intent).setup().get();
        // Emptied so the list read below comes only from this "my location" fix.
        LookEatHelper.setMyLocationGiftList(null);
        cities.findViewById(R.id.my_location_section_button).performClick();
        // The picker finishes itself once the fix has arrived.
        StandIn.waitFor(cities::isFinishing);
        assertEquals(111, shadowOf(cities).getResultCode());
        // The fix's latitude is saved in the settings, compared within 1e-9.
        assertEquals(32.0684, SharedPreferencesHelper.getLatitude(), 1e-9);
        assertTrue(LookEatHelper.isUserSelectedHisLocation());
        // Nearest first: Sushi Gan's deal before Olive & Fig's in Tel Aviv.
        assertEquals("Sushi Gan", LookEatHelper.getMyLocationGiftList().get(0).get(0).getRestaurantName());
        forgetStarted(gifts);
    }

    @Test
    public void myLocationWithTheDeviceLocationOffShowsTheFailure() throws Exception {
        // deviceAt returns the location manager it set up, and that manager is then switched off.
        android.location.LocationManager device = StandIn.deviceAt(32.0684, 34.8248);
        shadowOf(device).setLocationEnabled(false);
        // The picker is built on its own, with no intent from the deals screen.
        SearchCityActivity2 cities = Robolectric.buildActivity(SearchCityActivity2.class).setup().get();
        cities.findViewById(R.id.my_location_section_button).performClick();
        // Waits until the progress text shows the GPS failure string.
        StandIn.waitFor(() -> RestaurantJobsTest.text(cities, R.id.progress_text)
                .equals(cities.getString(R.string.search_city_2_wait_gps_failure)));
        // The picker stays open after the failure and returns no result.
        assertFalse(cities.isFinishing());
    }
}
