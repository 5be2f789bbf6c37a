// Stand-in for Google Maps' MapFragment, which needs Google's services on a device: a plain view
// in place of the map, and one GoogleMap stand-in that keeps the camera and the listeners.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.rgb(200, 225, 190));
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        view.setText("Map stand-in");
        return view;
    }

    public GoogleMap getMap() {
        // This never gives null, whereas Google Maps' getMap gives null until the map is ready.
        if (map == null) map = new GoogleMap();
        return map;
    }
}
