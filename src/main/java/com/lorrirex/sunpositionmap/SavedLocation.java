/*
 * A mutable copy of one locations row. It is built from a cursor positioned on that row, or left
 * empty by the no-argument constructor.
 */
package com.lorrirex.sunpositionmap;

import android.database.Cursor;

/**
 * A saved map location: one row of the locations table.
 */
public class SavedLocation {
    public int id;
    public String name;
    public double lat;
    public double lon;
    public String notes;

    public SavedLocation() {
    }

    /**
     * Reads the cursor's current row, in the column order id, name, lat, lon, notes.
     */
    public SavedLocation(Cursor cursor) {
        // Columns are read by position, not by name, so the query's select list fixes their
        // meaning.
        id = cursor.getInt(0);
        name = cursor.getString(1);
        lat = cursor.getDouble(2);
        lon = cursor.getDouble(3);
        notes = cursor.getString(4);
    }
}
