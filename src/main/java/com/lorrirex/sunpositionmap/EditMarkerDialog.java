/*
 * Shows an alert dialog prefilled from the location row whose id is the marker's title, and on
 * Save writes the edited name and notes back through LocationDatabase. forMarker must be called
 * before the dialog is created, because onCreateDialog reads the marker.
 */
package com.lorrirex.sunpositionmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.Marker;

/**
 * Edits the name and notes of the saved location behind a marker, whose title holds the
 * location's id.
 */
public class EditMarkerDialog extends DialogFragment {
    private Marker marker;

    public EditMarkerDialog forMarker(Marker marker) {
        this.marker = marker;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LocationDatabase db = new LocationDatabase(getActivity());
        // The title must parse as an int that names an existing row.
        final int id = Integer.parseInt(marker.getTitle());
        SavedLocation location = db.getLocation(id);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_marker, null);
        final EditText name = (EditText) view.findViewById(R.id.markerName);
        final EditText notes = (EditText) view.findViewById(R.id.markerNotes);
        name.setText(location.name);
        notes.setText(location.notes);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Edit Location")
                .setView(view)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only name and notes are written, so the row's coordinates stay as they
                        // were. Cancel has no listener and just closes the dialog.
                        db.updateLocation(id, name.getText().toString(), notes.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
