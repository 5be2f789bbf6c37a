/*
 * Reads and writes named booleans and ints in the activity's private preferences, falling back to
 * fixed defaults for keys never written. MyActivity.getInstance() must return a live activity when
 * a Preferences is built.
 */
package com.lorrirex.sunpositionmap;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Overlay and panel settings, keyed by their labels and kept in the activity's shared preferences
 * so they survive a restart.
 */
public class Preferences {
    // Options that are on at first launch; every other option starts off.
    private static final Set<String> enabledByDefault = new HashSet<String>(Arrays.asList(
            "Sun", "Sun Needle", "Sunrise/Sunset", "Moon", "Moonrise and Moonset",
            "Stars", "Constellation Lines", "Constellation Names"));

    private final SharedPreferences store;

    public Preferences() {
        store = MyActivity.getInstance().getPreferences(Context.MODE_PRIVATE);
    }

    public boolean isEnabled(String name) {
        // Membership in enabledByDefault is only the fallback. Once a value is written, the stored
        // value wins, so "Milky Way" reads false until it is set to true.
        return store.getBoolean(name, enabledByDefault.contains(name));
    }

    public void setBoolean(String name, boolean value) {
        // commit writes synchronously, so the value is stored before this returns.
        store.edit().putBoolean(name, value).commit();
    }

    /**
     * Focal Length starts at 50, any other value at 0.
     */
    public int getInt(String name) {
        return store.getInt(name, name.equals("Focal Length") ? 50 : 0);
    }

    public void setInt(String name, int value) {
        store.edit().putInt(name, value).commit();
    }
}
