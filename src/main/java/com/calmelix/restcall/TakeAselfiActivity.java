/*
 * Lets a guest take a photo with the camera app and merges it with the restaurant picture and a
 * frame text into one bitmap. That bitmap is written back over the captured file, and the file is
 * then uploaded with the typed name, phone and restaurant id. A successful upload shows a dialog
 * and then opens FacebookSDKActivity for result. When that screen returns, this activity restarts
 * itself. The screen switches between a first-picture state and a preview state, and selfiUri is
 * carried across recreation through the saved instance state.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.NetworkHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Selfi;

import java.io.File;

public class TakeAselfiActivity extends Activity {

    private static final String TAG = "TakeAselfiActivity";

    /**
     * Request code used for the camera intent and matched in onActivityResult. The Facebook share
     * uses a separate literal code, 45.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1034;

    /**
     * Set to the newest instance in onCreate and reset to null in finish.
     */
    public static TakeAselfiActivity instance;

    private final String APP_TAG = "Restcall Selfi";

    /**
     * File the camera writes into. It is saved in onSaveInstanceState because the activity can be
     * recreated while the camera app is in front, and onActivityResult still needs this path to
     * read the photo.
     */
    private Uri selfiUri;

    /**
     * Static, so other code can read the last composed selfi through getCombineSelfiBitmap. Each
     * successful capture replaces it.
     */
    private static Bitmap combineSelfiBitmap;

    /**
     * Text drawn into the combined bitmap. updateUIfromRestaurant sets it to the Selfi value, or
     * to a single space when there is no Selfi.
     */
    private String selfiFrameText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfi_main_layout);

        instance = this;

        // Restores the camera target after recreation. On a fresh start it stays null until
        // launchCamera sets it.
        if (savedInstanceState != null) {
            selfiUri = savedInstanceState.getParcelable("selfiUri");
        }

        // Texts and hints are filled in before the first-picture state is shown, so that state
        // appears with the restaurant's title.
        updateUIfromRestaurant();

        addListenersUIviews();
        setUIstateVisibility(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selfiUri", selfiUri);
    }

    @Override
    public void finish() {

        super.finish();
        // Cleared after super.finish, so the static reference does not outlive a screen the user
        // has closed.
        instance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == this.RESULT_OK) {
                // The photo is read from the file the camera wrote and rotated to its orientation.
                // It is then merged with the restaurant picture, loaded synchronously here, and
                // with the frame text.
                Bitmap finalImage = UIHelper.rotateBitmapOrientation(selfiUri.getPath());
                Bitmap restaurantPic = ImageLoader.getInstance().loadImageSync(ScreenActivity.getRestaurant().getPicture());
                combineSelfiBitmap = UIHelper.createCombineBitmaps(finalImage, restaurantPic, selfiFrameText);
                // The save task writes combineSelfiBitmap back to the same path selfiUri points
                // to, which is the file sendSelfiDetails later uploads.
                saveSelfiToPhone();

                // The preview state is set before the send-button check because
                // setSendBtnEnableState enables sharing only once the big camera text is hidden.
                setUIstateVisibility(false);
                setSendBtnEnableState(getFullNameEditText().getText().toString());
                getPictureImageView().setImageBitmap(combineSelfiBitmap);
            } else {
                Toast.makeText(this, "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 45) {
            this.finish();
            startActivity(getIntent());
        }

    }

    private void launchCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Every capture, retakes included, gets a new target Uri that replaces the previous one.
        selfiUri = UIHelper.saveSelfiToUri();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, selfiUri);

        // The intent is started only when some app can handle it; otherwise the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    private void addListenersUIviews() {
        getExitBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTakeFirstPictureBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });
        getTakePictureAgainBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });
        getShareBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelfi();
            }
        });

        getFullNameEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSendBtnEnableState(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sharing is enabled only when a name is typed and a photo is shown. For example, typing "A"
     * on the first screen, where the camera text is visible, leaves the button disabled. The phone
     * field plays no part in this check.
     */
    private void setSendBtnEnableState(String name) {
        if (!name.isEmpty() && getBigCameraTextView().getVisibility() != View.VISIBLE) {
            getShareBtn().setEnabled(true);
        } else {
            getShareBtn().setEnabled(false);
        }
    }

    private void shareSelfiOnFacebook() {
        Intent intent = new Intent(this, FacebookSDKActivity.class);
        intent.putExtra("TYPE", "selfi");
        startActivityForResult(intent, 45);
    }


    /**
     * true shows the restaurant logo, the camera prompt and the first-picture button on white, and
     * disables sharing. false shows the picture frame and the retake button on black and leaves
     * the share button as it was.
     */
    private void setUIstateVisibility(boolean isFirstTimePic) {
        String restaurantLogo = ScreenActivity.getRestaurant().getPicture();
        // Clears the previous image before ImageLoader displays the logo again.
        getFirstLayoutRestaurantLogoImageView().setImageResource(android.R.color.transparent);
        if (isFirstTimePic) {
            getShareBtn().setEnabled(false);
            getMiddleContainer().setBackgroundColor(Color.WHITE);
            getFirstLayoutRestaurantLogoImageView().setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(restaurantLogo, getFirstLayoutRestaurantLogoImageView());
            getBigCameraTextView().setVisibility(View.VISIBLE);
            getSelfiFirstTitleTextView().setVisibility(View.VISIBLE);
            getTakeFirstPictureBtn().setVisibility(View.VISIBLE);
            getPicturFrameContainer().setVisibility(View.GONE);
            getTakePictureAgainBtn().setVisibility(View.GONE);
        } else {
            getMiddleContainer().setBackgroundColor(Color.BLACK);
            getFirstLayoutRestaurantLogoImageView().setVisibility(View.GONE);
            getBigCameraTextView().setVisibility(View.GONE);
            getSelfiFirstTitleTextView().setVisibility(View.GONE);
            getTakeFirstPictureBtn().setVisibility(View.GONE);
            getPicturFrameContainer().setVisibility(View.VISIBLE);
            getTakePictureAgainBtn().setVisibility(View.VISIBLE);
        }
    }

    private void updateUIfromRestaurant() {
        Selfi selfi = ScreenActivity.getSelfi();
        // With no Selfi in ScreenActivity, texts and hints are blanked and the frame text becomes
        // a single space rather than null.
        if (null != selfi) {
            getSelfiFirstTitleTextView().setText(selfi.getSelfiFirstTitle());
            getFullNameEditText().setHint(selfi.getInput1Text());
            getPhoneEditText().setHint(selfi.getInput2Text());
            selfiFrameText = selfi.getSelfiFrameText();
        } else {
            getSelfiFirstTitleTextView().setText("");
            getFullNameEditText().setHint("");
            getPhoneEditText().setHint("");
            selfiFrameText = " ";
        }
    }

    private void sendSelfi() {
        new SendSelfiDetailsAsyncTask().execute();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    public static Bitmap getCombineSelfiBitmap() {
        return combineSelfiBitmap;
    }

    private ImageView getExitBtn() {
        return (ImageView) findViewById(R.id.selfi_close_btn);
    }

    private TextView getToolBarTitleTextView() {
        return (TextView) findViewById(R.id.selfi_page_title_textView);
    }

    private RelativeLayout getMiddleContainer() {
        return (RelativeLayout) findViewById(R.id.selfi_middle_container);
    }

    private Button getTakePictureAgainBtn() {
        return (Button) findViewById(R.id.take_a_pic_small_btn);
    }

    private ImageButton getTakeFirstPictureBtn() {
        return (ImageButton) findViewById(R.id.take_a_pic_big);
    }

    private Button getShareBtn() {
        return (Button) findViewById(R.id.selfi_share_btn);
    }

    private ImageView getPictureImageView() {
        return (ImageView) findViewById(R.id.selfi_pic_imageView);
    }

    private ImageView getFirstLayoutRestaurantLogoImageView() {
        return (ImageView) findViewById(R.id.selfi_restaurant_logo);
    }

    private TextView getBigCameraTextView() {
        return (TextView) findViewById(R.id.camera_text);
    }

    private TextView getSelfiFirstTitleTextView() {
        return (TextView) findViewById(R.id.selfi_first_title);
    }

    private RelativeLayout getPicturFrameContainer() {
        return (RelativeLayout) findViewById(R.id.picture_frame_container);
    }

    private EditText getFullNameEditText() {
        return (EditText) findViewById(R.id.user_name_editText);
    }

    private EditText getPhoneEditText() {
        return (EditText) findViewById(R.id.user_phone_editText);
    }

    private void saveSelfiToPhone() {
        new SaveDoneSelfiToPhoneTask().execute();
    }

    // Returns the Uri for a photo stored on disk given the fileName
    private Uri getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Package-specific pictures directory
            File mediaStorageDir = new File(
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // A failure here is only logged; a Uri is still built for the missing directory.
                Log.d(TAG, "failed to create directory");
            }

            // The Uri is a file Uri inside the app-specific pictures directory, in a subfolder
            // named after APP_TAG.
            return Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + fileName));
        }
        return null;
    }

    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Shows a progress overlay, uploads on a background thread, then on the main thread either
     * shows a success dialog or a toast that separates being offline from other failures.
     */
    private class SendSelfiDetailsAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            DialogHelper.showProgressBarTransparent(TakeAselfiActivity.this);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return sendSelfiDetails(params);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            showSendResult(isSuccess);
        }

        protected Boolean sendSelfiDetails(Void... params) {

            // Uploads the file at selfiUri, which holds the combined bitmap once the save task has
            // written it. Name and phone are sent exactly as typed, and the phone field is not
            // checked.
            File finalSelfiFile = new File(selfiUri.getPath());
            String fullname = getFullNameEditText().getText().toString();
            String phone = getPhoneEditText().getText().toString();
            int restaurantId = ScreenActivity.getRestaurant().getId();

            return JSonHelper.getInstance().postSelfiImage(finalSelfiFile, fullname, phone, restaurantId);
        }

        protected void showSendResult(Boolean isSuccess) {
            DialogHelper.dismissProgressBarTransparent();

            if (isSuccess) {
                // When the dialog is dismissed, the Facebook share screen is started for result
                // with code 45, which onActivityResult handles by restarting this screen.
                DialogHelper.showRequestSuccessDialog(com.calmelix.restcall.TakeAselfiActivity.this,
                        getString(R.string.dialog_selfi_success_text),
                        2000,
                        new DialogHelper.RequestSuccessDialogListener() {
                            @Override
                            public void onDismissed() {
                                shareSelfiOnFacebook();
                            }
                        });

            } else {
                // Connectivity is checked only after a failure, to choose between the no-internet
                // message and the unknown-error message.
                if (!NetworkHelper.getInstance(com.calmelix.restcall.TakeAselfiActivity.this).isOnline()) {
                    Toast.makeText(com.calmelix.restcall.TakeAselfiActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(com.calmelix.restcall.TakeAselfiActivity.this, getString(R.string.error_sending_selfi_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Writes the combined bitmap on a background thread. It has no completion callback, so nothing
     * in the UI waits for it.
     */
    private class SaveDoneSelfiToPhoneTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return saveSelfiBitmap(params);
        }

        protected Void saveSelfiBitmap(Void... params) {
            UIHelper.saveBitmapToUri(combineSelfiBitmap, selfiUri.getPath());
            return null;
        }
    }

}
