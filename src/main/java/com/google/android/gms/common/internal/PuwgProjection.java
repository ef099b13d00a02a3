package com.google.android.gms.common.internal;

/**
 * The app's conversion of WGS84/ETRS89 latitude and longitude (degrees) into the Polish plane systems,
 * by the Gauss-Krüger projection on the GRS80 ellipsoid. Results are {X, Y}: X northing, Y easting, in
 * metres.
 */
public final class PuwgProjection {

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257222101;
    private static final double N = F / (2 - F);
    private static final double E = Math.sqrt(F * (2 - F));
    /** Radius of the rectifying sphere. */
    private static final double R = A / (1 + N) * (1 + N * N / 4 + Math.pow(N, 4) / 64);
    private static final double[] ALPHA = {
            N / 2 - 2 * N * N / 3 + 5 * Math.pow(N, 3) / 16 + 41 * Math.pow(N, 4) / 180,
            13 * N * N / 48 - 3 * Math.pow(N, 3) / 5 + 557 * Math.pow(N, 4) / 1440,
            61 * Math.pow(N, 3) / 240 - 103 * Math.pow(N, 4) / 140,
            49561 * Math.pow(N, 4) / 161280};
    private static final double[] BETA = {
            N / 2 - 2 * N * N / 3 + 37 * Math.pow(N, 3) / 96 - Math.pow(N, 4) / 360,
            N * N / 48 + Math.pow(N, 3) / 15 - 437 * Math.pow(N, 4) / 1440,
            17 * Math.pow(N, 3) / 480 - 37 * Math.pow(N, 4) / 840,
            4397 * Math.pow(N, 4) / 161280};
    private static final double[] DELTA = {
            2 * N - 2 * N * N / 3 - 2 * Math.pow(N, 3) + 116 * Math.pow(N, 4) / 45,
            7 * N * N / 3 - 8 * Math.pow(N, 3) / 5 - 227 * Math.pow(N, 4) / 45,
            56 * Math.pow(N, 3) / 15 - 136 * Math.pow(N, 4) / 35,
            4279 * Math.pow(N, 4) / 630};

    private PuwgProjection() {
    }

    /** PUWG 1992 (EPSG:2180): central meridian 19°, scale 0.9993, false northing -5 300 000 m. */
    public static double[] toPuwg1992(double b, double l) {
        return forward(b, l, 19, 0.9993, -5300000, 500000);
    }

    /** PUWG 2000 (EPSG:2176-2179) for the zone of central meridian l0 (15, 18, 21 or 24): scale 0.999923. */
    public static double[] toPuwg2000(int l0, double b, double l) {
        return forward(b, l, l0, 0.999923, 0, l0 / 3 * 1000000 + 500000);
    }

    /** The inverse of {@link #toPuwg2000}: {longitude, latitude} in degrees of a PUWG 2000 point. */
    public static double[] inverse2000(int l0, double x, double y) {
        double xi = x / (0.999923 * R);
        double eta = (y - (l0 / 3 * 1000000 + 500000)) / (0.999923 * R);
        double xi1 = xi;
        double eta1 = eta;
        for (int j = 1; j <= 4; j++) {
            xi1 -= BETA[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            eta1 -= BETA[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1));
        double phi = chi;
        for (int j = 1; j <= 4; j++) {
            phi += DELTA[j - 1] * Math.sin(2 * j * chi);
        }
        double lambda = Math.atan2(Math.sinh(eta1), Math.cos(xi1));
        return new double[]{l0 + Math.toDegrees(lambda), Math.toDegrees(phi)};
    }

    private static double[] forward(double b, double l, double l0, double k0, double falseNorthing, double falseEasting) {
        double phi = Math.toRadians(b);
        double lambda = Math.toRadians(l - l0);
        double sin = Math.sin(phi);
        double t = Math.sinh(atanh(sin) - E * atanh(E * sin));
        double xi1 = Math.atan2(t, Math.cos(lambda));
        double eta1 = atanh(Math.sin(lambda) / Math.sqrt(1 + t * t));
        double xi = xi1;
        double eta = eta1;
        for (int j = 1; j <= 4; j++) {
            xi += ALPHA[j - 1] * Math.sin(2 * j * xi1) * Math.cosh(2 * j * eta1);
            eta += ALPHA[j - 1] * Math.cos(2 * j * xi1) * Math.sinh(2 * j * eta1);
        }
        return new double[]{falseNorthing + k0 * R * xi, falseEasting + k0 * R * eta};
    }

    private static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }
}
