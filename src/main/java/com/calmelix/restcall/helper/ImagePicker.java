package com.calmelix.restcall.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.calmelix.restcall.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the gallery or takes it with the camera, offered in one chooser, and reads
 * the result back scaled down and upright.
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";

    /**
     * Decoding halves the picture as long as both sides stay at least this long, in pixels.
     */
    private static final int MIN_SIDE = 800;

    public static Intent getPickImageIntent(Context context) {
        return getPickImageIntent(context, context.getString(R.string.pick_image_title));
    }

    /**
     * The camera is offered beside the gallery; it writes its photo to a file of this app, which
     * it is handed as a content Uri of the app's FileProvider (a file Uri may not leave the app).
     */
    public static Intent getPickImageIntent(Context context, String title) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", getCameraFile(context)));
        Intent chooser = Intent.createChooser(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera });
        return chooser;
    }

    /**
     * A result without a data Uri comes from the camera. Files are turned upright from their EXIF
     * orientation.
     *
     * @return null unless resultCode is RESULT_OK, or when the picture cannot be read
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Uri uri = data == null || data.getData() == null ? Uri.fromFile(getCameraFile(context)) : data.getData();
        int rotation = "file".equals(uri.getScheme()) ? getCameraPhotoOrientation(uri.getPath()) : 0;
        return decodeBitmap(context, uri, rotation);
    }

    private static File getCameraFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked_image.jpg");
    }

    /**
     * @return the clockwise rotation, in degrees, that makes the photo upright; 0 when unknown
     */
    public static int getCameraPhotoOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to read the orientation of " + path, e);
            return 0;
        }
    }

    /**
     * The picture scaled to width x height, cut to the circle that fits in it.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        return output;
    }

    /**
     * Reads the picture at uri, scaled down by a power of two, then turned by rotation degrees.
     *
     * @return null when the picture cannot be read
     */
    static Bitmap decodeBitmap(Context context, Uri uri, int rotation) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= MIN_SIDE && options.outHeight / (sampleSize * 2) >= MIN_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null || rotation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            Log.e(TAG, "Unable to read the picture " + uri, e);
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
