// Stand-in for Google Maps' Marker: the title it was added with.
package com.google.android.gms.maps.model;

public class Marker {
    private final String title;

    public Marker(MarkerOptions options) {
        title = options.title;
    }

    public String getTitle() {
        return title;
    }
}
