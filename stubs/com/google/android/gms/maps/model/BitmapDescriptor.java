// Stand-in for Google Maps' BitmapDescriptor: an image for the map to draw.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
