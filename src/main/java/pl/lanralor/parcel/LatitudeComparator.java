/*
 * Orders points by ascending latitude with Double.compare. Longitude is ignored, so equal
 * latitudes tie.
 */
package pl.lanralor.parcel;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public final class LatitudeComparator implements Comparator<LatLng> {
    @Override
    public int compare(LatLng o1, LatLng o2) {
        return Double.compare(o1.latitude, o2.latitude);
    }
}
