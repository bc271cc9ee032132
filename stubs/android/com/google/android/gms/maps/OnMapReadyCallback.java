/*
 * Stands in for Google Maps' OnMapReadyCallback (play-services-maps). No registry serves maps for the
 * support library: a small replacement written for this project, it keeps state and draws nothing.
 */
package com.google.android.gms.maps;

/**
 * Told when a map is ready to use.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
