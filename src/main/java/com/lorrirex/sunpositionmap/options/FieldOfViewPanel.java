/*
 * Builds the field-of-view settings page: checkboxes turn the indicator and its landscape mode on
 * or off, and two seek bars set focal length and direction. Every control starts from the
 * activity's preferences store and writes its new value straight back under a fixed key. A help
 * icon opens a dialog about 35mm-equivalent focal lengths. refresh does nothing, because no value
 * on this page is changed from outside it.
 */
package com.lorrirex.sunpositionmap.options;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrirex.sunpositionmap.MyActivity;
import com.lorrirex.sunpositionmap.Preferences;
import com.lorrirex.sunpositionmap.R;

public class FieldOfViewPanel implements OptionsPanel {
    /**
     * Inflated page; it is also copied into rootView so the seek bar listener updates this page's
     * text.
     */
    View root;

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        root = inflater.inflate(R.layout.options_fieldofview, parent, false);

        final Preferences prefs = MyActivity.getInstance().state;

        CheckBox enableFieldOfViewCheckbox = (CheckBox) root.findViewById(R.id.optionFOVEnable);
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger a write back.
        enableFieldOfViewCheckbox.setChecked(prefs.isEnabled("Field of View Indicator"));
        enableFieldOfViewCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyActivity.getInstance().state.setBoolean("Field of View Indicator", isChecked);
            }
        });

        CheckBox landscapeCheckbox = (CheckBox) root.findViewById(R.id.optionFOVLandscapeMode);
        landscapeCheckbox.setChecked(prefs.isEnabled("FOV Landscape Mode"));
        landscapeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyActivity.getInstance().state.setBoolean("FOV Landscape Mode", isChecked);
            }
        });


        SeekBar focalLengthSeekBar = (SeekBar) root.findViewById(R.id.fovFocalLength);
        SeekBar directionSeekBar = (SeekBar) root.findViewById(R.id.fovDirection);

        // The saved integers become the bar positions, and SeekBar clamps any value outside its
        // 0..max range.
        focalLengthSeekBar.setProgress(MyActivity.getInstance().state.getInt("Focal Length"));
        directionSeekBar.setProgress(MyActivity.getInstance().state.getInt("Direction"));

        // Local snapshot of the field, so the focal-length label updated by the listener belongs
        // to this inflated page even if createView runs again and replaces root.
        final View rootView = root;

        focalLengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for code-driven and user changes alike, since fromUser is not checked, and
                // each step is saved at once.
                MyActivity.getInstance().state.setInt("Focal Length", progress);

                ((TextView) rootView.findViewById(R.id.fovFocalLengthText)).setText("Focal Length " + Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        directionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the raw bar position under Direction, with no conversion.
                MyActivity.getInstance().state.setInt("Direction", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ImageView helpButton = (ImageView) root.findViewById(R.id.fovHelpButton);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the createView context, so the dialog opens on the screen that
                // inflated this page; its only button just dismisses it.
                new AlertDialog.Builder(context)
                        .setTitle("Field Of View Help")
                        .setMessage("The 'Field of View Indicator' displays the computed field of view of a " +
                                "camera base on its effective focal length for a 35mm camera." +
                                "For cameras other than a 35mm, most camera manufacturers publish an equivalent 35mm focal length " +
                                "or a method of converting a len's focal length of a equivalent 35mm format focal length.\n\n" +
                                "If you scroll down on this page, you'll find the option to choose between holding the camera in landscape mode " +
                                "or portrait mode.Note that some non-35mm cameras have a different aspect ratio from a 35mm camera, so the effective focal length will be " +
                                "different depending on how the camera is being held.  Some manufacturers will publish effective focal lengths for both landscape and portrait modes."
                        )
                        .setPositiveButton(android.R.string.yes, null)
                        .show();
            }
        });


        refresh();
        return root;
    }

    @Override
    public void refresh() {

    }
}
