/*
 * Wraps the locations.db SQLite file: the table is created on first open, and rows are added, read
 * by id and renamed. getLocation's select list must keep the column order that
 * SavedLocation(Cursor) reads.
 */
package com.lorrirex.sunpositionmap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved locations, one row each in the table locations.
 */
public class LocationDatabase extends SQLiteOpenHelper {

    public LocationDatabase(Context context) {
        // This is version 1. SQLiteOpenHelper calls onCreate only when the file has no schema yet,
        // and onUpgrade only when this number rises above the stored one.
        super(context, "locations.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table locations (id integer primary key autoincrement, name text, lat real, lon real, notes text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row's id.
     */
    public int insertLocation(String name, double lat, double lon, String notes) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("notes", notes);
        // SQLiteDatabase.insert returns the rowid as a long, or -1 if the insert fails.
        // Autoincrement keeps ids from being reused after deletes.
        return (int) getWritableDatabase().insert("locations", null, values);
    }

    /**
     * Returns null when no row has that id.
     */
    public SavedLocation getLocation(int id) {
        Cursor cursor = getReadableDatabase().rawQuery("select id,name,lat,lon,notes from locations where id = ?",
                new String[] {Integer.toString(id)});
        try {
            return cursor.moveToFirst() ? new SavedLocation(cursor) : null;
        } finally {
            // Closing in finally releases the cursor even when building the SavedLocation throws.
            cursor.close();
        }
    }

    public void updateLocation(int id, String name, String notes) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("notes", notes);
        // An id that matches no row updates nothing and raises no error.
        getWritableDatabase().update("locations", values, "id = ?", new String[] {Integer.toString(id)});
    }
}
