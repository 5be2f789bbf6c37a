/*
 * Builds the compass settings page: one switch turns the overlay's heading display on and off,
 * another stores the map-rotation preference, and a label shows the current sensor accuracy.
 * createView inflates the layout, wires both switches to the activity's shared state, then calls
 * refresh to fill the accuracy label. refresh reuses the stored root view, so it works only after
 * createView has run.
 */
package com.lorrirex.sunpositionmap.options;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lorrirex.sunpositionmap.MyActivity;
import com.lorrirex.sunpositionmap.OverlayView;
import com.lorrirex.sunpositionmap.R;

public class CompassOptionsPanel implements OptionsPanel {
    /**
     * Inflated page, kept so refresh can look up the accuracy label; it stays null until
     * createView runs.
     */
    View root;

    @Override
    public View createView(Context context, ViewGroup parent) {
        final MyActivity activity = MyActivity.getInstance();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.options_compass, parent, false);

        Switch compassSwitch = (Switch) root.findViewById(R.id.compassSwitch);
        // The heading switch starts from the overlay view's own flag rather than from the
        // preferences store, unlike the rotation switch below.
        compassSwitch.setChecked(((OverlayView) activity.findViewById(R.id.mapScreenOverlay)).isHeadingEnabled());

        compassSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Looked up again on each toggle instead of being captured, so the change goes to
                // whichever overlay view the activity holds at toggle time.
                OverlayView overlay = (OverlayView) activity.findViewById(R.id.mapScreenOverlay);

                // Follows the switch: off turns the heading off and on turns it on. invalidate then
                // redraws the overlay with the new setting.
                if (!isChecked) {
                    overlay.setHeadingEnabled(false);
                } else {
                    overlay.setHeadingEnabled(true);
                }

                overlay.invalidate();
            }
        });

        Switch mapModeSwitch = (Switch) root.findViewById(R.id.mapRotationSwitch);
        // Restored before the listener is attached, so setting the initial state does not write a
        // value back to preferences.
        mapModeSwitch.setChecked(activity.state.isEnabled("Map Rotation"));

        mapModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyActivity.getInstance().state.setBoolean("Map Rotation", isChecked);
            }
        });


        refresh();
        return root;
    }

    @Override
    public void refresh() {
        final MyActivity activity = MyActivity.getInstance();
        String accuracyName;

        // Any other value, including SENSOR_STATUS_UNRELIABLE, shows Unknown.
        switch (activity.accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                accuracyName = "Low";
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                accuracyName = "Medium";
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                accuracyName = "High";
                break;
            default:
                accuracyName = "Unknown";
                break;
        }

        TextView accuracyText = (TextView) root.findViewById(R.id.sensorAccuracy);

        accuracyText.setText(accuracyName);
    }
}
