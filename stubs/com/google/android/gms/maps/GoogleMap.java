// Stand-in for Google Maps' GoogleMap: it keeps the camera and the listeners, and moves the camera
// as it is told, without drawing a map or its markers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener cameraChangeListener;
    /**
     * This is stored but never called, since nothing here can be tapped. Google Maps calls it when
     * a marker is clicked.
     */
    private OnMarkerClickListener markerClickListener;

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    /** Animates the camera; the stand-in arrives at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Shows the device's location; the stand-in has none to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        // The returned marker keeps only its title and nothing is drawn, whereas Google Maps
        // places it on the map.
        return new Marker(options);
    }

    /** The stand-in draws no ground overlay. */
    public void addGroundOverlay(GroundOverlayOptions options) {
    }

    /** The stand-in draws no map, so the type changes nothing. */
    public void setMapType(int type) {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
