package com.calmelix.restcall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;

import com.calmelix.restcall.helper.ImagePicker;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.UIHelper;

/**
 * Takes or picks the user's profile picture, crops it to a square and saves it where the personal
 * area reads it (UIHelper.appUserImage). Opened from ChooseGenderActivity, where it then goes on to
 * the screen that asked for the sign-in, and from PersonalModifyInfoActivity, where it returns.
 */
public class PersonalModifyPictureGetActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(ImagePicker.getPickImageIntent(this), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, intent);
        if (bitmap != null) {
            // Centre-cropped to a square on the shorter side, as the personal area shows it round.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            UIHelper.saveBitmapToUri(ThumbnailUtils.extractThumbnail(bitmap, side, side), UIHelper.appUserImage().getPath());
        }
        if (LookEatHelper.isUserPictureFromChooseGender()) {
            LookEatHelper.setUserPictureFromChooseGender(false);
            startActivity(new Intent(this, LookEatHelper.getActivityClassAfterSignIn()));
        }
        finish();
    }
}
