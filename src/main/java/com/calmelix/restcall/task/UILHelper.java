/*
 * Wraps the image loader: background loads a URL asynchronously and, on success, sets the bitmap
 * as the view's background; store only asks the loader to fetch the image.
 */
package com.calmelix.restcall.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calmelix.restcall.application.RestCallApplication;

public class UILHelper {
    public static void background(String imageUrl, final View targetView) {
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Use the bitmap
                targetView.setBackgroundResource(android.R.color.transparent);
                // The background is first cleared to transparent, then replaced with the bitmap
                // using the application context's resources; on a failed load the background is
                // left as it was.
                targetView.setBackgroundDrawable(new BitmapDrawable(RestCallApplication.getAppContext().getResources(), loadedImage));
            }
        });
    }

    public static void store(String imageURL){
        // The bitmap is not used; any lasting effect comes from the loader's own caching.
        ImageLoader.getInstance().loadImage(imageURL, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        });
    }
}
