/*
 * Stands in for Google Maps' CameraUpdate (play-services-maps). No registry serves maps for the
 * support library: a small replacement written for this project, it keeps state and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by CameraUpdateFactory: the position it goes to.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
