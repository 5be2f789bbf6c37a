// Stand-in for Play services' legal-notice text, shown in the About dialog.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static String getOpenSourceSoftwareLicenseInfo(Context context) {
        // Returns a fixed sentence, where Play services returns its licence text.
        return "The map is a stand-in: no map data or Google Play services are used.";
    }
}
