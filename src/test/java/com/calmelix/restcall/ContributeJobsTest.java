/*
 * Robolectric tests for a signed-in user who posts dish photos, then lists, edits, deletes or
 * unlikes them, run against the server that StandIn starts. setUp stores a user with a fixed
 * unique id, and every request, including the test's own call and upload, carries that id. The
 * flows move from screen to screen through next, which waits for the started intent, checks which
 * class it targets and hands it to the next activity. Server state is read back through call and
 * myDish, while upload seeds dishes directly. layOut, shownList and chooseCategory lay out
 * RecyclerViews so that their view holders exist before they are clicked.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.UserSignInHelper;
import com.calmelix.restcall.model.socialMenu.MyDish;
import com.calmelix.restcall.model.socialMenu.SocialDishStatusEnum;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.task.GetMyDishesAsyncTask;
import com.calmelix.restcall.widget.IngredientTagsLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** Post a dish photo, my dishes, edit or delete one, liked photos. */
@RunWith(RobolectricTestRunner.class)
public class ContributeJobsTest {

    /**
     * Set for each test; its comet URL is the base for both call and upload.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; the fields that upload and call use come from this
        // instance.
        server = StandIn.start();
        // Dana signed in, stored the way the sign-in screens store a user.
        SocialUser dana = new SocialUser();
        dana.setUniqueId("u-dana");
        dana.setName("Dana");
        dana.setMail("dana@example.com");
        // signInLookEatUser reports whether the user was stored; the tests depend on that, so a
        // failure stops them here.
        assertTrue(UserSignInHelper.signInLookEatUser(dana));
        // No dish chosen in an earlier test stays selected in the shared helper.
        LookEatHelper.setSelectedDish(null);
    }

    @Test
    public void postADishPhotoFromTheGallery() throws Exception {
        // The feed's camera button, signed in.
        LookEatHelper.setSocialAddDishCategories(categories());
        // The camera button is clicked while the user is signed in.
        FeedActivity feed = FeedJobsTest.openFeed();
        feed.findViewById(R.id.social_camera_btn).performClick();
        // next fails unless the click started CameraActivity.
        Intent toCamera = next(feed, CameraActivity.class);

        // The camera screen: pick from the gallery an image made here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // The test waits until the helper reports that the location restaurant list has been
        // obtained before it goes on to the gallery.
        StandIn.waitFor(LookEatHelper::isLocationListRestaurantObtained);
        // MediaStoreStandIn is registered under the MediaStore authority, so the app's media store
        // calls reach it. Its call method turns the path it is given into a file Uri.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
        camera.findViewById(R.id.gallery_container).performClick();
        // The for-result request is kept so that it can be answered. Robolectric records the same
        // start in its plain list too, and there it is a chooser.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(camera).getNextStartedActivity().getAction());
        // The gallery's answer is RESULT_OK with the data Uri pointing at the PNG that image()
        // wrote.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        Intent toCrop = next(camera, SocialCropActivity.class);

        // visible() attaches the window, so the crop view has a size before continue is tapped.
        SocialCropActivity crop = Robolectric.buildActivity(SocialCropActivity.class, toCrop).setup().visible().get();
        crop.findViewById(R.id.continue_text).performClick();
        Intent toCreate = next(crop, CreateSocialDishActivity.class);

        // The new dish: restaurant from the search screen, name (suggested), category, tags.
        ActivityController<CreateSocialDishActivity> createController = Robolectric.buildActivity(CreateSocialDishActivity.class, toCreate).setup();
        CreateSocialDishActivity create = createController.get();
        // Tapping the restaurant section opens the search screen, whose intent next returns.
        create.findViewById(R.id.restaurant_section).performClick();
        SearchRestaurantActivity search = Robolectric.buildActivity(SearchRestaurantActivity.class,
                next(create, SearchRestaurantActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_restaurants_input)).setText("fig");
        // Typing fig narrows the list to exactly one restaurant.
        ListView restaurants = search.findViewById(R.id.search_restaurants_listView);
        assertEquals(1, restaurants.getAdapter().getCount());
        // Picking the row makes the search screen finish.
        shadowOf(restaurants).performItemClick(0);
        assertTrue(search.isFinishing());
        // The create screen shows the chosen restaurant only after a pause and resume, which is
        // why the name is checked after that cycle.
        createController.pause().resume();
        assertEquals("Olive & Fig", ((TextView) create.findViewById(R.id.restaurant_name_textView)).getText().toString());

        AutoCompleteTextView name = create.findViewById(R.id.dish_name_input);
        name.setText("Humm");
        // The suggestions come back asynchronously from the server, so the test waits until the
        // adapter holds at least one item.
        StandIn.waitFor(() -> name.getAdapter() != null && name.getAdapter().getCount() > 0);
        assertEquals("Hummus", name.getAdapter().getItem(0));
        name.setText("Falafel plate");
        // Grid position 1 is stored on the server as categoryId 2, as the detail check below
        // shows.
        chooseCategory(create, 1);
        // With no tags yet, the tag layout's only child, at index 0, is its text input.
        EditText tagInput = (EditText) ((IngredientTagsLayout) create.findViewById(R.id.ingredients_view)).getChildAt(0);
        // After these two strings are typed, the server holds the tags string #crispy#green.
        tagInput.setText("#crispy#");
        tagInput.setText("#green");
        create.findViewById(R.id.save_btn_2_button).performClick();

        // Uploaded, then My dishes read again; a gallery photo goes on to its rating.
        next(create, SocialRatingDishActivity.class);
        // The posted dish is found by its name among my dishes; get() fails the test if the dish
        // is missing.
        MyDish posted = LookEatHelper.getMyDishesData().getDishes().stream()
                .filter(d -> "Falafel plate".equals(d.getName())).findFirst().get();
        assertEquals("Olive & Fig", posted.getRestaurantName());
        // Opening the tabs screen fills getMyPictures, which the next assertion reads.
        Robolectric.buildActivity(MySocialDishesTabActivity.class).setup();
        assertTrue(indexOf(LookEatHelper.getMyPictures(), posted.getId()) >= 0);
        // The dish's detail is read back from the server to check the category and tags that were
        // sent.
        JsonObject detail = call("me?action=myDish&social_dish_detail_id=" + posted.getId()).getAsJsonObject("data");
        assertEquals(2, detail.get("categoryId").getAsInt());
        assertEquals("#crispy#green", detail.get("tags").getAsString());
        // The app writes the image it uploads to new_dish.jpg under its external pictures
        // directory. Those bytes must equal what the server now serves at the dish's picture URL.
        byte[] sent = java.nio.file.Files.readAllBytes(new File(create.getExternalFilesDir(
                android.os.Environment.DIRECTORY_PICTURES), "new_dish.jpg").toPath());
        assertTrue(sent.length > 0);
        assertTrue(java.util.Arrays.equals(sent, get(posted.getPictureUrl())));
    }

    @Test
    public void theShutterTakesThePictureThatIsCropped() throws Exception {
        LookEatHelper.setSocialAddDishCategories(categories());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The ripple button is the shutter; it starts the crop screen with TOOK_PICTURE set.
        camera.findViewById(R.id.ripple_animation_button).performClick();
        Intent toCrop = next(camera, SocialCropActivity.class);
        assertTrue(toCrop.getBooleanExtra(CameraActivity.TOOK_PICTURE, false));
        // The taken picture is written to the app's private file of that name, so the file must
        // not be empty.
        assertTrue(camera.getFileStreamPath(CameraActivity.NAME_FILE_NEW_DISH).length() > 0);
        SocialCropActivity crop = Robolectric.buildActivity(SocialCropActivity.class, toCrop).setup().visible().get();
        crop.findViewById(R.id.continue_text).performClick();

        // Saved with no rating step: the picture waits in My dishes, out of the community menu.
        LookEatHelper.setSocialRestaurantId(1);
        // The restaurant id was set directly on the helper, so this flow skips the restaurant
        // search.
        CreateSocialDishActivity create = Robolectric.buildActivity(CreateSocialDishActivity.class,
                next(crop, CreateSocialDishActivity.class)).setup().get();
        ((AutoCompleteTextView) create.findViewById(R.id.dish_name_input)).setText("Sabich");
        chooseCategory(create, 1);
        create.findViewById(R.id.save_btn_2_button).performClick();
        // A snackbar reports the save; 5 seconds of main-looper time then let the delayed move to
        // MenusAroundActivity happen.
        StandIn.waitFor(() -> DishDetailJobsTest.snackbar(create) != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        next(create, MenusAroundActivity.class);
        // A dish saved without a rating is not yet in the community menu, so searching for it
        // finds 0 items.
        assertEquals(0, ((RecyclerView) searchCommunityMenu("Sabich").findViewById(R.id.searchRecycler)).getAdapter().getItemCount());
        MySocialDishesTabActivity tabs = openMyDishes();
        MyDish posted = LookEatHelper.getMyPictures().stream().filter(d -> "Sabich".equals(d.getName())).findFirst().get();
        // The rate button is read from the row at the dish's position in getMyPictures; shownList
        // has laid the list out, so that row's holder exists.
        View rate = shownList(tabs).findViewHolderForAdapterPosition(LookEatHelper.getMyPictures().indexOf(posted))
                .itemView.findViewById(R.id.rate_btn);
        assertEquals(View.VISIBLE, rate.getVisibility());

        // Rated from My dishes, it opens from the community menu.
        rate.performClick();
        SocialRatingDishActivity rating = Robolectric.buildActivity(SocialRatingDishActivity.class,
                next(tabs, SocialRatingDishActivity.class)).setup().get();
        View stars = rating.findViewById(R.id.stars);
        // A down and up touch at 90 percent of the screen width on the star bar sets a rating
        // before publish.
        float x = rating.getResources().getDisplayMetrics().widthPixels * 0.9f;
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, 10, 0));
        rating.findViewById(R.id.publish_btn).performClick();
        StandIn.waitFor(() -> DishDetailJobsTest.snackbar(rating) != null);
        RestaurantSearchDishActivity search = searchCommunityMenu("Sabich");
        RecyclerView found = search.findViewById(R.id.searchRecycler);
        // The result list is laid out so that child 0 exists and can be clicked.
        layOut(found);
        found.getChildAt(0).performClick();
        SocialDishDetailActivity detail = Robolectric.buildActivity(SocialDishDetailActivity.class,
                next(search, SocialDishDetailActivity.class)).setup().get();
        assertEquals("Sabich", RestaurantJobsTest.text(detail, R.id.dish_detail_name));
        // Deleting the dish brings the community menu back to its seeded state for later tests.
        call("me?action=deleteDish&social_dish_detail_id=" + posted.getId()); // the community menu as seeded again
    }

    /** Restaurant 1's community menu, from its page, searched for a dish name. */
    private static RestaurantSearchDishActivity searchCommunityMenu(String name) throws Exception {
        // The community menu button on restaurant 1's page opens the social menu, and its search
        // button opens the dish search.
        RestaurantInfoActivity3 page = RestaurantJobsTest.openRestaurant();
        page.findViewById(R.id.restaurant_info_hevrati_container_button).performClick();
        RestaurantSocialMenuActivity menu = Robolectric.buildActivity(RestaurantSocialMenuActivity.class,
                next(page, RestaurantSocialMenuActivity.class)).setup().get();
        menu.findViewById(R.id.search).performClick();
        RestaurantSearchDishActivity search = Robolectric.buildActivity(RestaurantSearchDishActivity.class,
                next(menu, RestaurantSearchDishActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_text_view)).setText(name);
        // The search screen is returned as soon as the name is typed; callers read its adapter
        // afterwards.
        return search;
    }

    @Test
    public void saveNeedsARestaurantACategoryAndAName() throws Exception {
        // A snapshot of the server's list; all three refused saves must leave it unchanged.
        String before = call("me?action=myDishes").toString();
        LookEatHelper.setSocialAddDishCategories(categories());
        // Restaurant id 0 stands for no restaurant chosen.
        trySave(0, "Soup", true);      // no restaurant
        // false skips chooseCategory, so only the category is missing.
        trySave(1, "Soup", false);     // no category
        // The category is chosen and the restaurant is set; only the name is empty.
        trySave(1, "", true);          // an empty name
        assertEquals(before, call("me?action=myDishes").toString());
    }

    @Test
    public void theSpinnerGoesWhenTheNameSuggestionsEndAfterTheTaskThatShowedIt() throws Exception {
        // With a paused executor, the background part of an AsyncTask runs only when the test
        // calls runNext or runAll, which fixes the order in which the two tasks end.
        org.robolectric.android.util.concurrent.PausedExecutorService pool = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(pool);
        try {
            LookEatHelper.setSocialRestaurantId(1);
            LookEatHelper.setSocialAddDishCategories(categories());
            CreateSocialDishActivity create = Robolectric.buildActivity(CreateSocialDishActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CreateSocialDishActivity.class).setData(Uri.fromFile(image()))).setup().get();
            // Each task queued while the screen was set up is run, and the main looper is idled
            // after each one so its result is delivered.
            while (pool.runNext()) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // A task of an earlier test of this sandbox that never ended would still count as running.
            java.lang.reflect.Field running = com.calmelix.restcall.task.LookEatAsyncTask.class.getDeclaredField("runningTaskCount");
            running.setAccessible(true);
            // The static counter is reset to 0 through reflection, so the spinner's show and hide
            // depend only on the two tasks below.
            running.setInt(null, 0);
            // Any spinner still showing is closed, so getLatestDialog below returns the one the
            // detail task opens.
            com.calmelix.restcall.helper.DialogHelper.dismissProgressBarTransparent();
            // A dish's details load with the spinner, and the name typed meanwhile asks for suggestions.
            new com.calmelix.restcall.task.GetDishDetailDataAsyncTask(create, dish -> { }).executeThreaded("1");
            // The latest dialog is the spinner that the detail task opened.
            android.app.Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            ((AutoCompleteTextView) create.findViewById(R.id.dish_name_input)).setText("Humm");
            // runAll completes both the detail task and the suggestion task; idling then delivers
            // their results. The spinner must be gone once both have ended.
            pool.runAll();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(spinner.isShowing());
        } finally {
            // The default executor is restored even if an assertion fails, so later tests do not
            // stay paused.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void myDishesShowPicturesPendingFirstAndComments() throws Exception {
        // upload returns the server id of the new dish, which is used to find its row.
        int mine = upload("Tabbouleh");
        MySocialDishesTabActivity tabs = openMyDishes();

        android.support.design.widget.TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        assertEquals(3, tabLayout.getTabCount());
        // The Pictures tab is selected when the screen opens.
        assertEquals(MySocialDishesTabActivity.PICTURES, tabLayout.getSelectedTabPosition());
        assertEquals("Comments", tabLayout.getTabAt(MySocialDishesTabActivity.COMMENTS).getText().toString());
        assertEquals("Saved", tabLayout.getTabAt(MySocialDishesTabActivity.SAVED_DISHES).getText().toString());
        // Pictures: the one waiting for its rating comes first; comments hold the ratings only.
        java.util.List<MyDish> shown = LookEatHelper.getMyPictures();
        int row = indexOf(shown, mine);
        assertTrue(row >= 0);
        // Every row before the uploaded dish is still waiting for feedback; this is how pending
        // pictures come first.
        for (int i = 0; i < row; i++) {
            assertEquals(SocialDishStatusEnum.WaitForFeedback, shown.get(i).getStatus());
        }
        // The list ends with an approved dish.
        assertEquals(SocialDishStatusEnum.Approved, shown.get(shown.size() - 1).getStatus());
        assertTrue(LookEatHelper.getMyComments().stream().allMatch(MyDish::isFeedback));
        assertFalse(LookEatHelper.getMyComments().isEmpty());
        RecyclerView pictures = shownList(tabs);
        // The adapter shows exactly the helper's picture list.
        assertEquals(LookEatHelper.getMyPictures().size(), pictures.getAdapter().getItemCount());
        assertEquals("Tabbouleh", ((TextView) pictures.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.dish_name)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void editThenEraseMyDish() throws Exception {
        int mine = upload("Lentil soup");
        LookEatHelper.setSocialAddDishCategories(categories());
        MySocialDishesTabActivity tabs = openMyDishes();
        // Clicking the uploaded dish's row opens the edit screen.
        shownList(tabs).findViewHolderForAdapterPosition(indexOf(LookEatHelper.getMyPictures(), mine)).itemView.performClick();
        Intent toEdit = next(tabs, SocialEditDishActivity.class);
        SocialEditDishActivity edit = Robolectric.buildActivity(SocialEditDishActivity.class, toEdit).setup().visible().get();
        assertEquals("Lentil soup", ((TextView) edit.findViewById(R.id.dish_name)).getText().toString());
        // The likes count is drawn clear of the dish name.
        android.graphics.Rect nameBox = new android.graphics.Rect();
        android.graphics.Rect likesBox = new android.graphics.Rect();
        edit.findViewById(R.id.dish_name).getGlobalVisibleRect(nameBox);
        edit.findViewById(R.id.like_number).getGlobalVisibleRect(likesBox);
        // The two on-screen rectangles must not overlap.
        assertFalse(android.graphics.Rect.intersects(nameBox, likesBox));

        // Edit: a new name, the dish's category kept.
        edit.findViewById(R.id.edit_image).performClick();
        SocialUpdateDishActivity update = Robolectric.buildActivity(SocialUpdateDishActivity.class,
                next(edit, SocialUpdateDishActivity.class)).setup().get();
        AutoCompleteTextView name = update.findViewById(R.id.dish_name_input);
        assertEquals("Lentil soup", name.getText().toString());
        // Its two tags, each a tag of its own, before the tag input.
        assertEquals(3, ((IngredientTagsLayout) update.findViewById(R.id.ingredients_view)).getChildCount());
        name.setText("Red lentil soup");
        // The category popup offers the six categories; the dish's own is picked again.
        update.findViewById(R.id.category_name_textView_frame).performClick();
        android.app.Dialog six = ShadowDialog.getLatestDialog();
        assertEquals("Sushi", ((TextView) six.findViewById(R.id.option5_textview)).getText().toString());
        // Option 1 is the dish's own category, stored as 2, so the category stays unchanged after
        // the save.
        six.findViewById(R.id.option1_textview).performClick();
        assertFalse(six.isShowing());
        update.findViewById(R.id.save_btn_2_button).performClick();
        // The server applies the update asynchronously, so the test waits for the new name before
        // checking the category.
        StandIn.waitFor(() -> "Red lentil soup".equals(myDish(mine).get("name").getAsString()));
        assertEquals(2, myDish(mine).get("categoryId").getAsInt());
        // 5 seconds of looper time let the update screen's delayed return to the tabs screen fire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(MySocialDishesTabActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());

        // Erase, confirmed.
        edit.findViewById(R.id.erase_image).performClick();
        // The erase asks for confirmation; yes is tapped in that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        StandIn.waitFor(edit::isFinishing);
        // Once the dish is deleted, the answer has no data object, so myDish returns the whole
        // answer and its success flag is false.
        assertFalse(myDish(mine).get("success").getAsBoolean());
        assertTrue(LookEatHelper.getMyDishesData().getDishes().stream().noneMatch(d -> d.getId() == mine));
    }

    @Test
    public void likedPhotosAndUnlike() throws Exception {
        // The like is made on the server first, so dish 104 is in the liked list when it opens.
        call("socialDishDetail?action=like&social_dish_detail_id=104");
        MySocialDishesTabActivity tabs = openMyDishes();
        tabs.findViewById(R.id.my_love_dish_btn).performClick();
        MySocialLoveDishesActivity liked = Robolectric.buildActivity(MySocialLoveDishesActivity.class,
                next(tabs, MySocialLoveDishesActivity.class)).setup().visible().get();
        RecyclerView list = liked.findViewById(R.id.my_social_dishes_recycler);
        int count = list.getAdapter().getItemCount();
        int row = indexOf(LookEatHelper.getUserLikedDishes(), 104);
        layOut(list);
        // Tapping the heart on dish 104's row removes the like.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dish_liked).performClick();

        StandIn.waitFor(() -> list.getAdapter().getItemCount() == count - 1);
        assertEquals(-1, indexOf(LookEatHelper.getUserLikedDishes(), 104));
        // The trailing comma keeps ids such as 1040 from matching.
        assertFalse(call("me?action=likeDishes").toString().contains("\"id\":104,"));
    }

    /**
     * A linear search by id that returns the position, or -1 when no dish has that id.
     */
    private static int indexOf(java.util.List<MyDish> dishes, int id) {
        for (int i = 0; i < dishes.size(); i++) {
            if (dishes.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** My dishes read from the server, then opened, as the feed's photo button does. */
    private static MySocialDishesTabActivity openMyDishes() throws Exception {
        // The data is cleared first, so the wait ends on fresh server data and not on a value left
        // by an earlier test.
        LookEatHelper.setMyDishesData(null);
        new GetMyDishesAsyncTask(RuntimeEnvironment.getApplication(), LookEatHelper::setMyDishesData).executeThreaded();
        StandIn.waitFor(() -> LookEatHelper.getMyDishesData() != null);
        return Robolectric.buildActivity(MySocialDishesTabActivity.class).setup().visible().get();
    }

    /** The list of the Pictures tab, laid out. */
    private static RecyclerView shownList(MySocialDishesTabActivity tabs) {
        android.support.v4.view.ViewPager pager = tabs.findViewById(R.id.viewpager);
        // Idling lets the pager attach its fragments before they are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // The fragment whose section number equals the pager's current item is the tab on
            // screen.
            if (f instanceof com.calmelix.restcall.fragment.MySocialDishesFragment
                    && f.getArguments().getInt(MySocialDishesTabActivity.ARG_SECTION_NUMBER) == pager.getCurrentItem()) {
                RecyclerView list = f.getView().findViewById(R.id.topRecycler);
                layOut(list);
                return list;
            }
        }
        // If no fragment matches, the test fails here rather than with a null later.
        throw new AssertionError("no pictures tab");
    }

    private static void layOut(View view) {
        // Width exactly 1080, height at most 1920; the view is then laid out at its measured
        // height. Only rows within that height get view holders, so
        // findViewHolderForAdapterPosition returns null for rows below it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** Posts a dish photo of Dana's to restaurant 1 the way the app's uploader does; returns its id. */
    private int upload(String name) throws Exception {
        // Spaces become + for the query string; category 2 and the tags warm,home are fixed for
        // every uploaded dish.
        String url = server.cometUrl() + "socialDishDetail?restaurant_id=1&social_dish_name=" + name.replace(" ", "+")
                + "&social_dish_category_id=2&tags=warm,home&action=upload&unique_id=u-dana";
        String answer = new com.calmelix.restcall.helper.HttpUploader().postImage(image(), url);
        // The new id is read from the data.id field of the JSON answer.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
    }

    private JsonObject myDish(int id) throws Exception {
        JsonObject answer = call("me?action=myDish&social_dish_detail_id=" + id);
        // When no data object comes back, the whole answer is returned, so callers can read its
        // success flag.
        return answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
    }

    /** Opens the new-dish screen and taps save; nothing is sent and no screen opens. */
    private static void trySave(int restaurantId, String name, boolean category) throws Exception {
        // An id of 0 leaves the dish without a restaurant.
        LookEatHelper.setSocialRestaurantId(restaurantId);
        Intent toCreate = new Intent(RuntimeEnvironment.getApplication(), CreateSocialDishActivity.class)
                .setData(Uri.fromFile(image()));
        CreateSocialDishActivity create = Robolectric.buildActivity(CreateSocialDishActivity.class, toCreate).setup().get();
        ((AutoCompleteTextView) create.findViewById(R.id.dish_name_input)).setText(name);
        if (category) {
            chooseCategory(create, 0);
        }
        create.findViewById(R.id.save_btn_2_button).performClick();
        // Idling runs whatever the save click posted, so a screen started late would still be
        // caught by the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each refused save starts no activity.
        assertEquals(null, shadowOf(create).getNextStartedActivity());
    }

    /** The device's media store, as far as the gallery chooser needs it: a scanned file is its own Uri. */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // The arg is taken as a file path and returned under EXTRA_STREAM as its file Uri.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the other methods answer with null or
            // 0.
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the category grid's item; a second tap on the same one unselects it. */
    private static void chooseCategory(Activity activity, int index) {
        RecyclerView grid = activity.findViewById(R.id.categories_recycler);
        // The grid is laid out first so that the holder at the given index exists.
        layOut(grid);
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private static java.util.List<com.calmelix.restcall.model.socialMenu.SocialAddDishCategory> categories() throws Exception {
        // The English category list comes from the server; the tests set it on the helper before
        // opening the create or update screens.
        return com.calmelix.restcall.helper.JSonHelper.getInstance().getCategoriesList("en");
    }

    private static Intent next(Activity from, Class<?> to) throws Exception {
        // A started activity may come from a background task, so the test waits for one to appear.
        StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // When the intent has no component, the whole intent is compared as a string, so the
        // failure message shows what was started.
        assertEquals(to.getName(), String.valueOf(intent.getComponent() == null ? intent : intent.getComponent().getClassName()));
        return intent;
    }

    /** A 400x300 PNG, as the gallery would hand over. */
    private static File image() throws Exception {
        // The image is 400 by 300 pixels, filled with one color.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 400, 300);
        g.dispose();
        // The same gallery.png in the cache directory is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        ImageIO.write(img, "png", file);
        return file;
    }

    /** What the stand-in answers Dana for a service call (the server's state). */
    private JsonObject call(String serviceAndQuery) throws Exception {
        // The unique id is appended with &, so serviceAndQuery must already contain its ? and
        // query. The body is decoded as UTF-8.
        return JsonParser.parseString(new String(get(server.cometUrl() + serviceAndQuery + "&unique_id=u-dana"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is read into memory and returned as bytes.
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
