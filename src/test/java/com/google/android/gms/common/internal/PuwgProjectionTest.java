/*
 * Compares the projections of WGS84 latitude/longitude into PUWG 1992 and each PUWG 2000 zone with
 * fixed reference coordinates to within a millimetre. It checks that GeoConverterPuwg brings each
 * PUWG 2000 result back to longitude/latitude within 1e-9 degrees. It also checks PlaneGeometry's
 * signed area, distance and line crossing.
 */
package com.google.android.gms.common.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.auth.internal.PlaneGeometry;

import geo.GeoConverterPuwg;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import pl.lanralor.parcel.objects.Point2;

/** Reference values from PROJ's cs2cs (EPSG:4326 to EPSG:2180 and 2176-2179). */
public class PuwgProjectionTest {

    @Test
    public void puwg1992MatchesProj() {
        // Arguments are latitude then longitude; the results are in metres, so 1e-3 is one
        // millimetre.
        assertArrayEquals(new double[]{486757.2095, 637382.2044}, PuwgProjection.toPuwg1992(52.2297, 21.0122), 1e-3);
        assertArrayEquals(new double[]{627375.0235, 204684.7038}, PuwgProjection.toPuwg1992(53.4285, 14.5528), 1e-3);
    }

    @Test
    public void puwg2000EachZoneMatchesProjAndComesBack() {
        // Zone central meridians; the same Kraków point lands in each zone, and the easting's
        // leading digit (5, 6, 7, 8) is the zone number, meridian / 3.
        int[] meridians = {15, 18, 21, 24};
        double[][] krakow = {{5559341.6162, 5853954.8953}, {5549428.9526, 6639245.6071},
                {5548149.6298, 7424469.1004}, {5555498.4527, 8209728.9641}};
        for (int i = 0; i < 4; i++) {
            double[] xy = PuwgProjection.toPuwg2000(meridians[i], 50.0647, 19.9450);
            assertArrayEquals(krakow[i], xy, 1e-3);
            // convert returns longitude first, the reverse of toPuwg2000's argument order.
            assertArrayEquals(new double[]{19.9450, 50.0647}, GeoConverterPuwg.convert(meridians[i], xy[0], xy[1]), 1e-9);
        }
        assertArrayEquals(new double[]{5891110.5918, 7645140.1989}, PuwgProjection.toPuwg2000(21, 53.1325, 23.1688), 1e-3);
    }

    @Test
    public void planeAreaDistanceAndCrossing() {
        ArrayList<Point2> square = new ArrayList<>(Arrays.asList(new Point2(0, 0), new Point2(100, 0),
                new Point2(100, 50), new Point2(0, 50)));
        // Counterclockwise vertices give +5000 for the 100 by 50 rectangle; the reversed order
        // gives -5000.
        assertEquals(5000, PlaneGeometry.signedArea(4, square), 1e-9);
        java.util.Collections.reverse(square);
        assertEquals(-5000, PlaneGeometry.signedArea(4, square), 1e-9);
        // A 3-4-5 triangle.
        assertEquals(5, PlaneGeometry.distance(1, 1, 4, 5), 1e-12);

        Point2 crossing = PlaneGeometry.lineCrossing(new Point2(0, 0), new Point2(10, 10), new Point2(0, 10), new Point2(10, 0));
        assertEquals(5, crossing.getPoint_x(), 1e-12);
        assertEquals(5, crossing.getPoint_y(), 1e-12);
        // The first segment stops at (1,1) yet the crossing at (5,5) is returned, so the first
        // pair acts as a line extended past its ends.
        Point2 beyondTheRay = PlaneGeometry.lineCrossing(new Point2(0, 0), new Point2(1, 1), new Point2(0, 10), new Point2(10, 0));
        assertEquals(5, beyondTheRay.getPoint_x(), 1e-12);
        // y=x meets y=0 at (0,0), outside the second segment's 6..10, so null: the crossing must
        // lie on the second segment.
        assertNull(PlaneGeometry.lineCrossing(new Point2(0, 0), new Point2(4, 4), new Point2(6, 0), new Point2(10, 0)));
        // Parallel lines give null.
        assertNull(PlaneGeometry.lineCrossing(new Point2(0, 0), new Point2(10, 0), new Point2(0, 1), new Point2(10, 1)));
    }
}
