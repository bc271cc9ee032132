/*
 * Sets GiftActivity's requestingLocationUpdates to false on any Status result; activity must be
 * assigned first.
 */
package com.calmelix.restcall;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class LocationUpdatesStopCallback implements ResultCallback<Status> {
    GiftActivity activity;
    @Override
    public void onResult(Status status) {
        activity.requestingLocationUpdates = false;
    }
}
