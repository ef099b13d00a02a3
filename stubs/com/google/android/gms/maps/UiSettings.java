// Stand-in for the Google Maps SDK: the map's UI switches, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean compassEnabled = true;
    public boolean mapToolbarEnabled = true;
    public boolean zoomControlsEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
