// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model); see README, "Stand-ins".
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {
    private final GoogleMap map;
    private final TileOverlayOptions o;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.o = options;
    }

    public TileProvider getTileProvider() {
        return o.tileProvider;
    }

    public float getTransparency() {
        return o.transparency;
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
