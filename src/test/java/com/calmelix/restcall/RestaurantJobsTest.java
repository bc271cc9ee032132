/*
 * Robolectric tests that drive the restaurant page, its menu, its community menu and its rating
 * screen against the StandIn server started before each test. Every test begins from
 * openRestaurant, which loads the tag categories, fetches restaurant 1 through restaurant() and
 * builds the info activity, then waits until its pictures and tag texts are shown. Static state in
 * DialogHelper, TemplateRequest, LookEatHelper and MenuHelper outlives a single test in the
 * sandbox, so setUp and some tests reset it before use. A click that starts an activity only
 * records its intent on the shadow's queue; the test pops that intent and builds the next activity
 * from it.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmelix.restcall.fragment.menudish.FragmentMeal;
import com.calmelix.restcall.fragment.menudish.FragmentMealDetail;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.socialMenu.SocialDish;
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
import org.robolectric.shadows.ShadowDialog;

/** The restaurant page, its menu, its community menu and its rating. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest {

    @Before
    public void setUp() throws Exception {
        // StandIn is started before each test; anEmptyCommunityMenuOpensTheNoDishScreen calls
        // start again to get the server handle it switches.
        StandIn.start();
        // Runs after StandIn.start, before any page is built, so no test opens with a progress
        // dialog left by an earlier test.
        forgetProgressBar();
    }

    /**
     * The transparent progress bar is static: one left by an activity of an earlier test of this
     * sandbox would be dismissed from a window that is gone.
     */
    static void forgetProgressBar() throws Exception {
        // The field is found by its name in DialogHelper; if it is renamed there, getDeclaredField
        // throws NoSuchFieldException and every test fails in setUp.
        java.lang.reflect.Field shown = DialogHelper.class.getDeclaredField("progressDialog");
        shown.setAccessible(true);
        shown.set(null, null);
    }

    /** Restaurant {@code id} as a feed card fetches it (restaurantAround/restaurantAroundId). */
    static Restaurant restaurant(int id) throws Exception {
        // A one-slot array lets the anonymous callback hand its result out, since a local captured
        // by an inner class must be effectively final.
        Restaurant[] found = new Restaurant[1];
        // The instance returned here is not used; only the call is made before the request runs.
        JSonHelper.getInstance();
        TemplateRequest m = new TemplateRequest(RuntimeEnvironment.getApplication(), TemplateRequest.Verb.GET);
        m.setService("restaurantAround");
        m.setAction("restaurantAroundId");
        // The type token makes result.getData() come back as a Restaurant, which the cast in
        // onCompleted relies on.
        m.setReturnType(new TypeToken<TemplateRequestResult<Restaurant>>() { }.getType());
        m.addParameter("restaurant_id", "" + id);
        // No spinner is asked for; the request runs on the application context, with no activity
        // to show a dialog over.
        m.doesNotWantSpinner();
        m.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult result) {
                found[0] = (Restaurant) result.getData();
            }

            // An error leaves found[0] null, so the condition of the wait below never becomes
            // true.
            @Override
            public void onError(String error) {
            }
        });
        StandIn.waitFor(() -> found[0] != null);
        return found[0];
    }

    /** The restaurant page of restaurant 1, once its pictures and tags are shown. */
    static RestaurantInfoActivity3 openRestaurant() throws Exception {
        // The tag categories must be loaded before the page is built; the wait below holds the
        // page back until the setter has stored them.
        new GetFilterTagsAsyncTask(RuntimeEnvironment.getApplication(), LookEatHelper::setTagsCategories).executeThreaded();
        StandIn.waitFor(() -> LookEatHelper.getTagsCategories() != null);
        // The restaurant travels under the extra "restaurant_to_info", the same key the rating
        // test reads back with getSerializableExtra.
        Intent info = new Intent(RuntimeEnvironment.getApplication(), RestaurantInfoActivity3.class).putExtra("restaurant_to_info", restaurant(1));
        RestaurantInfoActivity3 page = Robolectric.buildActivity(RestaurantInfoActivity3.class, info).setup().get();
        RecyclerView pics = page.findViewById(R.id.restaurant_pics_recycler);
        // Restaurant 1 has two pictures on the server, so a picture count of 2 together with a
        // non-empty content0 means the picture and tag loads have both finished.
        StandIn.waitFor(() -> pics.getAdapter().getItemCount() == 2
                && ((TextView) page.findViewById(R.id.content0)).getText().length() > 0);
        return page;
    }

    /**
     * Casts the found view to TextView, so an id that is missing or not a text view fails the
     * calling test with an exception.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Drawn from start to end: each counter with its icon before its number, none touching the next. */
    static void countersApart(View... views) {
        // The end starts at Integer.MIN_VALUE so the first view passes whatever its position. Each
        // later view must start past the previous right edge: a view at x 10 with width 40 sets
        // end to 50, and the next must begin at 51 or beyond.
        int end = Integer.MIN_VALUE;
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.isShown() && at[0] > end);
            end = at[0] + view.getWidth();
            if (view instanceof TextView) {
                // Index 0 of the relative compound drawables is the start icon.
                // getCompoundPaddingStart counts the start padding, the icon width and the
                // drawable padding, so it exceeds the icon width only when the icon has room
                // before the number.
                android.graphics.drawable.Drawable icon = ((TextView) view).getCompoundDrawablesRelative()[0];
                assertTrue(icon != null && icon.getBounds().width() > 0
                        && ((TextView) view).getCompoundPaddingStart() > icon.getBounds().width());
            }
        }
    }

    @Test
    public void restaurantPageShowsPhotosTagsHoursAndActions() throws Exception {
        RestaurantInfoActivity3 page = openRestaurant();
        assertEquals("Olive & Fig", text(page, R.id.restaurant_name_label));
        assertEquals("Mediterranean", text(page, R.id.content0));
        assertEquals("Kosher ,Terrace", text(page, R.id.content1));
        // The tag container holds one child view per tag shown.
        assertEquals(3, ((co.lujun.androidtagview.TagContainerLayout) page.findViewById(R.id.tags_container)).getChildCount());
        assertEquals("12:00-23:00", text(page, R.id.sunday_hours));
        assertTrue(text(page, R.id.open_hours_until).length() > 0);
        assertEquals("Mediterranean kitchen with a garden terrace.", text(page, R.id.restaurant_info_description_text));
        // The overall mark is drawn, with the ambiance, food and service marks beside it.
        assertTrue(page.findViewById(R.id.rate_overall).getHeight() > 0);
        // Child 1 of each dot's parent is the mark's text; a positive width means it was laid out.
        for (int dot : new int[] {R.id.ambiance_rate_dot, R.id.food_rate_dot, R.id.service_rate_dot}) {
            assertTrue(((ViewGroup) page.findViewById(dot).getParent()).getChildAt(1).getWidth() > 0);
        }
        // Each mark reads from its whole part, at the left: 4.5 shows "4" first.
        ViewGroup ambiance = (ViewGroup) page.findViewById(R.id.ambiance_rate_dot).getParent();
        // The cast to int drops the fraction, and restaurant 1 is fetched again so the expected
        // value comes from the server data.
        assertEquals("" + (int) restaurant(1).getFeedback0(), ((TextView) ambiance.getChildAt(1)).getText().toString());

        // A photo opens the swipe catalogue.
        RecyclerView pics = page.findViewById(R.id.restaurant_pics_recycler);
        // Measuring and laying out the recycler creates its child views; without this
        // getChildAt(0) returns null.
        pics.measure(0, 0);
        pics.layout(0, 0, 1000, 300);
        pics.getChildAt(0).performClick();
        // Runs the dialog fragment's pending commit, so the lookup by tag below can find it.
        page.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(RestaurantInfoActivity3.PIC_SWIPE_DIALOG_KEY));

        // Call, navigate and website are the first actions.
        RecyclerView actions = page.findViewById(R.id.action_buttons_recycler);
        actions.measure(0, 0);
        actions.layout(0, 0, 2000, 300);
        // getNextStartedActivity pops each intent, so every assertion below reads the intent of
        // the click just before it.
        actions.getChildAt(0).findViewById(R.id.layout_action).performClick();
        assertEquals("tel:+972 3 555 0101", shadowOf(page).getNextStartedActivity().getData().toString());
        actions.getChildAt(1).findViewById(R.id.layout_action).performClick();
        assertEquals("geo:0,0?q=32.0809,34.7806", shadowOf(page).getNextStartedActivity().getData().toString());
        // The website action is the adapter's last item, whatever the number of actions before it.
        actions.getChildAt(actions.getAdapter().getItemCount() - 1).findViewById(R.id.layout_action).performClick();
        assertEquals("http://olive.example", shadowOf(page).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theSpinnerGoesWhenTheLastRequestWithoutOneEnds() throws Exception {
        RestaurantInfoActivity3 page = openRestaurant();
        // A request of an earlier test of this sandbox that never answered would still count as running.
        java.lang.reflect.Field running = TemplateRequest.class.getDeclaredField("activeRequests");
        running.setAccessible(true);
        running.setInt(null, 0);
        boolean[] done = new boolean[2];
        for (int i = 0; i < 2; i++) {
            // The loop index is copied into an effectively final local so each callback marks its
            // own slot.
            int request = i;
            TemplateRequest m = new TemplateRequest(page, TemplateRequest.Verb.GET);
            m.setService("restaurantAround");
            m.setAction("restaurantAroundId");
            m.addParameter("restaurant_id", "1");
            // Request 0 asks for the spinner and request 1 does not, so the dialog comes from
            // request 0 and must still hide once both have ended.
            if (request == 1) {
                m.doesNotWantSpinner();
            }
            m.execute(new TemplateRequest.Callback() {
                @Override
                public void onCompleted(TemplateRequestResult result) {
                    done[request] = true;
                }

                @Override
                public void onError(String error) {
                    done[request] = true;
                }
            });
        }
        // Read right after both requests start, so the latest dialog is the spinner request 0
        // asked for.
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // Both onCompleted and onError set the flag, so the wait ends whether a request succeeds
        // or fails.
        StandIn.waitFor(() -> done[0] && done[1]);
        assertFalse(spinner.isShowing());
    }

    @Test
    public void menuFromTheRestaurantPageShowsSectionsAndLovesADish() throws Exception {
        RestaurantInfoActivity3 page = openRestaurant();
        // The menu dishes are loaded into MenuHelper.listMenuDish in the background; clicking
        // before they arrive would open an empty menu.
        StandIn.waitFor(() -> MenuHelper.listMenuDish != null && !MenuHelper.listMenuDish.isEmpty());
        page.findViewById(R.id.dishes_section_image_1).performClick();
        // Idling the main looper runs the work the click posted, including the transaction that
        // adds the menu fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The restaurant's publicity shows over the page, with the menu.
        assertNotNull(page.findViewById(R.id.menu_pub_image));
        // The menu fragment is found through getFragmentManager, not the support manager, under
        // the tag "menu-fragment".
        FragmentMeal menu = (FragmentMeal) page.getFragmentManager().findFragmentByTag("menu-fragment");
        assertEquals("Seasonal dishes", text(menu.getView(), R.id.fragment_meal_title));

        // Squares: two dishes a row, a header on the first row of each category (a category with
        // sub-categories shows through them: Mains through Salads).
        ListView list = menu.getView().findViewById(R.id.fragment_meal_grid_view);
        // getView with a null convert view builds row 0 directly from the adapter, with no layout
        // pass needed.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Starters", text(first, R.id.menueDishHeaderText));
        ViewGroup cells = first.findViewById(R.id.bookRow_itemHolder);
        assertEquals("Hummus", text(cells.getChildAt(0), R.id.adapter_menu_name));
        assertEquals("Falafel", text(cells.getChildAt(1), R.id.adapter_menu_name));
        // The love text is trimmed before comparing, so padding spaces around the count do not
        // matter.
        assertEquals("2 loves", text(cells.getChildAt(0), R.id.adapter_menu_love_txt).trim());

        // A dish opens its detail; love it, and the next menu read shows it.
        View row = list.getAdapter().getView(1, null, list);
        ((ViewGroup) row.findViewById(R.id.bookRow_itemHolder)).getChildAt(0).performClick();
        Intent detailIntent = shadowOf(page).getNextStartedActivity();
        FragmentMealDetail detail = Robolectric.buildActivity(FragmentMealDetail.class, detailIntent).setup().get();
        assertEquals("Fattoush", text(detail, R.id.fragment_meal_detail_title));
        assertEquals("38", text(detail, R.id.fragment_meal_detail_price));

        // A dictionary word of the description opens its definition.
        StandIn.waitFor(() -> MenuHelper.dictionary != null && !MenuHelper.dictionary.isEmpty());
        TextView description = detail.findViewById(R.id.fragment_meal_detail_description);
        android.text.Spanned linked = (android.text.Spanned) description.getText();
        android.text.style.ClickableSpan[] words = linked.getSpans(0, linked.length(), android.text.style.ClickableSpan.class);
        // Exactly one word of the description matches a dictionary entry, so one clickable span is
        // expected.
        assertEquals(1, words.length);
        words[0].onClick(description);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text1) != null);
        assertEquals("A tangy red spice from dried berries.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text1)).getText().toString());
        // Clicking fragment_meal_detail_share_btn raises the love count shown on the detail to 1.
        detail.findViewById(R.id.fragment_meal_detail_share_btn).performClick();
        StandIn.waitFor(() -> text(detail, R.id.fragment_meal_detail_love).equals("1"));
        // The menu is read again straight from the server; the dish at index 3 of that list is the
        // one just loved.
        MenuDish loved = JSonHelper.getInstance().sendRequestMenuDishForRestaurant("1").getDishsList().get(3);
        assertEquals("Fattoush", loved.getName());
        assertEquals(1, loved.getLove());

        // Popularity: the most loved dishes first, without the category headers.
        menu.getView().findViewById(R.id.button_meal_popularity_image).performClick();
        View top = list.getAdapter().getView(0, null, list);
        assertEquals("Hummus", text(((ViewGroup) top.findViewById(R.id.bookRow_itemHolder)).getChildAt(0), R.id.adapter_menu_name));
        assertEquals(View.GONE, top.findViewById(R.id.linearlayout_header).getVisibility());
        assertEquals("Fattoush", text(((ViewGroup) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.bookRow_itemHolder)).getChildAt(0), R.id.adapter_menu_name));

        // Search narrows the list.
        ((EditText) menu.getView().findViewById(R.id.fragment_meal_search_input)).setText("sumac");
        assertEquals(1, list.getAdapter().getCount());

        detail.findViewById(R.id.fragment_meal_share_btn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        // The dish found opens its own detail.
        MenuDish found = (MenuDish) list.getAdapter().getItem(0);
        // performItemClick needs the row view, its position and its id, all taken from the adapter
        // because the list is never laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        FragmentMealDetail foundDetail = Robolectric.buildActivity(FragmentMealDetail.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(found.getName(), text(foundDetail, R.id.fragment_meal_detail_title));
    }

    static void touch(View row, float fraction) {
        // The row is laid out 1000 pixels wide so that a fraction maps straight to x: 0.9 touches
        // at x 900, at half the 100-pixel height.
        row.measure(0, 0);
        row.layout(0, 0, 1000, 100);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000 * fraction, 50, 0));
    }

    @Test
    public void rateTheRestaurantThenItsPageShowsTheMarks() throws Exception {
        RestaurantInfoActivity3 page = openRestaurant();
        // The rate action's text is filled in asynchronously, and the click waits for it.
        StandIn.waitFor(() -> text(page, R.id.rate_action_text).length() > 0);
        page.findViewById(R.id.rate_action).performClick();
        RestaurantRateActivity rate = Robolectric.buildActivity(RestaurantRateActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("Rate Olive & Fig", text(rate, R.id.title));
        touch(rate.findViewById(R.id.ambiance_content), 0.9f);
        touch(rate.findViewById(R.id.food_content), 0.7f);
        // The rate button stays disabled until all three marks are set; here only ambiance and
        // food are.
        assertFalse(rate.findViewById(R.id.rate_btn).isEnabled());
        // The three touches at 0.9, 0.7 and 0.3 are expected to read back as marks 5, 4 and 2.
        touch(rate.findViewById(R.id.service_content), 0.3f);
        rate.findViewById(R.id.rate_btn).performClick();
        // peekNextStartedActivity leaves the intent on the queue, so getNextStartedActivity on the
        // next line can still take it.
        StandIn.waitFor(() -> shadowOf(rate).peekNextStartedActivity() != null);
        Restaurant rated = (Restaurant) shadowOf(rate).getNextStartedActivity().getSerializableExtra("restaurant_to_info");
        assertEquals(5, rated.getAppUserFeedback0());
        // A fresh fetch of restaurant 1 shows the server stored all three marks, not just the
        // intent handed to the next screen.
        Restaurant again = restaurant(1);
        assertEquals(5, again.getAppUserFeedback0());
        assertEquals(4, again.getAppUserFeedback1());
        assertEquals(2, again.getAppUserFeedback2());
    }

    @Test
    public void communityMenuThenSearchADishOpensItsDetail() throws Exception {
        // The page loads the dish categories itself, as when the deals open it (without the feed).
        LookEatHelper.setSocialAddDishCategories(null);
        RestaurantInfoActivity3 page = openRestaurant();
        StandIn.waitFor(() -> LookEatHelper.getSocialAddDishCategories() != null && !LookEatHelper.getSocialAddDishCategories().isEmpty());
        // The click on the hevrati button records the social menu intent once the menu data has
        // loaded, hence the wait.
        page.findViewById(R.id.restaurant_info_hevrati_container_button).performClick();
        StandIn.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent social = shadowOf(page).getNextStartedActivity();
        assertEquals(RestaurantSocialMenuActivity.class.getName(), social.getComponent().getClassName());
        RestaurantSocialMenuActivity menu = Robolectric.buildActivity(RestaurantSocialMenuActivity.class, social).setup().get();
        android.support.design.widget.TabLayout tabs = menu.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());

        // The mode button shows the dishes in squares, with both tabs; a dish opens its details.
        menu.findViewById(R.id.mode).performClick();
        View squares = menu.findViewById(R.id.viewpager_squares);
        StandIn.waitFor(() -> squares.isShown() && squares.findViewById(R.id.card_view_1) != null);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Shakshuka", text(squares, R.id.name1English));
        squares.findViewById(R.id.card_view_1).performClick();
        StandIn.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(SocialDishDetailActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The second click returns to the list pager.
        menu.findViewById(R.id.mode).performClick();
        assertTrue(menu.findViewById(R.id.viewpager).isShown());
        assertEquals(2, tabs.getTabCount());
        // The counters are checked only after pics_counter has a width, that is, after the list
        // pager's page has been laid out.
        StandIn.waitFor(() -> menu.findViewById(R.id.viewpager).findViewById(R.id.pics_counter).getWidth() > 0);
        View counters = (View) menu.findViewById(R.id.viewpager).findViewById(R.id.pics_counter).getParent();
        countersApart(counters.findViewById(R.id.pics_counter), counters.findViewById(R.id.likes_counter), counters.findViewById(R.id.rating_counter));

        menu.findViewById(R.id.search).performClick();
        RestaurantSearchDishActivity search = Robolectric.buildActivity(RestaurantSearchDishActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView dishes = search.findViewById(R.id.searchRecycler);
        // Both community dishes are listed before any text is typed.
        assertEquals(2, dishes.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.search_edit_text_view)).setText("shak");
        assertEquals(1, dishes.getAdapter().getItemCount());
        // The recycler is laid out so its first child exists to read and click.
        dishes.measure(0, 0);
        dishes.layout(0, 0, 1000, 1000);
        assertEquals("Shakshuka", text(dishes.getChildAt(0), R.id.dish_name));
        dishes.getChildAt(0).performClick();
        StandIn.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(SocialDishDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCommunityDishWithoutPicturesShowsInSquares() throws Exception {
        RestaurantInfoActivity3 page = openRestaurant();
        page.findViewById(R.id.restaurant_info_hevrati_container_button).performClick();
        StandIn.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The dish is added to the loaded social menu data after the click and before the menu
        // activity is built, so the activity reads a list holding a dish with an empty pictures
        // array.
        LookEatHelper.getSocialMenuData().getDishes().add(new com.google.gson.Gson().fromJson(
                "{\"id\":99,\"name\":\"Soup\",\"categoryId\":\"1\",\"picturesArray\":[],\"likesNumber\":0}", SocialDish.class));
        RestaurantSocialMenuActivity menu = Robolectric.buildActivity(RestaurantSocialMenuActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        menu.findViewById(R.id.mode).performClick();
        View squares = menu.findViewById(R.id.viewpager_squares);
        StandIn.waitFor(() -> squares.isShown() && squares.findViewById(R.id.card_view_1) != null);
        // Idling lets the squares pager finish binding its pages before the text search.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<View> soup = new java.util.ArrayList<>();
        // The search finds views whose text contains "Soup" anywhere in the squares pager.
        squares.findViewsWithText(soup, "Soup", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(soup.isEmpty());
    }

    @Test
    public void aCommunityMenuWhoseDishesFitNoKnownCategoryStillOpens() throws Exception {
        LookEatHelper.setSocialAddDishCategories(null);
        RestaurantInfoActivity3 page = openRestaurant();
        StandIn.waitFor(() -> LookEatHelper.getSocialAddDishCategories() != null && !LookEatHelper.getSocialAddDishCategories().isEmpty());
        page.findViewById(R.id.restaurant_info_hevrati_container_button).performClick();
        StandIn.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // An empty category list is put in place after the click and before the activity is built,
        // so no dish matches a known category.
        LookEatHelper.setSocialAddDishCategories(new java.util.ArrayList<>());
        RestaurantSocialMenuActivity menu = Robolectric.buildActivity(RestaurantSocialMenuActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<View> shakshuka = new java.util.ArrayList<>();
        menu.findViewById(R.id.viewpager).findViewsWithText(shakshuka, "Shakshuka", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shakshuka.isEmpty());
    }

    @Test
    public void anEmptyCommunityMenuOpensTheNoDishScreen() throws Exception {
        standin.StandInServer server = StandIn.start();
        RestaurantInfoActivity3 page = openRestaurant();
        // The switch is turned on only after the page has opened, so the page's own loads return
        // their usual data.
        server.noDishes(true);
        try {
            page.findViewById(R.id.restaurant_info_hevrati_container_button).performClick();
            StandIn.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(RestaurantHevratiNoDishActivity.class.getName(), next.getComponent().getClassName());
            RestaurantHevratiNoDishActivity none = Robolectric.buildActivity(RestaurantHevratiNoDishActivity.class, next).setup().get();
            assertEquals("Olive & Fig", text(none, R.id.social_menu_name));
        } finally {
            // The finally block turns the switch off even when an assertion fails, so the next
            // test sees dishes again.
            server.noDishes(false);
        }
    }
}
