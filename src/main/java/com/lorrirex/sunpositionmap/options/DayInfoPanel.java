/*
 * Fills a read-only page with civil, nautical and astronomical twilight start and end times, each
 * formatted by Almanac.formatTime from the shared SkyData almanac.
 */
package com.lorrirex.sunpositionmap.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import almanac.core.Almanac;

import com.lorrirex.sunpositionmap.R;
import com.lorrirex.sunpositionmap.SkyData;

public class DayInfoPanel implements OptionsPanel {
    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.options_dayinfo, parent, false);

        // Read once here. refresh does nothing, so the times shown stay as they were when the view
        // was created until createView runs again.
        Almanac almanac = SkyData.almanac;

        ((TextView) root.findViewById(R.id.twilightCivilStart)).setText(Almanac.formatTime(almanac.civilTwilight.start));
        ((TextView) root.findViewById(R.id.twilightCivilEnd)).setText(Almanac.formatTime(almanac.civilTwilight.end));

        ((TextView) root.findViewById(R.id.twilightNauticalStart)).setText(Almanac.formatTime(almanac.nauticalTwilight.start));
        ((TextView) root.findViewById(R.id.twilightNauticalEnd)).setText(Almanac.formatTime(almanac.nauticalTwilight.end));

        ((TextView) root.findViewById(R.id.twilightAstronomicalStart)).setText(Almanac.formatTime(almanac.astronomicalTwilight.start));
        ((TextView) root.findViewById(R.id.twilightAstronomicalEnd)).setText(Almanac.formatTime(almanac.astronomicalTwilight.end));


        return root;
    }

    @Override
    public void refresh() {

    }
}
