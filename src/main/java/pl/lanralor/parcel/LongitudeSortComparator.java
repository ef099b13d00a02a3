/*
 * Sorts LatLng points west to east by longitude only; 14.5 against 21.0 gives a negative result.
 */
package pl.lanralor.parcel;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public final class LongitudeSortComparator implements Comparator<LatLng> {
    @Override
    public int compare(LatLng o1, LatLng o2) {
        return Double.compare(o1.longitude, o2.longitude);
    }
}
