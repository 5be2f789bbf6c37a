// Stand-in for Google Maps' BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        // The resource id is ignored, whereas Google Maps makes the image from that resource.
        return new BitmapDescriptor();
    }
}
