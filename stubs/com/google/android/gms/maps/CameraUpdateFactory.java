// Stand-in for the Google Maps SDK: the camera updates the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Updates can be made here before any map exists; the SDK's factory throws until Maps is
 * initialized.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(current ->
                new CameraPosition(current.target, current.zoom + 1, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(current ->
                new CameraPosition(current.target, current.zoom - 1, current.tilt, current.bearing));
    }
}
