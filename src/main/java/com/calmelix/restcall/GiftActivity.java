/*
 * Shows gift lists in swipeable tabs, loaded for the user's location, a chosen city or region, or
 * one restaurant. onCreate builds the pager, toolbar listeners and publicity listener, and reads
 * an optional restaurant from the launching intent. onResume registers a local broadcast receiver
 * and fetches gifts for whichever source LookEatHelper records, unless a restaurant filter is set.
 * Fetches that return data end in refreshNewGifts, which stores the lists in LookEatHelper,
 * recounts the tab counters and rebuilds the adapter. City, country and restaurant pickers run for
 * result, and onActivityResult writes their answers to LookEatHelper and SharedPreferencesHelper
 * before fetching again.
 */
package com.calmelix.restcall;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.adapter.TabsViewPagerAdapter;
import com.calmelix.restcall.fragment.menudish.FragmentMeal;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.ImagePicker;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.NetworkHelper;
import com.calmelix.restcall.helper.RestaurantInfoHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.CityRegionResponse;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.pub.Publicity;
import com.calmelix.restcall.tabs.SlidingTabLayout;
import com.calmelix.restcall.task.GetCitiesAsyncTask;
import com.calmelix.restcall.task.GetCountriesAsyncTask;
import com.calmelix.restcall.task.GetGiftsForLocationAsyncTask;
import com.calmelix.restcall.task.GetGiftsForRestaurantAsyncTask;
import com.calmelix.restcall.task.GetRestaurantsAsyncTask;
import com.calmelix.restcall.task.GetRestaurantsForCityAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        LocationListener
{
    private final static String TAG = "GiftActivity";
    /**
     * Request codes for the city, country and restaurant pickers; they differ from
     * REQUEST_CHECK_SETTINGS (1) and from the permission code 10, so onActivityResult and
     * onRequestPermissionsResult can tell the answers apart.
     */
    private final static int CITY_CODE = 111;
    private final static int COUNTRY_CODE = 112;
    private final static int RESTAURANT_SEARCH_CODE = 555;
    private Context context;

    private ViewPager pager;
    private TabsViewPagerAdapter adapter;
    private SlidingTabLayout tabs;
    private CharSequence tabTitles[];
    private int NumOftabs;
    private FragmentMeal menuFragment;
    /**
     * Counts finished publicity runs; openMenuPage goes ahead only when this equals the listener's
     * pub counter.
     */
    private int pubFinishCounter;
    /**
     * Locality found by reverse geocoding, handed to the city picker as the MY_LOCATION extra; it
     * is reset to empty when the country changes.
     */
    private String myLocationCity = "";
    /**
     * Read by the requestCities callback when the city list arrives: true opens the city picker,
     * false only stores the list.
     */
    private boolean needToOpenCitiesList = false;

    /**
     * When non-null, gifts are fetched for this restaurant alone and onResume skips the location,
     * city and region fetch.
     */
    private Restaurant restaurantForFilter = null;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * Half the update interval: 10000 / 2 = 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Bundle keys written by onSaveInstanceState and read by updateValuesFromBundle; both sides
     * must use the same strings.
     */
    protected static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates";

    protected static final String LOCATION_KEY = "location";

    protected static final String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string";

    protected GoogleApiClient googleApiClient;

    protected LocationRequest locationRequest;

    protected LocationSettingsRequest locationSettingsRequest;

    /**
     * Boxed Boolean; onCreate sets it to false before restoring the bundle, because
     * onSaveInstanceState unboxes it through putBoolean and a null would throw.
     */
    protected Boolean requestingLocationUpdates;

    protected Location currentLocation;

    protected String lastUpdatedTimeString;

    /**
     * Registered in onResume and unregistered in onPause under the same action string, so it only
     * fires while the screen is in the foreground; it resets the saved tab counter and then
     * rebuilds the tabs.
     */
    private BroadcastReceiver mInitTabsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive.. ");
            LookEatHelper.initGiftsSavedTabCounter();
            initTabs();
        }
    };

    /**
     * Passed to RestaurantInfoHelper when a gift's info is clicked; its openMenuPage records
     * whether menu data arrived, then runs the activity's openMenuPage, which decides whether the
     * menu can open yet.
     */
    DialogHelper.RestaurantInfoDialogAbstractListener restaurantInfoListener =
            new DialogHelper.RestaurantInfoDialogAbstractListener() {

                @Override
                public void openMenuPage(boolean hasData) {
                    this.hasData = hasData;
                    GiftActivity.this.openMenuPage();

                }

                @Override
                public Activity getActivity() {
                    return GiftActivity.this;
                }
            };
    private boolean hasLocationBefore=false;

    /**
     * Called both when the restaurant info side reports and when a publicity run finishes, so the
     * later of the two opens the menu. Example: if the listener's pub counter is 2 and one run has
     * finished, 1 != 2 and nothing happens; the second onFinishPublicity makes it 2 and the menu
     * opens. Without data only the loading bar is shown.
     */
    private void openMenuPage() {
        if(pubFinishCounter == restaurantInfoListener.getPubCounter()) {
            if (restaurantInfoListener.hasData) {
                menuFragment = new FragmentMeal();
                menuFragment.show(GiftActivity.this);
                // On close, the status bar colour is restored and the MenuHelper lists are reset,
                // so the next menu starts empty.
                menuFragment.setExitListener(new FragmentMeal.MenuFragmentExitListener() {
                    @Override
                    public void onFragmentClose() {
                        UIHelper.setOrangeStausBar(GiftActivity.this);
                        GiftActivity.this.initMenuHelper();
                    }
                });
            } else {
                DialogHelper.showProgressBarTransparent(GiftActivity.this);
            }
        }
    }


    /**
     * Assigns new empty lists rather than clearing the old ones, so anything still holding the old
     * lists keeps its contents.
     */
    private void initMenuHelper() {
        MenuHelper.listMenuDish = new ArrayList<>();
        MenuHelper.listMenuCategory = new ArrayList<>();
        MenuHelper.listMenu = new ArrayList<>();
    }

    /**
     * INVISIBLE rather than GONE, so the button keeps its space in the toolbar layout.
     */
    private void setBackButton(boolean hasBackButton){
        if(hasBackButton) {
            getBackImageButton().setVisibility(View.VISIBLE);
        } else {
            getBackImageButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The image loader is set up before the layout is inflated and before any tab or list
        // loads images.
        ImageHelper.initUniversalImageLoader();
        setContentView(R.layout.gifts_layout);
        UIHelper.setOrangeStausBar(this);
        // The loading bar is shown at once; when offline it is dismissed right away after the
        // toast, but the rest of the screen is still built.
        DialogHelper.showProgressBarTransparent(this);
        if (!NetworkHelper.getInstance(this).isOnline()) {
            Toast.makeText(this, getResources().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            DialogHelper.dismissProgressBarTransparent();
        }

        // init the country code, as the restaurants screen does
        LookEatHelper.setCountryCode(SharedPreferencesHelper.getUserCountryCode());
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        // Gift lists and the filter string are reset before initTabs, so the first adapter starts
        // from empty lists.
        initGiftHelper();
        // tabTitles and NumOftabs must be set before initCurrentTab and initTabs, which both use
        // the tab count.
        tabTitles = getResources().getStringArray(R.array.gifts_around_tabs_names);
        NumOftabs = tabTitles.length;
        LookEatHelper.initCurrentTab(this, NumOftabs);
        initTabs();
        addListenerToPager();
        addListenersToToolBar();

        // Defaults are set first; updateValuesFromBundle then overwrites only the keys that were
        // saved.
        requestingLocationUpdates = false;

        lastUpdatedTimeString = "";

        updateValuesFromBundle(savedInstanceState);

        Publicity.getInstance(this);
        // onStartPublicity hides the loading bar; each onFinishPublicity increments
        // pubFinishCounter and retries openMenuPage.
        Publicity.getInstance().addListener(new Publicity.PublicityListener() {
            @Override
            public void onStartPublicity() {
                DialogHelper.dismissProgressBarTransparent();
            }

            @Override
            public void onFinishPublicity() {
                pubFinishCounter++;
                openMenuPage();
            }
        });

        // The "restaurant_name" extra carries a serialized Restaurant object, not a string.
        // setRestaurantFilterView(false) fetches that restaurant's gifts when one is present;
        // without one it only hides the filter bar, since onResume does the fetch.
        Intent intent = getIntent();
        if (intent.hasExtra("restaurant_name")) {
            setBackButton(true);
            restaurantForFilter = (Restaurant) intent.getSerializableExtra("restaurant_name");
            Log.d("", "");
        }else{
            setBackButton(true);
            restaurantForFilter= null;
        }
        setRestaurantFilterView(false);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the swipe direction and the current page on each resume; adapter must already
        // exist, which initTabs in onCreate ensures.
        initTabsDirection();
        LocalBroadcastManager.getInstance(this).registerReceiver(mInitTabsReceiver,
                new IntentFilter("com.wiswapp.restcall.gift.init.tabs"));
        if(restaurantForFilter==null) {
            // Source order: the user's location, then the chosen city; a city id of -1 means only
            // a region was chosen, so the region id is used instead.
            if (LookEatHelper.isUserSelectedHisLocation()) {
                getCityTextView().setText(getString(R.string.menu_around_my_location));
                requestGiftsForLocation();
            } else {
                String userCityName = LookEatHelper.getChoosenCity();
                int userCityId = LookEatHelper.getChoosenCityId();
                int userRegionId = LookEatHelper.getChoosenRegionId();
                getCityTextView().setText(userCityName);
                if(LookEatHelper.getChoosenCityId() != -1) {
                    requestGiftsForCityId(userCityId);
                } else {
                    requestGiftsForRegionId(userRegionId);
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(mInitTabsReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "resultCode:" + resultCode + ", requestCode:" +  requestCode);
        // Each request code has its own branch; codes not listed here, such as the 128 used by
        // imagePicker, go to super.
        switch (requestCode){
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode){
                    // The user accepted the settings dialog raised in onResult, so updates can
                    // start now.
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        if(restaurantForFilter!=null){

                        }else{

                        }
                        break;
                }
                break;
            case CITY_CODE:
                if(resultCode != RESULT_CANCELED) {
                    // A "CITY" extra means a place was picked; its absence means the user asked to
                    // change the country instead.
                    if(data.hasExtra("CITY")) {
                        String choosenCityName = data.getStringExtra("CITY");
                        getCityTextView().setText(choosenCityName);
                        // A non-empty name is stored both in LookEatHelper for this session and in
                        // SharedPreferencesHelper to persist it. The -1 test reads back the id
                        // just stored. Example: CITY_ID -1 and REGION_ID 4 give
                        // requestGiftsForRegionId(4).
                        if (!choosenCityName.equals("")) {
                            int choosenCityId = data.getIntExtra("CITY_ID", -1);
                            int choosenRegionId = data.getIntExtra("REGION_ID", -1);
                            LookEatHelper.setChoosenCity(choosenCityName);
                            LookEatHelper.setChoosenCityId(choosenCityId);
                            LookEatHelper.setChoosenRegionId(choosenRegionId);
                            SharedPreferencesHelper.setUserCity(choosenCityName);
                            SharedPreferencesHelper.setUserCityId(choosenCityId);
                            SharedPreferencesHelper.setUserRegionId(choosenRegionId);
                            LookEatHelper.setCitySelected(true);
                            LookEatHelper.setGiftActivitySelectedMode("city");
                            if (LookEatHelper.getChoosenCityId() != -1) {
                                requestGiftsForCityId(choosenCityId);
                            } else {
                                requestGiftsForRegionId(choosenRegionId);
                            }
                        } else {
                            // An empty name means "around my location": the cached location gift
                            // list is shown again without a network call.
                            getCityTextView().setText(getString(R.string.menu_around_my_location));
                            LookEatHelper.setGiftActivitySelectedMode("location");
                            refreshNewGifts(LookEatHelper.getMyLocationGiftList());
                            LookEatHelper.setCitySelected(false);
                        }
                        // Any city choice drops the restaurant filter; false is passed because a
                        // fetch has already been started above.
                        restaurantForFilter = null;
                        setRestaurantFilterView(false);
                    } else {
                        // the user chooses a country
                        callRequestCountriesTask();
                    }
                } else {
                    DialogHelper.dismissProgressBarTransparent();
                }
                break;
            case COUNTRY_CODE:
                if(resultCode != RESULT_CANCELED) {
                    // Changing country clears the cached cities, the geocoded locality and the
                    // saved city. Because the city cache is now empty, openCitiesList starts a
                    // city load and the set flag makes its callback open the city picker.
                    String countryCode = data.getStringExtra("COUNTRY_CODE");
                    LookEatHelper.setCountryCode(countryCode);
                    SharedPreferencesHelper.setUserCountryCode(countryCode);
                    LookEatHelper.clearCitiesList();
                    myLocationCity = "";
                    SharedPreferencesHelper.clearUserSavedCity();
                    openCitiesList(countryCode);
                    needToOpenCitiesList = true;
                } else {
                    DialogHelper.dismissProgressBarTransparent();
                    // Cancelling the country picker restarts this screen with the same intent.
                    finish();
                    startActivity(getIntent());
                    break;
                }
                break;
            case RESTAURANT_SEARCH_CODE:
                if(resultCode != RESULT_CANCELED) {
                    // Picking a restaurant sets the filter; setRestaurantFilterView then shows its
                    // name and fetches its gifts.
                    if(data.hasExtra("RESTAURANT")) {
                        Restaurant rest = (Restaurant)data.getSerializableExtra("RESTAURANT");
                        restaurantForFilter = rest;
                        setRestaurantFilterView(true);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initGiftHelper() {
        LookEatHelper.initGiftsList();
        LookEatHelper.initFilterString();
    }

    /**
     * Shows the counter only on the selected tab and resets that tab's typeface; every child of
     * tabsStrip must contain both gift tab ids, or findViewById returns null.
     */
    private void initTabsCountersVisibility(View tabsStrip, int position) {
        for (int i = 0; i < ((ViewGroup)tabsStrip).getChildCount(); i++) {
            View tab = ((ViewGroup)tabsStrip).getChildAt(i);
            FrameLayout counterContainer = (FrameLayout)tab.findViewById(R.id.gift_counter_container);
            TextView tabTxt = (TextView)tab.findViewById(R.id.gifts_tab_textView);
            if(i != position) {
                counterContainer.setVisibility(View.GONE);
            } else {
                tabTxt.setTypeface(Typeface.DEFAULT);
                counterContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the adapter on each call so it picks up the current counters from LookEatHelper,
     * then restores the saved current tab. The strip is forced to LTR layout; in a Hebrew locale
     * the adapter swipes RTL and tabs are not distributed evenly.
     */
    private void initTabs() {
        TabsViewPagerAdapter.ClickInfo clickInfo = new TabsViewPagerAdapter.ClickInfo() {
            @Override
            public void onClickInfo(GiftItem gift) {
                // Opens restaurant info for the gift; restaurantInfoListener later drives
                // openMenuPage.
                RestaurantInfoHelper.infoForGift(GiftActivity.this, restaurantInfoListener, gift);
            }
        };
        adapter =  new TabsViewPagerAdapter(getSupportFragmentManager(),
                tabTitles, NumOftabs, LookEatHelper.getTabsCountersArray(), clickInfo);
        if (UIHelper.isHebrewLocale(getResources())) {
            adapter.setSwipeDirection(TabsViewPagerAdapter.DIRCTION_RTL);
        } else {
            adapter.setSwipeDirection(TabsViewPagerAdapter.DIRCTION_LTR);
        }
        pager.setAdapter(adapter);
        int currentTab = LookEatHelper.getCurrentTab();
        pager.setCurrentItem(currentTab);
        tabs.setCustomTabView(R.layout.gifts_around_tab_layout,
                R.id.gifts_tab_textView, R.id.gifts_counter_textView);
        if (UIHelper.isHebrewLocale(getResources())) {
            tabs.setDistributeEvenly(false);
        } else {
            tabs.setDistributeEvenly(true);
        }
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.white);
            }
        });
        tabs.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        tabs.setViewPager(pager);
    }

    private void initTabsDirection() {
        if (UIHelper.isHebrewLocale(getResources())) {
            adapter.setSwipeDirection(TabsViewPagerAdapter.DIRCTION_RTL);
            // ViewPager clamps an index past the end to the last page: with 3 tabs, item 3 lands
            // on index 2, as long as the adapter reports NumOftabs pages.
            pager.setCurrentItem(NumOftabs);
        } else {
            adapter.setSwipeDirection(TabsViewPagerAdapter.DIRCTION_LTR);
            pager.setCurrentItem(0);
        }
    }

    /**
     * Returns the saved country code, or null when none has been saved.
     */
    private String getCountryCodeForNoLocation() {
        if(SharedPreferencesHelper.isCountryCodeSaved()) {
            Log.d(TAG, "CountryCode from shared: ");
            return SharedPreferencesHelper.getUserCountryCode();
        } else
            return null;
    }

    private void openCitiesList(String countryCode) {
        // With no cached cities, the picker is opened later by the requestCities callback, which
        // the flag allows; otherwise it opens now.
        if(LookEatHelper.getCitiesList().isEmpty()) {
            requestCities(countryCode);
            needToOpenCitiesList = true;
        } else {
            openSearchCityActivity();
        }
    }

    private void openSearchCountryActivity() {
        Intent intent = new Intent(this, SearchCountryActivity2.class);
        startActivityForResult(intent, COUNTRY_CODE);
    }

    private void openSearchCityActivity() {
        // The city and region data for the current country is fetched once and cached in
        // LookEatHelper; later calls reuse it. On error the picker is not opened.
        if(LookEatHelper.getCityRegionResponse() == null) {
            TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.GET);
            request.setService("location");
            request.setAction("getByCountry");
            request.addParameter("country_code", LookEatHelper.getCountryCode());
            request.setReturnType(new TypeToken<TemplateRequestResult<CityRegionResponse>>()
            {
            }.getType());
            request.execute(new TemplateRequest.Callback() {
                @Override
                public void onCompleted(TemplateRequestResult resultVal) {
                    CityRegionResponse cityRegionResponse = (CityRegionResponse) resultVal.getData();
                    LookEatHelper.setCityRegionResponse(cityRegionResponse);
                    // Tells the shared city picker that its result is for the gift list, so it
                    // returns here with the CITY extras.
                    LookEatHelper.setSearchCityActivityWillReturnListOf("gifts");
                    Intent intent = new Intent(GiftActivity.this, SearchCityActivity2.class);
                    intent.putExtra("MY_LOCATION", myLocationCity);
                    startActivityForResult(intent, CITY_CODE);
                }

                @Override
                public void onError(String description) {

                }
            });
        } else {
            LookEatHelper.setSearchCityActivityWillReturnListOf("gifts");
            Intent intent = new Intent(this, SearchCityActivity2.class);
            intent.putExtra("MY_LOCATION", myLocationCity);
            startActivityForResult(intent, CITY_CODE);
        }
    }
    private void openSearchRestaurantsActivity() {
        Intent intent = new Intent(this, SearchRestaurantActivity.class);
        startActivityForResult(intent, RESTAURANT_SEARCH_CODE);
    }

    private void callRequestCountriesTask() {
        if(!LookEatHelper.getCountriesList().isEmpty()) {
            openSearchCountryActivity();
        } else {
            GetCountriesAsyncTask requestTask = new GetCountriesAsyncTask(this,
                    new GetCountriesAsyncTask.TaskPostExecute() {
                        @Override
                        public void onPostExecute(List<String> countriesList) {
                            // The task's list must be an ArrayList, or this cast throws
                            // ClassCastException.
                            LookEatHelper.setCountriesList((ArrayList<String>) countriesList);
                            openSearchCountryActivity();
                        }
                    });
            requestTask.executeThreaded();
        }
    }

    private void requestCities(String countryCode) {
        GetCitiesAsyncTask requestTask = new GetCitiesAsyncTask(this,
                new GetCitiesAsyncTask.TaskPostExecute() {
                    @Override
                    public void onPostExecute(List<String> list) {
                        ArrayList<String> clist = (ArrayList<String>)list;
                        LookEatHelper.setCitiesList(clist);
                        // The flag is read when the list arrives, not when the load starts, so a
                        // change made while loading takes effect.
                        if(needToOpenCitiesList) {
                            openSearchCityActivity();
                        }
                    }
                });
        requestTask.executeThreaded(countryCode);
    }

    private void requestGiftsForCityId(int cityId) {
        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.GET);
        request.setService("giftAround");
        request.setAction("giftAroundCityId");
        // The id is sent as a string; the TypeToken makes the response parse as a list of gift
        // lists. On error nothing changes and the tabs keep their old data.
        request.addParameter("city_id", "" + cityId);
        request.setReturnType(new TypeToken<TemplateRequestResult<List<List<GiftItem>>>>()
        {
        }.getType());
        request.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult resultVal) {
                List<List<GiftItem>> giftsList = (List<List<GiftItem>>) resultVal.getData();
                refreshNewGifts(giftsList);
            }

            @Override
            public void onError(String description) {

            }
        });
    }

    private void requestGiftsForRegionId(int regionId) {
        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.GET);
        request.setService("giftAround");
        request.setAction("giftAroundRegionId");
        // Same as the city request but keyed by region; used when the chosen city id is -1.
        request.addParameter("region_id", "" + regionId);
        request.setReturnType(new TypeToken<TemplateRequestResult<List<List<GiftItem>>>>()
        {
        }.getType());
        request.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult resultVal) {
                List<List<GiftItem>> giftsList = (List<List<GiftItem>>) resultVal.getData();
                refreshNewGifts(giftsList);
            }

            @Override
            public void onError(String description) {

            }
        });
    }

    private void requestGiftsForLocation() {
        GetGiftsForLocationAsyncTask requestTask = new GetGiftsForLocationAsyncTask(this,
                new GetGiftsForLocationAsyncTask.TaskPostExecute() {
                    @Override
                    public void onPostExecute(List<List<GiftItem>> list) {
                        // A null or empty result leaves the current tabs as they are.
                        if(list != null && !list.isEmpty()) {
                            refreshNewGifts(list);
                        }
                    }
                });
        requestTask.executeThreaded();
    }

    private void requestGiftsForRestaurant(){
        if(restaurantForFilter!=null) {
            GetGiftsForRestaurantAsyncTask requestTask = new GetGiftsForRestaurantAsyncTask(this,
                    new GetGiftsForRestaurantAsyncTask.TaskPostExecute() {
                        @Override
                        public void onPostExecute(List<List<GiftItem>> list) {
                            if (list != null && !list.isEmpty()) {
                                refreshNewGifts(list);
                            }
                        }
                    });
            // Does nothing when no restaurant filter is set; the filter's id selects the gifts.
            requestTask.executeThreaded(restaurantForFilter.getId());
        }
    }

    private void refreshNewGifts(List<List<GiftItem>> gifts) {
        // The lists are stored before the broadcast is sent, and the counters are recomputed
        // before initTabs reads them through getTabsCountersArray.
        LookEatHelper.setAllGiftsList(gifts);
        LookEatHelper.sendBroadcastGiftReceive(this);
        LookEatHelper.initTabsCountes(gifts);
        initTabs();
    }

    private void requestRestaurants(String countryCode, String cityName) {
        GetRestaurantsAsyncTask requestTask = new GetRestaurantsAsyncTask(this, null,
                new GetRestaurantsAsyncTask.TaskPostExecute() {
                    @Override
                    public void onPostExecute(List<Restaurant> list) {
                        // A null result leaves the stored restaurant list unchanged.
                        if(list != null) {
                            LookEatHelper.setRestaurantsList(list);
                        }
                    }
                });
        requestTask.executeThreaded(countryCode, cityName);
    }

    private void requestRestaurantsForCity(String regionName, String cityName) {
        GetRestaurantsForCityAsyncTask requestTask = new GetRestaurantsForCityAsyncTask(this, null,
                new GetRestaurantsForCityAsyncTask.TaskPostExecute() {
                    @Override
                    public void onPostExecute(List<Restaurant> list) {
                        if (list != null) {
                            LookEatHelper.setRestaurantsList(list);
                        }
                    }
                });
        requestTask.executeThreaded(regionName, cityName);
    }

    private void updateCountryAndCity( double latitude, double longitude ) {
        // Reverse-geocodes to at most one address; an IOException is logged and then handled like
        // an empty result.
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if ( addresses != null && addresses.size() > 0 ) {
            Address address = addresses.get(0);
            String countryCode = address.getCountryCode();
            String curCity = address.getLocality();
            // Sets and persists the country code, then starts a city load; the flag is cleared
            // afterwards so that load fills the cache without opening the picker, unless the flag
            // is set again before it finishes.
            LookEatHelper.setCountryCode(countryCode);
            SharedPreferencesHelper.setUserCountryCode(countryCode);
            requestCities(countryCode);
            needToOpenCitiesList = false;
            if(curCity != null && !curCity.isEmpty()) {
                // An empty or null locality keeps the previous myLocationCity.
                myLocationCity = curCity;
            }
        } else {
            Log.e(TAG, "No address receive from google");
            DialogHelper.dismissProgressBarTransparent();
            // With no address, the loading bar is dismissed and connectivity is checked through
            // isOnlineToastIfNot.
            if(NetworkHelper.getInstance(this).isOnlineToastIfNot()) {
                if(restaurantForFilter!=null) {

                }else {
                }
            }
        }
    }

    private void setRestaurantFilterView(boolean needToUpdateData){
        // With a filter, shows the restaurant name and fetches its gifts; without one, hides the
        // bar and fetches again only when needToUpdateData is true.
        if(restaurantForFilter!=null){
            getRestaurantNameTextView().setText(restaurantForFilter.getName());
            getRestaurantFilterContainer().setVisibility(View.VISIBLE);
            requestGiftsForRestaurant();
        }else{
            getRestaurantNameTextView().setText("");
            getRestaurantFilterContainer().setVisibility(View.INVISIBLE);
            if(needToUpdateData) {
                requestLastGiftRequest();
            }
        }
    }

    /**
     * Reloads location gifts while the city label still shows the choose-city prompt and a
     * location is known. Otherwise it reloads the source kept in LookEatHelper, as onResume does.
     */
    private void requestLastGiftRequest(){
        // The label still holds the choose-city text only when no place has been set on it; a
        // known currentLocation then makes location gifts the choice.
        if(getCityTextView().getText().toString().equals(getString(R.string.choose_city_btn))
                && currentLocation!=null){
            requestGiftsForLocation();
        } else if (LookEatHelper.isUserSelectedHisLocation()) {
            getCityTextView().setText(getString(R.string.menu_around_my_location));
            requestGiftsForLocation();
        } else {
            getCityTextView().setText(LookEatHelper.getChoosenCity());
            if (LookEatHelper.getChoosenCityId() != -1) {
                requestGiftsForCityId(LookEatHelper.getChoosenCityId());
            } else {
                requestGiftsForRegionId(LookEatHelper.getChoosenRegionId());
            }
        }
    }

    /**
     * These getters look the view up by id on every call, so they return null before
     * setContentView in onCreate.
     */
    private TextView getCityTextView() {
        return (TextView) findViewById(R.id.gifts_around_choose_city);
    }

    private RelativeLayout getChooseCityLayout() {
        return (RelativeLayout) findViewById(R.id.choose_city_container);
    }

    private EditText getSearchEditText() {
        return (EditText) findViewById(R.id.gifts_around_search);
    }

    private ImageButton getBackImageButton() {
        return (ImageButton)findViewById(R.id.gifts_around_back_button);
    }

    private ImageButton getSearchBtn(){
        return (ImageButton) findViewById(R.id.search_btn);
    }

    private ImageButton getClearRestaurantSearchBtn(){
        return (ImageButton) findViewById(R.id.clear_restaurant_search_btn);
    }

    private TextView getRestaurantNameTextView(){
        return (TextView) findViewById(R.id.restaurant_name_textView);
    }

    private LinearLayout getRestaurantFilterContainer(){
        return (LinearLayout) findViewById(R.id.restaurant_name_container);
    }

    private void addListenersToToolBar() {
        getChooseCityLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Choose city pressed");
                // Uses the session's current country; the picker may first need a city load, as in
                // openCitiesList.
                openCitiesList(LookEatHelper.getCountryCode());
            }
        });
        getBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Back pressed");
                finish();
            }
        });

        getClearRestaurantSearchBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the filter passes true, so the last location, city or region source is
                // fetched again.
                restaurantForFilter = null;
                setRestaurantFilterView(true);
            }
        });

        getSearchBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSearchRestaurantsActivity();
            }
        });
    }

    private void addListenerToPager() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                LookEatHelper.setCurrentTab(i);
                View tabsStrip = tabs.getTabsStrip();
                initTabsCountersVisibility(tabsStrip, i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only keys present in the bundle are read; missing ones keep the defaults set in
            // onCreate.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                requestingLocationUpdates = savedInstanceState.getBoolean(
                        REQUESTING_LOCATION_UPDATES_KEY);
            }

            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                currentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                lastUpdatedTimeString = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }
        }
    }

    protected void checkLocationSettings() {
        // The result arrives asynchronously in onResult below, since this activity is the
        // callback.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient,locationSettingsRequest).setResultCallback(this);
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // SUCCESS starts updates. RESOLUTION_REQUIRED shows the system dialog, whose answer comes
        // back in onActivityResult under REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE only
        // logs.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                if(!SharedPreferencesHelper.isHaveLocationSaved()){
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                try {
                    status.startResolutionForResult(GiftActivity.this, REQUEST_CHECK_SETTINGS);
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
        checkLocationSettings();
    }

    private Button getSocialCameraButton() {
        return (Button) findViewById(R.id.social_camera_btn);
    }

    protected void startLocationUpdates() {
        // Neither fine nor coarse access granted: both are requested under code 10 and the method
        // returns; onRequestPermissionsResult calls it again on a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    10);
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // The flag becomes true only when the request's Status callback fires, not when
                // the request is sent.
                requestingLocationUpdates = true;
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the latest fix and the local time it arrived, both of which onSaveInstanceState
        // writes out.
        currentLocation = location;
        lastUpdatedTimeString = DateFormat.getTimeInstance().format(new Date());
        Log.d(TAG, "-----------------------------------------------");
        Log.d(TAG, "Location updated!!!");
        Log.d(TAG, "-----------------------------------------------");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        if(restaurantForFilter!=null){

        }else{

        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");
        // The last known location is read only when none is held yet, such as one restored from
        // the bundle; getLastLocation can return null, yet the timestamp is updated anyway.
        if(currentLocation == null) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    10);
            return;
        }

            currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            lastUpdatedTimeString = DateFormat.getTimeInstance().format(new Date());
            if (currentLocation != null) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // Only grantResults[0], the fine-location answer, is checked: fine denied with
                // coarse granted does not start updates.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else {

                }
                return;
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the three values under the keys updateValuesFromBundle reads; currentLocation may
        // be null.
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY,
                    requestingLocationUpdates);
            savedInstanceState.putParcelable(LOCATION_KEY, currentLocation);
            savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, lastUpdatedTimeString);
            super.onSaveInstanceState(savedInstanceState);
        }

    public static final int PICK_IMAGE_ID = 234;

    /**
     * Public with a View parameter, the signature of an XML onClick handler; its result arrives
     * with request code 128, which onActivityResult passes to super.
     */
    public void imagePicker(View v) {

        Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
        startActivityForResult(chooseImageIntent, 128);

    }
}
