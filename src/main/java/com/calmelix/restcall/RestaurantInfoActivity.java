/*
 * Shows a restaurant's detail page from the Restaurant passed in the launching Intent: logo,
 * address, description, hours, gift count, a picture strip, filter tags and action buttons.
 * onCreate first fills the fixed fields from the Restaurant, then starts two background tasks.
 * These fetch picture URLs and filter tags through JSonHelper and apply them on the main thread.
 * The menu button goes through menuListener, whose openMenuPage callback shows a FragmentMeal.
 * MenuHelper's static lists are emptied whenever that menu closes or back is pressed.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.Listeners.RecyclerItemClickListener;
import com.calmelix.restcall.adapter.RestaurantPicsAdapter;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.dialog.PicsSwipeCatalogDialog;
import com.calmelix.restcall.fragment.menudish.FragmentMeal;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.DpToPixelConverter;
import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FilterTag;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.widget.HorizontalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RestaurantInfoActivity extends FragmentActivity {

    private static final String TAG = "RestaurantInfoActivity";

    /**
     * Extra key under which the whole Restaurant object is passed to GiftActivity.
     */
    public static final String RESTAURANT_KEY = "restaurant_name";
    public static final String PUSH_EXTRA = "push";
    public static final String PIC_SWIPE_DIALOG_KEY = "pic_dialog";

    /**
     * Read from the "restaurant_to_info" extra; every click handler and both fetch tasks use it.
     */
    private Restaurant restaurant;
    /**
     * The same list object is handed to the adapter and read by the picture click listener, so
     * updatePicList refills it in place instead of assigning a new list.
     */
    private List<String> picsUrlList;
    private RestaurantPicsAdapter restaurantPicsAdapter;
    private DialogHelper.RestaurantInfoDialogAbstractListener listener;
    /**
     * Set only when openMenuPage shows the menu; onBackPressed checks it before closing the menu.
     */
    private FragmentMeal menuFragment;

    /**
     * Starts at 0; openMenuPage proceeds only when it equals menuListener.getPubCounter().
     */
    private int pubFinishCounter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before initUI, which displays the logo through ImageLoader.getInstance().
        ImageHelper.initUniversalImageLoader();

        setContentView(R.layout.v8_info_page_layout);
        Intent intent = getIntent();
        if (intent.hasExtra("restaurant_to_info")) {
            restaurant = (Restaurant) intent.getSerializableExtra("restaurant_to_info");
        }

        initUI();
        requestRestaurantPics();
        requestFilterTags();
    }

    /**
     * Only each tag's label is shown, in the same order as the FilterTag list.
     */
    private void addFilterTags(List<FilterTag> tags) {

        List<String> tagsStr = new ArrayList<>();
        for (FilterTag tag : tags) {
            tagsStr.add(tag.getLabel());
        }

        getFilterTagsContainer().setTags(tagsStr);
    }

    private void initUI() {
        clearUI();
        ImageLoader.getInstance().displayImage(restaurant.getPicture(), getLogoImageView());
        getAddressTextView().setText(restaurant.getAddress());
        getFreeTextView().setText(restaurant.getFreeDescription());
        getOpenHoursTextView().setText(restaurant.getOpenHours());
        // Concatenating with "" turns the count into a String for setText.
        getGiftsCounter().setText(restaurant.getCountGifts()+"");
        initRecyclerView();
        setClickListeners();
        initBtns();
    }

    /**
     * setImageResource(0) removes any logo image, and the gift counter shows "0" rather than
     * staying empty.
     */
    private void clearUI() {
        getLogoImageView().setImageResource(0);
        getAddressTextView().setText("");
        getFreeTextView().setText("");
        getOpenHoursTextView().setText("");
        getGiftsCounter().setText("0");
    }

    /**
     * Each booking button is shown only when the matching Restaurant flag is true; GONE also
     * removes its space from the layout.
     */
    private void initBtns() {
        if (restaurant.isBtnBookTable()) {
            getOrderAtableButton().setVisibility(View.VISIBLE);
        }
        else {
            getOrderAtableButton().setVisibility(View.GONE);
        }

        if (restaurant.isBtnBookEvent()) {
            getPlanPartyButton().setVisibility(View.VISIBLE);
        }
        else {
            getPlanPartyButton().setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {

        // Starts empty; pictures arrive later through updatePicList.
        picsUrlList = new ArrayList<>();
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);

        RecyclerItemClickListener picClickListener = new RecyclerItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The dialog gets the tapped position and the current URL list, so it opens on the
                // picture that was tapped.
                PicsSwipeCatalogDialog picsSwipeCatalogDialog = PicsSwipeCatalogDialog.newInstance(position, picsUrlList);
                picsSwipeCatalogDialog.show(getSupportFragmentManager(), PIC_SWIPE_DIALOG_KEY);
            }
        };
        restaurantPicsAdapter = new RestaurantPicsAdapter(this, picsUrlList, picClickListener);
        recyclerView.setAdapter(restaurantPicsAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        llm.scrollToPosition(0);

        boolean isHebrew = UIHelper.isHebrewLocale(getResources());
        // 10 dp is converted to pixels for this screen's density and truncated to int for the gap
        // between pictures; the locale flag from UIHelper.isHebrewLocale is passed to the
        // decoration too.
        float spaceInPx = DpToPixelConverter.convertDpToPixel(10, this);
        HorizontalSpaceItemDecoration dividerItemDecoration = new HorizontalSpaceItemDecoration((int)spaceInPx, isHebrew);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Hidden until updatePicList receives a non-empty list.
        getRecyclerView().setVisibility(View.GONE);
    }

    private void updatePicList(List<String> picsList) {
        // An empty result keeps the strip hidden; this includes the empty list returned after a
        // failed request.
        if (picsList.size() > 0) {
            getRecyclerView().setVisibility(View.VISIBLE);
        }
        else {
            getRecyclerView().setVisibility(View.GONE);
        }

        // Refills the list in place, then notifies the adapter so it redraws from the new
        // contents.
        picsUrlList.clear();
        picsUrlList.addAll(picsList);
        restaurantPicsAdapter.notifyDataSetChanged();
    }

    private void setClickListeners() {
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getWebSiteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlStr = restaurant.getWebAddress();
                // Only a non-empty address is opened, and only if some installed activity can
                // handle the view Intent; the chooser lets the user pick which app opens it.
                if (urlStr != null && !urlStr.isEmpty()) {
                    Uri webpage = Uri.parse(urlStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, getString(R.string.dialog_info_website_chooser_title)));
                    }
                }
            }
        });

        getPoneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = restaurant.getPhone();
                if (phone != null && !phone.isEmpty()) {
                    // ACTION_DIAL opens the dialer with the number filled in, for example
                    // "tel:035551234", without placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });

        getFacebookButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String restaurantFacebookUrl = restaurant.getFacebookAddress();
                if (restaurantFacebookUrl != null && !restaurantFacebookUrl.isEmpty()) {
                    // DialogHelper builds the Intent from the package manager and the page
                    // address.
                    Intent facebookIntent = DialogHelper.getFacebookIntent(getPackageManager(), restaurantFacebookUrl);
                    startActivity(facebookIntent);
                }
            }
        });

        getGiftsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RestaurantInfoActivity.this, GiftActivity.class);
                intent.putExtra(RestaurantInfoActivity.RESTAURANT_KEY, restaurant);
                startActivity(intent);
            }
        });

        getMenuButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a "viewMenu" app event through the Facebook SDK before handing the
                // restaurant to menuListener.
                AppEventsLogger logger = AppEventsLogger.newLogger(RestCallApplication.getAppContext());
                logger.logEvent("viewMenu");
                RestaurantInfoActivity.this.menuListener.onGoToMenuBtnClicked(restaurant);
            }
        });

        getOrderAtableButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrderAtableActivity(restaurant);
            }
        });

        getNavigateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lat = restaurant.getLatitude() + "";
                String lon = restaurant.getLongitude() + "";
                if (lat != null && !lat.isEmpty() && lon != null && !lon.isEmpty()) {
                    // Builds a geo query from the coordinates; latitude 32.08 and longitude 34.78
                    // give "geo:0,0?q=32.08,34.78".
                    String uriString = String.format("geo:0,0?q=%s,%s", lat, lon);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                    startActivity(intent);
                }
            }
        });

        getPlanPartyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlanEventActivity(restaurant);
            }
        });
    }

    private void requestRestaurantPics() {
        // The empty String array is not read by requestPics; the restaurant id comes from the
        // field.
        new GetPicsAsyncTask().execute(new String[0]);
    }

    private void requestFilterTags() {
        new GetTagsAsyncTask().execute(new String[0]);
    }

    private ImageView getLogoImageView() {
        return (ImageView)findViewById(R.id.logo);
    }

    private ImageButton getBackButton() {
        return (ImageButton)findViewById(R.id.back_btn);
    }

    private TextView getAddressTextView() {
        return (TextView)findViewById(R.id.address_textView);
    }

    private TextView getFreeTextView() {
        return (TextView)findViewById(R.id.free_text);
    }

    private TextView getOpenHoursTextView() {
        return (TextView)findViewById(R.id.open_hours);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView)findViewById(R.id.restaurant_pics_recycler);
    }

    private ImageButton getFacebookButton() {
        return (ImageButton)findViewById(R.id.facebook_link);
    }

    private ImageButton getWebSiteButton() {
        return (ImageButton)findViewById(R.id.home_link);
    }

    private ImageButton getPoneButton() {
        return (ImageButton)findViewById(R.id.phone_link);
    }

    private ImageButton getGiftsButton() {
        return (ImageButton)findViewById(R.id.gifts_link);
    }

    private TextView getGiftsCounter() {
        return (TextView)findViewById(R.id.gifts_link_counter);
    }

    private Button getNavigateButton() {
        return (Button)findViewById(R.id.navigate_btn);
    }

    private Button getMenuButton() {
        return (Button)findViewById(R.id.to_menu_btn);
    }

    private Button getOrderAtableButton() {
        return (Button)findViewById(R.id.order_table_btn);
    }

    private Button getPlanPartyButton() {
        return (Button)findViewById(R.id.plan_party_btn);
    }

    private TagContainerLayout getFilterTagsContainer() {
        return (TagContainerLayout) findViewById(R.id.tags_container);
    }


    private void openOrderAtableActivity(Restaurant restaurant) {
        Intent intent = new Intent(this, OrderAtableActivity.class);
        intent.putExtra("restaurant_to_info", restaurant);
        startActivity(intent);
    }

    private void openPlanEventActivity(Restaurant restaurant) {
        Intent intent = new Intent(this, PlanEventActivity.class);
        intent.putExtra("restaurant_to_info", restaurant);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Restores the status bar colour and empties the MenuHelper lists before deciding where
        // back goes.
        UIHelper.setOrangeStausBar(this);
        initMenuHelper();
        Log.i(TAG, "Backstack count : " + getFragmentManager().getBackStackEntryCount());
        // With entries on the fragment back stack and a menu fragment created, back closes the
        // menu instead of leaving the page.
        if(getFragmentManager().getBackStackEntryCount() > 0 && menuFragment != null) {
            menuFragment.clickCloseButton();
        }
        else {
            super.onBackPressed();
        }
    }


    /**
     * Raw AsyncTask: shows a progress overlay, fetches the picture URLs in the background and
     * hands them to updatePicList on the main thread.
     */
    private class GetPicsAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return requestPics((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handlePicsResult((List<String>) obj);
        }

        @Override
        protected void onPreExecute() {
            DialogHelper.showProgressBarTransparent(RestaurantInfoActivity.this);
        }

        protected List requestPics(String... params) {
            List picsList = new ArrayList();
            try {
                // The id is sent as text; on any exception the empty list created above is
                // returned instead.
                picsList = JSonHelper.getInstance().sendRequestPicsOfRestaurant(RestaurantInfoActivity.this.restaurant.getId()+"");
            } catch (Exception e) {
                Log.e(TAG, "Error in getting pics list, message:\n" + e.getMessage());
                e.printStackTrace();
            }
            return picsList;
        }

        protected void handlePicsResult(List<String> picsUrl) {
            Log.d(TAG, "onPostExecute pics");

            RestaurantInfoActivity.this.updatePicList(picsUrl);
            // Dismissed after the list is applied; the tag task shows and dismisses the same
            // overlay on its own.
            DialogHelper.dismissProgressBarTransparent();
        }
    }


    /**
     * Same shape as GetPicsAsyncTask, but it fetches FilterTag objects and passes them to
     * addFilterTags.
     */
    private class GetTagsAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return requestTags((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleTagsResult((List<FilterTag>) obj);
        }

        @Override
        protected void onPreExecute() {
            DialogHelper.showProgressBarTransparent(RestaurantInfoActivity.this);
        }

        protected List requestTags(String... params) {
            List<FilterTag> tags = new ArrayList<>();
            try {
                // On failure the empty list is kept, so addFilterTags sets an empty tag list.
                tags = JSonHelper.getInstance().sendRequestTagsForRestaurant(RestaurantInfoActivity.this.restaurant.getId());
            } catch (Exception e) {
                Log.e(TAG, "Error in getting tags list, message:\n" + e.getMessage());
                e.printStackTrace();
            }
            return tags;
        }

        protected void handleTagsResult(List<FilterTag> tags) {
            Log.d(TAG, "onPostExecute pics");

            RestaurantInfoActivity.this.addFilterTags(tags);
            DialogHelper.dismissProgressBarTransparent();
        }
    }

    /**
     * The menu button calls its onGoToMenuBtnClicked; the openMenuPage override stores the hasData
     * flag on this listener before the activity's openMenuPage reads it back.
     */
    DialogHelper.RestaurantInfoDialogAbstractListener menuListener = new DialogHelper.RestaurantInfoDialogAbstractListener() {

        @Override
        public void openMenuPage(boolean hasData) {
            this.hasData = hasData;
            RestaurantInfoActivity.this.openMenuPage();
        }

        @Override
        public Activity getActivity() {
            // Gives the listener this activity as its Activity.
            return RestaurantInfoActivity.this;
        }
    };



    private void openMenuPage(){
        // When the counters differ, nothing happens; when they match, hasData decides between
        // showing the menu and showing the progress overlay.
        if(pubFinishCounter == menuListener.getPubCounter()){
            if(menuListener.hasData){
                menuFragment = new FragmentMeal();
                menuFragment.show(this);
                // Closing the menu restores the status bar and empties the MenuHelper lists, the
                // same steps onBackPressed takes.
                menuFragment.setExitListener(new FragmentMeal.MenuFragmentExitListener() {
                    @Override
                    public void onFragmentClose() {
                        UIHelper.setOrangeStausBar(RestaurantInfoActivity.this);
                        initMenuHelper();
                    }
                });
            } else {
                DialogHelper.showProgressBarTransparent(this);
            }
        }
    }

    /**
     * Replaces MenuHelper's three static lists with new empty ones rather than clearing the old
     * list objects.
     */
    private void initMenuHelper(){
        MenuHelper.listMenuDish = new ArrayList<>();
        MenuHelper.listMenuCategory = new ArrayList<>();
        MenuHelper.listMenu = new ArrayList<>();
    }

}
