/*
 * Settings page contract: createView builds the page; refresh updates its shown values.
 */
package com.lorrirex.sunpositionmap.options;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface OptionsPanel {

    View createView(Context context, ViewGroup parent);

    void refresh();
}
