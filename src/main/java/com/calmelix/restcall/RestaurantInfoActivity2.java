/*
 * Shows the detail screen for one restaurant taken from the launching intent: a header image and
 * title that shrink and fade as the content scrolls, name, distance, address, favorite state,
 * opening hours, a collapsible description, a row of action buttons, a photo strip and two
 * sections of dish pictures. onCreate sets the layout, then calls setupUI, which computes the
 * static pixel sizes, fills the views and starts a background menu request. It then attaches click
 * listeners, builds both horizontal lists and starts a background photo request. The static sizes,
 * the description flags and the main-looper handler are shared by the scroll listener, the two
 * tasks and the timed description animation, so setupUI has to run before any of them.
 */
package com.calmelix.restcall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.Listeners.RecyclerItemClickListener;
import com.calmelix.restcall.adapter.RestaurantInfoActionsAdapter;
import com.calmelix.restcall.adapter.RestaurantPicsAdapter;
import com.calmelix.restcall.adapter.RestaurantsAdapter2;
import com.calmelix.restcall.dialog.PicsSwipeCatalogDialog;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.DpToPixelConverter;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.MenuData;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.widget.HorizontalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RestaurantInfoActivity2 extends AppCompatActivity {
    private static final String TAG = "RestaurantInfoActivity";
    /**
     * Pixel sizes below stay 0 until setupUI assigns them from the display. Because they are
     * static, the static GetMenuAsyncTask reads them without going through its activity reference,
     * and every instance shares the values last computed.
     */
    public static int HEIGHT_OVERLAY_BOTTOM = 0;
    public static int PADDING_TOP_OVERLAY_BOTTOM = 0;
    public static int DESCRIPTION_MINIMUM_HEIGHT = 0;
    public static int DESCRIPTION_MINIMUM_MORE_BUTTON_MARGIN_TOP = 0;
    public static int DESCRIPTION_MINIMUM_MORE_BUTTON_MARGIN_START = 0;
    public static int DESCRIPTION_MAXIMUM_MORE_BUTTON_MARGIN_TOP = 0;
    public static int WIDTH_IMAGES_DISHES = 0;
    public static int HEVRATI_TAKE_PICTURE_MARGIN_START = 0;
    /**
     * fields for the scroll calculation mechanism, computed in setupUI
     */
    public static int MAX_SCROLL_Y;
    /**
     * Smallest header height, 44 dp in pixels. The header never shrinks below this however far the
     * content scrolls.
     */
    public static int TITLE_HEIGHT_MINIMUM;
    public static int TITLE_HEIGHT_ORIGIN;
    /**
     * restaurant data passed by the caller
     */
    Restaurant restaurant;
    /**
     * UI variables
     */
    LinearLayout titleView;
    NestedScrollView scrollView;
    FrameLayout imageFrame;
    LinearLayout scrollContent;
    View adjustTopView;
    LinearLayout overlayBottom;
    ImageView headerImage;
    Context activityContext;
    private RestaurantPicsAdapter restaurantPicsAdapter;
    private RestaurantInfoActionsAdapter restaurantActionsAdapter;
    public static final String PIC_SWIPE_DIALOG_KEY = "pic_dialog";
    /**
     * field for the scroll mechanism
     */
    public int diffScrollY;
    /**
     * fields for the description expand/collapse mechanism
     */
    boolean hasLongDescription;
    /**
     * Tells toggleContentViewDescription which way to go. While true, the next toggle grows the
     * full text view to its measured height and then flips the flag to false. While false, the
     * next toggle shrinks it back to DESCRIPTION_MINIMUM_HEIGHT and flips it back to true. setupUI
     * starts it at true, even though the text is clamped to the minimum height.
     */
    volatile boolean descriptionExpanded = false;
    /**
     * Set by the description click listener before the animation starts and cleared by the last
     * posted runnable, so taps that arrive during the roughly 150 ms animation are ignored.
     */
    volatile boolean descriptionAnimating = false;
    /**
     * Bound to the main looper, so the delayed description steps run on the UI thread and may
     * resize views directly.
     */
    private Handler mHandler;
    /**
     * Height of the full description text as laid out, captured once in setupUI's posted runnable
     * before the view is clamped. It stays 0 until that runnable has run.
     */
    private int realHeightDescriptionText;
    /**
     * The same list instance is handed to RestaurantPicsAdapter and to the swipe dialog.
     * updatePicList therefore refills it in place rather than replacing the reference.
     */
    private List<String> picsUrlList;
    private float screenDensity;
    /**
     * Identifiers stored in each RestaurantPossibleActions entry, which
     * setRestaurantPossibleActions hands to RestaurantInfoActionsAdapter.
     */
    public static final String POSSIBLE_ACTION_CALL = "possible action call";
    public static final String POSSIBLE_ACTION_NAV = "possible action nav";
    public static final String POSSIBLE_ACTION_PHOTO = "possible action photo";
    public static final String POSSIBLE_ACTION_GIFT = "possible action gift";
    public static final String POSSIBLE_ACTION_ORDER_TABLE = "possible action order table";
    public static final String POSSIBLE_ACTION_ORDER_EVENT = "possible action order event";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first, because setupUI and the description toggle post work through it.
        mHandler = new Handler(Looper.getMainLooper());
        // Setting status bar color
        UIHelper.setAlmostBlackStausBar(RestaurantInfoActivity2.this);
        // getting restaurant passed as extra
        Intent callerIntent = getIntent();
        // The restaurant must be read before setupUI, which reads its name, coordinates, address,
        // pictures, description and id.
        if (callerIntent.hasExtra("restaurant_to_info")) {
            restaurant = (Restaurant) callerIntent.getSerializableExtra("restaurant_to_info");
        }
        // The layout has to be inflated before setupUI and the other init methods look up views by
        // id.
        setContentView(R.layout.restaurant_info_layout);
        activityContext = this;
        // The order matters. setupUI fills the static sizes and views that the listeners and the
        // scroll handler use, and initPhotoRecyclerView creates picsUrlList and its adapter, which
        // the photo task's updatePicList fills once the request returns.
        setupUI();
        addUIListeners();
        initPhotoRecyclerView();
        initActionsRecyclerView();
        requestRestaurantPics();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same finish path as the exit button.
        backToMainActivity();
    }

    private void backToMainActivity() {
        finish();
    }

    /**
     * define all UI components and attach datas from restaurant object
     */
    private void setupUI() {
        // calculate the display size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Density is kept in a field because the posted runnable that measures the description
        // converts 30 dp with it later.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.density;
        // calculate the needed pixels
        TITLE_HEIGHT_ORIGIN = (int) (150.0f * screenDensity);
        TITLE_HEIGHT_MINIMUM = (int) (44.0f * screenDensity);
        // How far the header can shrink, in pixels. At density 3 this is 450 - 132 = 318 px, and
        // both the scroll handlers clamp scrollY to it.
        MAX_SCROLL_Y = TITLE_HEIGHT_ORIGIN - TITLE_HEIGHT_MINIMUM;
        // The cast applies to the product, so the density is multiplied before truncating. Density
        // 2.75 gives (int) 93.5 = 93 px. The next three lines follow the same rule.
        HEIGHT_OVERLAY_BOTTOM = (int) (screenDensity * 34);
        PADDING_TOP_OVERLAY_BOTTOM = (int) (screenDensity * 65);
        DESCRIPTION_MINIMUM_HEIGHT = (int) (screenDensity * 55);
        DESCRIPTION_MINIMUM_MORE_BUTTON_MARGIN_TOP = (int) (screenDensity * 30);
        // Eight ninths of the screen width, for example 1080 px wide gives 960 px.
        DESCRIPTION_MINIMUM_MORE_BUTTON_MARGIN_START = (int) (displayMetrics.widthPixels * 8 / 9.0);
        // Side of each square dish picture: the screen width minus 13 dp on each side, split into
        // four. A 1080 px screen at density 3 gives (1080 - 78) / 4 = 250.5, truncated to 250 px.
        WIDTH_IMAGES_DISHES = (int) ((displayMetrics.widthPixels - 13.0f * displayMetrics.density * 2) / 4);
        // Start margin of the take-picture label as a share of the width. A 1080 px screen gives
        // 785.999, truncated to 785 px.
        HEVRATI_TAKE_PICTURE_MARGIN_START = (int) (displayMetrics.widthPixels * 0.727777);
        // Stays false until the description has been measured after layout, so taps before that do
        // nothing.
        hasLongDescription = false;
        // define ui components
        titleView = (LinearLayout) findViewById(R.id.restaurant_info_title_view);
        scrollView = (NestedScrollView) findViewById(R.id.restaurant_info_scroll_view);
        imageFrame = (FrameLayout) findViewById(R.id.restaurant_info_image_framelayout);
        scrollContent = (LinearLayout) findViewById(R.id.restaurant_info_scroll_content);
        adjustTopView = findViewById(R.id.adjust_top_scrollview);
        // these variable need restaurant data
        String logoURL = null;
        if (restaurant == null) {
            logoURL = null;
        } else {
            // The header shows the menu background URL, while the restaurant picture read below
            // goes to the dishes section logo.
            logoURL = restaurant.getMenuBackgroundUrl();
        }
        // The distance text comes from the shared helper in RestaurantsAdapter2, which is given
        // the restaurant's latitude and longitude.
        String dist = RestaurantsAdapter2.calcDistanceFromUser(restaurant.getLatitude(), restaurant.getLongitude());
        String address = restaurant.getAddress() + ", " + restaurant.getCity();
        String imageURL = restaurant.getPicture();
        // create the header image filling the title space
        headerImage = new ImageView(activityContext);
        // The placeholder stays visible unless a non-empty background URL is loaded over it
        // further down.
        headerImage.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.noimage));
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT, and the height is the full header height in pixels. setSizeView
        // later pads the image instead of resizing it.
        FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(-1, TITLE_HEIGHT_ORIGIN);
        headerImage.setLayoutParams(parameter);
        imageFrame.addView(headerImage);
        // add title of the activity
        LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated without a parent and added after the image in the same FrameLayout, so it
        // is drawn on top of the header image.
        LinearLayout overlayTitleLayout = (LinearLayout) inflater.inflate(R.layout.restaurant_info_overlay_title_toolbar, null);
        imageFrame.addView(overlayTitleLayout);
        // add overlay bottom
        overlayBottom = (LinearLayout) findViewById(R.id.restaurant_info_overlay_bottom);
        // A fixed height of 34 dp with a 65 dp top margin. setSizeView rebuilds these params,
        // subtracting scrollY from the margin so the bar rises with the scroll.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, HEIGHT_OVERLAY_BOTTOM);
        param.setMargins(0, PADDING_TOP_OVERLAY_BOTTOM, 0, 0);
        overlayBottom.setLayoutParams(param);
        // fill name, distance and address
        ((TextView) findViewById(R.id.dish_detail_name)).setText(restaurant.getName());
        ((TextView) findViewById(R.id.distance_textView)).setText(dist);
        ((TextView) findViewById(R.id.address_textView)).setText(address);
        // update fav btn image
        if (SharedPreferencesHelper.isRestaurantInSavedList(restaurant.getId())) {
            getFavBtn().setImageDrawable(activityContext.getResources().getDrawable(R.drawable.fav_selected));
        } else {
            getFavBtn().setImageDrawable(activityContext.getResources().getDrawable(R.drawable.fav));
        }
        // display bakground image of the restaurant
        if (logoURL != null && !logoURL.isEmpty()) {
            ImageLoader.getInstance().displayImage(logoURL, headerImage);
        }
        // The title starts at full header height. setSizeView shrinks it toward
        // TITLE_HEIGHT_MINIMUM as the content scrolls.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TITLE_HEIGHT_ORIGIN);
        titleView.setLayoutParams(params);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // we need to manage fling scrolling and classic scrolling, we need to detect the difference in direction
                int oldDiff = diffScrollY;
                // diffScrollY keeps the previous event's delta, so the product below is negative
                // only when the direction flips. For example, +12 followed by -5 gives -60 and
                // that event is skipped, while a 0 delta on either side lets the update through.
                diffScrollY = scrollY - oldScrollY;
                // we do not change the image if the direction changed (detect if the value is below 0 after multiplication)
                if (oldDiff * diffScrollY >= 0) {
                    // Both updates use the raw scrollY. Alpha is applied first, then the layout
                    // sizes.
                    setTransparencyImageTitle(scrollY);
                    setSizeView(scrollY);
                }
            }
        });
        // opening hours by default is opening so we need his scale to animate with a point of view of the px value
        // of the title height. with this definition the animation will be from top to bottom
        getOpeningHoursDetail().setPivotY(0);
        // define the current day in orange
        setCurrentDayInOrange();
        // then define the description element
        String description = restaurant.getFreeDescription();
        // Both text views receive the same text. The short view is the one left showing after a
        // collapse.
        getRestaurantDescriptionText().setText(description);
        getRestaurantDescriptionTextShort().setText(description);
        // define initial state with description expanded
        descriptionExpanded = true;
        // With the flag true, the arrow shows the open_hours drawable.
        setupToggleDescriptionArrow();
        // calculate the real height of the description text view
        getRestaurantDescriptionText().post(new Runnable() {
            @Override
            public void run() {
                // Posting delays this until after layout, so getHeight returns the full text
                // height rather than 0.
                realHeightDescriptionText = getRestaurantDescriptionText().getHeight();
                // Full height less 30 dp. For example, 400 px at density 3 gives 310 px.
                DESCRIPTION_MAXIMUM_MORE_BUTTON_MARGIN_TOP = realHeightDescriptionText - (int) (30.0f * screenDensity);
                // if realHeight of text is less than minimum do not enable the expand/collapse functionality
                if (realHeightDescriptionText <= DESCRIPTION_MINIMUM_HEIGHT) {
                    // Text that fits in the minimum height gets no toggle. The short view and the
                    // arrow are hidden, and the click listener ignores taps because
                    // hasLongDescription stays false.
                    hasLongDescription = false;
                    // set the short descrioption text view to gone
                    getRestaurantDescriptionTextShort().setVisibility(View.GONE);
                    // set the description arrow to gone
                    getDesciptionToggleBtn().setVisibility(View.GONE);
                } else {
                    hasLongDescription = true;
                }
                // Clamped in both branches, after realHeightDescriptionText has been captured.
                // Reversing the two steps would record the clamped height instead of the real one.
                getRestaurantDescriptionText().setHeight(DESCRIPTION_MINIMUM_HEIGHT);
                descriptionExpanded = true;
            }
        });
        // display the restaurant picture in the dishes section
        ImageLoader.getInstance().displayImage(imageURL, getDishesLogoRestaurant());
        // request the menu dishes for the dishes and hevrati sections
        String restaurantId = "" + restaurant.getId();
        // The task is handed the activity, because its onPostExecute fills this screen's dish
        // views.
        GetMenuAsyncTask menuAsyncTask = new GetMenuAsyncTask(this);
        menuAsyncTask.execute(new String[]{restaurantId});
    }

    /**
     * toggle the opening hours content
     *
     * @param view
     */
    private void toggleContentViewOpeningHours(View view) {
        // The detail panel is found inside the clicked opening hours tile, while the arrow is
        // looked up on the whole activity.
        final LinearLayout openHoursDetailView = (LinearLayout) view.findViewById(R.id.open_hours_detail);
        final ImageView toggleView = (ImageView) findViewById(R.id.open_hours_toggle);
        // check if visible
        if (openHoursDetailView.getVisibility() == View.VISIBLE) {
            // Collapse scales to 0 over 100 ms around the top pivot set in setupUI. The view
            // becomes GONE and the arrow swaps only once the animation ends.
            openHoursDetailView.animate().scaleY(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    openHoursDetailView.setVisibility(View.GONE);
                    toggleView.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.open_hours));
                }
            });
        } else {
            // The panel must be visible before scaling back up to 1, otherwise the growth would
            // not be drawn.
            openHoursDetailView.setVisibility(View.VISIBLE);
            openHoursDetailView.animate().scaleY(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toggleView.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.close_hours));
                }
            });
        }
    }

    private void setCurrentDayInOrange() {
        // set display the current day
        Calendar calendar = Calendar.getInstance();
        // get which day, first day of week is sunday with index 1 as you can see
        int dayInNumber = calendar.get(Calendar.DAY_OF_WEEK);
        // define day element containing texts (see restaurant_info_detail.xml for more details)
        LinearLayout textViews = (LinearLayout) findViewById(R.id.sunday);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Each value picks its row, and the
        // Sunday lookup above is the starting value when no case matches.
        switch (dayInNumber) {
            case Calendar.SUNDAY: {
                textViews = (LinearLayout) findViewById(R.id.sunday);
                break;
            }
            case Calendar.MONDAY: {
                textViews = (LinearLayout) findViewById(R.id.monday);
                break;
            }
            case Calendar.TUESDAY: {
                textViews = (LinearLayout) findViewById(R.id.tuesday);
                break;
            }
            case Calendar.WEDNESDAY: {
                textViews = (LinearLayout) findViewById(R.id.wednesday);
                break;
            }
            case Calendar.THURSDAY: {
                textViews = (LinearLayout) findViewById(R.id.thursday);
                break;
            }
            case Calendar.FRIDAY: {
                textViews = (LinearLayout) findViewById(R.id.friday);
                break;
            }
            case Calendar.SATURDAY: {
                textViews = (LinearLayout) findViewById(R.id.saturday);
                break;
            }
        }
        // Each day row has the day name as child 0 and the hours as child 1, and both are tinted
        // with the primary color.
        TextView dayOfWeek = (TextView) textViews.getChildAt(0);
        TextView hoursOfDay = (TextView) textViews.getChildAt(1);
        dayOfWeek.setTextColor(getResources().getColor(R.color.colorPrimary));
        hoursOfDay.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /*
     * set the right image for description arrow
     */
    private void setupToggleDescriptionArrow() {
        // Uses the same two drawables as the opening hours arrow: open_hours while the flag is
        // true and close_hours while it is false.
        if (descriptionExpanded) {
            getDesciptionToggleBtn().setImageDrawable(getResources().getDrawable(R.drawable.open_hours));
        } else {
            getDesciptionToggleBtn().setImageDrawable(getResources().getDrawable(R.drawable.close_hours));
        }
    }

    /**
     * change the description on user auction to :
     * - shrinked
     * - hidden less expandable text
     * - expanded
     * - hidden more expandable text
     *
     * because the animation involving 2 views when collapsing and expanding view, we need to desing a watcher with steps to finally display the right text layout
     * to finish we also re-arrange the arrow image button just like an expanding listview or a gridview (we need to refresh our data)
     */
    private void toggleContentViewDescription() {
        // hide the toggle
        getDesciptionToggleBtn().setVisibility(View.GONE);
        // if expanded we hide the collapsed and display the expanded view
        if (descriptionExpanded == true) {
            // Before growing, the full text view replaces the short one. It still has the clamped
            // minimum height from setupUI or from the last collapse.
            getRestaurantDescriptionTextShort().setVisibility(View.GONE);
            getRestaurantDescriptionText().setVisibility(View.VISIBLE);
        }
        // then go to spinoff animation
        int expectedHeightUp = realHeightDescriptionText - DESCRIPTION_MINIMUM_HEIGHT;
        // Each of the 13 steps moves by one thirteenth of the gap. With a real height of 400 and a
        // minimum of 165 (density 3), the gap of 235 gives steps of 18 px, or -18 when shrinking.
        // That adds up to 234, so the landing step below sets the exact target.
        int delta = descriptionExpanded ? expectedHeightUp / 13 : expectedHeightUp / 13 * -1;
        // The exact end height: the measured full height when growing, or the minimum when
        // shrinking.
        int stepHeightTarget = descriptionExpanded ? realHeightDescriptionText : DESCRIPTION_MINIMUM_HEIGHT;
        // start animation
        int round = 0;
        // Runnables are queued at 0, 10, ... 120 ms. Each one adds the delta to the height the
        // view has at that moment, so every step is relative to the previous one.
        for (int i = 0; i < 13; i++) {
            // Ends at 13, which places the landing step at 140 ms and the final step at 150 ms,
            // after every height step.
            round = i + 1;
            final int finalI = i;
            final int stepValue = delta;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentHeight = getRestaurantDescriptionText().getHeight();
                    int nextHeight = currentHeight + stepValue;
                    getRestaurantDescriptionText().setHeight(nextHeight);
                }
            }, 10 * finalI);
        }
        // gently land the animation and set the final height for description text corresponding to the state (either fully expanded or short)
        final int finalHeight = stepHeightTarget;
        // Sets the exact target height, absorbing the pixels lost when the step size was
        // truncated.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRestaurantDescriptionText().setHeight(finalHeight);
            }
        }, 10 * (round + 1));
        // at the end display the view corresponding to the expanded or collapsed view
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs before the flip, so false here means the text has just shrunk, and the
                // short view takes over from the full one.
                if (descriptionExpanded == false) {
                    getRestaurantDescriptionTextShort().setVisibility(View.VISIBLE);
                    getRestaurantDescriptionText().setVisibility(View.GONE);
                }
                // The flip, the arrow refresh and the release of descriptionAnimating happen
                // together in this last runnable, so a tap cannot start a new animation before the
                // state is consistent.
                descriptionExpanded = !descriptionExpanded;
                // setup good arrow
                setupToggleDescriptionArrow();
                // display the arrow
                getDesciptionToggleBtn().setVisibility(View.VISIBLE);
                descriptionAnimating = false;
            }
        }, 10 * (round + 2));

    }

    /**
     * set dynamic alpha background and overlayBottom depending on the scroll
     *
     * @param scrollY
     */
    private void setTransparencyImageTitle(int scrollY) {
        // Clamped so the ratio never exceeds 1. With MAX_SCROLL_Y = 318 and scrollY = 159, the
        // ratio is 0.5, the image alpha is 127 and the overlay alpha is 0.5.
        scrollY = (scrollY > MAX_SCROLL_Y) ? MAX_SCROLL_Y : scrollY;
        float scrollRatio = (float) scrollY / MAX_SCROLL_Y;
        float transparency = 1.0f - scrollRatio;
        headerImage.setImageAlpha((int) ((transparency) * 255));
        overlayBottom.setAlpha(transparency);
    }

    /**
     * define the needed height values depending on the parameter scrollY in pixel
     *
     * @param scrollY
     */
    private void setSizeView(int scrollY) {
        // Debug logging only.
        Log.d("SCROLL_Y", "diff: " + Math.abs(diffScrollY));
        Log.d("SCROLL_Y", "val scrollY: " + scrollY);
        Log.d("SCROLL_Y", "title actual: " + titleView.getHeight());
        Log.d("SCROLL_Y", "adjust: " + adjustTopView.getHeight());
        // The logging reads the first four children of the scroll view's content, so that layout
        // must keep at least four children.
        LinearLayout ll = (LinearLayout) scrollView.getChildAt(0);
        Log.d("SCROLL_Y", "heights h1: " + ll.getChildAt(0).getHeight() + " h2: " + ll.getChildAt(1).getHeight() + " h3: " + ll.getChildAt(2).getHeight() + " h4: " + ll.getChildAt(3).getHeight());
        Log.d("SCROLL_Y", "-----");
        // calculate the new height of the title if scrollY is below zero adjust title size
        int titleLength = TITLE_HEIGHT_ORIGIN - scrollY < TITLE_HEIGHT_MINIMUM ? TITLE_HEIGHT_MINIMUM : TITLE_HEIGHT_ORIGIN - scrollY;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleLength);
        // depending if the user scrollY fling of scroll we decide the final strategy
        titleView.setLayoutParams(params);
        // resize adjust view
        int adjustHeight = (scrollY >= MAX_SCROLL_Y) ? MAX_SCROLL_Y : scrollY;
        adjustHeight = (adjustHeight == 0) ? 1 : adjustHeight;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adjustHeight);
        adjustTopView.setLayoutParams(param);
        // adjust position of image
        headerImage.setPadding(0, 0, 0, scrollY);
        // adjust height of overlayBottom
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(-1, HEIGHT_OVERLAY_BOTTOM);
        // The overlay's top margin drops by scrollY. It reaches 0 when the scroll equals 65 dp and
        // becomes negative beyond that.
        param2.setMargins(0, PADDING_TOP_OVERLAY_BOTTOM - scrollY, 0, 0);
        overlayBottom.setLayoutParams(param2);
        // remove view elements to avoid overdraw
        if (scrollY >= MAX_SCROLL_Y) {
            if (overlayBottom.getVisibility() == View.VISIBLE) {
                overlayBottom.setVisibility(View.INVISIBLE);
            }
            if (headerImage.getVisibility() == View.VISIBLE) {
                headerImage.setVisibility(View.INVISIBLE);
            }
        } else {
            if (overlayBottom.getVisibility() == View.INVISIBLE) {
                overlayBottom.setVisibility(View.VISIBLE);
            }
            if (headerImage.getVisibility() == View.INVISIBLE) {
                headerImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * save restaurant in local sharedPreferences
     *
     * @param restaurant
     */
    private void toggleFavorite(Restaurant restaurant) {
        // Membership is checked by id, while save and delete receive the whole object. The icon is
        // switched to match the new state.
        if (SharedPreferencesHelper.isRestaurantInSavedList(restaurant.getId())) {
            SharedPreferencesHelper.deleteRestaurant(restaurant);
            getFavBtn().setImageDrawable(activityContext.getResources().getDrawable(R.drawable.fav));
        } else {
            SharedPreferencesHelper.saveRestaurant(restaurant);
            getFavBtn().setImageDrawable(activityContext.getResources().getDrawable(R.drawable.fav_selected));
        }
    }

    private void initPhotoRecyclerView() {
        // Created empty here and shared with the adapter and the dialog. updatePicList fills it
        // once the photo request returns.
        picsUrlList = new ArrayList<>();
        RecyclerView mRecyclerView = getPicsRecyclerView();
        mRecyclerView.setHasFixedSize(true);
        restaurantPicsAdapter = new RestaurantPicsAdapter(this, picsUrlList, new RecyclerItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The dialog opens at the tapped position over the whole current list of picture
                // URLs.
                PicsSwipeCatalogDialog ads = PicsSwipeCatalogDialog.newInstance(position, picsUrlList);
                ads.show(getSupportFragmentManager(), PIC_SWIPE_DIALOG_KEY);
            }
        });
        mRecyclerView.setAdapter(restaurantPicsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.scrollToPosition(0);
        boolean hebrewLocale = UIHelper.isHebrewLocale(getResources());
        // 10 dp spacing converted to pixels, plus the Hebrew locale flag, both passed to the
        // spacing decoration.
        RecyclerView.ItemDecoration itemDecoration = new com.calmelix.restcall.widget.HorizontalSpaceItemDecoration((int) DpToPixelConverter.convertDpToPixel(10f, this), hebrewLocale);
        mRecyclerView.addItemDecoration(itemDecoration);
        // Kept hidden until updatePicList receives at least one URL.
        getPicsRecyclerView().setVisibility(View.GONE);
    }

    private void initActionsRecyclerView() {
        RecyclerView mRecyclerView = getActionsRecyclerView();
        mRecyclerView.setHasFixedSize(true);
        // The list of actions is built once, from the restaurant as it was when the screen opened.
        List<RestaurantPossibleActions> restaurantPossibleActionsList = setRestaurantPossibleActions();
        // The adapter gets the restaurant as well as the action list.
        restaurantActionsAdapter = new RestaurantInfoActionsAdapter(this, restaurantPossibleActionsList, restaurant, new RecyclerItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
            }
        });
        mRecyclerView.setAdapter(restaurantActionsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.scrollToPosition(0);
        boolean hebrewLocale = UIHelper.isHebrewLocale(getResources());
        RecyclerView.ItemDecoration itemDecoration = new com.calmelix.restcall.widget.HorizontalSpaceItemDecoration((int) DpToPixelConverter.convertDpToPixel(10f, this), hebrewLocale);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    private void updatePicList(List<String> img) {
        // An empty result hides the strip, and any result shows it.
        if(img.size()>0){
            getPicsRecyclerView().setVisibility(View.VISIBLE);
        }else {
            getPicsRecyclerView().setVisibility(View.GONE);
        }
        // Refilled in place because the adapter and the dialog hold this same list instance.
        picsUrlList.clear();
        picsUrlList.addAll(img);
        restaurantPicsAdapter.notifyDataSetChanged();
    }

    private void requestRestaurantPics() {
        // An empty argument array is passed, because the task reads the restaurant id from the
        // enclosing activity.
        GetPicsAsyncTask menuAsyncTask = new GetPicsAsyncTask();
        menuAsyncTask.execute(new String[0]);
    }

    private void addUIListeners() {
        // top btn, exit
        getExitBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToMainActivity();
            }
        });
        // top btn, favorite
        getFavBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite(restaurant);
            }
        });
        // opening hours tile
        getOpeningHoursView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleContentViewOpeningHours(view);
            }
        });
        // description view if too long displying button to expand
        getRestaurantDescription().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored for short descriptions and while a toggle is still running. The
                // flag is raised here, before the first step is posted, and cleared by the last
                // step.
                if (hasLongDescription && !descriptionAnimating) {
                    descriptionAnimating = true;
                    toggleContentViewDescription();
                }
            }
        });
        // web site link
        getWebSiteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webSite = restaurant.getWebAddress();
                // A null or empty web address leaves the tap with no effect.
                if (webSite == null || webSite.isEmpty()) return;
                Uri uri = Uri.parse(webSite);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The chooser is started only when some app can handle the view intent, which
                // avoids an ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, getString(R.string.dialog_info_website_chooser_title)));
                }
            }
        });
        // dishes images
        getImageRestaurantDish1().setOnClickListener(new View.OnClickListener() {
            // All four dish pictures share this same handler.
            @Override
            public void onClick(View v) {
                openDishesActivity();
            }
        });
        getImageRestaurantDish2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDishesActivity();
            }
        });
        getImageRestaurantDish3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDishesActivity();
            }
        });
        getImageRestaurantDish4().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDishesActivity();
            }
        });
    }

    private void openDishesActivity() {
    }

    /**
     * Prepare list of design actions to the user
     */
    private List<RestaurantPossibleActions> setRestaurantPossibleActions() {
        String titleCall = getResources().getString(R.string.action_call);
        String titleNav = getResources().getString(R.string.action_nav);
        String titlePhoto = getResources().getString(R.string.action_picture);
        String titleGift = getResources().getString(R.string.action_gift);
        String titleOrderTable = getResources().getString(R.string.action_order_table);
        String titleOrderEvent = getResources().getString(R.string.action_plan_event);
        List<RestaurantPossibleActions> restaurantPossibleActionsList = new ArrayList<>();
        // Buttons appear in the order they are added. Call needs a non-empty phone number.
        if (restaurant.getPhone() != null && !restaurant.getPhone().equals("")) {
            restaurantPossibleActionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_CALL, R.drawable.action_dial, titleCall));
        }
        // Navigation needs both coordinates non-zero, so a value of exactly 0 in either one drops
        // the button.
        if (restaurant.getLatitude() != 0 && restaurant.getLongitude() != 0) {
            restaurantPossibleActionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_NAV, R.drawable.action_navigate, titleNav));
        }
        // The photo action is always present. Gift, table and event depend on the restaurant's
        // count and flags.
        restaurantPossibleActionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_PHOTO, R.drawable.action_camera, titlePhoto));
        if (restaurant.getCountGifts() > 0) {
            restaurantPossibleActionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_GIFT, R.drawable.action_gifts, titleGift));
        }
        if (restaurant.isBtnBookTable()) {
            restaurantPossibleActionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_ORDER_TABLE, R.drawable.action_order_table, titleOrderTable));
        }
        if (restaurant.isBtnBookEvent()) {
            restaurantPossibleActionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_ORDER_EVENT, R.drawable.action_create_event, titleOrderEvent));
        }
        return restaurantPossibleActionsList;
    }

    /**
     * fetching menu data for the restaurant
     */
    private static class GetMenuAsyncTask extends AsyncTask {

        /**
         * A strong reference to the screen, used in onPostExecute to reach its views through the
         * static helpers.
         */
        RestaurantInfoActivity2 activity;

        @Override
        protected void onPreExecute() {

        }

        public GetMenuAsyncTask(RestaurantInfoActivity2 activity) {
            this.activity = activity;
        }

        /**
         * Runs on the background thread. When the request throws, the error is logged and an empty
         * MenuData is returned, so showMenu still runs.
         */
        protected MenuData requestMenu(String... args) {
            String restaurantId = args[0];
            MenuData menuData = new MenuData();
            try {
                menuData = JSonHelper.getInstance().sendRequestMenuDishForRestaurant(restaurantId);
            } catch (Exception e) {
                Log.e(TAG, "Error in getting restaurants list, message:\n" + e.getMessage());
                e.printStackTrace();
            }
            return menuData;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            // The cast succeeds because execute received a String[], and that array arrives here
            // as the varargs array itself.
            return requestMenu((String[]) args);
        }

        @Override
        protected void onPostExecute(Object menuData) {
            showMenu((MenuData) menuData);
        }

        /**
         * Runs on the UI thread. A null result from the helper leaves both sections as they are.
         */
        protected void showMenu(MenuData menuData) {
            if (menuData != null) {
                // A null dish list counts as zero dishes.
                int nbDishes = menuData.getDishsList() == null ? 0 : menuData.getDishsList().size();
                // define param for imageview depending on the screen density
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(WIDTH_IMAGES_DISHES, WIDTH_IMAGES_DISHES);
                // define margin for taking picture view
                FrameLayout.LayoutParams paramTakePic = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The computed offset goes into the left margin, or into the right margin when the
                // locale is Hebrew.
                paramTakePic.setMargins(UIHelper.isHebrewLocale(activity.getResources()) ? 0 : HEVRATI_TAKE_PICTURE_MARGIN_START, 0, UIHelper.isHebrewLocale(activity.getResources()) ? HEVRATI_TAKE_PICTURE_MARGIN_START : 0, 0);
                // if nothing to show we gone the two sections
                if (nbDishes == 0) {
                    // Both picture sections are removed when the menu has no dishes.
                    dishesContainer(activity).setVisibility(View.GONE);
                    hevratiContainer(activity).setVisibility(View.GONE);
                } else {
                    // we add extra margin space for this item
                    hevratiPictureView(activity).setLayoutParams(paramTakePic);
                    // change image size
                    if (nbDishes > 0 && menuData.getDishsList().get(0).getPictureUrl() != null && !menuData.getDishsList().get(0).getPictureUrl().equals("")) {
                        // Only the first four dishes are used. Each slot is filled only when that
                        // dish has a non-empty picture URL, and the same picture goes into the
                        // dish slot and the hevrati slot at that index.
                        dishImageAt(activity, 0).setLayoutParams(param);
                        hevratiImageAt(activity, 0).setLayoutParams(param);
                        ImageLoader.getInstance().displayImage(menuData.getDishsList().get(0).getPictureUrl(), dishImageAt(activity, 0));
                        ImageLoader.getInstance().displayImage(menuData.getDishsList().get(0).getPictureUrl(), hevratiImageAt(activity, 0));
                    }
                    // Second slot, with the same rule as the first.
                    if (nbDishes > 1 && menuData.getDishsList().get(1).getPictureUrl() != null && !menuData.getDishsList().get(1).getPictureUrl().equals("")) {
                        dishImageAt(activity, 1).setLayoutParams(param);
                        hevratiImageAt(activity, 1).setLayoutParams(param);
                        ImageLoader.getInstance().displayImage(menuData.getDishsList().get(1).getPictureUrl(), dishImageAt(activity, 1));
                        ImageLoader.getInstance().displayImage(menuData.getDishsList().get(1).getPictureUrl(), hevratiImageAt(activity, 1));
                    }
                    // Third slot, with the same rule.
                    if (nbDishes > 2 && menuData.getDishsList().get(2).getPictureUrl() != null && !menuData.getDishsList().get(2).getPictureUrl().equals("")) {
                        dishImageAt(activity, 2).setLayoutParams(param);
                        hevratiImageAt(activity, 2).setLayoutParams(param);
                        ImageLoader.getInstance().displayImage(menuData.getDishsList().get(2).getPictureUrl(), dishImageAt(activity, 2));
                        ImageLoader.getInstance().displayImage(menuData.getDishsList().get(2).getPictureUrl(), hevratiImageAt(activity, 2));
                    }
                    // Fourth and last slot. Any dishes past index 3 are ignored.
                    if (nbDishes > 3 && menuData.getDishsList().get(3).getPictureUrl() != null && !menuData.getDishsList().get(3).getPictureUrl().equals("")) {
                        dishImageAt(activity, 3).setLayoutParams(param);
                        hevratiImageAt(activity, 3).setLayoutParams(param);
                        ImageLoader.getInstance().displayImage(menuData.getDishsList().get(3).getPictureUrl(), dishImageAt(activity, 3));
                        ImageLoader.getInstance().displayImage(menuData.getDishsList().get(3).getPictureUrl(), hevratiImageAt(activity, 3));
                    }
                }
            }
        }
    }

    /*
        Async task to get pics list
     */
    private class GetPicsAsyncTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. The same progress overlay is dismissed in
            // showPics after the list is updated.
            DialogHelper.showProgressBarTransparent(RestaurantInfoActivity2.this);
        }

        protected List requestPics(String... args) {
            List<String> pics = new ArrayList<>();
            try {
                // The id is read from the enclosing activity's restaurant. A failed request keeps
                // the empty list, which hides the strip.
                pics = JSonHelper.getInstance().sendRequestPicsOfRestaurant("" + restaurant.getId());
            } catch (Exception e) {
                Log.e(TAG, "Error in getting pics list, message:\n" + e.getMessage());
                e.printStackTrace();
            }
            return pics;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            // The cast holds because execute was given a String[].
            return requestPics((String[]) args);
        }

        @Override
        protected void onPostExecute(Object menuData) {
            showPics((List) menuData);
        }

        protected void showPics(List<String> pics) {
            Log.d(TAG, "onPostExecute pics");
            // The list is updated before the progress overlay is dismissed.
            updatePicList(pics);
            DialogHelper.dismissProgressBarTransparent();
        }
    }

    /**
     * Wrapper to hold the type of action and the drawable/title of the
     * action item. Simple POJO.
     */
    public class RestaurantPossibleActions {
        /**
         * Drawable resource id for the action's icon.
         */
        int iconResId;
        String actionTitle;
        String actionId;

        /**
         * Parameters come in the order id, icon, title. The getters and setters read and replace
         * these three values directly.
         */
        public RestaurantPossibleActions(String actionId, int iconResId, String actionTitle) {
            this.actionId = actionId;
            this.iconResId = iconResId;
            this.actionTitle = actionTitle;
        }

        public String getIdString() {
            return this.actionId;
        }

        public void setIdString(String id) {
            this.actionId = id;
        }

        public int getIdRessource() {
            return iconResId;
        }

        public void setIdRessource(int res) {
            this.iconResId = res;
        }

        public String getTitle() {
            return actionTitle;
        }

        public void setTitle(String title) {
            this.actionTitle = title;
        }
    }

    /**
     * Simple getter accessors below for the UI components of the layout
     */
    private ImageView getExitBtn() {
        // Each getter below calls findViewById on every call and keeps no cached reference.
        return (ImageView) findViewById(R.id.exit_btn);
    }
    private ImageView getFavBtn() {
        return (ImageView) findViewById(R.id.fav_btn);
    }
    private LinearLayout getOpeningHoursView() {
        return (LinearLayout) findViewById(R.id.restaurant_info_opening_hours);
    }

    private LinearLayout getOpeningHoursDetail() {
        return (LinearLayout) findViewById(R.id.open_hours_detail);
    }

    private RelativeLayout getRestaurantDescription() {
        return (RelativeLayout) findViewById(R.id.restaurant_info_description);
    }

    private TextView getRestaurantDescriptionText() {
        return (TextView) findViewById(R.id.restaurant_info_description_text);
    }

    private TextView getRestaurantDescriptionTextShort() {
        return (TextView) findViewById(R.id.restaurant_info_description_text_short);
    }

    private RecyclerView getPicsRecyclerView() {
        return (RecyclerView) findViewById(R.id.restaurant_pics_recycler);
    }

    private RecyclerView getActionsRecyclerView() {
        return (RecyclerView) findViewById(R.id.action_buttons_recycler);
    }

    private ImageView getDesciptionToggleBtn() {
        return (ImageView) findViewById(R.id.description_toggle);
    }

    private ImageView getDishesLogoRestaurant() {
        return (ImageView) findViewById(R.id.dishes_section_logo);
    }

    private ImageView getImageRestaurantDish1() {
        return (ImageView) findViewById(R.id.dishes_section_image_1);
    }

    private ImageView getImageRestaurantDish2() {
        return (ImageView) findViewById(R.id.dishes_section_image_2);
    }

    private ImageView getImageRestaurantDish3() {
        return (ImageView) findViewById(R.id.dishes_section_image_3);
    }

    private ImageView getImageRestaurantDish4() {
        return (ImageView) findViewById(R.id.dishes_section_image_4);
    }

    private ImageView getImageRestaurantDishHevrati1() {
        return (ImageView) findViewById(R.id.hevrati_section_image_1);
    }

    private ImageView getImageRestaurantDishHevrati2() {
        return (ImageView) findViewById(R.id.hevrati_section_image_2);
    }

    private ImageView getImageRestaurantDishHevrati3() {
        return (ImageView) findViewById(R.id.hevrati_section_image_3);
    }

    private ImageView getImageRestaurantDishHevrati4() {
        return (ImageView) findViewById(R.id.hevrati_section_image_4);
    }

    private ImageView getWebSiteButton() {
        return (ImageView) findViewById(R.id.restaurant_info_web_site);
    }

    private TextView getHevratiTakePicture() {
        return (TextView) findViewById(R.id.hevrati_section_take_picture);
    }

    /**
     * Indexes 0 to 3 map to the four dish slots, and any other value falls back to the first slot.
     */
    static ImageView dishImageAt(RestaurantInfoActivity2 activity, int i) {
        switch (i) {
            case 0:
                return activity.getImageRestaurantDish1();
            case 1:
                return activity.getImageRestaurantDish2();
            case 2:
                return activity.getImageRestaurantDish3();
            case 3:
                return activity.getImageRestaurantDish4();
        }
        return activity.getImageRestaurantDish1();
    }

    /**
     * Same mapping for the hevrati slots, also falling back to the first slot.
     */
    static ImageView hevratiImageAt(RestaurantInfoActivity2 activity, int i) {
        switch (i) {
            case 0:
                return activity.getImageRestaurantDishHevrati1();
            case 1:
                return activity.getImageRestaurantDishHevrati2();
            case 2:
                return activity.getImageRestaurantDishHevrati3();
            case 3:
                return activity.getImageRestaurantDishHevrati4();
        }
        return activity.getImageRestaurantDishHevrati1();
    }

    /**
     * Static so the static menu task can reach the activity's views through its stored reference.
     */
    static LinearLayout dishesContainer(RestaurantInfoActivity2 activity) {
        return ((LinearLayout) activity.findViewById(R.id.restaurant_info_dishes_container));
    }

    static LinearLayout hevratiContainer(RestaurantInfoActivity2 activity) {
        return ((LinearLayout) activity.findViewById(R.id.restaurant_info_hevrati_container));
    }

    /**
     * The take-picture label whose margins showMenu sets.
     */
    static TextView hevratiPictureView(RestaurantInfoActivity2 activity) {
        return activity.getHevratiTakePicture();
    }
}
