/*
 * Shows the user's saved favorite restaurants in a list, loaded from shared preferences in
 * onCreate, and lets the user open a restaurant's info screen or mark a favorite, which plays a
 * short animated confirmation bar. The activity also carries a location, map and country/city
 * flow. A first known location, or a saved country and city, starts asynchronous fetch tasks whose
 * results all pass through updateUIAfterGetRestaurants, which replaces restaurantsList, stores it
 * in LookEatHelper, refreshes the adapter and redraws the map markers. The city and country
 * pickers, the filter and search screens and the location-settings dialog report back through
 * onActivityResult, which dispatches on the request code. Click handlers read restaurantsList by
 * position, so the adapter and the marker indexes have to be rebuilt whenever that list is
 * replaced.
 */
package com.calmelix.restcall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calmelix.restcall.adapter.FavoriteRestaurantsAdapter;
import com.calmelix.restcall.fragment.menudish.FragmentMeal;
import com.calmelix.restcall.helper.BottomBarHelper;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.NetworkHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FilterTag;
import com.calmelix.restcall.model.FilterTagsCategory;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.task.GetCitiesAsyncTask;
import com.calmelix.restcall.task.GetCountriesAsyncTask;
import com.calmelix.restcall.task.GetFilterTagsAsyncTask;
import com.calmelix.restcall.task.GetRestaurantsAsyncTask;
import com.calmelix.restcall.task.GetRestaurantsForCityAsyncTask;
import com.calmelix.restcall.task.UpdatePushTokenTask;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Receives Google API client connection callbacks, the location-settings check result, fused
 * location updates and the map-ready callback, so all of these events arrive on this activity
 * instance.
 */
public class MyFavoriteRestaurantsActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        LocationListener,
        OnMapReadyCallback{

    private static final String TAG = "Menus around Activity";

    /**
     * Extra key under which openRestaurantsInfoActivity passes the chosen Restaurant to
     * RestaurantInfoActivity3.
     */
    public static final String RESTAURANT_KEY = "restaurant_to_info";
    /**
     * Extra key carrying the tag categories from LookEatHelper to FilterRestaurantActivity.
     */
    public static final String FILTERS_CATEGORIES_LIST = "filter_categories_list";
    /**
     * Extra key read from the filter screen's result; it holds the list of checked filter tag ids.
     */
    public static final String CHECKED_FILTERS_LIST = "checked_filter_list";
    public static final String AUTH = "authentication";
    /**
     * Extra key for a Restaurant delivered with the launching intent; onStart reads it once and
     * then removes it.
     */
    public static final String PUSH_EXTRA = "push";

    /**
     * Null until onMapReady runs, so every map helper below checks it before use.
     */
    private GoogleMap mMap;
    /**
     * Maps each drawn marker to its index in restaurantsList, and the marker click handler uses
     * that index. An index is only meaningful while restaurantsList is the list the markers were
     * last drawn from.
     */
    private HashMap<Marker, Integer> markersHashMap = new HashMap<Marker, Integer>();

    private ListView restaurantsListView;
    /**
     * Starts as the list held by LookEatHelper, is replaced in onCreate by the saved favorites,
     * and is replaced again by every fetch result.
     */
    private List<Restaurant> restaurantsList = LookEatHelper.getRestaurantsList();

    private FavoriteRestaurantsAdapter adapter2;

    /**
     * Used with heightScreen in onResume to pin the confirmation layout to the bottom edge of the
     * window.
     */
    private int statusBarHeight;
    private int heightScreen;

    /**
     * Makes updateSavedLocation act only once per activity instance, so later location updates do
     * not trigger new fetches.
     */
    private boolean hasLocationBefore = false;
    /**
     * City reverse-geocoded from the user's location; it is passed to the city picker as
     * MY_LOCATION and cleared when another country is chosen.
     */
    private String myLocationCity = "";
    /**
     * Read when a cities fetch completes: if true, the city picker opens as soon as the list
     * arrives.
     */
    private boolean needToOpenCitiesList = false;

    /**
     * Compared with the listener's pub counter in openMenuPage, so the menu opens only when the
     * two match.
     */
    private int pubFinishCounter = 0;
    private FragmentMeal menuFragment;

    /**
     * Restaurant taken from the push extra; updateUIAfterGetRestaurants appends it to whatever
     * list it receives.
     */
    private Restaurant restaurantFromPush = null;

    /**
     * Ids of the checked filter tags, handed to each restaurant fetch task when the task is
     * constructed.
     */
    private List<Integer> filterTagsList = new ArrayList<>();

    /**
     * Request codes that let onActivityResult tell the filter result from the search result; the
     * city and country pickers use 111 and 112 instead.
     */
    public final static int RESTAURANT_FILTER_REQUEST_CODE = 556;
    public final static int RESTAURANT_REQUEST_CODE = 555;

    /* Google API Client */
    protected GoogleApiClient googleApiClient;
    // Location updates intervals in milliseconds
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of the 10000 ms interval, so 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Boxed, so it stays null until a location request or removal callback sets it.
     */
    protected Boolean requestingLocationUpdates;
    protected LocationRequest locationRequest;
    protected LocationSettingsRequest locationSettingsRequest;
    protected Location lastLocation;
    protected String lastUpdatedTimeString;
    /* End of Google API Client */
    private void updatePushToken() {
        // Sends the push token through UpdatePushTokenTask's executeThreaded.
        new UpdatePushTokenTask().executeThreaded();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before any findViewById-based getter is used, and
        // initRestaurantList has to run before the adapter is built so that the adapter starts
        // with the saved favorites.
        super.onCreate(savedInstanceState);

        statusBarHeight = getStatusBarHeight();
        // Stored for the anonymous listeners below, which use it for resources, the inflater and
        // the social camera click.
        context = this;
        Log.d("MENUSAROUNDACTIVITY", "firebase token available: " + (FirebaseInstanceId.getInstance().getToken() != null));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Full display height in pixels, used in onResume to compute the top margin of the
        // confirmation layout.
        heightScreen = displayMetrics.heightPixels;
        // init the image loader
        ImageHelper.initUniversalImageLoader();
        // Inflate the MainLayout as the content view
        setContentView(R.layout.activity_menus_favorite_layout);
        // init the bottom bar
        BottomBarHelper.init(this, findViewById(R.id.bottom_bar),
                BottomBarHelper.barMenu.RESTAURANTS);
        // init the country code
        LookEatHelper.setCountryCode(SharedPreferencesHelper.getUserCountryCode());
        //init restaurant list from shared perferences
        initRestaurantList();
        // set the message text view
        getCenterTextView().setText("");
        // set the orange status bar
        UIHelper.setOrangeStausBar(this);

        // If the saved state holds a location, this goes through updateSavedLocation and can
        // already start a restaurant fetch.
        updateValuesFromBundle(savedInstanceState);

        restaurantsListView = getRestaurantsListView();
        // Row clicks are only logged; opening a restaurant goes through the adapter's own click
        // callbacks below.
        restaurantsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(MenusAroundActivity.class.getName(), "OnItemClickListener " + i);
            }
        });


        // The adapter reports clicks by row position, and both info callbacks turn that position
        // back into a Restaurant through restaurantsList.
        adapter2 = new FavoriteRestaurantsAdapter(this, R.layout.menus_around_list_row_2, restaurantsList,
                new FavoriteRestaurantsAdapter.ViewHolder.MyViewHolderClicks() {
                    @Override
                    public void onClickInfo(View caller, int position) {
                        Log.i(MenusAroundActivity.class.getName(), "onClickInfo " + position);
                        Restaurant res = MyFavoriteRestaurantsActivity.this.restaurantsList.get(position);
                        openRestaurantsInfoActivity(res, MyFavoriteRestaurantsActivity.this.restaurantInfoListener);
                    }

                },
                new FavoriteRestaurantsAdapter.ViewHolder.MyViewHolderGlobalClicks() {
                    @Override
                    public void onClickInfo(View caller, int position) {
                        Log.i(MenusAroundActivity.class.getName(), "MyViewHolderGlobalClicks " + position);
                        Restaurant res = MyFavoriteRestaurantsActivity.this.restaurantsList.get(position);
                        openRestaurantsInfoActivity(res, MyFavoriteRestaurantsActivity.this.restaurantInfoListener);
                    }

                    @Override
                    public void onClickFavorite(View caller, int position) {
                        Log.i(MenusAroundActivity.class.getName(), "MyViewHolderGlobalClicksFavorite " + position);
                        // The confirmation container is the 1 px strip that onResume places at the
                        // bottom of the screen; here it grows into a visible bar.
                        final LinearLayout confirm_fav_layout = (LinearLayout)findViewById(R.id.restaurant_added_to_favs_container);
                        // The flag stays true until the hide animation ends, so taps during the
                        // roughly 3 s sequence start no second animation.
                        if (!confirmFavoriteShown) {
                            confirmFavoriteShown = true;
                            confirm_fav_layout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                            // Pivot 0 makes the scale grow downward from the top edge. With a 1 px
                            // height, scaleYBy(165) gives 166 px, and translationYBy(-165) lifts
                            // it so that it ends at the bottom edge. For example, with a 1920 px
                            // screen and a 63 px status bar, the top moves from 1856 to 1691.
                            confirm_fav_layout.setPivotY(0);
                            confirm_fav_layout.animate().scaleYBy(165).translationYBy(-165).setStartDelay(0).setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);

                                            final FrameLayout fl = (FrameLayout) findViewById(R.id.activity_menu_around_container_view);
                                            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                                                    (Context.LAYOUT_INFLATER_SERVICE);
                                            // Inflated with no parent, so the layout params are
                                            // set explicitly: full width, 165 px high, at the
                                            // bottom of the container frame.
                                            final LinearLayout confirmationBar = (LinearLayout) inflater.inflate(R.layout.confirmation_fav_bottom_bar, null);
                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                            params.height = 165;
                                            params.gravity = Gravity.BOTTOM;
                                            confirmationBar.setLayoutParams(params);
                                            fl.addView(confirmationBar);
                                            // Reverses the grow after a 2400 ms pause. The bar is
                                            // removed when the shrink starts, and once it ends the
                                            // colour and the flag are reset so a later favorite
                                            // click can animate again.
                                            confirm_fav_layout.animate().scaleYBy(-165).translationYBy(165).setDuration(300).setStartDelay(2400)
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationStart(Animator animation) {
                                                            super.onAnimationStart(animation);
                                                            fl.removeView(confirmationBar);
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            super.onAnimationEnd(animation);
                                                            confirm_fav_layout.setBackgroundColor(Color.BLACK);
                                                            confirmFavoriteShown = false;
                                                        }
                                                    });
                                        }

                                    });

                        }

                    }
                }
        );
        // The adapter is attached before any fetch can replace the list, so refreshAdapterList
        // always has an attached adapter to update.
        restaurantsListView.setAdapter(adapter2);
        // get the filter tags from the api
        requestFilterTags();
        // Token
        Log.i("FIREBASE", "token available : " + (FirebaseInstanceId.getInstance().getToken() != null));

        // The toolbar text doubles as the chosen city for reloadRestaurants and is overwritten
        // when a city is picked or geocoded.
        getChooseCityTextView().setText(context.getString(R.string.favorites));
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
     /**
      * True while the favorite confirmation animation is running.
      */
     private boolean confirmFavoriteShown = false;
    /**
     * Set in onCreate; it is null before then.
     */
    private Context context;
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("STATUS_BAR_HEIGHT", "height: " + statusBarHeight);
        final LinearLayout confirm_fav_layout = (LinearLayout)findViewById(R.id.restaurant_added_to_favs_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.height = 1;
        // For example, a 1920 px screen with a 63 px status bar gives a top margin of 1856.
        params.setMargins(0, heightScreen - statusBarHeight - 1, 0, 0);
        confirm_fav_layout.setLayoutParams(params);
        // An empty favorites list swaps the list container for the no-favorites view.
        if (restaurantsList.isEmpty()){
            showNoFavScreen();

        }
        getSocialCameraButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomBarHelper.handleSocialCameraButtonClick((Activity) context);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // check if we got restaurant in intent
        if (intent.hasExtra(PUSH_EXTRA)) {
            restaurantFromPush = (Restaurant) intent.getSerializableExtra(PUSH_EXTRA);
            // remove the extra after it's used so it won't be open every time
            intent.removeExtra(PUSH_EXTRA);
            // open the info activity for the restaurant
            updateUIAfterGetRestaurants(restaurantsList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        UIHelper.setOrangeStausBar(this);
        initMenuHelper();
        Log.i(TAG, "Backstack count : " + getFragmentManager().getBackStackEntryCount());
        if (getFragmentManager().getBackStackEntryCount() > 0 && menuFragment != null) {
            menuFragment.clickCloseButton();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "resultCode:" + resultCode + ", requestCode:" + requestCode);
        switch (requestCode) {
            // location settings request
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        // The user enabled location in the dialog, so updates can now be
                        // requested.
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        // get city list from shared preference if exist
                        handleNoCountryCodeFromLocation();
                        break;
                }
                break;

            /////////////////// Choose city and country

            // Choose city request
            case 111:
                // Cancelling the city picker only hides the progress overlay and leaves the
                // current list as it is.
                if (resultCode == RESULT_CANCELED) {
                    DialogHelper.dismissProgressBarTransparent();
                    return;
                }
                // A result without CITY restarts from the country picker.
                if (data.hasExtra("CITY")) {
                    // clear the 'no location' message
                    getCenterTextView().setText("");
                    // get the city that picked in intent and save it
                    String city = data.getStringExtra("CITY");
                    // set city name on top text view
                    getChooseCityTextView().setText(city);
                    // save city name in LookEatHelper
                    LookEatHelper.setChoosenCity(city);
                    // 'get restaurant list'
                    requestRestaurantsForCity(LookEatHelper.getCountryCode(), city);
                    // Saving the city lets handleNoCountryCodeFromLocation reuse it on a later
                    // start when no location is available.
                    SharedPreferencesHelper.setUserCity(city);
                } else {
                    callRequestCountriesTask();
                }
                break;
            //  Choose Country request
            case 112:
                // Cancelling the country picker finishes the activity and starts it again with the
                // same intent.
                if (resultCode == RESULT_CANCELED) {
                    DialogHelper.dismissProgressBarTransparent();
                    finish();
                    startActivity(getIntent());
                } else {
                    // A new country makes the cached cities, the geocoded city and the saved city
                    // stale, so all three are cleared before the cities of the new country are
                    // fetched.
                    String code = data.getStringExtra("COUNTRY_CODE");
                    LookEatHelper.setCountryCode(code);
                    SharedPreferencesHelper.setUserCountryCode(code);
                    LookEatHelper.clearCitiesList();
                    myLocationCity = "";
                    SharedPreferencesHelper.clearUserSavedCity();
                    requestCities(code);
                    // Set so that the city picker opens when the cities fetch calls back.
                    needToOpenCitiesList = true;
                }
                break;
            case RESTAURANT_FILTER_REQUEST_CODE:
                if (resultCode != RESULT_CANCELED) {
                    // The filter screen returns the checked tag ids, which replace the current
                    // filters before a new fetch.
                    filterTagsList = (List<Integer>) data.getSerializableExtra(CHECKED_FILTERS_LIST);
                    reloadRestaurants();
                }
                break;
            case RESTAURANT_REQUEST_CODE:
                if (resultCode != RESULT_CANCELED) {
                    // A restaurant picked in the search screen is shown directly in the info
                    // screen.
                    if (data.hasExtra("RESTAURANT")) {
                        openRestaurantsInfoActivity((Restaurant)data.getSerializableExtra("RESTAURANT"), restaurantInfoListener);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches again with the current filterTagsList. Any toolbar text other than the choose-city
     * label is treated as a city name together with the saved country code; otherwise the last
     * location is used, and with neither nothing is fetched.
     */
    private void reloadRestaurants() {
        String choosenCity = getChooseCityTextView().getText().toString();
        // refresh list
        if (!choosenCity.equals(getString(R.string.choose_city_btn))) {
            requestRestaurantsForCity(SharedPreferencesHelper.getUserCountryCode(), choosenCity);
        } else if (lastLocation != null) {
            requestRestaurants("" + lastLocation.getLatitude(), "" + lastLocation.getLongitude());
        }
    }

    /**
     * Stops at the first tag with a matching id, so only one tag is unchecked even if the id
     * occurs in several categories.
     */
    private void unCheckTagInCategoriesList(int tagId) {
        for (FilterTagsCategory category : LookEatHelper.getTagsCategories()) {
            for (FilterTag tag : category.getTags()) {
                if (tag.getId() == tagId) {
                    tag.setChecked(false);
                    return;// no need to search  further
                }
            }
        }
    }

    /**
     * Linear search by id; returns null when no restaurant matches.
     */
    private Restaurant getRestauranFromList(int rest_id) {
        for (Restaurant restaurant : restaurantsList) {
            if (restaurant.getId() == rest_id) {
                return restaurant;
            }
        }
        return null;
    }

    private void initRestaurantList() {
        // Replaces the list reference, so it has to run before the adapter is created in onCreate.
        restaurantsList = SharedPreferencesHelper.getSavedRestaurantsList();
    }

    private void initMenuHelper() {
        // Fresh empty lists drop any menu data left from a previously opened menu.
        MenuHelper.listMenuDish = new ArrayList<>();
        MenuHelper.listMenuCategory = new ArrayList<>();
        MenuHelper.listMenu = new ArrayList<>();
    }

    protected void refreshAdapterList() {
        // updateList hands the new list to the adapter, and notifyDataSetChanged redraws the rows;
        // both are needed because restaurantsList is replaced rather than changed in place.
        adapter2.updateList(restaurantsList);// refresh data
        adapter2.notifyDataSetChanged();// refresh view
    }

    protected void addListenersToToolBarButtons() {
        // listener for choose city button
        getChooseCityTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "ChooseCity pressed");
                if (!LookEatHelper.getCitiesList().isEmpty()) {
                    String code = LookEatHelper.getCountryCode();
                    if (code == null || code.isEmpty()) {
                        callRequestCountriesTask();
                    } else {
                        openSearchCityActivity();
                    }
                } else {
                    callRequestCountriesTask();
                }
            }
        });
    }

    private void openCitiesList(String chosenCountryCode) {
        // With no cached cities, the country flow runs first and the flag makes the city picker
        // follow once cities arrive.
        if (LookEatHelper.getCitiesList().isEmpty()) {
            callRequestCountriesTask();
            needToOpenCitiesList = true;
        } else {
                openSearchCityActivity();
        }
    }

    private void openSearchRestaurantsActivity() {
        // Its result comes back under RESTAURANT_REQUEST_CODE.
        Intent intent = new Intent(this, SearchRestaurantActivity.class);
        startActivityForResult(intent, RESTAURANT_REQUEST_CODE);
    }

    protected void openFilterRestaurantsActivity() {
        Intent intent = new Intent(this, FilterRestaurantActivity.class);
        // Cast to Serializable so the whole category list can travel as one extra; the filter
        // screen returns only the checked ids.
        intent.putExtra(FILTERS_CATEGORIES_LIST, (Serializable)LookEatHelper.getTagsCategories());
        startActivityForResult(intent, RESTAURANT_FILTER_REQUEST_CODE);
    }

    private void openRestaurantsInfoActivity(Restaurant restaurant, DialogHelper.RestaurantInfoDialogAbstractListener restaurantInfoListener) {
        // Started without a result code, so nothing comes back to onActivityResult from the info
        // screen.
        Intent intent = new Intent(this, RestaurantInfoActivity3.class);
        intent.putExtra(RESTAURANT_KEY, restaurant);
        startActivity(intent);
    }

    /**
     * Records whether the menu data has arrived before calling openMenuPage, which reads hasData
     * to choose between showing the menu and waiting behind a progress overlay.
     */
    DialogHelper.RestaurantInfoDialogAbstractListener restaurantInfoListener = new DialogHelper.RestaurantInfoDialogAbstractListener(){

        @Override
        public void openMenuPage(boolean hasData) {
            this.hasData = hasData;
            MyFavoriteRestaurantsActivity.this.openMenuPage();
        }

        @Override
        public Activity getActivity() {
            return MyFavoriteRestaurantsActivity.this;
        }
    };



    /**
     * *************************************             Map            *********************************************
     */

    // set the marker click listener once the map is ready
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The marker's stored index selects the restaurant. Returning false also lets the map run
        // its default marker behaviour.
        mMap.setOnMarkerClickListener( new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int position = markersHashMap.get(marker);
                Restaurant restaurant = MyFavoriteRestaurantsActivity.this.restaurantsList.get(position);
                openRestaurantsInfoActivity(restaurant, MyFavoriteRestaurantsActivity.this.restaurantInfoListener);
                return false;
            }
        });
    }

    private void addRestaurantsMarkersToMap() {
        if (mMap != null) {
            // Clearing the map removes the old markers before one marker is added per restaurant
            // at its coordinates, each remembered with its list index.
            mMap.clear();
            for (int i = 0; i < restaurantsList.size(); i++) {
                Restaurant restaurant = restaurantsList.get(i);
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(restaurant.getLatitude(), restaurant.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_s)));
                markersHashMap.put(marker, i);
            }
        }
    }

    private void positionMapCameraToUserLocatin(){
        if (lastLocation != null && mMap != null) {
            // Two camera animations run back to back. The second starts at once and replaces the
            // first, so the camera ends at zoom 12 with bearing 90 and tilt 40 over the user's
            // location.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()), 13));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))      // Sets the center of the map to user location
                    .zoom(12)                   // Sets the zoom
                    .bearing(90)                // Sets the orientation of the camera to east
                    .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
    }

    private void enableMyLocationOnMap(boolean enable) {
        if (mMap != null) {
            // Does nothing until onMapReady has set mMap.
            mMap.setMyLocationEnabled(enable);
        }
    }

    /**
     * *************************************           Location api          ******************************************
     */

    protected void stopLocationUpdates() {
        try {
            if (googleApiClient != null) {
                // Once removal completes, requestingLocationUpdates is set to false whatever the
                // returned status is.
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                requestingLocationUpdates = false;
                            }
                        });
            }
        } catch (NullPointerException e) {
        }
    }

    /*
      * Restore the location update state, the last location and its update time from the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // Keys match those written in onSaveInstanceState, and updateSavedLocation then runs with
        // whatever location was restored, including null.
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                lastUpdatedTimeString = savedInstanceState.getString("last-updated-time-string");
            }
            updateSavedLocation();
        }
    }

    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        googleApiClient,
                        locationSettingsRequest
                );
        // The outcome is delivered to this activity's onResult(LocationSettingsResult).
        result.setResultCallback(this);
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // SUCCESS starts updates at once, RESOLUTION_REQUIRED shows the system dialog whose answer
        // returns to onActivityResult under request code 1, and SETTINGS_CHANGE_UNAVAILABLE is
        // only logged.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                SharedPreferencesHelper.isHaveLocationSaved();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");

                break;
        }
    }

    private void startUpdatesHandler() {
        // check the location settings before starting updates
        checkLocationSettings();

    }

    protected void startLocationUpdates() {
        // Updates arrive in onLocationChanged. When the request completes, the flag is set to true
        // whatever the status is.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient,
                locationRequest,
                this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                requestingLocationUpdates = true;
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update records the location and the local time, but updateSavedLocation only acts
        // on the first one.
        lastLocation = location;
        lastUpdatedTimeString = DateFormat.getTimeInstance().format(new Date());
        updateSavedLocation();
        Log.d(TAG, "-----------------------------------------------");
        Log.d(TAG, "Location updated!!!");
        Log.d(TAG, "-----------------------------------------------");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        // Without Play services there is no location, so the activity falls back to the saved
        // country and city or the pickers.
        handleNoCountryCodeFromLocation();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Connected to GoogleApiClient");
        // A location restored from saved state is kept. Otherwise the last known fix is taken,
        // which may be null, and no fetch is started here.
        if (lastLocation == null) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            lastUpdatedTimeString = DateFormat.getTimeInstance().format(new Date());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These two keys are read back in updateValuesFromBundle.
        savedInstanceState.putParcelable("location", lastLocation);
        savedInstanceState.putString("last-updated-time-string", lastUpdatedTimeString);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void updateSavedLocation() {
        // The flag is set before the null check, so a first call with no location still uses up
        // the one-time step.
        if (!hasLocationBefore){
            hasLocationBefore = true;
            LookEatHelper.setUserLocation(lastLocation);
            if (lastLocation != null) {
                double lat = lastLocation.getLatitude();
                double lon = lastLocation.getLongitude();
                Log.d(TAG, "Location saved! Latitude: " + lat + ", Longitude: " + lon);
                // A non-null location triggers, in order: a nearby restaurant fetch, camera
                // positioning, a reverse geocode for country and city, and removal of location
                // updates.
                requestRestaurants(lat + "", lon + "");
                positionMapCameraToUserLocatin();
                updateCountryAndCity(lat, lon);
                stopLocationUpdates();
            }
        }
    }



    private void updateCountryAndCity(double lat, double lon) {
        String countryCode;
        List<Address> addresses = null;
        // Uses the device's default locale for the geocoded names.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one address and runs on the calling thread. An IOException leaves
            // addresses null, which leads to the no-address branch.
            addresses = geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            countryCode = address.getCountryCode();
            String city = address.getLocality();
            // The geocoded country is stored in both LookEatHelper and preferences, and its cities
            // are fetched without opening the picker.
            LookEatHelper.setCountryCode(countryCode);
            SharedPreferencesHelper.setUserCountryCode(countryCode);
            requestCities(countryCode);
            needToOpenCitiesList = false;
            // The toolbar and myLocationCity change only when a locality name is available.
            if (city != null && !city.isEmpty()) {
                myLocationCity = city;
                getChooseCityTextView().setText(city);
            }
        } else {
            Log.e(TAG, "No address receive from google");
            // The fallback to the saved country and city runs only when the device is online.
            DialogHelper.dismissProgressBarTransparent();
            // toast a message
            if(NetworkHelper.getInstance(this).isOnlineToastIfNot()) {
                handleNoCountryCodeFromLocation();
            }
        }
    }

    /**
     * Three outcomes: with no saved country, the country picker flow starts; with a country but no
     * saved city, the city list opens; with both, the saved city is shown and its cities and
     * restaurants are fetched.
     */
    private void handleNoCountryCodeFromLocation() {
        // call openCountries list to set your location
        getCenterTextView().setText(getString(R.string.no_location_center_text));

        String countryCode = getCountryCodeForNoLocation();
        if (countryCode == null) {
            callRequestCountriesTask();
        } else {
            String city = SharedPreferencesHelper.getUserCity();
            if (city.isEmpty()) {
                openCitiesList(countryCode);
            } else {
                getChooseCityTextView().setText(city);
                getCenterTextView().setText("");
                requestCities(countryCode);
                requestRestaurantsForCity(countryCode, city);
                needToOpenCitiesList = false;
            }
        }
    }

    private String getCountryCodeForNoLocation() {
        // Returns the saved country code, or null when none is saved.
        if (SharedPreferencesHelper.isCountryCodeSaved()) {
            Log.d(TAG, "CountryCode from shared: ");
            // if we have the country code
            return SharedPreferencesHelper.getUserCountryCode();
        }
        return null;
    }

    private void openSearchCountryActivity() {
        // Request code 112 routes the picked country to the country case of onActivityResult.
        startActivityForResult(new Intent(this, SearchCountryActivity2.class), 112);
    }

    private void openSearchCityActivity() {
        Intent intent = new Intent(this, SearchCityActivity2.class);
        // The geocoded city is passed along, which is an empty string when none is known.
        intent.putExtra("MY_LOCATION", myLocationCity);
        startActivityForResult(intent, 111);
    }

    private void callRequestCountriesTask() {
        // Cached countries open the picker at once; otherwise they are fetched, cached in
        // LookEatHelper, and then the picker opens.
        if (!LookEatHelper.getCountriesList().isEmpty()) {
            openSearchCountryActivity();
        } else {
            GetCountriesAsyncTask countryTask = new GetCountriesAsyncTask(this, new GetCountriesAsyncTask.TaskPostExecute() {
                @Override
                public void onPostExecute(List<String> list) {
                    LookEatHelper.setCountriesList((ArrayList<String>)list);
                    openSearchCountryActivity();
                }
            });
            countryTask.executeThreaded();
        }
    }

    private void requestCities(String code) {
        // get the cities of the country from the api
        GetCitiesAsyncTask cityTask = new GetCitiesAsyncTask(this, new GetCitiesAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<String> list) {
                // The fetched cities replace the cache. The picker opens only if
                // needToOpenCitiesList is true when the fetch returns.
                LookEatHelper.setCitiesList((ArrayList<String>)list);
                // open a list if needed
                if (needToOpenCitiesList) {
                    openSearchCityActivity();
                }
            }
        });
        cityTask.executeThreaded(code);
    }

    private Restaurant getRestaurantFromPush() {
        // Returns the pushed restaurant, or null when there is none.
        if (restaurantFromPush != null) {
            return restaurantFromPush;
        }
        return null;
    }

    /**
     * Coordinates are passed as strings, and filterTagsList is captured when the task is built, so
     * a filter change needs a new request.
     */
    private void requestRestaurants(String latitude, String longitude) {
        // get the restaurants near the location
        GetRestaurantsAsyncTask restaurantsTask =  new GetRestaurantsAsyncTask(this, filterTagsList,
                new GetRestaurantsAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<Restaurant> list) {
                updateUIAfterGetRestaurants(list);
            }
        });
        restaurantsTask.executeThreaded(latitude, longitude);
    }

    /**
     * Same as requestRestaurants, but by country code and city name; the result goes through the
     * same UI update.
     */
    private void requestRestaurantsForCity(String countryCode, String city) {
        // get the restaurants of the city
        GetRestaurantsForCityAsyncTask restaurantsTask = new GetRestaurantsForCityAsyncTask(this, filterTagsList,
                new GetRestaurantsForCityAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<Restaurant> list) {
                updateUIAfterGetRestaurants(list);
            }
        });
        restaurantsTask.executeThreaded(countryCode, city);
    }

    private void updateUIAfterGetRestaurants(List<Restaurant> list) {
        // If a pushed restaurant exists it is appended. For example, a fetch of 3 restaurants
        // becomes 4 with the pushed one at index 3, markers get indexes 0 to 3, and its info
        // screen opens. A null result with a push becomes a one-item list.
        Restaurant push = getRestaurantFromPush();
        if (push != null) {
            if (list == null) {
                list = new ArrayList<>(1);
            }
            list.add(push);
        }
        // A null result with no push changes nothing, and the previous list, adapter and markers
        // stay.
        if (list != null) {
            // The list reference, LookEatHelper, the adapter and the markers are all updated
            // together, so positions used by click handlers match the markers.
            restaurantsList = list;
            LookEatHelper.setRestaurantsList(list);
            refreshAdapterList();
            addRestaurantsMarkersToMap();
            // restaurantFromPush stays set, so each later result also gets it appended and opens
            // its info screen again.
            if( push != null){
                openRestaurantsInfoActivity(push, restaurantInfoListener);
            }
        }
    }

    private void requestFilterTags(){
        // get the filter tags from api
        GetFilterTagsAsyncTask task = new GetFilterTagsAsyncTask(this, new GetFilterTagsAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<FilterTagsCategory> result) {
                // Stored for the filter screen, which receives the categories through
                // openFilterRestaurantsActivity.
                LookEatHelper.setTagsCategories(result);
            }
        });
        task.executeThreaded();
    }

    /********** send to menu Activity *******/

    private void openMenuPage() {
        // check if we are still in the order of the request
        if (pubFinishCounter == restaurantInfoListener.getPubCounter()) {
            // check if we got the answer from server
            if (restaurantInfoListener.hasData) {
                // Shown only when the pub counters match and the menu data has arrived; otherwise
                // a progress overlay is shown while waiting.
                menuFragment = new FragmentMeal();
                menuFragment.show(MyFavoriteRestaurantsActivity.this);
                // Closing the menu resets the status bar and empties the static menu lists, the
                // same cleanup onBackPressed does.
                menuFragment.setExitListener(new FragmentMeal.MenuFragmentExitListener() {
                    @Override
                    public void onFragmentClose() {
                        UIHelper.setOrangeStausBar(MyFavoriteRestaurantsActivity.this);
                        initMenuHelper();
                    }
                });
            } else {
                // wait for the answer in a dialog
                DialogHelper.showProgressBarTransparent(MyFavoriteRestaurantsActivity.this);
            }
        }
    }

    /********************************* Getter & Setter **********************************/

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension named status_bar_height. An identifier of 0 means it was
        // not found, and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Hides the list container and shows the empty-favorites view.
     */
    public void showNoFavScreen(){
        getFavoriteListView().setVisibility(View.GONE);
        getNoFavView().setVisibility(View.VISIBLE);
    }

    /**
     * Each getter calls findViewById on every use, so it returns null before setContentView has
     * run in onCreate.
     */
    private LinearLayout getMapViewContainer() {
        return (LinearLayout) findViewById(R.id.mapViewContainer);
    }

    private ListView getRestaurantsListView(){
        return (ListView)findViewById(R.id.menus_listView);
    }

    private ImageButton getMapButton() {
        return (ImageButton) findViewById(R.id.map_btn);
    }

    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.fav_toolbar_arrow);
    }

    /**
     * The toolbar title view, whose text reloadRestaurants also reads as the chosen city.
     */
    private TextView getChooseCityTextView() {
        return (TextView) findViewById(R.id.fav_toolbar_TextView);
    }

    private TextView getCenterTextView() {
        return (TextView) findViewById(R.id.center_textView);
    }

    private RelativeLayout getFavoriteListView(){
        return (RelativeLayout) findViewById(R.id.restaurants_list_container);
    }

    private LinearLayout getNoFavView(){
        return (LinearLayout) findViewById(R.id.no_favorite_restaurant_container);
    }

    private Button getSocialCameraButton() {
        return (Button) findViewById(R.id.social_camera_btn);
    }

}
