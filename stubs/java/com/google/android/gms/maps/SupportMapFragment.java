/*
 * Plain stand-in for the Google Maps class that Function/Map calls: the served maps SDK draws
 * nothing and never calls onMapReady without the Google Play services app. It keeps what it is
 * given; nothing is drawn.
 */
package com.google.android.gms.maps;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
