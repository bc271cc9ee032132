package com.calmelix.restcall.helper;

import com.calmelix.restcall.LoginActivity;

/**
 * Set-up of the Universal Image Loader that displays every remote picture.
 */
public class ImageHelper {

    /**
     * The loader keeps its first configuration: a later call only logs a warning, so screens may
     * call this on each creation.
     */
    public static void initUniversalImageLoader() {
        LoginActivity.initUniversalImageLoader();
    }
}
