package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.task.GetFilterTagsAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21-J24: the restaurant page, its menu, its community menu and its rating. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Restaurant {@code id} as a feed card fetches it (restaurantAround/restaurantAroundId). */
    static Restaurant restaurant(int id) throws Exception {
        Restaurant[] found = new Restaurant[1];
        TemplateRequest m = new TemplateRequest(RuntimeEnvironment.getApplication(), TemplateRequest.Verb.GET);
        m.setService("restaurantAround");
        m.setAction("restaurantAroundId");
        m.setReturnType(new TypeToken<TemplateRequestResult<Restaurant>>() { }.getType());
        m.addParameter("restaurant_id", "" + id);
        m.doesNotWantSpinner();
        m.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult result) {
                found[0] = (Restaurant) result.getData();
            }

            @Override
            public void onError(String error) {
            }
        });
        StandIn.waitFor(() -> found[0] != null);
        return found[0];
    }

    /** The restaurant page of restaurant 1, once its pictures and tags are shown. */
    static RestaurantInfoActivity3 openRestaurant() throws Exception {
        new GetFilterTagsAsyncTask(RuntimeEnvironment.getApplication(), LookEatHelper::setTagsCategories).executeThreaded();
        StandIn.waitFor(() -> LookEatHelper.getTagsCategories() != null);
        Intent info = new Intent(RuntimeEnvironment.getApplication(), RestaurantInfoActivity3.class).putExtra("restaurant_to_info", restaurant(1));
        RestaurantInfoActivity3 page = Robolectric.buildActivity(RestaurantInfoActivity3.class, info).setup().get();
        RecyclerView pics = page.findViewById(R.id.restaurant_pics_recycler);
        StandIn.waitFor(() -> pics.getAdapter().getItemCount() == 2
                && ((TextView) page.findViewById(R.id.content0)).getText().length() > 0);
        return page;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j21RestaurantPageShowsPhotosTagsHoursAndActions() throws Exception {
        RestaurantInfoActivity3 page = openRestaurant();
        assertEquals("Olive & Fig", text(page, R.id.restaurant_name_label));
        assertEquals("Mediterranean", text(page, R.id.content0));
        assertEquals("Kosher ,Terrace", text(page, R.id.content1));
        assertEquals(3, ((co.lujun.androidtagview.TagContainerLayout) page.findViewById(R.id.tags_container)).getChildCount());
        assertEquals("12:00-23:00", text(page, R.id.sunday_hours));
        assertTrue(text(page, R.id.open_hours_until).length() > 0);
        assertEquals("Mediterranean kitchen with a garden terrace.", text(page, R.id.restaurant_info_description_text));

        // A photo opens the swipe catalogue.
        RecyclerView pics = page.findViewById(R.id.restaurant_pics_recycler);
        pics.measure(0, 0);
        pics.layout(0, 0, 1000, 300);
        pics.getChildAt(0).performClick();
        page.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(RestaurantInfoActivity3.PIC_SWIPE_DIALOG_KEY));

        // Call, navigate and website are the first actions.
        RecyclerView actions = page.findViewById(R.id.action_buttons_recycler);
        actions.measure(0, 0);
        actions.layout(0, 0, 2000, 300);
        actions.getChildAt(0).findViewById(R.id.layout_action).performClick();
        assertEquals("tel:+972 3 555 0101", shadowOf(page).getNextStartedActivity().getData().toString());
        actions.getChildAt(1).findViewById(R.id.layout_action).performClick();
        assertEquals("geo:0,0?q=32.0809,34.7806", shadowOf(page).getNextStartedActivity().getData().toString());
        actions.getChildAt(actions.getAdapter().getItemCount() - 1).findViewById(R.id.layout_action).performClick();
        assertEquals("http://olive.example", shadowOf(page).getNextStartedActivity().getData().toString());
    }
}
