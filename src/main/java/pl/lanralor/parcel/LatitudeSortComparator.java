/*
 * Sorts LatLng points south to north by latitude alone; for 50.1 against 52.2 it returns a
 * negative value.
 */
package pl.lanralor.parcel;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public final class LatitudeSortComparator implements Comparator<LatLng> {
    @Override
    public int compare(LatLng o1, LatLng o2) {
        return Double.compare(o1.latitude, o2.latitude);
    }
}
