/*
 * Builds the map-type page: four buttons each hand a fixed integer code to the activity's
 * saveMapType, and the page only passes that code along. The page holds no state, so refresh has
 * nothing to update.
 */
package com.lorrirex.sunpositionmap.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrirex.sunpositionmap.MyActivity;
import com.lorrirex.sunpositionmap.R;

public class MapSelectPanel implements OptionsPanel {
    @Override
    public View createView(Context context, ViewGroup parent) {
        // Captured once and shared by all four click listeners.
        final MyActivity activity = MyActivity.getInstance();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.options_mapselect, parent, false);

        root.findViewById(R.id.selectMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The codes are not in button order: terrain sends 3 and hybrid sends 4.
                activity.saveMapType(1);
            }
        });

        root.findViewById(R.id.selectSatellite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.saveMapType(2);
            }
        });

        root.findViewById(R.id.selectHybrid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.saveMapType(4);
            }
        });

        root.findViewById(R.id.selectTerrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.saveMapType(3);
            }
        });

        return root;
    }

    @Override
    public void refresh() {

    }
}
