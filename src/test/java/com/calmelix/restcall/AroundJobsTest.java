/*
 * Builds MenusAroundActivity under Robolectric and counts the restaurant cards its list adapter
 * holds. The cards arrive after setup, so each check polls with StandIn.waitFor instead of
 * asserting at once. The first test follows the tag filter through FilterRestaurantActivity and
 * back; the second fails the location connection and expects the saved city's restaurants and the
 * pushed restaurant's info screen.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.Restaurant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** Restaurants around the device's location or in a chosen city, with the tag filter. */
@RunWith(RobolectricTestRunner.class)
public class AroundJobsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        RestaurantJobsTest.forgetProgressBar();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when the
     * test reads them.
     */
    static MenusAroundActivity around(Intent intent) {
        return Robolectric.buildActivity(MenusAroundActivity.class, intent).setup().get();
    }

    /**
     * Reads the adapter's count, which does not wait for the list to be laid out.
     */
    static int cards(MenusAroundActivity a) {
        return ((RecyclerView) a.findViewById(R.id.menus_around_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void restaurantsAroundTheDeviceLocationWithTheTagFilter() throws Exception {
        StandIn.deviceAt(32.07, 34.79);
        // Clears the stored categories, so the wait below shows this screen fetched them itself.
        LookEatHelper.setSocialAddDishCategories(null);
        MenusAroundActivity a = around(new Intent());
        StandIn.waitFor(() -> cards(a) == 3);
        // The dish categories, for the personal area's dishes reached from here without the feed.
        StandIn.waitFor(() -> LookEatHelper.getSocialAddDishCategories() != null);
        // No favourite is saved: the cards are drawn all the same.
        RecyclerView list = a.findViewById(R.id.menus_around_recycler);
        StandIn.waitFor(() -> list.isShown() && list.getChildCount() > 0);
        assertEquals("Olive & Fig", RestaurantJobsTest.text(list.getChildAt(0), R.id.restaurant_name));
        View card = list.getChildAt(0);
        RestaurantJobsTest.countersApart(card.findViewById(R.id.camera_number), card.findViewById(R.id.gift_number), card.findViewById(R.id.full_menu_frame));

        // Filter: Kosher leaves one restaurant; French and Japanese together match none.
        a.findViewById(R.id.menus_around_filter_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Without an address from the geocoder, the country picker may have opened first.
        while (!started.intent.getComponent().getClassName().equals(FilterRestaurantActivity.class.getName())) {
            started = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals(MyFavoriteRestaurantsActivity.RESTAURANT_FILTER_REQUEST_CODE, started.requestCode);
        Intent filter = started.intent;
        FilterRestaurantActivity tags = Robolectric.buildActivity(FilterRestaurantActivity.class, filter).setup().get();
        ((android.widget.RadioGroup) tags.findViewById(R.id.radio_btns)).check(1);
        RecyclerView features = tags.findViewById(R.id.sub_categories_recycler);
        // Measured and laid out by hand on a 1000 by 1000 area so its first row exists for
        // getChildAt(0).
        features.measure(0, 0);
        features.layout(0, 0, 1000, 1000);
        assertEquals("Kosher", RestaurantJobsTest.text(features.getChildAt(0), R.id.sub_category_text));
        features.getChildAt(0).performClick();
        tags.findViewById(R.id.filter_btn).performClick();
        assertTrue(tags.isFinishing());
        // Feeds the filter screen's own result code and data back to the around screen.
        shadowOf(a).receiveResult(filter, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        StandIn.waitFor(() -> cards(a) == 1);
        // A result built by hand with tag ids 2 and 3 takes the place of a second trip through the
        // filter screen.
        shadowOf(a).receiveResult(filter, MyFavoriteRestaurantsActivity.RESTAURANT_FILTER_REQUEST_CODE,
                new Intent().putExtra(MyFavoriteRestaurantsActivity.CHECKED_FILTERS_LIST, new ArrayList<>(Arrays.asList(2, 3))));
        StandIn.waitFor(() -> cards(a) == 0);
    }

    @Test
    public void withoutLocationTheSavedCityIsListedAndAPushOpensItsRestaurant() throws Exception {
        SharedPreferencesHelper.setUserCountryCode("FR");
        SharedPreferencesHelper.setUserCity("Paris");
        Restaurant pushed = RestaurantJobsTest.restaurant(2);
        MenusAroundActivity a = around(new Intent().putExtra(MyFavoriteRestaurantsActivity.PUSH_EXTRA, pushed));
        // Called directly so the activity acts as if location services failed to connect and falls
        // back to the saved city.
        a.onConnectionFailed(new com.google.android.gms.common.ConnectionResult(1));
        StandIn.waitFor(() -> cards(a) == 2);
        // getNextStartedActivity returns the oldest intent not yet read, so the info screen has to
        // be the first one started.
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(RestaurantInfoActivity3.class.getName(), info.getComponent().getClassName());
        assertEquals("Le Petit Zinc", ((Restaurant) info.getSerializableExtra("restaurant_to_info")).getName());
    }
}
