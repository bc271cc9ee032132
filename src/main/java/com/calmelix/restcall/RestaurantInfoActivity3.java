/*
 * Shows one restaurant's detail page: a header with backdrop, logo, distance and address, opening
 * hours, a collapsible description, action buttons, restaurant photos, menu dishes, community dish
 * photos, tags and a rating section. onResume reads the Restaurant from the launching intent,
 * builds the views, wires the click listeners and starts four background requests, and each
 * request's callback fills its own section. The rating section is set up only after both the photo
 * callback and the menu callback have run. Its animation plays either at once or when scrolling
 * brings the tags section into view. Menu and social menu data reach other screens through static
 * helpers such as MenuHelper and LookEatHelper.
 */
package com.calmelix.restcall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.Listeners.RecyclerItemClickListener;
import com.calmelix.restcall.adapter.RestaurantInfoActionsAdapter3;
import com.calmelix.restcall.adapter.RestaurantPicsAdapter;
import com.calmelix.restcall.adapter.RestaurantsAdapter2;
import com.calmelix.restcall.dialog.PicsSwipeCatalogDialog;
import com.calmelix.restcall.fragment.menudish.FragmentMeal;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.DpToPixelConverter;
import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FilterTag;
import com.calmelix.restcall.model.FilterTagsCategory;
import com.calmelix.restcall.model.MenuCategory;
import com.calmelix.restcall.model.MenuData;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.socialMenu.RestaurantSocialMenuPicData;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;
import com.calmelix.restcall.pub.Publicity;
import com.calmelix.restcall.task.GetCategoriesAsyncTask;
import com.calmelix.restcall.task.GetMenuAsyncTask;
import com.calmelix.restcall.task.GetRestaurantPicsAsyncTask;
import com.calmelix.restcall.task.GetRestaurantSocialPicsAsyncTask;
import com.calmelix.restcall.task.GetSocialMenuAsyncTask;
import com.calmelix.restcall.widget.RestaurantRateView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RestaurantInfoActivity3 extends FragmentActivity
{
    private static final String TAG = "RestaurantInfoActivity";

    /**
     * Set to this activity in onCreate. Used to load resources and, in backToMainActivity, to
     * start FeedActivity.
     */
    protected Context context;

    private int pubFinishCounter = 0;

    /**
     * True only when the measured full description is taller than DESCRIPTION_MINIMUM_HEIGHT. The
     * description click listener ignores clicks while it is false, so short descriptions never
     * animate.
     */
    boolean descriptionExpandable;
    /**
     * True while the description text sits at DESCRIPTION_MINIMUM_HEIGHT, so the next toggle grows
     * it to its full height. The last posted step of toggleContentViewDescription flips it, and
     * setupDescription sets it back to true after shrinking the text.
     */
    volatile boolean descriptionExpanded;
    /**
     * Set by the description click listener and cleared by the final runnable of
     * toggleContentViewDescription. While it is true, further clicks are ignored, so two
     * animations never post height steps against the same view.
     */
    volatile boolean descriptionAnimating;

    /**
     * Built in initPhotoRecyclerView over the picsUrlList instance. updatePicList refills that
     * same list and then notifies this adapter.
     */
    private RestaurantPicsAdapter restaurantPicsAdapter;
    private RestaurantInfoActionsAdapter3 restaurantActionsAdapter;

    /**
     * Created on the main looper in each onResume. toggleContentViewDescription posts its timed
     * height steps here, so each step runs on the UI thread.
     */
    private Handler mHandler;

    ImageView backdropImage;
    /**
     * Pixels per dp for the current display, from setupUI. It is used to turn dp sizes into
     * pixels, such as the 10 dp top margin in showMenuDishes.
     */
    private float screenDensity;

    NestedScrollView scrollView;
    LinearLayout scrollContent;

    public static final String PIC_SWIPE_DIALOG_KEY = "pic_dialog";

    /**
     * Non-null only while the menu FragmentMeal is shown. onBackPressed uses it to decide between
     * closing the fragment and leaving the page.
     */
    private FragmentMeal menuFragment;

    /**
     * Static, so every instance shares these widths, and each setupUI rewrites them from the
     * current screen metrics. Dish and community images are sized as squares of
     * WIDTH_IMAGES_DISHES.
     */
    public static int WIDTH_IMAGES_DISHES;
    public static int WIDTH_IMAGES_SOCIAL_DISHES;

    public static int DESCRIPTION_MINIMUM_HEIGHT;
    /**
     * Full pixel height of the description text, read once in setupDescription after layout. The
     * collapse animation moves between this value and DESCRIPTION_MINIMUM_HEIGHT.
     */
    private int realHeightDescriptionText;

    /**
     * Backing list shared by reference with restaurantPicsAdapter and handed to the swipe dialog.
     * It is recreated in initPhotoRecyclerView on each rebuild.
     */
    private List<String> picsUrlList;

    /**
     * Both flags are set when their sections are filled. setupRestaurantRateSection plays the rate
     * animation at once only when both are false, because then nothing pushes the tags section
     * down the page.
     */
    private boolean isMenuSectionVisible;
    private boolean isPictureRestaurantSectionVisible;

    /**
     * Completion flags for the restaurant photo and menu callbacks. maybeSetupRateRestaurant waits
     * for both to be true before building the rating section.
     */
    private boolean taskPicturesRestaurantDone;
    private boolean taskMenuDone;

    /**
     * Set once the rate view's animation has played, either in setupRestaurantRateSection or in
     * the scroll listener. It keeps the animation from repeating on later scrolls.
     */
    private boolean animationRateRestaurantPerformed;
    /**
     * Read in onCreate from UIHelper.isHebrewLocale. The rate getters near the end of the class
     * use it to swap the integer and tenth text views.
     */
    private boolean isRTL;

    /**
     * Dialog listener bound to this page. Its openMenuPage callback stores whether menu data is
     * available in the inherited hasData field and then calls this activity's openMenuPage, which
     * reads that field to choose between showing the menu and a progress bar.
     */
    DialogHelper.RestaurantInfoDialogAbstractListener dialogListener = new DialogHelper.RestaurantInfoDialogAbstractListener() {
        @Override
        public void openMenuPage(boolean hasData) {
            // Stored before the call below because openMenuPage reads dialogListener.hasData
            // rather than a parameter.
            this.hasData = hasData;
            RestaurantInfoActivity3.this.openMenuPage();
        }

        @Override
        public Activity getActivity() {
            return RestaurantInfoActivity3.this;
        }
    };

    /**
     * Read from the "restaurant_to_info" intent extra in onResume, and only while it is still
     * null. Almost every setup method reads it directly.
     */
    Restaurant restaurant;

    /**
     * Screen size in pixels from setupUI. screenHeight feeds areTagsVisible, which decides when
     * the rate animation plays.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Keys stored in RestaurantPossibleActions.idString by setRestaurantPossibleActions. One key
     * marks each action button passed to RestaurantInfoActionsAdapter3.
     */
    public static final String POSSIBLE_ACTION_CALL = "possible action call";
    public static final String POSSIBLE_ACTION_NAV = "possible action nav";
    public static final String POSSIBLE_ACTION_PHOTO = "possible action photo";
    public static final String POSSIBLE_ACTION_GIFT = "possible action gift";
    public static final String POSSIBLE_ACTION_ORDER_TABLE = "possible action order table";
    public static final String POSSIBLE_ACTION_ORDER_EVENT = "possible action order event";
    public static final String POSSIBLE_ACTION_WEB_SITE = "possible action web site link";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.restaurant_info_layout_3);
        // The menu button's publicities show over this page.
        Publicity.getInstance(this);
        // The dish categories that the community menu and the camera's new dish read, as the feed
        // loads them: this page is also opened from the deals and the restaurants around.
        new GetCategoriesAsyncTask(this, new GetCategoriesAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<SocialAddDishCategory> data) {
                LookEatHelper.setSocialAddDishCategories(data);
            }
        }).executeThreaded(Locale.getDefault().getLanguage());

        // The universal image loader is set up here, before onResume runs setupOverlay and the
        // other ImageLoader.displayImage calls.
        context = this;
        ImageHelper.initUniversalImageLoader();
        isRTL = UIHelper.isHebrewLocale(getResources());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The take-picture listener sets this flag before leaving for sign-in and the camera.
        // While it is set, resuming keeps the page as it is instead of rebuilding views and
        // sending the requests again.
        if (!LookEatHelper.isDoNotReloadRestaurantInfo()) {
            Intent intent = getIntent();

            // Only the first resume reads the extra, so later resumes reuse the same Restaurant
            // object.
            if (restaurant == null && intent.hasExtra("restaurant_to_info"))
            {
                restaurant = (Restaurant)intent.getSerializableExtra("restaurant_to_info");
            }

            // A new handler on each rebuild. Height steps already posted to the old one still run
            // on the same main thread.
            mHandler = new Handler(Looper.getMainLooper());

            // setupUI must run first: it finds the scroll view, measures the screen and sets the
            // static image widths that the callbacks of the requests below use.
            setupUI();

            addUIListeners();

            // The recycler views and picsUrlList are created before the requests start, because
            // updatePicList writes into that list and its adapter when the photo callback runs.
            initPhotoRecyclerView();
            initActionsRecyclerView();

            requestRestaurantPics();
            requestFilterTags();
            requestSocialMenuPicsData();
            requestRestaurantMenu();

            // Shows the header and content again. openDishesActivity hides both while the menu is
            // open.
            getAppBarLayout().setVisibility(View.VISIBLE);
            getScrollView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // With no menu fragment open, back leaves the page. Otherwise back only closes the
        // fragment, restores the transparent status bar and shows the header and scroll view
        // again.
        if(menuFragment == null)
        {
            backToMainActivity();
        }
        else
        {
            menuFragment.dismiss();
            menuFragment = null;
            UIHelper.setTransperentStausBar(this);
            getAppBarLayout().setVisibility(View.VISIBLE);
            getScrollView().setVisibility(View.VISIBLE);
        }
    }

    private void backToMainActivity()
    {
        // The flag is read and cleared at once, so only one back press per feed visit takes the
        // feed route.
        boolean fromFeed=LookEatHelper.isRestaurantInfoFromFeed();
        LookEatHelper.setRestaurantInfoFromFeed(false);
        if (fromFeed)
        {
            // CLEAR_TOP brings an existing FeedActivity to the front and finishes the activities
            // stacked above it, including this page.
            Intent intent=new Intent(context,FeedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        else
        {
            // Resets the shared MenuHelper lists to empty ones before the normal back handling, so
            // the next screen does not see this restaurant's menu.
            initMenuHelper();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    private void openDishesActivity()
    {
        // Hides the header and content before the dialog listener takes over. onBackPressed and
        // the fragment exit listener make them visible again.
        getAppBarLayout().setVisibility(View.GONE);
        getScrollView().setVisibility(View.GONE);
        dialogListener.onGoToMenuBtnClicked(restaurant);
    }

    private void setupUI()
    {

        // Rebuilds start from a collapsed-description state: expanded is true (the next toggle
        // grows the text) and expandable stays false until setupDescription measures the text.
        descriptionExpanded = true;
        descriptionExpandable = false;

        // Set images width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;

        // The cast applies to the product, so the density is multiplied before truncating: 2.625
        // gives (int) 144.375 = 144 px, and 3.0 gives 165 px. This static value is shared by every
        // instance and rewritten on each setupUI.
        DESCRIPTION_MINIMUM_HEIGHT = (int) (screenDensity * 55);

        // A quarter of the screen width after 6 dp of spacing. For example, 1080 px wide at
        // density 3 gives (1080 - 18) / 4 = 265.5, cast to 265 px.
        WIDTH_IMAGES_DISHES = (int)((metrics.widthPixels - (6* metrics.density)) /4.0);

        // The same quarter-width rule but with 20 dp taken off, converted through
        // DpToPixelConverter instead of the density field.
        WIDTH_IMAGES_SOCIAL_DISHES = (int) ((metrics.widthPixels - DpToPixelConverter.convertDpToPixel(20, this)) /4.0);

        scrollView = (NestedScrollView) findViewById(R.id.restaurant_info_scroll_view);
        scrollContent = (LinearLayout) findViewById(R.id.restaurant_info_scroll_content);
        backdropImage = (ImageView) findViewById(R.id.backdrop);
        // Placeholder backdrop, shown until setupOverlay loads the restaurant's menu background
        // image.
        backdropImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage2));

        setupOverlay();

        setupNewRestaurantSection();

        // Pivot at the top edge, so the scaleY animations in toggleContentViewOpeningHours fold
        // the hours list toward its header instead of toward its centre.
        getOpeningHoursDetail().setPivotY(0);
        setOpeningHoursText();
        setCurrentDayInOrange();

        setupDescription();

        setupOverallMark();
    }


    private void setupOverlay()
    {

        // Fills the header from the restaurant: name, distance, address, the favourite icon, the
        // backdrop image with its Google credit, and the logo. The web-site button is hidden when
        // there is no address.
        String menuBackground = null;

        if (restaurant != null) {
            menuBackground = restaurant.getMenuBackgroundUrl();
        }

        // Distance text comes from RestaurantsAdapter2 using the restaurant's coordinates, so it
        // matches the restaurant list.
        String distanceFromUser = RestaurantsAdapter2.calcDistanceFromUser(restaurant.getLatitude(), restaurant.getLongitude());

        String restaurantAddress = restaurant.getAddress()+", "+restaurant.getCity();
        String restaurantLogo = restaurant.getPicture();
        String webAddress= restaurant.getWebAddress();

        TextView restaurantName = (TextView) findViewById(R.id.dish_detail_name);
        restaurantName.setText(restaurant.getName());

        TextView distanceText=(TextView) findViewById(R.id.distance_textView);
        distanceText.setText(distanceFromUser);

        TextView addressText=(TextView) findViewById(R.id.address_textView);
        addressText.setText(restaurantAddress);

        if (StringHelper.isEmpty(webAddress))
        {
            getWebSiteButton().setVisibility(View.GONE);
        }

        // The icon reflects whether this restaurant id is in the saved list in shared preferences.
        // toggleFavorite keeps icon and list in step afterwards.
        if(SharedPreferencesHelper.isRestaurantInSavedList(restaurant.getId()))
        {
            getFavBtn().setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
        }
        else
        {
            getFavBtn().setImageDrawable(context.getResources().getDrawable(R.drawable.fav));
        }

        // The backdrop stays the placeholder when the background URL is null or empty.
        if ((menuBackground != null) && (!menuBackground.isEmpty()))
        {
            ImageLoader.getInstance().displayImage(menuBackground, backdropImage);
        }

        // The credit row is shown only for backdrop URLs containing "googleusercontent". It uses
        // INVISIBLE rather than GONE, so its space in the layout is kept.
        if ((menuBackground != null) && (menuBackground.contains("googleusercontent")))
        {
            getGoogleCredit().setVisibility(View.VISIBLE);
        }
        else
        {
            getGoogleCredit().setVisibility(View.INVISIBLE);
        }



        ImageLoader.getInstance().displayImage(restaurantLogo, getDishesLogoRestaurant());
    }

    private void toggleFavorite(Restaurant restaurant)
    {
        // Flips the saved state of the restaurant and swaps the icon to match. Only saving shows a
        // confirmation snackbar; removing is silent.
        if(SharedPreferencesHelper.isRestaurantInSavedList(restaurant.getId()))
        {
            SharedPreferencesHelper.deleteRestaurant(restaurant);
            getFavBtn().setImageDrawable(context.getResources().getDrawable(R.drawable.fav));
        }
        else
        {
            SharedPreferencesHelper.saveRestaurant(restaurant);
            getFavBtn().setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
            // The snackbar callback methods are empty, so nothing happens when it shows or
            // dismisses.
            UIHelper.showConfirmationSnakBarWhiteGreyLine(this, context.getResources().getString(R.string.restaurant_saved), new Snackbar.Callback()
            {
                @Override
                public void onDismissed(Snackbar snackbar, int event)
                {

                }

                @Override
                public void onShown(Snackbar snackbar)
                {

                }
            }); 
        }
    }

    private void setupNewRestaurantSection() {
        // The second name block shows the name, plus address and city formatted as "address ,
        // city". The scroll listener fades the header name in as this block scrolls away.
        getNewRestaurantNameLabel().setText(restaurant.getName());

        String city = restaurant.getCity();
        String address = restaurant.getAddress();
        getNewRestaurantAddressLabel().setText(String.format("%s , %s", address, city));
    }

    private void setupOverallMark() {
        // Overall mark is the plain mean of the three feedback values. For example, 4, 3.5 and 5
        // give 12.5 / 3 = 4.1666…, passed unrounded to the rate view.
        double feedback0 = restaurant.getFeedback0();
        double feedback1 = restaurant.getFeedback1();
        double feedback2 = restaurant.getFeedback2();

        double mark = (feedback0 + feedback1 + feedback2)/3.0;

        getRestaurantRateView().setMarkDouble(mark);
    }

    private void goToRateRestaurantActivity() {
        // The rating screen receives the same Restaurant under the same extra key this page reads.
        Intent intent = new Intent(this, RestaurantRateActivity.class);
        intent.putExtra("restaurant_to_info", restaurant);
        startActivity(intent);
    }

    private void setupRestaurantRateSection() {
        // A positive first feedback value from the app user counts as an existing rating and
        // switches the button to its filled "edit" style below.
        boolean userFeedbackExists = restaurant.getAppUserFeedback0() > 0;
        double feedback0 = restaurant.getFeedback0();
        double feedback1 = restaurant.getFeedback1();
        double feedback2 = restaurant.getFeedback2();

        boolean overallAvgExists = (feedback0 == 0) && (feedback1 == 0) && (feedback2 <= 0);

        // Integer digits at 12 and tenth digits at 9, applied through the RTL-aware getters.
        getRateAmbianceInteger().setTextSize(12);
        getRateAmbianceTenth().setTextSize(9);

        getRateFoodInteger().setTextSize(12);
        getRateFoodTenth().setTextSize(9);

        getRateServiceInteger().setTextSize(12);
        getRateServiceTenth().setTextSize(9);

        Drawable red = getResources().getDrawable(R.drawable.circle_red);
        Drawable orange = getResources().getDrawable(R.drawable.circle_primary);
        Drawable green = getResources().getDrawable(R.drawable.circle_green);
        Drawable grey = getResources().getDrawable(R.drawable.circle_grey_empty);

        // With neither the menu nor the photo section shown, the tags sit near the top, so the
        // animation plays now instead of waiting for a scroll.
        if (!isMenuSectionVisible && !isPictureRestaurantSectionVisible) {
            getRestaurantRateView().performAnimation();
            animationRateRestaurantPerformed = true;
        }

        // An existing user rating gets the filled primary button with white "edit" text; otherwise
        // the button is outlined with black "rate" text.
        if (userFeedbackExists) {
            getRateActionButton().setBackground(getResources().getDrawable(R.drawable.round_corners_primary));
            getRateActionText().setTextColor(getResources().getColor(R.color.white));
            getRateActionText().setText(getResources().getString(R.string.info_rate_edit));
        } else {
            getRateActionButton().setBackground(getResources().getDrawable(R.drawable.round_corners_white_border_black));
            getRateActionText().setTextColor(getResources().getColor(R.color.black));
            getRateActionText().setText(getResources().getString(R.string.info_rate_rate));
        }

        // Colour bands, the same for each of the three marks: exactly 0 is grey, up to 2 is red,
        // below 4 is orange and 4 or more is green. For example, 2.0 is red and 3.5 is orange.
        if (feedback0 == 0) {
            getAmbianceCircle().setBackground(grey);
        } else if (feedback0 <= 2) {
            getAmbianceCircle().setBackground(red);
        } else if (feedback0 < 4) {
            getAmbianceCircle().setBackground(orange);
        } else {
            getAmbianceCircle().setBackground(green);
        }

        // A whole mark shows only its integer and hides the dot and tenth views. Any other mark
        // shows its floor and the digit "5". For example, 3.5 shows 3 and 5, and 4.0 shows 4
        // alone.
        String mark0Integer = Integer.toString((int)Math.floor(feedback0));
        if (feedback0 == Math.floor(feedback0)) {
            getRateAmbianceInteger().setText(mark0Integer);

            getRateDotAmbiance().setVisibility(View.GONE);
            getRateAmbianceTenth().setVisibility(View.GONE);
        } else {
            getRateAmbianceInteger().setText(mark0Integer);
            getRateAmbianceTenth().setText("5");
        }

        if (feedback1 == 0) {
            getFoodCircle().setBackground(grey);
        } else if (feedback1 <= 2) {
            getFoodCircle().setBackground(red);
        } else if (feedback1 < 4) {
            getFoodCircle().setBackground(orange);
        } else {
            getFoodCircle().setBackground(green);
        }

        String mark1Integer = Integer.toString((int)Math.floor(feedback1));
        if (feedback1 == Math.floor(feedback1)) {
            getRateFoodInteger().setText(mark1Integer);

            getRateDotFood().setVisibility(View.GONE);
            getRateFoodTenth().setVisibility(View.GONE);
        } else {
            getRateFoodInteger().setText(mark1Integer);
            getRateFoodTenth().setText("5");
        }

        if (feedback2 == 0) {
            getServiceCircle().setBackground(grey);
        } else if (feedback2 <= 2) {
            getServiceCircle().setBackground(red);
        } else if (feedback2 < 4) {
            getServiceCircle().setBackground(orange);
        } else {
            getServiceCircle().setBackground(green);
        }

        String mark2Integer = Integer.toString((int)Math.floor(feedback2));
        if (feedback2 == Math.floor(feedback2)) {
            getRateServiceInteger().setText(mark2Integer);

            getRateDotService().setVisibility(View.GONE);
            getRateServiceTenth().setVisibility(View.GONE);
        } else {
            getRateServiceInteger().setText(mark2Integer);
            getRateServiceTenth().setText("5");
        }

        // The scroll listener is attached only here, so the header fade and the delayed rate
        // animation start once both the menu and photo callbacks have run.
        setupScrollViewListener();
    }

    private void setupScrollViewListener() {
        getScrollView().setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                Log.d("ANIM_RATE", "visible: " + areTagsVisible(scrollY));

                Log.d("SCROLL", ""+scrollY);

                // The name fades in over a 40 px scroll window that ends 40 px before the bottom
                // of the name block.
                int top = getNewRestaurantNameSection().getTop();
                int height = getNewRestaurantNameSection().getHeight();
                int total = top + height;

                int from = total - 80;
                int to = total - 40;

                Log.d("SCROLL", "height: " + height);
                Log.d("SCROLL", "top: " + top);
                Log.d("SCROLL", "total: " + total);
                Log.d("SCROLL", "------------------------------");


                if (scrollY < from) {
                    // invisible
                    getRestaurantNameTextView().setAlpha(0);
                } else if (scrollY < to) {
                    // transitional state
                    float result = (scrollY - from) / (float)(to - from);
                    getRestaurantNameTextView().setAlpha(result);
                } else {
                    // visible
                    getRestaurantNameTextView().setAlpha(1);
                }

                // Checked on each scroll until the tags section enters the screen, then the
                // animation runs once.
                if (!animationRateRestaurantPerformed) {
                    if (areTagsVisible(scrollY)) {
                        getRestaurantRateView().performAnimation();
                        animationRateRestaurantPerformed = true;
                    }
                }
            }
        });
    }

    private void toggleContentViewOpeningHours(View view)
    {
        // The detail list is looked up inside the clicked hours view, while the toggle icon is
        // looked up in the whole activity.
        final LinearLayout openHoursDetail= (LinearLayout) view.findViewById(R.id.open_hours_detail);
        final ImageView toggleIcon=(ImageView) findViewById(R.id.open_hours_toggle);

        // Collapsing scales the list to 0 over 100 ms and only then sets it GONE. Setting it GONE
        // first would skip the visible animation.
        if(openHoursDetail.getVisibility()==View.VISIBLE)
        {
            openHoursDetail.animate().scaleY(0).setDuration(100).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    openHoursDetail.setVisibility(View.GONE);
                    toggleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.open_hours));
                }
            });
        }
        else
        {
            // Expanding must set VISIBLE before scaling up from 0, otherwise the animation would
            // run on a hidden view.
            openHoursDetail.setVisibility(View.VISIBLE);
            openHoursDetail.animate().scaleY(1).setDuration(100).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    toggleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.close_hours));
                }
            });
        }
    }

    private void setOpeningHoursText()
    {
        // Builds the "open until" or "will open" line and the seven weekday hour lines. When the
        // restaurant is closed the RestaurantsAdapter2 helpers return a day digit followed by the
        // time text.
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);

        boolean isOpen=RestaurantsAdapter2.restaurantIsOpenNow(restaurant, calendar);
        String closeOpenTime;
        if (!isOpen)
        {
            closeOpenTime=RestaurantsAdapter2.nextTimeOpen(restaurant, calendar);
        }
        else
        {
            // A leading "0" gives the close time the same shape as the open-time string, so the
            // substring below keeps the full time. Day digit 0 matches no case, and day stays
            // empty, which is not used while open.
            closeOpenTime="0"+RestaurantsAdapter2.nextTimeClose(restaurant, calendar);
        }

        // The time part is everything after the first character, the day digit.
        String time =closeOpenTime.substring(1, closeOpenTime.length());

        String from= getResources().getString(R.string.from);

        //X digit : 1:Sunday, 2:Monday, 3:Tuesday, 4:Wednesday, 5:Thursday, 6:Friday, 7:Saturday
        int booleanDay=Integer.parseInt(""+closeOpenTime.charAt(0));
        String day="";

        // Chooses the day word relative to today. For example, digit 2 (Monday) reads "today" on a
        // Monday, "tomorrow" on a Sunday, and "Monday" on any other day. Digit 1 on a Saturday
        // reads "tomorrow" because Sunday follows.
        switch (booleanDay)
        {
            case 1:
                if (dayOfWeek == Calendar.SUNDAY)
                {
                    day = getResources().getString(R.string.today);
                } else if (dayOfWeek == Calendar.SATURDAY)
                {
                    day = getResources().getString(R.string.tomorrow);
                } else
                {
                    day = getResources().getString(R.string.sunday);
                }
                break;
            case 2:
                if (dayOfWeek == Calendar.MONDAY)
                {
                    day = getResources().getString(R.string.today);
                } else if (dayOfWeek == Calendar.SUNDAY)
                {
                    day = getResources().getString(R.string.tomorrow);
                } else
                {
                    day = getResources().getString(R.string.monday);
                }
                break;
            case 3:
                if (dayOfWeek == Calendar.TUESDAY)
                {
                    day = getResources().getString(R.string.today);
                } else if (dayOfWeek == Calendar.MONDAY)
                {
                    day = getResources().getString(R.string.tomorrow);
                } else
                {
                    day = getResources().getString(R.string.tuesday);
                }
                break;
            case 4:
                if (dayOfWeek == Calendar.WEDNESDAY)
                {
                    day = getResources().getString(R.string.today);
                } else if (dayOfWeek == Calendar.TUESDAY)
                {
                    day = getResources().getString(R.string.tomorrow);
                } else
                {
                    day = getResources().getString(R.string.wednesday);
                }
                break;
            case 5:
                if (dayOfWeek == Calendar.THURSDAY)
                {
                    day = getResources().getString(R.string.today);
                } else if (dayOfWeek == Calendar.WEDNESDAY)
                {
                    day = getResources().getString(R.string.tomorrow);
                } else
                {
                    day = getResources().getString(R.string.thursday);
                }
                break;
            case 6:
                if (dayOfWeek == Calendar.FRIDAY)
                {
                    day = getResources().getString(R.string.today);
                } else if (dayOfWeek == Calendar.THURSDAY)
                {
                    day = getResources().getString(R.string.tomorrow);
                } else
                {
                    day = getResources().getString(R.string.friday);
                }
                break;
            case 7:
                if (dayOfWeek == Calendar.SATURDAY)
                {
                    day = getResources().getString(R.string.today);
                } else if (dayOfWeek == Calendar.FRIDAY)
                {
                    day = getResources().getString(R.string.tomorrow);
                } else
                {
                    day = getResources().getString(R.string.saturday);
                }
                break;
        }

        String openTime;
        if(isOpen)
        {
            openTime=String.format(getResources().getString(R.string.open_until),time);
        }
        else
        {
            if (booleanDay==9) //always close
            {
                openTime=getResources().getString(R.string.closed);
            }
            else
            {
                openTime=String.format(getResources().getString(R.string.will_open),day,from,time);
            }
        }

        // The weekday lines below show "closed" when areGoodStringHours rejects a day. Otherwise
        // they show the first five characters of the start and end times, for example "09:30:00"
        // and "23:00:00" give "09:30-23:00".
        getOpenUntilTextView().setText(openTime);


        //days of week
        String sundayTime= !areGoodStringHours(restaurant.getOpenHourSundayStart(), restaurant.getOpenHourSundayEnd()) ?
                getResources().getString(R.string.closed) : restaurant.getOpenHourSundayStart().substring(0, 5) + "-" + restaurant.getOpenHourSundayEnd().substring(0, 5);

        // Monday through Friday follow the same rule as Sunday, each with its own start and end
        // getters.
        String mondayTime = !areGoodStringHours(restaurant.getOpenHourMondayStart(), restaurant.getOpenHourMondayEnd()) ?
                getResources().getString(R.string.closed) : restaurant.getOpenHourMondayStart().substring(0, 5) + "-" + restaurant.getOpenHourMondayEnd().substring(0, 5);

        String tuesdayTime = !areGoodStringHours(restaurant.getOpenHourTuesdayStart(), restaurant.getOpenHourTuesdayEnd()) ?
                getResources().getString(R.string.closed) : restaurant.getOpenHourTuesdayStart().substring(0, 5) + "-" + restaurant.getOpenHourTuesdayEnd().substring(0, 5);

        String wednesdayTime = !areGoodStringHours(restaurant.getOpenHourWednesdayStart(), restaurant.getOpenHourWednesdayEnd()) ?
                getResources().getString(R.string.closed) : restaurant.getOpenHourWednesdayStart().substring(0, 5) + "-" + restaurant.getOpenHourWednesdayEnd().substring(0, 5);

        String thursdayTime = !areGoodStringHours(restaurant.getOpenHourThursdayStart(), restaurant.getOpenHourThursdayEnd()) ?
                getResources().getString(R.string.closed) : restaurant.getOpenHourThursdayStart().substring(0, 5) + "-" + restaurant.getOpenHourThursdayEnd().substring(0, 5);

        String fridayTime = !areGoodStringHours(restaurant.getOpenHourFridayStart(), restaurant.getOpenHourFridayEnd()) ?
                getResources().getString(R.string.closed) : restaurant.getOpenHourFridayStart().substring(0, 5) + "-" + restaurant.getOpenHourFridayEnd().substring(0, 5);

        String saturdayTime = "";
        // Saturday uses the ordinary format unless its start hour passes isGoodStringHours and
        // begins with '-'.
        if (!isGoodStringHours(restaurant.getOpenHourSaturdayStart()) || !"-".equals(""+restaurant.getOpenHourSaturdayStart().charAt(0)))
        {
            saturdayTime = !areGoodStringHours(restaurant.getOpenHourSaturdayStart(), restaurant.getOpenHourSaturdayEnd()) ?
                    getResources().getString(R.string.closed) : restaurant.getOpenHourSaturdayStart().substring(0, 5) + "-" + restaurant.getOpenHourSaturdayEnd().substring(0, 5);
        }
        else
        {
            // a start hour beginning with '-' means a delay after the end of Shabbat
            String hourString =""+restaurant.getOpenHourSaturdayStart().charAt(1);
            // Reads a one-digit hour after the '-' and minutes at positions 3 and 4. For example,
            // "-1:30:00" gives hour 1 and minutes "30". The end time is cut to its first five
            // characters.
            String minutesString = restaurant.getOpenHourSaturdayStart().substring(3, 5);

            int hour = Integer.parseInt(hourString);
            int minute = Integer.parseInt(minutesString);

            String after = restaurant.getOpenHourSaturdayEnd().substring(0, 5);

            String afterFormatter = getResources().getString(R.string.open_saturday_after_chabbat_open_close);
            // The four hour/minute combinations each pick a wording: "immediately" for 0:00,
            // minutes only, hours only, or hours and minutes joined by the "and" string. Each uses
            // the singular unit when its value is 1.
            if (hour == 0 && minute == 0)
            {
                String immediatelyTranslated = getResources().getString(R.string.open_saturday_after_chabbat_immediately);
                saturdayTime = String.format(afterFormatter, immediatelyTranslated, after);
            }

            String min;

            if (hour == 0 && minute != 0)
            {
                min = minute == 1 ? getResources().getString(R.string.minute):getResources().getString(R.string.minutes);
                String minText = getResources().getString(R.string.open_saturday_after_chabbat_minutes_or_hours, minutesString, min);
                saturdayTime = String.format(afterFormatter, minText, after);
            }
            if (hour != 0 && minute == 0)
            {
                min = hour == 1 ? getResources().getString(R.string.hour):getResources().getString(R.string.hours);
                String minText = getResources().getString(R.string.open_saturday_after_chabbat_minutes_or_hours, hourString, min);

                saturdayTime = String.format(afterFormatter, minText, after);
            }
            if (hour != 0 && minute != 0)
            {
                String and = getResources().getString(R.string.and);
                String minMinutes = minute == 1 ? getResources().getString(R.string.minute):getResources().getString(R.string.minutes);
                String minHours = hour == 1 ? getResources().getString(R.string.hour):getResources().getString(R.string.hours);

                String minText = getResources().getString(R.string.open_saturday_after_chabbat_minutes_and_hours, hourString, minHours, and, minutesString, minMinutes);
                saturdayTime = String.format(afterFormatter, minText, after);
            }
        }

        getSundayTextView().setText(sundayTime);
        getMondayTextView().setText(mondayTime);
        getTuesdayTextView().setText(tuesdayTime);
        getWednesdayTextView().setText(wednesdayTime);
        getThursdayTextView().setText(thursdayTime);
        getFridayTextView().setText(fridayTime);
        getSaturdayTextView().setText(saturdayTime);

        // On a Saturday while closed, the top line shows the Saturday text instead of the generic
        // "will open" line.
        if (dayOfWeek == Calendar.SATURDAY && !isOpen)
        {
            getOpenUntilTextView().setText(saturdayTime);
        }
    }

    /**
     * Rejects null or empty text (through StringHelper.isEmpty) and the exact midnight forms
     * "00:00:00" and "00:00". Any other string passes without checking its format.
     */
    public static boolean isGoodStringHours(String hourText)
    {
        if (StringHelper.isEmpty(hourText))
        {
            return false;
        }

        if (hourText.equals("00:00:00"))
        {
            return false;
        }

        if (hourText.equals("00:00"))
        {
            return false;
        }

        if (hourText.length() == 0)
        {
            return false;
        }

        return true;
    }

    /**
     * A day counts as open unless either time is empty or both times start with "00:00". So
     * "00:00" to "02:00" is open, but "00:00:00" to "00:00:00" is closed.
     */
    public static boolean areGoodStringHours(String openHourStart, String openHourEnd)
    {
        if (StringHelper.isEmpty(openHourStart))
        {
            return false;
        }

        if (StringHelper.isEmpty(openHourEnd))
        {
            return false;
        }

        if (openHourStart.substring(0, 5).equals("00:00") && openHourEnd.substring(0, 5).equals("00:00"))
        {
            return false;
        }

        return true;
    }

    private void setCurrentDayInOrange()
    {
        // Colours both children of today's row with the primary colour. The Sunday row is the
        // starting value.
        int dayOfWeek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        LinearLayout dayTextView= (LinearLayout) findViewById(R.id.sunday);
        switch (dayOfWeek)
        {
            case Calendar.SUNDAY:
                dayTextView= (LinearLayout) findViewById(R.id.sunday);
                break;
            case Calendar.MONDAY : dayTextView= (LinearLayout) findViewById(R.id.monday);
                break;
            case Calendar.TUESDAY : dayTextView= (LinearLayout) findViewById(R.id.tuesday);
                break;
            case Calendar.WEDNESDAY : dayTextView= (LinearLayout) findViewById(R.id.wednesday);
                break;
            case Calendar.THURSDAY : dayTextView= (LinearLayout) findViewById(R.id.thursday);
                break;
            case Calendar.FRIDAY : dayTextView= (LinearLayout) findViewById(R.id.friday);
                break;
            case Calendar.SATURDAY : dayTextView= (LinearLayout) findViewById(R.id.saturday);
                break;
        }

        // Child 0 and child 1 of each day row are its two text views, the day name and its hours.
        TextView hours1= (TextView) dayTextView.getChildAt(0);
        TextView hours2= (TextView) dayTextView.getChildAt(1);

        hours1.setTextColor(getResources().getColor(R.color.colorPrimary));
        hours2.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void setupDescription()
    {
        // An empty or null description hides the whole description block. Otherwise the full and
        // short text views get the same text, and the full view is measured after layout.
        String description=restaurant.getFreeDescription();
        if(description!=null && !description.equals(""))
        {
            getRestaurantDescriptionText().setText(description);
            getRestaurantDescriptionTextShort().setText(description);
            setupToggleDescriptionArrow();

            // Posting defers the height read until the view has been measured. Read during setup,
            // getHeight would still be 0.
            getRestaurantDescriptionText().post(new Runnable() {
                @Override
                public void run()
                {
                    realHeightDescriptionText=getRestaurantDescriptionText().getHeight();
                    if(realHeightDescriptionText<=DESCRIPTION_MINIMUM_HEIGHT)
                    {
                        descriptionExpandable = false;
                        getRestaurantDescriptionTextShort().setVisibility(View.GONE);
                        getRestaurantDescriptionText().setVisibility(View.VISIBLE);
                        getDesciptionToggleBtn().setVisibility(View.GONE);
                    }
                    else
                    {
                        descriptionExpandable = true;
                    }
                    // The height is then forced to the minimum for every description. A short one
                    // stays fully readable because its full height was already at or below the
                    // minimum.
                    getRestaurantDescriptionText().setHeight(DESCRIPTION_MINIMUM_HEIGHT);
                    descriptionExpanded = true;
                }
            });

        }
        else
        {
            getRestaurantDescription().setVisibility(View.GONE);
        }
    }

    /**
     * Arrow icon: open_hours while the text is collapsed (expanded flag true), close_hours after
     * it has grown.
     */
    private void setupToggleDescriptionArrow()
    {
        if (descriptionExpanded)
        {
            getDesciptionToggleBtn().setImageDrawable(getResources().getDrawable(R.drawable.open_hours));
        }
        else
        {

            getDesciptionToggleBtn().setImageDrawable(getResources().getDrawable(R.drawable.close_hours));
        }
    }

    // runs from main thread
    private void toggleContentViewDescription()
    {
        // The toggle button is hidden for the whole animation and shown again by the last posted
        // runnable. Growing switches to the full text view first, so the steps act on visible
        // text.
        getDesciptionToggleBtn().setVisibility(View.GONE);
        if(descriptionExpanded)
        {
            getRestaurantDescriptionTextShort().setVisibility(View.GONE);
            getRestaurantDescriptionText().setVisibility(View.VISIBLE);
        }

        // Thirteen steps 10 ms apart (0 to 120 ms), then the exact final height at 140 ms and the
        // view swap and flag flip at 150 ms.
        int animationSteps = 13;

        final int heightDifferences = realHeightDescriptionText - DESCRIPTION_MINIMUM_HEIGHT;
        // Integer division can leave a remainder. For example, 300 px full height and a 144 px
        // minimum give 156 / 13 = 12 px steps, and a 160 px difference gives 12 px steps for 156
        // px total, with the final runnable setting the last 4 px.
        int step = descriptionExpanded ? heightDifferences/animationSteps : (heightDifferences/animationSteps)*-1;
        final int finalHeight = descriptionExpanded ? realHeightDescriptionText : DESCRIPTION_MINIMUM_HEIGHT;

        long detayTime = 10;
        for(int i=0; i< animationSteps; i++)
        {

            final int finalStep = step;
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    int height = getRestaurantDescriptionText().getHeight();
                    getRestaurantDescriptionText().setHeight(height+ finalStep);
                }
            }, detayTime*i);
        }

        // Sets the target height outright, which covers the integer-division remainder of the
        // steps.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getRestaurantDescriptionText().setHeight(finalHeight);
            }
        }, detayTime * (animationSteps+1));

        // Runs after the final height. Shrinking hands over to the short text view here, then the
        // flag flips so the next click goes the other way, and the button comes back.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(!descriptionExpanded)
                {
                    getRestaurantDescriptionTextShort().setVisibility(View.VISIBLE);
                    getRestaurantDescriptionText().setVisibility(View.GONE);
                }
                descriptionExpanded=!descriptionExpanded;
                setupToggleDescriptionArrow();
                getDesciptionToggleBtn().setVisibility(View.VISIBLE);
                descriptionAnimating=false;
            }
        }, detayTime * (animationSteps + 2));
    }

    private void initActionsRecyclerView()
    {
        // Horizontal row of action buttons. Nested scrolling is off so the row does not take
        // vertical scrolls from the enclosing NestedScrollView.
        RecyclerView recyclerView = getActionsRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setHasFixedSize(true);

        // The list holds only the actions this restaurant supports. The add-dish button runs the
        // same sign-in flow as the take-picture link.
        List<RestaurantPossibleActions> actionsList = setRestaurantPossibleActions();
        restaurantActionsAdapter = new RestaurantInfoActionsAdapter3(this, actionsList, restaurant, new RestaurantInfoActionsAdapter3.ActionButtonListener()
        {
            @Override
            public void onAddDishClicked()
            {
                requestRestaurantSocialMenuForAddingNewPic();
            }
        });
        recyclerView.setAdapter(restaurantActionsAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);

        llm.scrollToPosition(0);
    }

    private void initPhotoRecyclerView()
    {
        // A fresh list on each rebuild. The adapter and the click handler both refer to this
        // instance.
        picsUrlList = new ArrayList<>();
        RecyclerView recyclerView = getPicsRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // A click opens the full-screen swipe dialog at the tapped position over the same URL
        // list.
        restaurantPicsAdapter = new RestaurantPicsAdapter(this, picsUrlList, new RecyclerItemClickListener()
        {
            @Override
            public void onItemClicked(View view, int position)
            {
                PicsSwipeCatalogDialog.newInstance(position, picsUrlList).show(getSupportFragmentManager(), PIC_SWIPE_DIALOG_KEY);
            }
        });

        recyclerView.setAdapter(restaurantPicsAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);

        llm.scrollToPosition(0);

        // Hidden until updatePicList receives at least one picture.
        getPicsRecyclerView().setVisibility(View.GONE);
    }

    /**
     * Shows the row only for a non-empty result and records that for the rating animation. Then
     * the shared list is replaced in place so the adapter sees the new items.
     */
    private void updatePicList(List<String> pics) {
        if (pics.size() > 0) {
            getPicsRecyclerView().setVisibility(View.VISIBLE);
            isPictureRestaurantSectionVisible = true;
        } else {
            getPicsRecyclerView().setVisibility(View.GONE);
            isPictureRestaurantSectionVisible = false;
        }

        picsUrlList.clear();
        picsUrlList.addAll(pics);
        restaurantPicsAdapter.notifyDataSetChanged();

        // Marks the photo request done, then checks whether the menu request has also finished so
        // the rating section can be built.
        taskPicturesRestaurantDone = true;
        maybeSetupRateRestaurant();
    }

    // get restaurant pics
    private void requestRestaurantPics()
    {
        // The task is given the restaurant id as text. updatePicList receives the result in its
        // callback.
        GetRestaurantPicsAsyncTask getRestaurantPicsAsyncTask=new GetRestaurantPicsAsyncTask(this, new GetRestaurantPicsAsyncTask.TaskPostExecute()
        {
            @Override
            public void onPostExecute(List<String> pics)
            {
                updatePicList(pics);
            }
        });
        getRestaurantPicsAsyncTask.executeThreaded(new String[] {""+restaurant.getId()});
    }

    private void addUIListeners()
    {
        // Wires the page's buttons. Back and favourite act locally, the hours and description
        // toggle their views, and the remaining views start other screens or requests.
        getExitBtn().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToMainActivity();
            }
        });

        getFavBtn().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleFavorite(restaurant);
            }
        });

        getOpeningHoursView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleContentViewOpeningHours(v);
            }
        });
        getRestaurantDescription().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores clicks on short descriptions and clicks during a running animation. The
                // flag is set before the call so a second tap in the same frame is also ignored.
                if(descriptionExpandable && !descriptionAnimating)
                {
                    descriptionAnimating=true;
                    toggleContentViewDescription();
                }
            }
        });

        getWebSiteButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String webAddress= restaurant.getWebAddress();
                if(webAddress.length() < 4 || !webAddress.substring(0, 4).equals("http"))
                {
                    webAddress = "http://" + webAddress;
                }
                if(webAddress!=null && !webAddress.isEmpty())
                {
                    Uri webpage = Uri.parse(webAddress);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    // The chooser opens only when some app can view the URL, otherwise the click
                    // does nothing.
                    if (intent.resolveActivity(getPackageManager()) != null)
                    {
                        startActivity(Intent.createChooser(intent, getString(R.string.dialog_info_website_chooser_title)));
                    }
                }
            }
        });

        // All four dish thumbnails open the menu the same way.
        getImageRestaurantDish1().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openDishesActivity();
            }
        });

        getImageRestaurantDish2().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openDishesActivity();
            }
        });

        getImageRestaurantDish3().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openDishesActivity();
            }
        });

        getImageRestaurantDish4().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openDishesActivity();
            }
        });

        // Loads the social menu and then opens either the social menu screen or the no-dish
        // screen.
        getHevratiView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestRestaurantSocialMenu();
            }
        });

        getHevratiTakePicture().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Marks the page to skip its rebuild on return and records this class as the
                // screen before the camera, then starts the sign-in flow.
                LookEatHelper.setDoNotReloadRestaurantInfo(true);
                LookEatHelper.setLastClassBeforeCameraActivity(RestaurantInfoActivity3.class);
                requestRestaurantSocialMenuForAddingNewPic();
            }
        });

        getRateActionButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToRateRestaurantActivity();
            }
        });
    }

    /**
     * Builds the action list in a fixed order: call, navigate, photo, gift, table, event, web
     * site. Photo is the one action added unconditionally.
     */
    private List<RestaurantPossibleActions> setRestaurantPossibleActions()
    {
        String actionCall = getResources().getString(R.string.action_call);
        String actionNav = getResources().getString(R.string.action_nav);
        String actionPicture = getResources().getString(R.string.action_picture);
        String actionGift = getResources().getString(R.string.action_gift);
        String actionOrderTable = getResources().getString(R.string.action_order_table);
        String visitWebSite = getResources().getString(R.string.visit_website_btn_text);
        String actionOrderEvent = getResources().getString(R.string.action_plan_event);

        List<RestaurantPossibleActions> actionsList = new ArrayList<>();

        // PHONE
        if (restaurant.getPhone() != null && !restaurant.getPhone().equals(""))
        {
            actionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_CALL, R.drawable.action_dial, actionCall));
        }

        // Navigate
        if ((restaurant.getLatitude() != 0)&&(restaurant.getLongitude() != 0))
        {
            // Navigation needs both coordinates non-zero, so a restaurant with latitude or
            // longitude 0 gets no navigate button.
            actionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_NAV, R.drawable.action_navigate, actionNav));
        }

        // Take picture
        actionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_PHOTO, R.drawable.action_camera, actionPicture));

        //GIFT available ?
        if(restaurant.getCountGifts()>0)
        {
            actionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_GIFT, R.drawable.action_gifts, actionGift));
        }

        //Order table ?
        if ((restaurant.isBtnBookTable()))
        {
            actionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_ORDER_TABLE, R.drawable.action_order_table, actionOrderTable));

        }

        // Order event ?
        if ((restaurant.isBtnBookEvent()))
        {
            actionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_ORDER_EVENT, R.drawable.action_create_event, actionOrderEvent));

        }


        //WEB SITE LINK
        if (restaurant.getWebAddress()!=null && !restaurant.getWebAddress().isEmpty())
        {
            actionsList.add(new RestaurantPossibleActions(POSSIBLE_ACTION_WEB_SITE, R.drawable.action_web_site, visitWebSite));
        }

        return actionsList;
    }

    private void goToSocialMenuSection()
    {
        Intent intent;
        // Chooses the social menu screen only when stored social menu data exists and has dishes,
        // otherwise the no-dish screen. Both receive the restaurant under the usual extra key.
        if (LookEatHelper.hasSocialMenuData() && !LookEatHelper.getSocialMenuData().getDishes().isEmpty())
        {
            intent = new Intent(RestaurantInfoActivity3.this, RestaurantSocialMenuActivity.class);
        }
        else
        {
            LookEatHelper.getSocialMenuData();
            intent = new Intent(RestaurantInfoActivity3.this, RestaurantHevratiNoDishActivity.class);
        }
        intent.putExtra("restaurant_to_info", restaurant);
        startActivity(intent);
    }

    private void requestSocialMenuPicsData()
    {
        // A null result leaves the community section as laid out. A non-null one fills the dish
        // thumbnails and user avatars.
        GetRestaurantSocialPicsAsyncTask getSocialPicsAsyncTask=new GetRestaurantSocialPicsAsyncTask(this, new GetRestaurantSocialPicsAsyncTask.TaskPostExecute()
        {
            @Override
            public void onPostExecute(RestaurantSocialMenuPicData restaurantSocialMenuPicData)
            {
                if (restaurantSocialMenuPicData != null)
                {
                    showSocialPics(restaurantSocialMenuPicData);
                }
            }
        });
        getSocialPicsAsyncTask.executeThreaded(new String[] {""+restaurant.getId()});
    }

    private void requestRestaurantSocialMenu()
    {
        // On a non-null result, stores the restaurant id, the data and its restaurant name (empty
        // when absent) in LookEatHelper before navigating, because the next screen reads them from
        // there. A null result does nothing.
        final GetSocialMenuAsyncTask getSocialMenuAsyncTask2 =
                new GetSocialMenuAsyncTask(this, new GetSocialMenuAsyncTask.TaskPostExecute()
                {
                    @Override
                    public void onPostExecute(SocialMenuData socialMenuData)
                    {
                        if (socialMenuData != null)
                        {
                            LookEatHelper.setSocialRestaurantId(restaurant.getId());
                            LookEatHelper.setSocialMenuData(socialMenuData);
                            LookEatHelper.setSocialRestaurantName(socialMenuData.getRestaurant() == null ? "" : socialMenuData.getRestaurant().getName());

                            goToSocialMenuSection();
                        }
                    }
                });

        getSocialMenuAsyncTask2.executeThreaded(new String[] {""+restaurant.getId()});
    }

    private void requestRestaurantSocialMenuForAddingNewPic()
    {
        // Shared by the add-dish action button and the take-picture link.
        final GetSocialMenuAsyncTask getSocialMenuAsyncTask2 =
                new GetSocialMenuAsyncTask(this, new GetSocialMenuAsyncTask.TaskPostExecute()
                {
                    @Override
                    public void onPostExecute(SocialMenuData socialMenuData)
                    {
                        // Stores the social menu data, sets CameraActivity as the screen to open
                        // after sign-in, and then starts sign-in. A null result leaves the screen
                        // as it is.
                        if (socialMenuData == null)
                        {
                            return;
                        }
                        LookEatHelper.setSocialRestaurantId(restaurant.getId());
                        LookEatHelper.setSocialMenuData(socialMenuData);
                        LookEatHelper.setSocialRestaurantName(socialMenuData.getRestaurant() == null ? "" : socialMenuData.getRestaurant().getName());

                        LookEatHelper.setActivityClassAfterSignIn(CameraActivity.class);
                        Intent intent;
                        intent = new Intent(RestaurantInfoActivity3.this, SocialSignInActivity.class);
                        startActivity(intent);
                    }
                });

        getSocialMenuAsyncTask2.executeThreaded(new String[] {""+restaurant.getId()});
    }

    private void requestRestaurantMenu() {
        // A null result skips both steps, so showMenuDishes never runs and taskMenuDone stays
        // false for that load.
        GetMenuAsyncTask getMenuAsyncTask = new GetMenuAsyncTask(this, new GetMenuAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(MenuData taskData) {
                // Dishes are shown first, then the lists are stored in MenuHelper for the menu
                // fragment.
                if (taskData != null) {
                    showMenuDishes(taskData);
                    applyMenuData(taskData);
                }
            }
        });
        getMenuAsyncTask.executeThreaded(new String[] {""+restaurant.getId()});
    }

    protected void applyMenuData(MenuData taskData)
    {
        // Replaces the static MenuHelper lists with this restaurant's lists.
        MenuHelper.listMenuDish = taskData.getDishsList();
        MenuHelper.listMenuCategory = taskData.getCategorisList();
        MenuHelper.listMenu = taskData.getMenusList();

        // set menu category map
        if (MenuHelper.listMenuCategory != null)
        {
            for (MenuCategory menuCategory : MenuHelper.listMenuCategory)
            {
                // Adds a category only when its id is not already mapped, so the first category
                // seen for an id is kept and existing entries stay in the map.
                if (MenuHelper.mapMenuCategory.get(menuCategory.getId()) == null)
                {
                    MenuHelper.mapMenuCategory.append(menuCategory.getId(), menuCategory);
                }
            }
        }
    }

    protected void showSocialPics(RestaurantSocialMenuPicData restaurantSocialMenuPicData)
    {

        // The first three thumbnails get LinearLayout params and the fourth RelativeLayout params,
        // all square at WIDTH_IMAGES_DISHES.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WIDTH_IMAGES_DISHES, WIDTH_IMAGES_DISHES);

        // set the layout params
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(WIDTH_IMAGES_DISHES, WIDTH_IMAGES_DISHES);

        List<String> dishesPicsUrls = restaurantSocialMenuPicData.getDishesPicUrls();
        List<String> usersPicsUrls =  restaurantSocialMenuPicData.getUsersPicUrls();
        int dishesNumberTotal =  restaurantSocialMenuPicData.getSocialMenuDishNum();

        String socialDishesCountText = "";
        // Under 5 dishes the counter reads "see all". Otherwise it shows how many dishes are not
        // pictured: 12 dishes with 4 picture URLs give 8.
        if (dishesNumberTotal < 5)
        {
            socialDishesCountText = getString(R.string.social_pics_counter_text_see_all);
        }
        else
        {
            int extraDishesCount = dishesNumberTotal - dishesPicsUrls.size();
            socialDishesCountText = getString(R.string.social_pics_counter_text, extraDishesCount);
        }

        // No dish pictures shows the empty-state container instead of the thumbnails, and the
        // counter is not set.
        if (dishesPicsUrls.isEmpty())
        {
            getSocialPicsContainer().setVisibility(View.GONE);
            getNoSocialPicsContainer().setVisibility(View.VISIBLE);

        }
        else
        {

            getsSocialPicsCounterTextView().setText(socialDishesCountText);

            getSocialPicsContainer().setVisibility(View.VISIBLE);
            getNoSocialPicsContainer().setVisibility(View.GONE);

            // Each URL goes to the view at its position. getHevratiDishImageView maps indexes
            // above 3 to the first view.
            int index = 0;
            for (String dishPicUrl : dishesPicsUrls)
            {
                if (index == 3)
                {
                    getHevratiDishImageView(this, index).setLayoutParams(params2);
                }
                else
                {
                    getHevratiDishImageView(this, index).setLayoutParams(params);
                }

                ImageLoader.getInstance().displayImage(dishPicUrl, getHevratiDishImageView(this, index));
                index++;
            }
        }

        // Loads at most three avatars. A null URL is skipped but still uses up one of the three
        // slots.
        int i = 0;

        for (String userPicUrl : usersPicsUrls)
        {
            if (userPicUrl != null) {
                ImageLoader.getInstance().displayImage(userPicUrl, getUserPicImageView(i));
            }

            if (++i == 3) {
                break;
            }
        }
    }

    private CircleImageView getUserPicImageView(int index) {
        // Slots fill in reverse layout order: index 0 goes to logo3, 1 to logo2, 2 to logo1. Other
        // indexes fall back to logo3.
        switch (index) {
            case 0:
                return (CircleImageView) findViewById(R.id.hevrati_section_logo3);
            case 1:
                return (CircleImageView) findViewById(R.id.hevrati_section_logo2);
            case 2:
                return (CircleImageView) findViewById(R.id.hevrati_section_logo1);
            default:
                return((CircleImageView) findViewById(R.id.hevrati_section_logo3));
        }
    }

    private void maybeSetupRateRestaurant() {
        // The gate for the rating section. Whichever of the two callbacks finishes second triggers
        // the setup.
        if (taskMenuDone && taskPicturesRestaurantDone) {
            setupRestaurantRateSection();
        }
    }

    protected void showMenuDishes(MenuData data)
    {
        List<MenuDish> dishes = data.getDishsList();

        // how many dishes
        int dishesCount = (dishes == null) ? 0 : dishes.size();

        // the layout params - with this one we put the correct dish picture size (1/4 of the page)
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WIDTH_IMAGES_DISHES, WIDTH_IMAGES_DISHES);

        // set the layout params
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(WIDTH_IMAGES_DISHES, WIDTH_IMAGES_DISHES);

        // With no dishes the menu block is hidden and the community button is given a 10 dp top
        // margin, for example 30 px at density 3. requestLayout applies the new margin.
        if (dishesCount == 0)
        {
            isMenuSectionVisible = false;
            RestaurantInfoActivity3.getDishesContainer(this).setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) getHevratiView().getLayoutParams()).setMargins(0, (int) (screenDensity * 10), 0, 0);
            getHevratiView().requestLayout();
        }
        else
        {
            isMenuSectionVisible = true;

            // do the images contain urls?
            if (dishesCount > 0 && data.getDishsList().get(0).getPictureUrl() != null && !data.getDishsList().get(0).getPictureUrl().equals(""))
            {
                // Only the first four dishes are shown, each only when its picture URL is
                // non-empty. A dish without a URL leaves its view with its layout size and image.
                getDishImageView(this, 0).setLayoutParams(params);
                ImageLoader.getInstance().displayImage(data.getDishsList().get(0).getPictureUrl(), getDishImageView(this, 0));
            }

            if (dishesCount > 1 && data.getDishsList().get(1).getPictureUrl() != null && !data.getDishsList().get(1).getPictureUrl().equals(""))
            {
                getDishImageView(this, 1).setLayoutParams(params);
                ImageLoader.getInstance().displayImage(data.getDishsList().get(1).getPictureUrl(), getDishImageView(this, 1));
            }

            if (dishesCount > 2 && data.getDishsList().get(2).getPictureUrl() != null && !data.getDishsList().get(2).getPictureUrl().equals(""))
            {
                getDishImageView(this, 2).setLayoutParams(params);
                ImageLoader.getInstance().displayImage(data.getDishsList().get(2).getPictureUrl(), getDishImageView(this, 2));
            }

            if (dishesCount > 3 && data.getDishsList().get(3).getPictureUrl() != null && !data.getDishsList().get(3).getPictureUrl().equals("")) {

                // The fourth thumbnail takes RelativeLayout params, as in showSocialPics.
                getDishImageView(this, 3).setLayoutParams(params2);
                ImageLoader.getInstance().displayImage(data.getDishsList().get(3).getPictureUrl(), getDishImageView(this, 3));

            }

        }

        // Set whether or not dishes were found, then the rating gate is checked.
        taskMenuDone = true;
        maybeSetupRateRestaurant();
    }

    private void openMenuPage()
    {
        // With menu data, opens the FragmentMeal and restores the header and content when it
        // closes. Without data, only the transparent progress bar is shown.
        if (dialogListener.hasData)
        {
            menuFragment = new FragmentMeal();
            menuFragment.show(this);
            // The exit listener mirrors the fragment branch of onBackPressed, without clearing
            // menuFragment.
            menuFragment.setExitListener(new FragmentMeal.MenuFragmentExitListener() {
                @Override
                public void onFragmentClose() {
                    UIHelper.setTransperentStausBar(RestaurantInfoActivity3.this);
                    getAppBarLayout().setVisibility(View.VISIBLE);
                    getScrollView().setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            DialogHelper.showProgressBarTransparent(this);
        }
    }

    private void initMenuHelper()
    {
        // Fresh empty lists, so screens reading MenuHelper after this page see no menu.
        MenuHelper.listMenuDish=new ArrayList<>();
        MenuHelper.listMenuCategory=new ArrayList<>();
        MenuHelper.listMenu=new ArrayList<>();
    }

    private boolean areTagsVisible(int scrollY) {
        // Treats the tags section as visible once its top is above the screen bottom in
        // scroll-content coordinates. For example, height 1920, scroll view top 0 and scrollY 300
        // give 2220, which is visible for a tags top of 2000.
        int scrollViewTop = getScrollView().getTop();
        int tagsViewTop = getTagsSection().getTop();

        int scrollBottom = screenHeight - scrollViewTop + scrollY;

        return  (scrollBottom > tagsViewTop);
    }

    private void requestFilterTags()
    {
        // Runs the inner task with an empty argument array. It reads the restaurant id itself.
        GetTagsAsyncTask getTagsAsyncTask=new GetTagsAsyncTask();
        getTagsAsyncTask.execute(new String[0]);
    }

    /**
     * Fetches the restaurant's filter tags off the main thread, with the transparent progress bar
     * shown from start to finish.
     */
    private class GetTagsAsyncTask extends AsyncTask
    {
        @Override
        protected void onPreExecute()
        {
            // Shown before the request starts. showTags dismisses it.
            DialogHelper.showProgressBarTransparent(RestaurantInfoActivity3.this);
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // AsyncTask hands over the String array passed to execute, so the cast to String[]
            // holds for the call in requestFilterTags.
            return fetchTags((String[]) params);
        }

        @Override
        protected void onPostExecute(Object tags)
        {
            // Runs on the main thread, where the tag views can be changed.
            showTags((List)tags);
        }

        // returns the tags of the restaurant
        protected List fetchTags(String... params)
        {
            // Starts with an empty list, so a failed request returns no tags instead of null.
            List<FilterTag> newTags=new ArrayList<>();

            try
            {
                //Send request
                JSonHelper jSonHelper = JSonHelper.getInstance();
                newTags = jSonHelper.sendRequestTagsForRestaurant(restaurant.getId());
            }
            catch (Exception exception)
            {
                Log.e(TAG, "Error in getting tags list, message:" + "\n" + exception.getMessage());
                exception.printStackTrace();
            }

            return (newTags);
        }

        // shows the tags
        protected void showTags(List<FilterTag> pics)
        {
            Log.d(TAG, "onPostExecute pics");

            // Any exception from filling the tag views is ignored, so the progress bar is still
            // dismissed below.
            try
            {
                addFilterTags(pics);
                setupNewTags(pics);
            }
            catch (Exception exception)
            {
            }
            DialogHelper.dismissProgressBarTransparent();
        }
    }

    private void addFilterTags(List<FilterTag> tags)
    {
        // Passes the label of every tag, in order, to the tag chip container.
        List<String> tagsText=new ArrayList<>();
        for(FilterTag tag : tags)
        {
            tagsText.add(tag.getLabel());
        }
        getFilterTagsContainer().setTags(tagsText);
    }

    private void setupNewTags(List<FilterTag> tags)
    {
        // Sorts tags into seven fixed rows, each row a category title and a comma-joined content
        // line. Rows with no tags are hidden.
        int tagsCategoriesCount = 7;
        int[] tagsCategoriesId = new int[tagsCategoriesCount];

        TextView[] tagCategories = new TextView[tagsCategoriesCount];
        tagCategories[0] = getTagTitle0();
        tagCategories[1] = getTagTitle1();
        tagCategories[2] = getTagTitle2();
        tagCategories[3] = getTagTitle3();
        tagCategories[4] = getTagTitle4();
        tagCategories[5] = getTagTitle5();
        tagCategories[6] = getTagTitle6();

        TextView[] tagContent = new TextView[tagsCategoriesCount];
        tagContent[0] = getTagContent0();
        tagContent[1] = getTagContent1();
        tagContent[2] = getTagContent2();
        tagContent[3] = getTagContent3();
        tagContent[4] = getTagContent4();
        tagContent[5] = getTagContent5();
        tagContent[6] = getTagContent6();

        // Each slot starts empty and collects "label ," pieces for its category.
        String[] tagsLabels = new String[tagsCategoriesCount];
        tagsLabels[0] = "";
        tagsLabels[1] = "";
        tagsLabels[2] = "";
        tagsLabels[3] = "";
        tagsLabels[4] = "";
        tagsLabels[5] = "";
        tagsLabels[6] = "";

        // Null or empty tags hide all seven rows, handled in the else branch.
        if (tags != null && tags.size() != 0)
        {
            int i = 0;
            // do the titles
            for (FilterTagsCategory tagCategory : LookEatHelper.getTagsCategories()) {
                // Slot i takes the i-th category from LookEatHelper, so row order follows that
                // list.
                tagsCategoriesId[i] = tagCategory.getId();
                tagCategories[i].setText(tagCategory.getLabel());

                i++;
            }

            for (FilterTag tag : tags) {
                // Finds the slot whose category id matches the tag. A tag with no matching slot is
                // dropped.
                int tagsCategoryId = tag.getCategoryId();
                int j;
                for (j = 0; j < tagsCategoriesId.length; j++) {
                    if (tagsCategoriesId[j] == tagsCategoryId) {
                        break;
                    }
                }
                if (j == tagsCategoriesId.length) {
                    j = -1;
                }

                if (j != -1) {
                    tagsLabels[j] = tagsLabels[j].concat(tag.getLabel());
                    tagsLabels[j] = tagsLabels[j].concat(" ,");
                }
            }

            i = 0;
            // Cuts the trailing " ," added after the last label. For example, "Pizza ,Pasta ,"
            // becomes "Pizza ,Pasta". Slots left empty have their title and content hidden.
            for (String tagLabel : tagsLabels) {
                if (tagLabel.length() > 0)
                {
                    if (tagLabel.charAt(tagLabel.length() - 1) == ',')
                    {
                        tagLabel = tagLabel.substring(0, tagLabel.length() - 2);
                        tagsLabels[i] = tagLabel;
                    }
                }

                if (tagLabel.equals(""))
                {
                    tagCategories[i].setVisibility(View.GONE);
                    tagContent[i].setVisibility(View.GONE);
                }

                i++;
            }

            // do the values
            for (i = 0; i < tagContent.length; i++)
            {
                // Writes every slot's text, including empty text for hidden rows.
                tagContent[i].setText(tagsLabels[i]);
            }
        }
        else
        {
            for (int i = 0; i < tagCategories.length; i++)
            {
                tagCategories[i].setVisibility(View.GONE);
                tagContent[i].setVisibility(View.GONE);
            }
        }
    }

    static ImageView getDishImageView(RestaurantInfoActivity3 activity, int dishIndex) {
        // Maps indexes 0 to 3 to the four menu thumbnails. Any other index returns the first one.
        if(dishIndex == 0) {
            return activity.getImageRestaurantDish1();
        } else if(dishIndex == 1) {
            return activity.getImageRestaurantDish2();
        } else if(dishIndex == 2) {
            return activity.getImageRestaurantDish3();
        } else if(dishIndex == 3) {
            return activity.getImageRestaurantDish4();
        }

        return  activity.getImageRestaurantDish1();
    }

    static ImageView getHevratiDishImageView(RestaurantInfoActivity3 activity, int dishIndex) {
        // Same mapping for the four community thumbnails, with the first as the fallback.
        if(dishIndex == 0) {
            return activity.getImageRestaurantDishHevrati1();
        } else if(dishIndex == 1) {
            return activity.getImageRestaurantDishHevrati2();
        } else if(dishIndex == 2) {
            return activity.getImageRestaurantDishHevrati3();
        } else if(dishIndex == 3) {
            return activity.getImageRestaurantDishHevrati4();
        }

        return  activity.getImageRestaurantDishHevrati1();
    }

    static LinearLayout getDishesContainer(RestaurantInfoActivity3 activity) {
        return (((LinearLayout) activity.findViewById(R.id.restaurant_info_dishes_container)));
    }

    /**
     * Each getter below calls findViewById again on every call instead of caching the view.
     */
    private NestedScrollView getScrollView() {
            return ((NestedScrollView) findViewById(R.id.restaurant_info_scroll_view));
    }

    private TextView getRestaurantNameTextView() {
        return (((TextView) this.findViewById(R.id.dish_detail_name)));
    }

    private ImageView getExitBtn() {
        return ((ImageView) findViewById(R.id.exit_btn)) ;
    }

    private ImageView getFavBtn() {
        return ((ImageView) findViewById(R.id.fav_btn));
    }

    private LinearLayout getOpeningHoursView() {
        return ((LinearLayout) findViewById(R.id.restaurant_info_opening_hours));
    }

    private LinearLayout getOpeningHoursDetail() {
        return ((LinearLayout) findViewById(R.id.open_hours_detail));
    }

    private RelativeLayout getRestaurantDescription() {
        return ((RelativeLayout) findViewById(R.id.restaurant_info_description));
    }

    private TextView getRestaurantDescriptionText() {
        return ((TextView) findViewById(R.id.restaurant_info_description_text));
    }

    private TextView getRestaurantDescriptionTextShort() {
        return ((TextView) findViewById(R.id.restaurant_info_description_text_short));
    }


   private RecyclerView getPicsRecyclerView() {
            return (RecyclerView)findViewById(R.id.restaurant_pics_recycler);
    }

    private RecyclerView getActionsRecyclerView() {
        return (RecyclerView)findViewById(R.id.action_buttons_recycler);
    }
    private ImageView getDesciptionToggleBtn() {
        return ((ImageView) findViewById(R.id.description_toggle));
    }

    private ImageView getDishesLogoRestaurant() {
        return ((ImageView) findViewById(R.id.dishes_section_logo));
    }

    private ImageView getImageRestaurantDish1() {
        return ((ImageView) findViewById(R.id.dishes_section_image_1));
    }

    private ImageView getImageRestaurantDish2() {
        return ((ImageView) findViewById(R.id.dishes_section_image_2));
    }

    private ImageView getImageRestaurantDish3() {
        return ((ImageView) findViewById(R.id.dishes_section_image_3));
    }

    private ImageView getImageRestaurantDish4() {
        return ((ImageView) findViewById(R.id.dishes_section_image_4));
    }

    private ImageView getImageRestaurantDishHevrati1() {
        return ((ImageView) findViewById(R.id.hevrati_section_image_1));
    }

    private ImageView getImageRestaurantDishHevrati2() {
        return ((ImageView) findViewById(R.id.hevrati_section_image_2));
    }

    private ImageView getImageRestaurantDishHevrati3() {
        return ((ImageView) findViewById(R.id.hevrati_section_image_3));
    }

    private ImageView getImageRestaurantDishHevrati4() {
        return ((ImageView) findViewById(R.id.hevrati_section_image_4));
    }

    private ImageView getWebSiteButton() {
        return ((ImageView) findViewById(R.id.restaurant_info_web_site));
    }

    private TextView getHevratiTakePicture() {
        return (TextView) findViewById(R.id.hevrati_section_take_picture);
    }

    private RelativeLayout getTagsSection() {
        return ((RelativeLayout) findViewById(R.id.tags_section));
    }

    private TagContainerLayout getFilterTagsContainer() {
        return ((TagContainerLayout) findViewById(R.id.tags_container));
    }

    private TextView getSundayTextView() {
        return ((TextView) findViewById(R.id.sunday_hours));
    }

    private TextView getMondayTextView() {
        return ((TextView) findViewById(R.id.monday_hours));
    }

    private TextView getTuesdayTextView() {
        return ((TextView) findViewById(R.id.tuesday_hours));
    }

    private TextView getWednesdayTextView() {
        return ((TextView) findViewById(R.id.wednesday_hours));
    }

    private TextView getThursdayTextView() {
        return ((TextView) findViewById(R.id.thursday_hours));
    }

    private TextView getFridayTextView() {
        return ((TextView) findViewById(R.id.friday_hours));
    }

    private TextView getSaturdayTextView() {
        return ((TextView) findViewById(R.id.saturday_hours));
    }

    private TextView getOpenUntilTextView() {
        return ((TextView) findViewById(R.id.open_hours_until));
    }

    private Button getHevratiView() {
        return ((Button) findViewById(R.id.restaurant_info_hevrati_container_button));
    }

    private CoordinatorLayout getMainContainer() {
        return ((CoordinatorLayout) findViewById(R.id.main_content));
    }

    private AppBarLayout getAppBarLayout() {
        return ((AppBarLayout) findViewById(R.id.appbar));
    }

    private LinearLayout getSocialPicsContainer() {
        return ((LinearLayout) findViewById(R.id.social_pics_container));
    }

    private LinearLayout getNoSocialPicsContainer() {
        return ((LinearLayout) findViewById(R.id.no_social_pics_container));
    }

    private TextView getsSocialPicsCounterTextView() {
        return ((TextView) findViewById(R.id.social_pics_counter));
    }

    private RestaurantRateView getRestaurantRateView() {
        return ((RestaurantRateView) findViewById(R.id.rate_overall));
    }

    private ConstraintLayout getNewRestaurantNameSection() {
        return ((ConstraintLayout) findViewById(R.id.restaurant_info_section));
    }

    private TextView getNewRestaurantNameLabel() {
        return ((TextView) findViewById(R.id.restaurant_name_label));
    }

    private TextView getNewRestaurantAddressLabel() {
        return ((TextView) findViewById(R.id.restaurant_address_label));
    }

    private RelativeLayout getRateActionButton() {
        return ((RelativeLayout) findViewById(R.id.rate_action));
    }

    private TextView getRateActionText() {
        return ((TextView) findViewById(R.id.rate_action_text));
    }

    private ImageView getAmbianceCircle() {
        return ((ImageView) findViewById(R.id.ambiance_circle));
    }

    private ImageView getFoodCircle() {
        return ((ImageView) findViewById(R.id.food_circle));
    }

    private ImageView getServiceCircle() {
        return ((ImageView) findViewById(R.id.service_circle));
    }

    private TextView getRateDotAmbiance() {
        return ((TextView) findViewById(R.id.ambiance_rate_dot));
    }

    private TextView getRateDotFood() {
        return ((TextView) findViewById(R.id.food_rate_dot));
    }

    private TextView getRateDotService() {
        return ((TextView) findViewById(R.id.service_rate_dot));
    }

    /**
     * In a Hebrew locale each rate getter returns the view with the matching id. Otherwise the
     * integer getter returns the "_tenth" view and the tenth getter the "_integer" view, so the
     * two views swap roles between layout directions.
     */
    private TextView getRateAmbianceInteger() {
        if (isRTL)
            return ((TextView) findViewById(R.id.ambiance_rate_integer));
        else
            return ((TextView) findViewById(R.id.ambiance_rate_tenth));
    }

    private TextView getRateAmbianceTenth() {
        if (isRTL)
            return ((TextView) findViewById(R.id.ambiance_rate_tenth));
        else
            return ((TextView) findViewById(R.id.ambiance_rate_integer));
    }

    private TextView getRateFoodInteger() {
        if (isRTL)
            return ((TextView) findViewById(R.id.food_rate_integer));
        else
            return ((TextView) findViewById(R.id.food_rate_tenth));
    }

    private TextView getRateFoodTenth() {
        if (isRTL)
            return ((TextView) findViewById(R.id.food_rate_tenth));
        else
            return ((TextView) findViewById(R.id.food_rate_integer));

    }

    private TextView getRateServiceInteger() {
        if (isRTL)
            return ((TextView) findViewById(R.id.service_rate_integer));
        else
            return ((TextView) findViewById(R.id.service_rate_tenth));
    }

    private TextView getRateServiceTenth() {
        if (isRTL)
            return ((TextView) findViewById(R.id.service_rate_tenth));
        else
            return ((TextView) findViewById(R.id.service_rate_integer));
    }

    private TextView getTagTitle0() {
        return ((TextView) findViewById(R.id.category0));
    }

    private TextView getTagTitle1() {
        return ((TextView) findViewById(R.id.category1));
    }

    private TextView getTagTitle2() {
        return ((TextView) findViewById(R.id.category2));
    }

    private TextView getTagTitle3() {
        return ((TextView) findViewById(R.id.category3));
    }

    private TextView getTagTitle4() {
        return ((TextView) findViewById(R.id.category4));
    }

    private TextView getTagTitle5() {
        return ((TextView) findViewById(R.id.category5));
    }

    private TextView getTagTitle6() {
        return ((TextView) findViewById(R.id.category6));
    }

    private TextView getTagContent0() {
        return ((TextView) findViewById(R.id.content0));
    }

    private TextView getTagContent1() {
        return ((TextView) findViewById(R.id.content1));
    }

    private TextView getTagContent2() {
        return ((TextView) findViewById(R.id.content2));
    }

    private TextView getTagContent3() {
        return ((TextView) findViewById(R.id.content3));
    }

    private TextView getTagContent4() {
        return ((TextView) findViewById(R.id.content4));
    }

    private TextView getTagContent5() {
        return ((TextView) findViewById(R.id.content5));
    }

    private TextView getTagContent6() {
        return ((TextView) findViewById(R.id.content6));
    }

    private RelativeLayout getGoogleCredit() {
        return ((RelativeLayout) findViewById(R.id.google_credit));
    }


    /**
     * Value holder for one action button: the key (one of the POSSIBLE_ACTION_* strings), the
     * drawable resource id and the shown title. It is an inner class, so each instance is tied to
     * this activity.
     */
    public class RestaurantPossibleActions
    {
        String idString;
        int idRessource;
        String title;

        public RestaurantPossibleActions(String idString, int idRessource, String title)
        {
            this.idString = idString;
            this.idRessource = idRessource;
            this.title = title;
        }

        public String getIdString()
        {
            return idString;
        }

        public void setIdString(String idString)
        {
            this.idString = idString;
        }

        public int getIdRessource()
        {
            return idRessource;
        }

        public void setIdRessource(int idRessource)
        {
            this.idRessource = idRessource;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }
}
