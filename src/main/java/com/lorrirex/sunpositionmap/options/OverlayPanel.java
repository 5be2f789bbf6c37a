/*
 * Builds the overlay settings page by adding one checkbox per sky feature to a layout in code.
 * Each label doubles as the preferences key: the box starts from isEnabled(label) and calls
 * setBoolean(label, checked) on every change. Left margins of 0, 50 and 100 indent the boxes into
 * a three-level outline, for example Stars, then Constellation Lines, then Constellation Names.
 */
package com.lorrirex.sunpositionmap.options;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lorrirex.sunpositionmap.MyActivity;
import com.lorrirex.sunpositionmap.R;

import java.util.HashMap;
import java.util.Map;

public class OverlayPanel implements OptionsPanel {
    /**
     * Every checkbox created, keyed by its label. A repeated label replaces the earlier entry, and
     * entries from an earlier createView call stay until they are replaced.
     */
    Map<String, CheckBox> checkBoxes = new HashMap<String, CheckBox>();

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.options_overlay, parent, false);

        LinearLayout overlayOptionLayout = (LinearLayout) root.findViewById(R.id.overlayoptions);

        // The order here is the order shown on screen; a box's margin, not its position, is what
        // makes it look like a child of the less-indented box above it.
        overlayOptionLayout.addView(createCheckBox(context, "Sun"));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Sun Needle", 50));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Sunrise/Sunset", 50));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Solstice Sunrise/Sunset", 50));
        overlayOptionLayout.addView(createCheckBox(context, "Moon"));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Moon Needle", 50));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Moonrise and Moonset", 50));
        overlayOptionLayout.addView(createCheckBox(context, "Stars"));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Show Stars During Day", 50));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Milky Way", 50));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Constellation Lines", 50));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Constellation Names", 100));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Constellation Abbreviations", 100));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Messier Objects", 50));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Messier Labels", 100));
        overlayOptionLayout.addView(createCheckBoxWithMargin(context, "Messier Common Names", 100));

        return root;
    }

    public View createCheckBox(Context context, final String label) {
        return createCheckBoxWithMargin(context, label, 0);
    }

    /**
     * leftMargin is in raw pixels, as LayoutParams margins are, so the indent is not scaled for
     * screen density.
     */
    public View createCheckBoxWithMargin(Context context, final String label, int leftMargin) {
        LinearLayout.LayoutParams layoutParamsWrapWrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsWrapWrap.leftMargin = leftMargin;

        CheckBox cb = new CheckBox(context);

        cb.setLayoutParams(layoutParamsWrapWrap);
        // setTextSize with a single argument uses scaled pixels, so the 10 here follows the user's
        // font size setting.
        cb.setTextSize(10);
        cb.setTextColor(Color.BLACK);
        cb.setGravity(Gravity.CENTER);
        // Checked before the listener is attached, so restoring the saved state writes nothing
        // back.
        cb.setChecked(MyActivity.getInstance().state.isEnabled(label));
        cb.setText(label);

        checkBoxes.put(label, cb);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // label is final so the listener can capture it, and each box writes only its own
                // key.
                MyActivity.getInstance().state.setBoolean(label, isChecked);
            }
        });

        return cb;
    }

    /**
     * Empty, so boxes are synced from preferences only when createView builds them.
     */
    @Override
    public void refresh() {

    }
}
