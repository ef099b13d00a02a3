// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model); see README, "Stand-ins".
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {
    private final GoogleMap map;
    private final TileOverlayOptions options;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public TileProvider getTileProvider() {
        return options.tileProvider;
    }

    public float getTransparency() {
        return options.transparency;
    }

    /** Drops the cached tiles, so they are fetched again. */
    public void clearTileCache() {
        map.changed();
    }

    public void remove() {
        map.tileOverlays.remove(this);
        map.changed();
    }
}
