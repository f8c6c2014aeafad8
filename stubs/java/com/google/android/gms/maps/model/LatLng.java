/*
 * Plain stand-in for the Google Maps class that Function/Map calls: the served maps SDK draws
 * nothing and never calls onMapReady without the Google Play services app. It keeps what it is
 * given; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
