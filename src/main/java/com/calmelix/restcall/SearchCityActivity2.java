/*
 * Lets the user pick a region or city from a searchable list, pick a city by tapping a map marker,
 * or use the device position to fetch nearby restaurants or gifts, and hands the choice back to
 * the calling activity through a result code and intent extras. onCreate builds one flat list of
 * section headers, regions and cities from the cached response held by LookEatHelper, and
 * filterList refills the list instance the adapter displays. The location path runs
 * startGPSprocess, the permission dialog, maybeTurnOnGPs, a settings check (possibly resolved
 * through onActivityResult), then onLocationReady, which stores the position and starts a network
 * task whose callback finishes the activity. handleWaitView drives a blocking overlay and the
 * localisationRequested flag, and two timer tasks move the overlay from waiting to failure and
 * from failure to hidden.
 */
package com.calmelix.restcall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.adapter.AreaAndCityAdapter;
import com.calmelix.restcall.helper.LocationHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.model.CityRegionData;
import com.calmelix.restcall.model.CityRegionItem;
import com.calmelix.restcall.model.CityRegionResponse;
import com.calmelix.restcall.model.CityRegionTypeEnum;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.task.GetGiftsForLocationAsyncTask;
import com.calmelix.restcall.task.GetRestaurantsAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchCityActivity2 extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "Search City Activity";

    /**
     * Request code for the permission dialog opened by askGPSpermissions;
     * onRequestPermissionsResult only reacts to this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_GPS = 12;

    /**
     * Overlay states for handleWaitView. HIDDEN and FAILURE_GETTING_GPS clear
     * localisationRequested; GET_GPS and REQUEST_RESTAURANTS set it.
     */
    private static final int WAIT_VIEW_STATUS_HIDDEN = 1;
    private static final int WAIT_VIEW_STATUS_GET_GPS = 2;
    private static final int WAIT_VIEW_STATUS_REQUEST_RESTAURANTS = 3;
    private static final int WAIT_VIEW_STATUS_FAILURE_GETTING_GPS = 4;

    private Context context;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Seeded from LookEatHelper and replaced in onLocationReady. TimerCheckGPS treats null as a
     * failed fix, so a location stored earlier makes that timer a no-op.
     */
    protected Location userLocation;
    LocationHelper locationHelper;

    private List<CityRegionData> fullList;
    private List<CityRegionData> list;
    /**
     * Holds only CITY entries, in fullList order; a marker's index in markersHashMap points into
     * this list.
     */
    private List<CityRegionData> cityListForMap;
    private AreaAndCityAdapter adapter;
    private String myLocationString;
    private GoogleMap mMap;
    /**
     * Maps each map marker to its position in cityListForMap, read by the marker click listener in
     * onMapReady.
     */
    private HashMap<Marker, Integer> markersHashMap = new HashMap<>();
    /**
     * Set while the overlay waits for GPS or for the restaurant request; the my-location button
     * ignores taps while it is true so a second request is not started.
     */
    private boolean localisationRequested;
    /**
     * At most one pending task: scheduleWaitTimer cancels the previous timer before creating a new
     * one, and onDestroy cancels it.
     */
    private Timer waitTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_city_2_layout);

        context = this;

        // Fetched here but location itself is requested through LocationHelper in maybeTurnOnGPs.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        myLocationString = "";
        if (getIntent().hasExtra("MY_LOCATION")) {
            myLocationString = getIntent().getStringExtra("MY_LOCATION");
        }

        // retrieve user stored localisation
        userLocation = LookEatHelper.getUserLocation();

        // get map view to get userlocation asap
        getMapView().getMapAsync(this);

        // setup adapter
        fullList = buildAdapterList(LookEatHelper.getCityRegionResponse());
        // list is a separate copy because the adapter keeps this same instance and filterList
        // clears and refills it, while fullList stays complete for later searches.
        list = new ArrayList<>();
        cityListForMap = new ArrayList<>();
        for (CityRegionData data : fullList) {
            list.add(data);
            // Only cities get map entries; regions and headers are left out, so the marker index
            // stays aligned with cities alone.
            if (data.getType() == CityRegionTypeEnum.CITY) {
                cityListForMap.add(data);
            }
        }


        // Must run after list is filled, since setupAdapter hands list to the adapter.
        setupUI();

        setClickListeners();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // The switch has one case, so results for any other request code are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_GPS: {
                // GPS is started only when the result is not empty and both location permissions
                // are now granted.
                if (grantResults.length > 0 && checkGPSPermissions()) {
                    maybeTurnOnGPs();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        Log.d(TAG, "resultCode:" + resultCode + ", requestCode:" + requestCode);
        // Request code 1 matches the startResolutionForResult call in maybeTurnOnGPs; -1 and 0 are
        // Activity.RESULT_OK and RESULT_CANCELED.
        if (requestCode == 1) {
            switch (resultCode) {
                case -1: {
                    Log.i(TAG, "User agreed to make required location settings changes.");
                    handleWaitView(WAIT_VIEW_STATUS_GET_GPS);
                    // locationHelper was assigned in maybeTurnOnGPs before the settings dialog was
                    // shown, so it is set by the time the user answers it.
                    locationHelper.requestLocation();
                    break;
                }
                case 0: {
                    Log.i(TAG, "User chose not to make required location settings changes.");
                    // No overlay was shown for the resolution step, so there is nothing to hide
                    // and localisationRequested is still false; the user can tap the button again.
                    break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hide wait view to avoid locking view if user quit before GPS call is finished (if GPS in ON)
        handleWaitView(WAIT_VIEW_STATUS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending task from posting overlay changes after the activity is gone.
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each call replaces any pending task and fires the new one once after 4000 ms. Example:
     * GET_GPS at t=0 schedules a check at 4 s; if no location exists then, the failure state
     * schedules hiding at 8 s.
     */
    private void scheduleWaitTimer(TimerTask task)
    {
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        waitTimer = new Timer();
        waitTimer.schedule(task, 4000);
    }

    @Override
    public void onBackPressed()
    {
        goBack();
    }

    private void goBack()
    {
        finish();
    }

    /**
     * Produces [region header, regions…, city header, cities…], leaving out a header and its
     * section when that list is null or empty. Example: 2 regions and 3 cities give 7 entries; 0
     * regions and 3 cities give 4, starting with the city header.
     */
    private List<CityRegionData> buildAdapterList(CityRegionResponse cityRegionResponse)
    {
        String regionCategoryName = getResources().getString(R.string.search_city_2_region);
        String cityCategoryName = getResources().getString(R.string.search_city_2_city);
        List<CityRegionItem> regionList = cityRegionResponse.getRegions();
        List<CityRegionItem> cityList = cityRegionResponse.getCities();

        List<CityRegionData> combinedList = new ArrayList<>();

        // add regions
        if (regionList != null) {
            // build region section if one region or more
            if (!regionList.isEmpty()) {
                // Headers use -1 for every numeric field so they cannot be confused with a real
                // id.
                combinedList.add(new CityRegionData(-1, regionCategoryName, CityRegionTypeEnum.CATEGORY, -1, -1));
            }

            for (CityRegionItem city : regionList) {
                // Regions carry their country id in the last argument and -1 in the fourth; cities
                // below do the reverse with their region id.
                combinedList.add(new CityRegionData(city.getId(), city.getName(), CityRegionTypeEnum.REGION, -1, city.getCountryId()));
            }
        }

        // add cities
        if (cityList != null) {
            // build city section if at least one city
            if (!cityList.isEmpty()) {
                combinedList.add(new CityRegionData(-1, cityCategoryName, CityRegionTypeEnum.CATEGORY, -1, -1));
            }

            for (CityRegionItem city : cityList) {
                combinedList.add(new CityRegionData(city.getId(), city.getName(), CityRegionTypeEnum.CITY, city.getRegionId(), -1));
            }
        }

        return combinedList;
    }

    private void setupUI()
    {
        setupEditText();
        setupAdapter();
    }

    private void setClickListeners()
    {
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        getSearchIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon doubles as a clear button: afterTextChanged swaps it to a cross
                // while text is present, and clearing the text fires afterTextChanged again, which
                // restores the full list.
                if (! StringHelper.isEmpty(getSearchEditText().getText().toString())) {
                    getSearchEditText().setText("");
                }
            }
        });
        getChangeCountryView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChangeCountry();
            }
        });
        getMyLocationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a new GPS run while the overlay is already waiting; after failure or
                // hiding the flag is false again.
                if (! localisationRequested
                ) {
                    startGPSprocess();
                }
            }
        });

        getMapButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackAndRequestMap();
            }
        });
        getBlackVeilView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //empty but important to avoid passing through to the perspective layer
                //to avoid user to quit wait mode with pressing but to quit it with the hidingTimer
            }
        });

        getProgressView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //empty but important to avoid passing through to the perspective layer
                //to avoid user to quit wait mode with pressing but to quit it with the hidingTimer
            }
        });

    }

    private boolean checkGPSPermissions()
    {
        // Both fine and coarse permission are required; if either is missing the process goes to
        // askGPSpermissions.
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private void startGPSprocess()
    {
        Log.d("GPS-BUG","start");
        if (checkGPSPermissions()) {
            maybeTurnOnGPs();
        } else {
            askGPSpermissions();
        }

    }

    private void askGPSpermissions()
    {
        // Only the missing permissions are requested; the answer arrives in
        // onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_GPS.
        List<String> permissionList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
                MY_PERMISSIONS_REQUEST_GPS);
    }

    private void setupEditText()
    {
        getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Hides the keyboard on any editor action; returning false leaves the default
                // handling of that action in place.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getSearchEditText().getWindowToken(), 0);
                return false;
            }
        });
        getSearchEditText().addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // An empty field restores the search icon and hides the keyboard; filterList below
                // then restores every entry.
                if(s.toString().isEmpty()) {
                    getSearchIconView().setImageResource(R.drawable.search_search);
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getSearchEditText().getWindowToken(), 0);

                } else {
                    getSearchIconView().setImageResource(R.drawable.cross_grey);
                }
                // Runs on every edit, so the list follows each keystroke.
                filterList(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    private void setupAdapter()
    {
        adapter = new AreaAndCityAdapter((AppCompatActivity) context, list);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * An empty search keeps every entry. Otherwise it keeps the city header, found by its
     * localized name, and cities whose upper-cased name contains the upper-cased search; regions
     * and the region header are dropped. Example: "par" keeps the city header and "Paris". The
     * city header stays even when no city matches.
     */
    private void filterList(String searchString)
    {
        List<CityRegionData> filterList = new ArrayList<>();
        for (CityRegionData cityRegionData : fullList) {
            if (StringHelper.isEmpty(searchString)) {
                filterList.add(cityRegionData);
            }
            else if (cityRegionData.getType() == CityRegionTypeEnum.CATEGORY && cityRegionData.getName().equals(getResources().getString(R.string.search_city_2_city))
                    || cityRegionData.getType() == CityRegionTypeEnum.CITY && cityRegionData.getName().toUpperCase().contains(searchString.toUpperCase())) {
                filterList.add(cityRegionData);
            }
        }
        // The list is changed in place because the adapter holds this same instance; the search
        // text is passed to the adapter after the list is refilled.
        list.clear();
        list.addAll(filterList);
        adapter.setFilterText(searchString);
    }

    /**
     * Finishes the given activity with result code 111 and the name under "CITY". A non-empty name
     * adds "CITY_ID" and marks the choice as not location-based; an empty name, as sent after the
     * location requests, adds no id and marks it location-based.
     */
    public static void returnChoosenCity(final String cityName, final int cityId, final AppCompatActivity activity)
    {
        Intent intent = new Intent();
        intent.putExtra("CITY", cityName);
        if (! StringHelper.isEmpty(cityName)) {
            intent.putExtra("CITY_ID", cityId);
            LookEatHelper.setUserSelectedHisLocation(false);
        } else {
            LookEatHelper.setUserSelectedHisLocation(true);
        }

        activity.setResult(111, intent);
        activity.finish();
    }

    /**
     * Uses the same result code 111 and "CITY" key as returnChoosenCity, so the caller tells a
     * region from a city by the presence of "REGION_ID" rather than "CITY_ID". An empty name adds
     * no id.
     */
    public static void returnChoosenRegion(final String regionName, final int regionId, final AppCompatActivity activity)
    {
        Intent intent = new Intent();
        intent.putExtra("CITY", regionName);
        if (! StringHelper.isEmpty(regionName)) {
            intent.putExtra("REGION_ID", regionId);
        }
        activity.setResult(111, intent);
        activity.finish();
    }

    public void goToChangeCountry()
    {
        // GET request to the "giftAround" service, action "giftAroundCountry", whose data is
        // parsed as a list of strings.
        TemplateRequest templateRequest = new TemplateRequest(context, TemplateRequest.Verb.GET);
        templateRequest.setService("giftAround");
        templateRequest.setAction("giftAroundCountry");
        templateRequest.setReturnType(new TypeToken<TemplateRequestResult<List<String>>>() {}.getType());

        templateRequest.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult task_result)
            {
                // The country list is stored in LookEatHelper before the country screen opens, so
                // that screen reads it from there rather than from the intent.
                ArrayList<String> countriesList = (ArrayList<String>) task_result.getData();
                LookEatHelper.setCountriesList(countriesList);

                Intent changeCountryIntent = new Intent(SearchCityActivity2.this, SearchCountryActivity2.class);
                startActivity(changeCountryIntent);
            }

            // onError is empty, so on failure nothing opens and the user stays on this screen.
            @Override
            public void onError(String errorMessage)
            {

            }
        });
    }

    /**
     * close activity and tell the class that needs the response to start the map
     */
    private void goBackAndRequestMap()
    {
        // Result code 113, distinct from the 111 used for a chosen city or region, tells the
        // caller to open the map; the intent carries no extras.
        setResult(113, new Intent());
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // The map loads asynchronously after onCreate, so the camera can only be placed once this
        // runs; userLocation may still be the stored value at this point.
        mMap = googleMap;

        positionMapCameraToUserLocation();

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // The marker's index selects the city in cityListForMap, and the activity then
                // finishes with that city as if it were picked from the list.
                int index = markersHashMap.get(marker);
                CityRegionData cityRegionData = cityListForMap.get(index);

                returnChoosenCity(cityRegionData.getName(), cityRegionData.getId(), (AppCompatActivity) context);
                return false;
            }
        });
    }

    private void positionMapCameraToUserLocation()
    {
        if (userLocation != null && mMap != null) {
            // Two animations target the same point: zoom 13, then zoom 8. A new camera animation
            // interrupts the running one, so the view settles at zoom 8.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 13));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))      // Sets the center of the map to location user
                    .zoom(8)
                    .build();

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Shows either the map container or the list, never both. With neither location permission
     * granted it asks for both under request code 10 instead of toggling the blue dot.
     */
    private void enableMyLocationOnMap(boolean enable)
    {
        if (enable) {
            getMapViewContainer().setVisibility(View.VISIBLE);
            getRegionCityListView().setVisibility(View.GONE);
        } else {
            getMapViewContainer().setVisibility(View.GONE);
            getRegionCityListView().setVisibility(View.VISIBLE);
        }

        if (mMap != null) {
            // Check Permissions Now
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            } else {
                mMap.setMyLocationEnabled(enable);
            }
        }
    }

    private void maybeTurnOnGPs()
    {

        // The helper returned here is kept in locationHelper because the settings callbacks and
        // onActivityResult later call requestLocation on it.
        locationHelper =  LocationHelper.requestLocation(true, context, new LocationHelper.LocationClient() {
            @Override
            public void onServiceConnected(final GoogleApiClient client, LocationSettingsRequest request, final LocationHelper helper)
            {
                // Checks whether the device location settings satisfy the request built by
                // LocationHelper before any fix is requested.
                final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(client, request);

                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode())
                        {
                            case LocationSettingsStatusCodes.SUCCESS:
                                // Settings already fit: the overlay shows and starts its 4 s GPS
                                // timeout before the fix is requested.
                                handleWaitView(WAIT_VIEW_STATUS_GET_GPS);
                                locationHelper.requestLocation();
                                break;

                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Shows the system dialog for changing settings; its answer
                                    // comes back through onActivityResult with request code 1.
                                    status.startResolutionForResult((Activity) context, 1);
                                } catch (IntentSender.SendIntentException e) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;

                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Settings cannot be changed from here, so the failure message
                                // shows and hides itself 4 s later.
                                handleWaitView(WAIT_VIEW_STATUS_FAILURE_GETTING_GPS);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onLocationReady(Location newLocation, boolean isCached)
            {
                Log.i("LocationHelper", "location obtained");

                // The new position is stored in memory, in LookEatHelper and in shared preferences
                // before any request, so the next screen and later launches can reuse it.
                userLocation = newLocation;
                LookEatHelper.setUserLocation(userLocation);

                double latitude = userLocation.getLatitude();
                double longitude = userLocation.getLongitude();
                SharedPreferencesHelper.setLongitude(longitude);
                SharedPreferencesHelper.setLatitude(latitude);
                // LookEatHelper decides what the location search returns: the value "restaurants"
                // fetches nearby restaurants, anything else fetches gifts.
                if (LookEatHelper.getSearchCityActivityWillReturnListOf().equals("restaurants")) {
                    // Coordinates are passed as strings made by concatenation with an empty
                    // string.
                    requestRestaurants(latitude + "", longitude + "");
                } else {
                    requestGifts();
                }
            }

            // Empty: the overlay then depends on TimerCheckGPS, which only reports failure while
            // userLocation is null.
            @Override
            public void onLocationNotAvailable()
            {

            }
        });
    }

    private void requestRestaurants(String latitudeStr, String longitudeStr)
    {
        // Switches the overlay text without a new timer; a pending GPS check then finds
        // userLocation set and does nothing.
        handleWaitView(WAIT_VIEW_STATUS_REQUEST_RESTAURANTS);
        Log.d("GPS-BUG","start request location");
        GetRestaurantsAsyncTask nearbyRestaurantRequest = new GetRestaurantsAsyncTask(this, null, new GetRestaurantsAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<Restaurant> restaurants)
            {
                Log.d("GPS-BUG","answer request location");
                LookEatHelper.setMyLocationRestaurantList(restaurants);
                // Runs whatever the task returns, including null or empty lists, and finishes with
                // an empty city name so returnChoosenCity marks the choice as location-based.
                returnChoosenCity("", -1, (AppCompatActivity) context);
            }
        });
        nearbyRestaurantRequest.executeThreaded(new String[]{latitudeStr, longitudeStr});
    }

    private void requestGifts()
    {
        // No coordinates are passed to this task, and the overlay keeps its GPS waiting text while
        // the request runs.
        GetGiftsForLocationAsyncTask nearbyGiftsRequest = new GetGiftsForLocationAsyncTask(this, new GetGiftsForLocationAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<List<GiftItem>> restaurants)
            {
                // Only a non-empty result finishes the activity; otherwise the overlay hides and
                // localisationRequested clears, so the user can try again.
                if (restaurants != null && !restaurants.isEmpty()) {
                    LookEatHelper.setMyLocationGiftList(restaurants);
                    returnChoosenCity("", -1, (AppCompatActivity) context);
                } else {
                    handleWaitView(WAIT_VIEW_STATUS_HIDDEN);
                }
            }
        });
        nearbyGiftsRequest.executeThreaded(new String[0]);
    }

    private void handleWaitView(int status)
    {
        // True only for GET_GPS and REQUEST_RESTAURANTS; this is what re-enables the my-location
        // button after hiding or failure.
        localisationRequested = !(status == WAIT_VIEW_STATUS_HIDDEN) && !(status == WAIT_VIEW_STATUS_FAILURE_GETTING_GPS);
        if (status == WAIT_VIEW_STATUS_HIDDEN) {
            // if GPS failure, was already hidden, but a hiding timer was still running,
            // thus veil view will display before end of second time, to avoid this, we hide views
            getBlackVeilView().setVisibility(View.GONE);
            getProgressView().setVisibility(View.GONE);
            // The spinner is reset to visible while its parent is hidden, so the next waiting
            // display shows it again after a failure hid it.
            getProgressBar().setVisibility(View.VISIBLE);

        } else if (status == WAIT_VIEW_STATUS_GET_GPS){
            getBlackVeilView().setVisibility(View.VISIBLE);
            getProgressView().setVisibility(View.VISIBLE);
            getProgressBar().setVisibility(View.VISIBLE);
            getProgressText().setText(context.getResources().getString(R.string.search_city_2_wait_gps));
            //this timer will check if the request timed out or not; if yes, failure of localisation, if nor will do nothing
            scheduleWaitTimer(new TimerCheckGPS());
        } else if (status == WAIT_VIEW_STATUS_FAILURE_GETTING_GPS){
            getBlackVeilView().setVisibility(View.VISIBLE);
            getProgressView().setVisibility(View.VISIBLE);
            getProgressBar().setVisibility(View.GONE);
            getProgressText().setText(context.getResources().getString(R.string.search_city_2_wait_gps_failure));
            scheduleWaitTimer(new TimerEndDisplayFailureGPS());
        } else { //WAIT_VIEW_STATUS_REQUEST_RESTAURANTS
            getBlackVeilView().setVisibility(View.VISIBLE);
            getProgressView().setVisibility(View.VISIBLE);
            getProgressBar().setVisibility(View.VISIBLE);
            getProgressText().setText(context.getResources().getString(R.string.search_city_2_wait_restaurants));
        }
    }

    /**
     * TimerTask runs on the Timer's own thread, so the view change is posted to the UI thread.
     */
    private class TimerCheckGPS extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fix that arrived within 4 s leaves the overlay alone; otherwise the
                    // failure message replaces the waiting one.
                    if (userLocation == null) {
                        handleWaitView(WAIT_VIEW_STATUS_FAILURE_GETTING_GPS);
                    }
                }
            });
        }
    }

    /**
     * Ends the failure message 4 s after it appears, returning the screen to its normal state.
     */
    private class TimerEndDisplayFailureGPS extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleWaitView(WAIT_VIEW_STATUS_HIDDEN);
                }
            });
        }
    }

    /****************************************************************************************************
     * GETTERS *
     **************************************************************************************************/

    private ImageView getBackButton()
    {
        // Each getter looks the view up again on every call; nothing is cached.
        return (ImageView) findViewById(R.id.back_btn);
    }

    private RecyclerView getRecyclerView()
    {
        return (RecyclerView) findViewById(R.id.search_city_recycler);
    }

    private EditText getSearchEditText()
    {
        return (EditText) findViewById(R.id.edit_text);
    }

    private ImageView getSearchIconView()
    {
        return (ImageView) findViewById(R.id.search_icon);
    }

    private Button getMyLocationView()
    {
        return (Button) findViewById(R.id.my_location_section_button);
    }

    private RelativeLayout getChangeCountryView()
    {
        return (RelativeLayout) findViewById(R.id.change_country_view);
    }

    private ImageButton getMapButton()
    {
        return (ImageButton) findViewById(R.id.map_btn);
    }

    private LinearLayout getMapViewContainer()
    {
        return (LinearLayout) findViewById(R.id.mapViewContainer);
    }

    public SupportMapFragment getMapView()
    {
        // The map is a fragment, so it is found through the support fragment manager, not
        // findViewById.
        return (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    }

    public RelativeLayout getRegionCityListView()
    {
        return (RelativeLayout) findViewById(R.id.region_city_list);
    }

    public RelativeLayout getBlackVeilView()
    {
        return (RelativeLayout) findViewById(R.id.black_veil);
    }

    public RelativeLayout getProgressView()
    {
        return (RelativeLayout) findViewById(R.id.wait_localisation_section);
    }

    public TextView getProgressText()
    {
        return (TextView) findViewById(R.id.progress_text);
    }

    public ProgressBar getProgressBar()
    {
        return (ProgressBar) findViewById(R.id.progress_bar);
    }
}
