package com.calmelix.restcall.helper;

import android.content.Context;

/**
 * The location detector of the call confirmation popup: the app's LocationHelper under the
 * name that popup gives it.
 */
public class LocationDetector extends LocationHelper {

    public LocationDetector(Context context, LocationClient locationClient) {
        super(context, locationClient);
    }
}
