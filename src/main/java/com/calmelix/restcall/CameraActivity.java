/*
 * Runs a full-screen photo capture screen. Once the camera permission is granted, each resume
 * measures the display, opens the device camera and puts a preview surface into the preview
 * container, then lays a grid mask, a flash toggle and a shutter image over it using pixel
 * margins; each pause releases the camera and removes the preview. A shutter press writes the JPEG
 * bytes to a private app file and opens SocialCropActivity, and a gallery pick passes the chosen
 * URI to the same activity, with a static LookEatHelper flag recording which source was used. On
 * create it fetches the full restaurant list once, and the location helpers fetch nearby
 * restaurants by coordinates, with a fixed coordinate pair as the fallback. The fields
 * widthScreen, heightScreen, densityScreen and titleBarHeight must be filled by
 * setWidthPreviewContainer before the overlay setup methods read them, and initCam keeps that
 * order.
 */
package com.calmelix.restcall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.helper.ImagePicker;
import com.calmelix.restcall.helper.LocationHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.task.GetRestaurantsAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;
import com.calmelix.restcall.widget.CameraGridRectangleView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CameraActivity extends AppCompatActivity {

    public final static String PICTURE_CROP = "picture_crop";
    /**
     * Request code for the gallery pick started in goToGallery and matched in onActivityResult; it
     * is also passed to startResolutionForResult for the location settings dialog.
     */
    public final static int PICK_IMAGE = 1;
    /**
     * Intent extra set to true on the crop intent only after a camera capture; gallery picks send
     * a URI instead.
     */
    public static final String TOOK_PICTURE = "TOOK_PICTURE";
    /**
     * Private file name that openFileOutput writes to; each capture replaces the previous photo in
     * the same file.
     */
    public static final String NAME_FILE_NEW_DISH = "NAME_FILE_NEW_DISH";
    public static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";

    /**
     * Request code for the location permissions; the camera request uses the literal 11, and
     * onRequestPermissionsResult tells the two apart by these codes.
     */
    private static final int MY_PERMISSIONS_REQUEST_GPS = 12;

    private static final String TAG = "CAMERA_ACTIVITY";
    /**
     * Comes from Camera.open and is null when no camera could be opened or after releaseCamera.
     * The preview, the shutter callback and toggleFlash all use it.
     */
    private Camera mCamera;
    /**
     * Only one preview is in the container at a time: startCamera removes the old one before
     * adding a new one, and releaseCamera clears it.
     */
    private CameraPreview mPreview;
    /**
     * Created once per activity instance; the null check in setupCameraPreviewMask keeps later
     * resumes from adding a second grid.
     */
    private CameraGridRectangleView gridView;
    private Context context;
    /**
     * Stays null unless a camera was open and the device reports a flash, so toggleFlash can only
     * be reached through a view that exists.
     */
    private ImageView flashView;
    private ImageView takePictureView;
    /**
     * Status bar height in pixels; it stays 0 if the system dimension is not found. It is
     * subtracted in the shutter's top margin.
     */
    private int titleBarHeight;
    /**
     * The display density cast to int drops the fraction, so a density of 2.75 becomes 2 and every
     * dp-style size below is scaled by 2.
     */
    private int densityScreen;
    private int widthScreen;
    private int heightScreen;
    /**
     * Blocks repeat shutter presses. It is set on the first press and cleared only in onResume or
     * when saving the photo fails.
     */
    private boolean buttonClicked;

    protected Location location;
    /**
     * Holds the helper returned by LocationHelper.requestLocation; the callback in askLocation
     * calls requestLocation on this field, not on the helper argument.
     */
    LocationHelper locationHelper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_preview_layout);
        this.context = this;

        // Clears the static flag each time the screen is created.
        LookEatHelper.setDoNotReloadRestaurantInfo(false);
        // With no social menu data the title is set to an empty string.
        String restName =  LookEatHelper.getSocialMenuData() != null ? LookEatHelper.getSocialMenuData().getRestaurant().getName() : "";
        getRestaurantName().setText(restName);
        UIHelper.setOrangeStausBar(this);
        // The full list is fetched only until a fetch succeeds. Both success callbacks set the
        // flag, and a failed request leaves it false, so the next onCreate tries again.
        if (!LookEatHelper.isLocationListRestaurantObtained()) {
            askForAllRestaurants();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the shutter after the user comes back from the crop screen.
        buttonClicked = false;
        // If the camera permission is missing, initCam only requests it and returns. The listeners
        // are attached anyway, and the shutter listener checks mCamera for null.
        initCam();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here lets other apps open the camera while this screen is hidden; onResume
        // opens it again.
        releaseCamera();
    }

    /**
     * Reads the display's pixel size, whole-number density and status bar height into the fields
     * that the three overlay setup methods read. The container's layout params are fetched but not
     * changed.
     */
    private void setWidthPreviewContainer() {
        RelativeLayout.LayoutParams previewContainer = (RelativeLayout.LayoutParams) getPreviewContainer().getLayoutParams();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightScreen = metrics.heightPixels;
        int widthScreen = metrics.widthPixels;

        // getIdentifier returns 0 when the dimension does not exist, and titleBarHeight then keeps
        // its current value.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            titleBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        this.widthScreen = widthScreen;
        this.heightScreen = heightScreen;
        this.densityScreen = (int) metrics.density;
    }

    private void initCam() {
        // Only CAMERA is checked, but the two storage permissions are requested together with it
        // under code 11.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 11);
            // Setup resumes from onRequestPermissionsResult once the camera result is granted.
            return;
        }

        // Must run first: the mask, flash and shutter setup read the screen size, density and
        // status bar height stored here.
        setWidthPreviewContainer();
        startCamera();
        setupCameraPreviewMask();
        setupFlashButton();
        setupShutterButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 11: {
                // Only the first result is checked; CAMERA is first in the requested array, so the
                // storage results do not block setup.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initCam();

                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_GPS: {
                // Needs at least two results and both granted, which matches a request for both
                // fine and coarse location.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    maybeTurnOnGPs();
                }
                return;
            }

        }
    }

    /**
     * A preview is created even when getCameraInstance returned null; its surface callbacks then
     * skip or catch the camera calls.
     */
    private void startCamera() {
        mCamera = getCameraInstance();
        if (mPreview != null) {
            getPreviewContainer().removeView(mPreview);
        }
        mPreview = new CameraPreview(CameraActivity.this, mCamera);
        getPreviewContainer().addView(mPreview);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release(); // release the camera for other applications
            mCamera = null;
            // The old preview is hidden and removed from the container. It is cleared here only
            // when a camera was held.
            mPreview.setVisibility(View.GONE);
            getPreviewContainer().removeView(mPreview);
            mPreview = null;
        }
    }

    /**
     * Runs on every resume and replaces the listeners set earlier on the same views.
     */
    private void setClickListeners() {
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        getGalleryContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToGallery();
            }
        });

        getRippleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The flag keeps a second press from starting another takePicture while the first
                // is still in progress.
                if (buttonClicked == false) {
                    vibratePhone();
                    buttonClicked = true;

                    if (mCamera != null) {
                        // Only the JPEG callback is given, so data holds the compressed image
                        // bytes. The camera stops its preview after a capture, and on success it
                        // is not restarted here.
                        mCamera.takePicture(null, null, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, Camera camera) {
                                Intent intent = new Intent(context, SocialCropActivity.class);
                                /**
                                 * Save picture to a private file of the app
                                 */
                                FileOutputStream outStream = null;

                                try {
                                    // Mode 0 is Context.MODE_PRIVATE. Every capture overwrites the
                                    // same fixed file name. If the write fails, the stream is
                                    // closed and the crop screen is not opened.
                                    outStream = CameraActivity.this.openFileOutput(NAME_FILE_NEW_DISH, 0);
                                    outStream.write(data);
                                    outStream.close();
                                } catch (Exception e) {
                                    Log.d(TAG, "Error saving picture: " + e.getMessage());
                                    if (outStream != null) {
                                        try {
                                            outStream.close();
                                        } catch (IOException ignored) {
                                        }
                                    }
                                    // The preview stopped for the capture: it restarts so that
                                    // the shutter can be used again.
                                    camera.startPreview();
                                    buttonClicked = false;
                                    return;
                                }

                                // Marks the photo as a camera capture before the crop screen
                                // starts, where the flag is read.
                                LookEatHelper.setTookPictureFromGallery(false);
                                intent.putExtra(TOOK_PICTURE, true);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Vibrates for 380 ms. On API 26 and later it uses a VibrationEffect with the default
     * amplitude; older versions use the millisecond overload.
     */
    private void vibratePhone() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(380, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(380);
        }
    }

    /**
     * Camera.open with no argument opens the first back-facing camera and returns null if there is
     * none, so callers must handle null either way.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * A SurfaceView that shows the preview of the given Camera.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Holder of this view's surface; the callbacks use it to attach the camera output.
         */
        private SurfaceHolder mHolder;
        /**
         * May be null when no camera was available, which surfaceCreated checks for.
         */
        private Camera mCamera;

        public CameraPreview(Context context, Camera camera) {
            super(context);
            mCamera = camera;

            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            mHolder = getHolder();
            mHolder.addCallback(this);
            // The buffer type is set for older platforms; newer ones set it on their own.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            if (mCamera == null) {
                return;
            }
            try {
                // Turns the preview 90 degrees clockwise before it is attached and started.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            }
        }

        /**
         * Nothing to do here, because the activity releases the camera in onPause.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        /**
         * Restarts the preview on the new surface. A failed stop is ignored because the preview
         * may not be running yet. With a null camera both blocks throw and are caught, so nothing
         * crashes.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (mHolder.getSurface() == null) {
                return;
            }

            try {
                mCamera.stopPreview();
            } catch (Exception e) {
            }

            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                Log.d(TAG, "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    /**
     * Reads the current mode each time. Exactly "on" switches to off; any other mode, such as
     * "auto" or "off", switches to on. The icon is updated to match after the parameters are
     * applied.
     */
    private void toggleFlash() {
        if (mCamera != null) {
            Camera.Parameters p = mCamera.getParameters();
            if (p.getFlashMode().equals("on")) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(p);
                flashView.setImageDrawable(getResources().getDrawable(R.drawable.flash_white_off));
            } else {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                mCamera.setParameters(p);
                flashView.setImageDrawable(getResources().getDrawable(R.drawable.flash_white_on));
            }

        }
    }

    /**
     * Opens the picker from ImagePicker with an empty title; the result arrives in
     * onActivityResult as PICK_IMAGE.
     */
    private void goToGallery() {
        Intent pickIntent = ImagePicker.getPickImageIntent(CameraActivity.this, "");
        startActivityForResult(pickIntent, PICK_IMAGE);
    }

    /**
     * Returns false when the package lookup throws NameNotFoundException, meaning the app is not
     * installed.
     */
    public static boolean isGooglePhotosInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(GOOGLE_PHOTOS_PACKAGE_NAME, PackageManager.GET_ACTIVITIES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final Intent intent;
        // Cancelled results and request codes other than PICK_IMAGE are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE:
                    Uri selectedImage = data.getData();
                    intent = new Intent(context, SocialCropActivity.class);
                    intent.setData(selectedImage);
                    // Marks the photo as a gallery pick so the crop screen handles a URI and not
                    // the private file.
                    LookEatHelper.setTookPictureFromGallery(true);
                    context.startActivity(intent);
                    break;
            }
        }
    }


    private void populateGalleryThumbnails() {
        mCamera.getParameters().getSupportedPictureFormats();
        // Looks in DCIM/Camera first and falls back to the public Pictures folder when that folder
        // does not exist.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!file.exists()) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        // Keeps plain files whose name ends in .jpg, .jpeg or .jpe; the match is case-sensitive,
        // so ".JPG" is skipped.
        File[] allFiles = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return false;
                }
                String switchPath = pathname.getAbsolutePath();
                String suffix = switchPath.substring(switchPath.lastIndexOf("."), switchPath.length());
                if (suffix.equals(".jpg") || suffix.equals(".jpeg") || suffix.equals(".jpe")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // listFiles returns null when the folder can't be read.
        if (allFiles == null) {
            return;
        }
        if (allFiles.length != 0) {
            // Comparing right to left sorts newest first, so allFiles[0] is the most recently
            // modified photo.
            Arrays.sort(allFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    Long left = o1.lastModified();
                    Long right = o2.lastModified();

                    return right.compareTo(left);
                }
            });
            String pathName = allFiles[0].getAbsolutePath();
            Bitmap screenImage = BitmapFactory.decodeFile(pathName);
            int orientation = ImagePicker.getCameraPhotoOrientation(pathName);
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                screenImage = Bitmap.createBitmap(screenImage, 0, 0, screenImage.getWidth(), screenImage.getHeight(), matrix, true);
            }

            // extractThumbnail scales the image and crops its centre to a 500 by 500 bitmap.
            Bitmap image = ThumbnailUtils.extractThumbnail(screenImage, 500, 500);
            BitmapDrawable drawableImage = new BitmapDrawable(getResources(), image);

        }

    }

    /**
     * The mask is the full screen width, and its height is the screen height minus 40 density
     * units and the status bar. For example, 1920 minus 40*3 minus 72 gives 1728 pixels. The mask
     * is built only once.
     */
    private void setupCameraPreviewMask() {
        if (gridView == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int densityScreen = (int) metrics.density;
            int heightControls = getCameraControlsView().getLayoutParams().height;

            int heightTopBarStatus = UIHelper.getStatusBarHeight(context);
            int heightRectangle = this.heightScreen - 40 * densityScreen - heightTopBarStatus;
            int widthRectangle = this.widthScreen;

            gridView = new CameraGridRectangleView(this.context, null, widthRectangle, heightRectangle);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthRectangle, heightRectangle);
            params.setMargins(0, 0, 0, 0);

            gridView.setLayoutParams(params);

            getMainLayout().addView(gridView);
        }
    }

    /**
     * Built once, and only when a camera is open and the device reports a flash feature.
     */
    private void setupFlashButton() {
        if (mCamera != null) {
            if (flashView == null) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int densityScreen = (int) metrics.density;
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

                    // This local view is added to the layout first and then stored in the field,
                    // which toggleFlash uses.
                    ImageView flashView = new ImageView(this.context, null);
                    RelativeLayout.LayoutParams flashViewParams = new RelativeLayout.LayoutParams(50 * densityScreen, 50 * densityScreen);
                    // The button is 50 density units square. For a screen 1080 wide at density 3
                    // it is 150 px, with a left margin of 1080 minus 30 minus 150 = 900 and a top
                    // margin of 1080 minus 150 minus 15 = 915, both taken from the width.
                    flashViewParams.setMargins(widthScreen - 10 * densityScreen - 50 * densityScreen, widthScreen - 50 * densityScreen - 5 * densityScreen, 10 * densityScreen, 0);
                    flashView.setLayoutParams(flashViewParams);
                    getMainLayout().addView(flashView);
                    this.flashView = flashView;

                    this.flashView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleFlash();
                        }
                    });

                    Camera.Parameters p = mCamera.getParameters();
                    // Any starting mode other than "off" is forced to on, so the camera mode and
                    // the icon agree from the start.
                    if (!mCamera.getParameters().getFlashMode().equals("off")) {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        mCamera.setParameters(p);
                        flashView.setImageDrawable(getResources().getDrawable(R.drawable.flash_white_on));
                    } else {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(p);
                        flashView.setImageDrawable(getResources().getDrawable(R.drawable.flash_white_off));
                    }
                }
            }
        }
    }

    /**
     * Runs on every resume and replaces the previous shutter view. This view gets no click
     * listener; captures go through the ripple button.
     */
    private void setupShutterButton() {

        ImageView shutterButton = new ImageView(this);
        Drawable shutterButtonDrawable = getResources().getDrawable(R.drawable.social_camera_capture);
        shutterButton.setImageDrawable(shutterButtonDrawable);

        // The button is 80 density units square, and equal side margins centre it. For width 1080
        // and density 3, each side margin is 540 minus 240/2 = 420.
        RelativeLayout.LayoutParams shutterButtonParams = new RelativeLayout.LayoutParams(80 * densityScreen, 80 * densityScreen);

        shutterButtonParams.leftMargin = widthScreen / 2 - 80 * densityScreen / 2;
        shutterButtonParams.rightMargin = widthScreen / 2 - 80 * densityScreen / 2;
        // The button sits above a gap of 160 density units plus the status bar. For height 1920,
        // density 3 and a bar of 72, the top margin is 1920 minus 480 minus 72 = 1368.
        shutterButtonParams.topMargin = heightScreen - 80 * densityScreen - 80 * densityScreen - titleBarHeight;
        shutterButtonParams.bottomMargin = 80 * densityScreen;

        shutterButton.setLayoutParams(shutterButtonParams);

        if (takePictureView != null) {
            getMainLayout().removeView(takePictureView);
        }
        getMainLayout().addView(shutterButton);
        takePictureView = shutterButton;


    }

    /**
     * If permission is missing, the request result comes back in onRequestPermissionsResult, which
     * calls maybeTurnOnGPs once both location permissions are granted.
     */
    private void startGPSprocess() {
        if (checkGPSPermissions()) {
            //Permissions OK, check location settings and request location (callback)
            maybeTurnOnGPs();
        } else {
            //Permissions not ok, ask for permissions
            askGPSpermissions();
        }

    }

    private boolean checkGPSPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests only the location permissions not yet granted, under MY_PERMISSIONS_REQUEST_GPS.
     */
    private void askGPSpermissions() {
        List<String> permissions = new ArrayList<String>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                MY_PERMISSIONS_REQUEST_GPS);
    }

    /**
     * When the client connects, it checks the location settings. If they are met, askLocation
     * starts a second helper request that gets the fix. If they can be fixed, the system dialog is
     * shown. Any other status does nothing.
     */
    private void maybeTurnOnGPs() {
        locationHelper = LocationHelper.requestLocation(true, context, new LocationHelper.LocationClient() {
            @Override
            public void onServiceConnected(GoogleApiClient googleApiClient, LocationSettingsRequest locationSettingsRequest, LocationHelper helper) {
                PendingResult<LocationSettingsResult> result =
                        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest);
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                //Location settings are satisfied.
                                askLocation();
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the user
                                // a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    status.startResolutionForResult(
                                            (Activity) context,
                                            PICK_IMAGE);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                        }
                    }
                });
            }

            // The location is not used here; askLocation handles the fix.
            @Override
            public void onLocationReady(Location location, boolean reason) {

            }

            @Override
            public void onLocationNotAvailable() {
                // With no location, restaurants are fetched for a fixed latitude and longitude
                // pair.
                requestRestaurants("32.0853","34.7818");

            }
        });
    }

    /**
     * The returned helper is stored in locationHelper, which onServiceConnected reads to start the
     * actual location request.
     */
    private void askLocation() {
        locationHelper = LocationHelper.requestLocation(true, context, new LocationHelper.LocationClient() {
            @Override
            public void onServiceConnected(GoogleApiClient googleApiClient, LocationSettingsRequest locationSettingsRequest, LocationHelper helper) {
                locationHelper.requestLocation();
            }

            @Override
            public void onLocationReady(Location lastlocation, boolean reason) {

                // The fix is stored in the field, in LookEatHelper and in shared preferences, so
                // tryRecoverLastGPS can reuse it later.
                location = lastlocation;
                LookEatHelper.setUserLocation(location);

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                SharedPreferencesHelper.setLatitude(latitude);
                SharedPreferencesHelper.setLongitude(longitude);
                // Coordinates are passed as strings, latitude first; a latitude of 32.0853 becomes
                // "32.0853".
                requestRestaurants("" + latitude, "" + longitude);

            }

            @Override
            public void onLocationNotAvailable() {
            }
        });    }

    /**
     * Sends a POST request for the restaurantAround service with the restaurantAll action. The
     * TypeToken tells the request to read the result data as a list of Restaurant, which is why
     * the cast in onCompleted holds.
     */
    private void askForAllRestaurants()
    {

        TemplateRequest request = new TemplateRequest(this.context, TemplateRequest.Verb.POST);
        request.setService("restaurantAround");
        request.setAction("restaurantAll");
        request.setReturnType(new TypeToken<TemplateRequestResult<List<Restaurant>>>() {}.getType());

        request.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult result) {

                // The list is stored before the flag is set and the search screen is refreshed, so
                // the refresh reads the new list.
                LookEatHelper.setAllRestaurantsList((List<Restaurant>) result.getData());
                LookEatHelper.setLocationListRestaurantObtained(true);

                // Refreshes the search screen only if LookEatHelper holds a reference to one.
                if(LookEatHelper.getSearchRestaurantActivity() != null) {LookEatHelper.getSearchRestaurantActivity().refreshRestaurantList();}
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Runs GetRestaurantsAsyncTask with latitude and longitude as string arguments, in that order.
     * The result goes to the nearby list (setRestaurantsList), not the full list, and it sets the
     * same obtained flag.
     */
    private void requestRestaurants(final String latitude, final String longitude) {

        new GetRestaurantsAsyncTask(CameraActivity.this, null, new GetRestaurantsAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<Restaurant> restaurants) {
                LookEatHelper.setRestaurantsList(restaurants);
                LookEatHelper.setLocationListRestaurantObtained(true);
                if(LookEatHelper.getSearchRestaurantActivity() != null) {LookEatHelper.getSearchRestaurantActivity().refreshRestaurantList();}
            }
        }).executeThreaded(new String[]{latitude, longitude});

    }

    /**
     * If both saved values are exactly 0, nothing is treated as saved and the fixed fallback pair
     * is used; otherwise the saved pair is sent, latitude first.
     */
    private void tryRecoverLastGPS() {
        double lon = SharedPreferencesHelper.getLongitude();
        double lat = SharedPreferencesHelper.getLatitude();

        if ((lon == 0) && (lat == 0)) {
            requestRestaurants("32.0853","34.7818");
        } else {
            requestRestaurants("" + lat, "" + lon);
        }
    }

    /**
     * Each view getter below calls findViewById again on every use, so they return null until
     * setContentView has run in onCreate.
     */
    private ImageView getCloseButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private FrameLayout getPreviewContainer() {
        return (FrameLayout) findViewById(R.id.camera_preview);
    }

    private ImageView getFlashButton() {
        return (ImageView) findViewById(R.id.flash_btn);
    }

    /**
     * Returns the shutter view stored by setupShutterButton, which is null before the first
     * successful initCam.
     */
    private ImageView getTakePictureView() {
        return takePictureView;
    }

    private RelativeLayout getCameraControlsView() {
        return (RelativeLayout) findViewById(R.id.camera_controls);
    }

    private RelativeLayout getGalleryContainer() {
        return (RelativeLayout) findViewById(R.id.gallery_container);
    }

    private RelativeLayout getMainLayout() {
        return (RelativeLayout) findViewById(R.id.main_content);
    }

    private Button getRippleButton() {
        return (Button) findViewById(R.id.ripple_animation_button);
    }

    private TextView getRestaurantName() {
        return (TextView) findViewById(R.id.restaurant_name);
    }
}
