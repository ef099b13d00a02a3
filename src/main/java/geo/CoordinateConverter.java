package geo;

import com.google.android.gms.common.internal.PuwgProjection;

/** Latitude and longitude into plane coordinates {X, Y}, through the app's PuwgProjection. */
public class CoordinateConverter {

    /** PUWG 1992, the app's default plane, in which distances and directions are measured. */
    public static double[] convert(double lat, double lon) {
        return PuwgProjection.toPuwg1992(lat, lon);
    }

    /** PUWG 2000 in the zone of central meridian 15, 18, 21 or 24. */
    public double[] toZoneCoordinates(int meridian, double lat, double lon) {
        return PuwgProjection.toPuwg2000(meridian, lat, lon);
    }

    public double[] toDefaultCoordinates(double lat, double lon) {
        return PuwgProjection.toPuwg1992(lat, lon);
    }
}
