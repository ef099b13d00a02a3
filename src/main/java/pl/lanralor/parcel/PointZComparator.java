/*
 * Raw comparator sorting Point objects by ascending getZKro, using Double.compare ordering, so NaN
 * sorts last.
 */
package pl.lanralor.parcel;

import java.util.Comparator;

import pl.lanralor.parcel.objects.Point;

public final class PointZComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Point point = (Point) first;
        Point otherPoint = (Point) second;
        return Double.compare(point.getZKro(), otherPoint.getZKro());
    }
}
