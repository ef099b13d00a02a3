package geo;

import com.google.android.gms.common.internal.PuwgProjection;

/** PUWG 2000 plane coordinates back into geographic ones. */
public final class GeoConverterPuwg {

    private GeoConverterPuwg() {
    }

    /** {longitude, latitude} of the point (x northing, y easting) in the zone of central meridian 15, 18, 21 or 24. */
    public static double[] convert(int meridian, double x, double y) {
        return PuwgProjection.inverse2000(meridian, x, y);
    }
}
