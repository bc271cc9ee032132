package com.calmelix.restcall.helper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calmelix.restcall.application.RestCallApplication;

/**
 * Set-up of the Universal Image Loader that displays every remote picture.
 */
public class ImageHelper {

    /**
     * The loader keeps its first configuration: a later call only logs a warning, so screens may
     * call this on each creation.
     */
    public static void initUniversalImageLoader() {

        // Create global configuration and initialize ImageLoader with this config
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration defaultConfig = new ImageLoaderConfiguration.Builder(RestCallApplication.getAppContext())
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();
        // Applies memory and disk caching by default to every image this loader displays.
        ImageLoader.getInstance().init(defaultConfig);
    }
}
