// Stand-in for Google Maps' MarkerOptions: the title; the stand-in map draws no marker at its place.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    String title;

    public MarkerOptions position(LatLng position) {
        // The position is dropped, whereas Google Maps keeps it for the marker.
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
