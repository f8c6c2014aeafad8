/*
 * Plain stand-in for the Google Maps class that Function/Map calls: the served maps SDK draws
 * nothing and never calls onMapReady without the Google Play services app. It keeps what it is
 * given; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
