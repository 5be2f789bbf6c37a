// Stand-in for Google Maps' GroundOverlayOptions: an image laid on the map at a place.
package com.google.android.gms.maps.model;

public class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLng position;
    float width;
    float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions position(LatLng position, float width) {
        this.position = position;
        this.width = width;
        return this;
    }

    /** Sets the transparency. */
    public GroundOverlayOptions a(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
