// Stand-in for Google Maps' UiSettings: the map's own controls, which the stand-in does not draw.
package com.google.android.gms.maps;

public class UiSettings {
    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
