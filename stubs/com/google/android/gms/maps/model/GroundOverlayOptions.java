// Stand-in for Google Maps' GroundOverlayOptions: an image laid on the map at a place, which the
// stand-in map does not draw.
package com.google.android.gms.maps.model;

public class GroundOverlayOptions {
    /**
     * Each setter drops its argument and returns this, whereas Google Maps keeps the values for
     * the overlay.
     */
    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public GroundOverlayOptions position(LatLng position, float width) {
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        return this;
    }
}
