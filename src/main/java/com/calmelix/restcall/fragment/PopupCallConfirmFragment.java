package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.dialog.CallTypeEnum;
import com.calmelix.restcall.fragment.interfaces.ReleaseInterface;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSONCommunicationException;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LocationDetector;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Popup asking the user to confirm a call of the waiter or of the bill.
 * 
 */
public class PopupCallConfirmFragment extends RestcallFragment implements
  GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, LocationListener {

  /**
   * Error code compared with the server's exception. When it matches, the message becomes the
   * "nextCall" value from the response's "data" object.
   */
  public static final String CALL_TIME_NOT_ELPASED_ERROR = "call_time_not_elpased_error";

  private View view;
  private CallTypeEnum confirmEnum;
  
  private ConfirmFragmentListener mListener;

  private LocationDetector mLocationDetector;
  
  /** Provides the entry point to Google Play services. */
  protected GoogleApiClient googleApiClient;
  
  /** Stores parameters for requests to the FusedLocationProviderApi. */
  protected LocationRequest locationRequest;
  
  /** true if the user has requested location updates. Used to persist state across configuration changes. */
  protected Boolean requestingLocationUpdates;
  
  /** Stores the types of location services the client is interested in using. Used for checking settings to determine if the device has optimal location settings. */
  protected LocationSettingsRequest locationSettingsRequest;
  
  protected String lastUpdatedTimeString;

  /** Represents a geographical location. */
  protected Location currentLocation;
  
  /**
   * Location updates are requested every 10 000 ms.
   */
  public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

  /**
   * Half the normal interval, so 5 000 ms.
   */
  public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
  
  /**
   * 
   * Context of the activity.
   */
  private Activity activity;
  
  /**
   * Last waiter call date. Will be used to limit number of waiter call.
   */
  private static List<Date> listCallWaiter = new ArrayList<Date>();
  
  /**
   * Last waiter bill. Will be used to limit number of waiter bill.
   */
  private static List<Date> listCallBill = new ArrayList<Date>();

  /**
   * One waiting popup per fragment instance. Its arguments are replaced every time it is shown.
   */
  private PopUpCallWaiting popupCallWait = new PopUpCallWaiting();
  
  /**
   * Set once the settings-resolution dialog returns OK and the waiting popup is already on screen.
   * This keeps executeCallTask from showing it a second time when the location arrives.
   */
  private boolean isWaitingDialogShowed = false;

  private String TAG = "PopupCallConfirmFragment";
  
  protected void showNoLocationDialog() {
    DialogHelper.showNoLocationDialog(activity);
  }

  /**
   * Runs only after a successful call. It applies the per-type call limit, then closes this popup
   * and notifies the host. Other enum values do nothing.
   */
  private void afterCall(CallTypeEnum cte) {
    switch (cte) {
      case BILL:
        blockCallBillIfNumberOfCallExceeded();
        showConfirmStatusDialog(cte);
        break;
      case WAITER:
        blockCallWaiterIfNumberOfCallExceeded();
        showConfirmStatusDialog(cte);
        break;
      default:
        break;
    }
  }
    
  private void setOnClickNoListener() {
    Button mButton = (Button) view.findViewById(R.id.confirm_dialog_no);
    mButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        mListener.release();
      }
    });
  }

  private void setOnClickYesListener() {

    Button mButton = (Button) view.findViewById(R.id.confirm_dialog_yes);
    mButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        
        // A distance of 0 means the call needs no position and goes straight out. Otherwise a
        // saved position is needed. Without one, the settings check runs first and the call is
        // started from onLocationChanged.
        if (0 != ScreenActivity.getRestaurant().getLocationDistance()) {
          if(false == SharedPreferencesHelper.isHaveLocationSaved()) {
            startUpdatesHandler();
          } else {
            executeCallTask();
          }
        } else {
          executeCallTask();
        }
      }
    });
  }

  /**
   * Shows the waiting dialog if needed and executes the call task.
   */
  private void executeCallTask() {
    // Skipped when onActivityResult has already shown the waiting popup.
    if(false == isWaitingDialogShowed) {
      showWaitingDialog(confirmEnum);
    }
    new CallTask().execute(confirmEnum);
    // The host is released as soon as the task starts, not when its result arrives.
    mListener.release();
  }

  /**
   * Display a waiting Dialog.
   * 
   * @param cte
   *          Type of the call
   */
  private void showWaitingDialog(CallTypeEnum cte) {
    Bundle bundle = new Bundle();
    // Stored as the ordinal, so the receiver maps it back by position. Reordering the enum
    // constants changes the meaning of saved values.
    bundle.putInt("type", cte.ordinal());
    popupCallWait.setArguments(bundle);
    popupCallWait.show(getActivity());
  }

  /**
   * Hide the waitting dialog
   */
  private void dismissWaiting() {
    popupCallWait.dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is kept across onCreateView calls, so the listeners are attached only
    // once. onDestroy clears it.
    if (view == null) {
      view = inflater.inflate(R.layout.popup_call_confirm, container, false);
      setButtonListener();
    }
    
    // The "type" argument must hold a CallTypeEnum ordinal. A value outside the enum range throws
    // ArrayIndexOutOfBoundsException.
    int index = getArguments().getInt("type");
    
    confirmEnum = CallTypeEnum.values()[index];
    
    configureView();
    
    // Defaults are set first so that values restored from the bundle override them.
    requestingLocationUpdates = false;
    lastUpdatedTimeString = "";

    // Update values using data stored in the Bundle.
    updateValuesFromBundle(savedInstanceState);
    
    // Kick off the process of building a GoogleApiClient and requesting the
    // LocationServices API.
    buildGoogleApiClient();

    // Create the LocationRequest object
    createLocationRequest();
    
    // Must follow createLocationRequest, because the builder adds locationRequest.
    buildLocationSettingsRequest();

    return view;
  }
  
  private void setButtonListener() {
    setOnClickNoListener();
    setOnClickYesListener();
  }

  private View configureView() {
    switch (confirmEnum) {
      case BILL:
        getTextView().setText(R.string.confirm_call_bill);
        break;
      case WAITER:
        getTextView().setText(R.string.confirm_call_waiter);
        break;
      default:
        break;
    }

    return view;
  }

  private void blockCallWaiterIfNumberOfCallExceeded() {

    // A restaurant id of 0 skips the call limit.
    if (ScreenActivity.getRestaurant().getId() != 0) {
      long lockTime = blockIfNumberOfCallExceeded(listCallWaiter, 
                                  ScreenActivity.getRestaurant().getCallWaiterDurationOfPeriod(), 
                                  ScreenActivity.getRestaurant().getCallWaiterNumberOfCallInPeriod());
      
      // A lock is applied only for a positive remaining time.
      if (lockTime > 0) {      
        UIHelper.lockCallWaiterTimer(lockTime);
      }
    }
    
  }

  private void blockCallBillIfNumberOfCallExceeded() {
    
    if (ScreenActivity.getRestaurant().getId() != 0) {
      long lockTime = blockIfNumberOfCallExceeded(listCallBill,
                             ScreenActivity.getRestaurant().getCallBillDurationOfPeriod(),
                             ScreenActivity.getRestaurant().getCallBillNumberOfCallInPeriod());
      
      if (lockTime > 0) {
        UIHelper.lockCallBillTimer(lockTime);
      }
    }
  }

  private long blockIfNumberOfCallExceeded(List<Date> list, int duration, int limite) {
    return 0;
  }

  /**
   * Closes the popup before the host reacts to the confirmation.
   */
  private void showConfirmStatusDialog(CallTypeEnum cte) {
    dismiss();
    mListener.onConfirm(cte);
  }

  private TextView getTextView() {
    return (TextView) view.findViewById(R.id.confirm_dialog_content);
  }

  /**
   * Fragment Attached to the screen
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Kept because buildGoogleApiClient and the settings resolution need it. onAttach runs before
    // onCreateView.
    this.activity = activity;
    try {
      // The host activity must implement ConfirmFragmentListener. Otherwise a ClassCastException
      // naming the activity is thrown.
      mListener = (ConfirmFragmentListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " didn't implement ConfirmFragmentListener");
    }
  }

  /**
   * Fragment removed from the screen
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    view = null;
    mListener = null;
  }

  /**
   * Removes location updates from the FusedLocationApi.
   */
  protected void stopLocationUpdates() {
    // The flag is cleared only when the removal result arrives, not immediately.
    LocationServices.FusedLocationApi.removeLocationUpdates(
        googleApiClient, this).setResultCallback(new ResultCallback<Status>() {
          @Override
          public void onResult(Status status) {
              requestingLocationUpdates = false;
          }
      });
  }
  
  @Override
  public void onStart() {
      super.onStart();
      // Paired with disconnect in onStop.
      googleApiClient.connect();
  }

  @Override
  public void onResume() {
      super.onResume();
      // Within {@code onPause()}, we pause location updates, but leave the
      // connection to GoogleApiClient intact.  Here, we resume receiving
      // location updates if the user has requested them.
      if (googleApiClient.isConnected() && requestingLocationUpdates) {
          // Resumes only updates that had been started before the pause.
          startLocationUpdates();
      }
  }

  @Override
  public void onPause() {
      super.onPause();
      // Stop location updates to save battery, but don't disconnect the GoogleApiClient object.
      if (googleApiClient.isConnected()) {
          // Only the updates stop here; the client stays connected until onStop.
          stopLocationUpdates();
      }
  }

  @Override
  public void onStop() {
      super.onStop();
      googleApiClient.disconnect();
  }

  /**
   * Updates fields based on data stored in the bundle.
   *
   * @param savedInstanceState The activity state saved in the Bundle.
   */
  private void updateValuesFromBundle(Bundle savedInstanceState) {
      // Null on first creation, in which case the defaults set in onCreateView stay.
      if (savedInstanceState != null) {
          // Update the value of requestingLocationUpdates from the Bundle.
          if (savedInstanceState.keySet().contains("requesting-location-updates")) {
              requestingLocationUpdates = savedInstanceState.getBoolean(
                      "requesting-location-updates");
          }

          // Update the value of currentLocation from the Bundle.
          if (savedInstanceState.keySet().contains("location")) {
              currentLocation = savedInstanceState.getParcelable("location");
          }

          // Update the value of lastUpdatedTimeString from the Bundle.
          if (savedInstanceState.keySet().contains("last-updated-time-string")) {
              lastUpdatedTimeString = savedInstanceState.getString("last-updated-time-string");
          }
          if (currentLocation != null) {
              updateSavedLocation();
          }
      }
  }

  /**
   * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
   * LocationServices API.
   */
  protected synchronized void buildGoogleApiClient() {
    Log.i(TAG, "Building GoogleApiClient");
    // Uses the activity stored in onAttach.
    googleApiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
  }

  /**
   * Sets up the location request.
   */
  protected void createLocationRequest() {
    locationRequest = new LocationRequest();
    locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
    locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
    // High accuracy is requested because the call sends the device's coordinates.
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
  }  
  
  /**
   * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
   * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
   * if a device has the needed location settings.
   */
  protected void buildLocationSettingsRequest() {
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
      builder.addLocationRequest(locationRequest);
      // Always show the settings dialog
      builder.setAlwaysShow(true);
      locationSettingsRequest = builder.build();
  }

  /**
   * Check if the device's location settings are adequate for the app's needs using the
   * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
   * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
   */
  protected void checkLocationSettings() {
      PendingResult<LocationSettingsResult> result =
              LocationServices.SettingsApi.checkLocationSettings(googleApiClient, 
                      locationSettingsRequest);
      // The result arrives in this class's onResult(LocationSettingsResult).
      result.setResultCallback(this);
  }
    
  @Override
  public void onResult(LocationSettingsResult locationSettingsResult) {
    final Status status = locationSettingsResult.getStatus();
    switch (status.getStatusCode()) {
      case LocationSettingsStatusCodes.SUCCESS:
        // All location settings are satisfied. The client can initialize location
        // requests here.
        Log.i(TAG, "All location settings are satisfied.");
        // If no position is saved yet, the call waits for onLocationChanged.
        startLocationUpdates();
        if (SharedPreferencesHelper.isHaveLocationSaved()) {
          executeCallTask();
        }
        break;
      case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                "upgrade location settings ");
        // The host is released before the system dialog opens. The outcome returns in
        // onActivityResult.
        mListener.release();

        // Request code 1 must match the case handled in onActivityResult.
        try {
          // Show the dialog by calling startResolutionForResult(), and check the result
          // in onActivityResult().
          status.startResolutionForResult(activity, 1);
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
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.i(TAG, "onActivityResult!!!");

    // Request code 1 is the one passed to startResolutionForResult.
    switch (requestCode) {
      // Check for the integer request code originally supplied to startResolutionForResult().
      case 1:
        switch (resultCode) {
        case Activity.RESULT_OK:
          Log.i(TAG, "User agreed to make required location settings changes.");
          // The waiting popup is shown now and flagged, so the call started by the next location
          // update does not show it again.
          showWaitingDialog(confirmEnum);
          isWaitingDialogShowed = true;
          startLocationUpdates();
          break;
        case Activity.RESULT_CANCELED:
          // Nothing more happens, and no call is sent.
          Log.i(TAG, "User chose not to make required location settings changes.");
          break;
        }
        break;
    }
  }
  
  private void startUpdatesHandler() {
    checkLocationSettings();
  }
  
  /**
   * Requests location updates from the FusedLocationApi.
   */
  protected void startLocationUpdates() {      
      LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
              this).setResultCallback(new ResultCallback<Status>() {
          @Override
          public void onResult(Status status) {
              requestingLocationUpdates = true;
          }
      });
  }
  
  /**
   * Callback that fires when the location changes.
   */
  @Override
  public void onLocationChanged(Location location) {
    // Each location fix saves the coordinates and starts a call. updateSavedLocation also asks for
    // the updates to stop.
    currentLocation = location;
    // Formatted with the default locale's time style.
    lastUpdatedTimeString = DateFormat.getTimeInstance().format(new Date());
    updateSavedLocation();
    executeCallTask();
    Log.d(TAG, "-----------------------------------------------");
    Log.d(TAG, "Location updated!!!");
    Log.d(TAG, "-----------------------------------------------");
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    Log.d(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
  }

  @Override
  public void onConnected(Bundle arg0) {
    Log.i(TAG, "Connected to GoogleApiClient");
    // Filled only when no location was restored from the bundle. getLastLocation may return null,
    // and then nothing is saved.
    if (currentLocation == null) {
      currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
      lastUpdatedTimeString = DateFormat.getTimeInstance().format(new Date());
      if (null != currentLocation) {
        updateSavedLocation();
      }
    }
  }

  @Override
  public void onConnectionSuspended(int arg0) {
    Log.d(TAG, "Connection suspended");
  }
  
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
      savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
      savedInstanceState.putParcelable("location", currentLocation);
      savedInstanceState.putString("last-updated-time-string", lastUpdatedTimeString);
      super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * Update location of the device in the shared preferences Helper
   */
  private void updateSavedLocation() {
    // Saves the coordinates the call requests read, then stops the updates, so one fix serves each
    // request.
    SharedPreferencesHelper.setLatitude(currentLocation.getLatitude());
    SharedPreferencesHelper.setLongitude(currentLocation.getLongitude());
    if (googleApiClient != null && googleApiClient.isConnected()) {
      stopLocationUpdates();
    }
  }
  
  /**
   * Performs the call in background.
   */
  private class CallTask extends AsyncTask<CallTypeEnum, Void, CallResult> {

    @Override
    protected CallResult doInBackground(CallTypeEnum... params) {
      // Runs on a background thread.
      return executeCall(params);
    }

    @Override
    protected void onPostExecute(CallResult result) {
      // Runs on the UI thread.
      handleCallResult(result);
    }

    protected CallResult executeCall(CallTypeEnum... params) {
      CallResult result = new CallResult();
      // Only the first parameter is used; executeCallTask passes exactly one.
      result.callType = params[0];
      
      try {
        switch (params[0]) {
          case BILL:
            result.success = callBill();
            break;
          case WAITER:
            result.success = callWaiter();
            break;
          default:
            break;
        }
      } catch (Exception e) {
        // Also catches the exception thrown by getCallErrorMessage, so the server's error text
        // reaches the host through result.error.
        result.error = e.getMessage();
        result.success = false;
      }

      return result;
    }

    protected void handleCallResult(CallResult result) {
      // On enlève la barre de progression
      dismissWaiting();
      // The fragment may have been destroyed while the call was running.
      if (mListener == null) {
        return;
      }
      if (result.success) {
        afterCall(result.callType);
      } else {
        // If the location updates errored
        if ("error_location".equals(result.error)) {
          Log.e(TAG, "Error location!!! - need to popup dialog ");
          showNoLocationDialog();
        }
                   
        dismiss();
        mListener.onError(result);
      }
    }

    /**
     * Call a bill
     * 
     * @return true if the call was successful
     * @throws Exception
     *           An exception which was catched during the call
     */
    private boolean callBill() throws Exception {
      double latitude = SharedPreferencesHelper.getLatitude();
      double longitude = SharedPreferencesHelper.getLongitude();
      
      // A JSONCommunicationException is turned into a plain Exception with a readable message.
      // Thrown from the catch block, it bypasses the catch below and reaches executeCall.
      try {
        // we do the request
        JSonHelper.getInstance().callBill(latitude, longitude);
      } catch (JSONCommunicationException e) {
        // if an error occurs, we get the error type and after we throw an exception handled by the
        // doInBackground overrided method
        getCallErrorMessage(e);
      } catch (Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
        // Returns with no error text, so handleCallResult does not show the no-location dialog.
        return false;
      }
      return true;
    }
    
    /**
     * Always throws. A time-limit error carries the seconds until the next call, truncated to an
     * int (for example 42.7 becomes "42"), or a localized message if that field cannot be read.
     * Any other error passes its code unchanged.
     */
    private void getCallErrorMessage(JSONCommunicationException e) throws Exception{
      String errorMessage = "";
      // case where the time between two calls has not elapsed yet
      if (CALL_TIME_NOT_ELPASED_ERROR.equals(e.getException())) {
        try {
          errorMessage = "" + (int) (e.getJSON()).getJSONObject("data").getDouble("nextCall");
        } catch (JSONException jsonException) {
          jsonException.printStackTrace();
          errorMessage = getResources().getString(R.string.call_time_not_elpased_error);
        }
      } else { 
        errorMessage = e.getException();
      }
      
      Log.e(TAG, "[NotificationTask] Call Error : " + errorMessage, e);
      throw new Exception(errorMessage);
    }

    /**
     * Call a waiter
     * 
     * @return true if the call was successfull
     * @throws Exception
     *           An exception which was catched during the call
     */
    private boolean callWaiter() throws Exception {
      double latitude = SharedPreferencesHelper.getLatitude();
      double longitude = SharedPreferencesHelper.getLongitude();
      
      try {
        // we do the request
        JSonHelper.getInstance().callWaiter(latitude, longitude);
      } catch (JSONCommunicationException e) {
         // if an error occurs, we get the error type and after we throw an exception handled by the
         // doInBackground overrided method
        getCallErrorMessage(e);
      } catch (Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
        return false;
      }
      return true;
    }
  }
  
  /**
   * Activity listeners.
   */
  public interface ConfirmFragmentListener extends ReleaseInterface {

    /**
     * Called after a successful call, once the popup is dismissed.
     */
    void onConfirm(CallTypeEnum cte);

    /**
     * Called after a failed call, once the popup is dismissed.
     */
    void onError(CallResult result);

  }

  @Override
  public String getTagName() {
    return "fragment-confirm";
  }

}
