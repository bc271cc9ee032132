package com.calmelix.restcall.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.Date;

/**
 *
 * This class manage the location services
 *
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final int maxLocationTries = 10000;
    /**
     * In milliseconds: 120000 ms is 2 minutes, compared against the difference of
     * two Date.getTime() values.
     */
    public static final int TIME_LOCATION_OBSOLETE_MS = 120000; // 2 min

    public interface LocationClient {

        abstract void onLocationNotAvailable();
        abstract void onLocationReady(Location location, boolean isNew);
        abstract void onServiceConnected(GoogleApiClient googleApiClient, LocationSettingsRequest locationSettingsRequest, LocationHelper locationHelper);
    }

    private final static String TAG = "LocationHelper";
    /**
     * Static, so every helper shares one cached fix and its timestamp; a later request can reuse a
     * fix obtained by an earlier helper.
     */
    private static Location location;
    private static Date lastDateLocation;
    private Context context;

    private LocationClient locationClient;

    public LocationHelper(Context context, LocationClient locationClient){
        this.context = context;
        this.locationClient = locationClient;
    }

    /**
     * Connects a new client when forced or when the cached fix is obsolete or absent. Otherwise
     * onLocationReady runs synchronously with the cached fix and isNew false, before this returns,
     * and the returned helper has no client.
     */
    public static LocationHelper requestLocation(boolean force, Context context, LocationClient locationClient){
        LocationHelper locationHelper = new LocationHelper(context, locationClient);
        Log.i(TAG, "creation");
        if (force || isPositionObsolete()) {
            locationHelper = new LocationHelper(context, locationClient);
            locationHelper.buildGoogleApiClient();
            // The location request must exist before the settings request, which embeds it. The
            // client connects last because onConnected uses both.
            locationHelper.createLocationRequest();
            locationHelper.buildLocationSettingsRequest();
            locationHelper.apiClient.connect();
        } else {
            locationClient.onLocationReady(location, false);
        }
        return locationHelper;
    }

    /**
     * Obsolete whenever either cached value is null. A fix stored 121000 ms ago is obsolete; one
     * stored exactly 120000 ms ago is not.
     */
    private static boolean isPositionObsolete() {
        boolean obsolete = true;

        if (location != null && lastDateLocation != null) {
            Date d = new Date();
            obsolete = d.getTime() - lastDateLocation.getTime() > TIME_LOCATION_OBSOLETE_MS;
        }

        return obsolete;
    }

    private int locationTries;

    protected GoogleApiClient apiClient;
    protected LocationRequest locationRequest;
    protected LocationSettingsRequest locationSettingsRequest;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of 10000, so 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Builds the GoogleApiClient used to reach the location services.
     */
    private synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets up the location request with high accuracy priority.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        locationSettingsRequest = builder.build();
    }

    /**
     * Needs a built, connected client, so call it only on a helper from the connecting path. It
     * does nothing and calls back nothing when neither permission is granted.
     */
    public void requestLocation() {
        Log.i(TAG, "request location");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Overwrites the shared cache even with null, which makes the next static request
            // treat the position as obsolete.
            location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location != null) {

                // Marks when the fix was received, not the fix's own time.
                lastDateLocation = new Date();
                locationClient.onLocationReady(location, true);
                locationTries = 0;
                apiClient.disconnect();
            } else {
                // The first update is delivered and then the client disconnects, so at most one
                // update reaches the client here.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // The parameter shadows the static field, so the shared cache is set
                        // through the class name together with the timestamp.
                        LocationHelper.location = location;
                        lastDateLocation = new Date();
                        locationClient.onLocationReady(location, true);
                        locationTries = 0;
                        apiClient.disconnect();
                    }
                });
            }

        }
    }

    // ****CALLBACKS****

    @Override
    public void onConnected(Bundle connectionHint) {

        Log.i(TAG, "service connected");

        // Without either permission, the client never receives onServiceConnected.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The updates are ignored here; this only keeps location updates active while connected.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Nothing to do
            }
        });

        // The caller gets the client, the settings request and this helper, so it can check
        // settings and then call requestLocation().
        locationClient.onServiceConnected(apiClient, locationSettingsRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason.
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.d(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
        // A connection failure is reported to the client the same way as having no location.
        locationClient.onLocationNotAvailable();
    }

}
