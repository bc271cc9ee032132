/*
 * Shows a photo in a square crop view and, on confirm, saves the cropped bitmap to the app-private
 * file "NAME_FILE_NEW_DISH" before opening CreateSocialDishActivity. The source is either that
 * same private file rotated by 90 degrees, when the "TOOK_PICTURE" extra is true, or the image
 * ImagePicker extracts from the launching intent. The preview container is made a square as wide
 * as the screen, and a CameraGridView of the same size is laid over it. buttonClicked keeps
 * repeated taps from running cropPicture more than once, and onResume resets it so returning here
 * allows another crop. A picker result with request code 1 replaces the displayed image and
 * records in LookEatHelper that the picture came from the gallery.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lyft.android.scissors.CropView;
import com.calmelix.restcall.helper.ImagePicker;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.widget.CameraGridView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class SocialCropActivity extends AppCompatActivity {
    private Context context;
    /**
     * Set by setHeightPreviewContainer and read by addGridToPreview; it stays 0 until the first of
     * these runs.
     */
    private int widthScreen;
    /**
     * Guards against double taps on the two confirm controls; it is cleared again only in
     * onResume.
     */
    private boolean  buttonClicked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_page_layout);
        context = this;
        Intent intent = getIntent();
        Bitmap tempBitmap;
        if (intent.getBooleanExtra("TOOK_PICTURE", false)) {
            // Reads the same private file that cropPicture writes. decodeFile returns null if the
            // file is missing or unreadable.
            Bitmap bm = BitmapFactory.decodeFile(new File(getFilesDir(), "NAME_FILE_NEW_DISH").getPath());
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Rotating by 90 degrees swaps the dimensions, so a 4000x3000 capture becomes
            // 3000x4000. The final argument applies filtering while transforming.
            tempBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } else {
            // RESULT_OK is passed so that ImagePicker treats the launching intent as a successful
            // pick result.
            tempBitmap = ImagePicker.getImageFromResult(this, RESULT_OK, intent);
        }
        setOnClickListeners();
        // initUI runs before the image is set. The container's size does not depend on the bitmap,
        // only on the screen width.
        initUI();
        BitmapDrawable d = new BitmapDrawable(getResources(), tempBitmap);
        getImageCropView().setImageDrawable(d);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables cropping when the user comes back from the next screen.
        buttonClicked = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result for request code 1 changes the image. Canceled picks and other
        // codes leave the current crop untouched.
        if ( resultCode == RESULT_OK && requestCode == 1) {
            Bitmap tempBitmap = ImagePicker.getImageFromResult(this, RESULT_OK, intent);
            BitmapDrawable d = new BitmapDrawable(getResources(), tempBitmap);
            getImageCropView().setImageDrawable(d);
            LookEatHelper.setTookPictureFromGallery(true);
        }
    }

    private void setOnClickListeners() {
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        getRippleButton().setOnClickListener(new View.OnClickListener() {
            // Both the button and the continue text lead to the same guarded crop.
            @Override
            public void onClick(View v) {
                cropPicture();
            }
        });

        getContinueText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropPicture();
            }
        });
    }

    /**
     * The flag is set first, so a second tap before the next screen opens does nothing. The
     * cropped bitmap overwrites the private file, and the next activity is then started with
     * "TOOK_PICTURE" false and "picture_crop" true.
     */
    private void cropPicture(){
        if (!buttonClicked) {
            buttonClicked = true;
            Intent intent = new Intent(context, CreateSocialDishActivity.class);
            Bitmap result = getImageCropView().crop();
            Drawable croppedImage = new BitmapDrawable(getResources(), result);

            try {
                // MODE_PRIVATE replaces any earlier contents, so the file always holds the latest
                // crop.
                FileOutputStream fos = openFileOutput("NAME_FILE_NEW_DISH", Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
            }
            intent.putExtra("TOOK_PICTURE", false);
            intent.putExtra("picture_crop", true);
            startActivity(intent);
        }

    }
    private void initUI() {
        if (LookEatHelper.getSocialMenuData() != null) {
            LookEatHelper.getSocialMenuData().getRestaurant().getName();
        }

        // Must come before addGridToPreview, because it sets widthScreen; without it the grid
        // would be built at 0 by 0.
        setHeightPreviewContainer();

        addGridToPreview();

    }



    private void addGridToPreview() {
        // The grid gets the same width and height as the square container it overlays.
        CameraGridView gridLineView = new CameraGridView(context, null, widthScreen, widthScreen);
        getPreviewContainer().addView(gridLineView);
    }

    private void setHeightPreviewContainer() {


        // The cast requires the preview container's parent to be a RelativeLayout; any other
        // parent would throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getPreviewContainer().getLayoutParams();

        //Get screen's Width

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The height is set to the screen width, so on a 1080-pixel-wide display the preview
        // becomes 1080 by 1080.
        params.height = displayMetrics.widthPixels;

        getPreviewContainer().setLayoutParams(params);
        widthScreen = displayMetrics.widthPixels;
    }

    private void populateGalleryThumbnails() {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File[] list = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                //if the file is a directory return false
                if (file.isDirectory()) {
                    return false;
                }

                //get the file path
                String absolutePath = file.getAbsolutePath();
                //get the position of the . in the extension
                int ext = absolutePath.lastIndexOf(".");
                //a file without an extension is not an image we want
                if (ext < 0) {
                    return false;
                }
                //get the file's extension
                String extension = absolutePath.substring(ext, absolutePath.length());
                //check if it is a file that you want
                if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".jpe")) {
                    return true;
                }
                return false;
            }
        });

        if (list == null) {
            getGalleryContainer().setVisibility(View.GONE);
            return;
        } else if (list.length == 0) {
            getGalleryContainer().setVisibility(View.GONE);
            return;
        }

        Arrays.sort(list, new Comparator<File>() {
            // newest files first
            @Override
            public int compare(File file, File file2) {
                Long l1 = file2.lastModified(), l2 = file.lastModified();
                return l1.compareTo(l2);
            }
        });
        String mLastPhotoPath = list[0].getAbsolutePath();
        Bitmap bitmapTmp = BitmapFactory.decodeFile(mLastPhotoPath);
        int imageRotation = ImagePicker.getCameraPhotoOrientation(mLastPhotoPath);

        if (imageRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmapTmp = Bitmap.createBitmap(bitmapTmp, 0, 0, bitmapTmp.getWidth(), bitmapTmp.getHeight(), matrix, true);
        }

        Bitmap bitmapThumb = ThumbnailUtils.extractThumbnail(bitmapTmp, 500, 500);
        Drawable d = new BitmapDrawable(getResources(), bitmapThumb);

        getGalleryContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGallery();
            }
        });
    }

    private void goToGallery() {
        if (isGooglePhotosInstalled(context)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.setPackage("com.google.android.apps.photos");
            startActivityForResult(intent, 1);
        } else {
            Intent gallery_intent = ImagePicker.getPickImageIntent(this, "");
            startActivityForResult(gallery_intent, 1);
        }
    }


    /**
     * Looks the package up by name. NameNotFoundException means it is not installed, and that case
     * returns false rather than throwing.
     */
    public static boolean isGooglePhotosInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo("com.google.android.apps.photos", PackageManager.GET_ACTIVITIES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private ImageView getBackView() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private TextView getContinueText() {
        return (TextView) findViewById(R.id.continue_text);
    }

    private CropView getImageCropView() {
        return (CropView) findViewById(R.id.crop_view);
    }

    private RelativeLayout getGalleryContainer() {
        return (RelativeLayout) findViewById(R.id.gallery_container);
    }

    private ImageView getCropPictureBtnView() {
        return (ImageView) findViewById(R.id.social_camera_capture);
    }

    private RelativeLayout getPreviewContainer() {
        return (RelativeLayout) findViewById(R.id.preview_container);
    }
    private Button getRippleButton() {
        return (Button) findViewById(R.id.ripple_animation_button);
    }
}
