package geo;

import com.google.android.gms.common.internal.g_2;

/** Latitude and longitude into plane coordinates {X, Y}, through the app's g_2 projections. */
public class CoordinateConverter {

    /** PUWG 1992, the app's default plane, in which distances and directions are measured. */
    public static double[] convert(double lat, double lon) {
        return g_2.d(lat, lon);
    }

    /** PUWG 2000 in the zone of central meridian 15, 18, 21 or 24. */
    public double[] toZoneCoordinates(int meridian, double lat, double lon) {
        return g_2.e(meridian, lat, lon);
    }

    public double[] toDefaultCoordinates(double lat, double lon) {
        return g_2.d(lat, lon);
    }
}
