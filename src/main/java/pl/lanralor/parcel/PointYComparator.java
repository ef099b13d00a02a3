/*
 * Raw comparator ordering Point2 objects by ascending getPoint_y. Any other type throws
 * ClassCastException.
 */
package pl.lanralor.parcel;

import java.util.Comparator;

import pl.lanralor.parcel.objects.Point2;

public final class PointYComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Point2 firstPoint = (Point2) first;
        Point2 secondPoint = (Point2) second;
        return Double.compare(firstPoint.getPoint_y(), secondPoint.getPoint_y());
    }
}
