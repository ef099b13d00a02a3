/*
 * Orders Files newest first: the arguments are swapped in Long.compare, so a file modified at 200
 * sorts before one at 100.
 */
package pl.lanralor.parcel.photos;

import java.io.File;
import java.util.Comparator;

/**
 * Sort File array by lastModified descending.
 */
public final class NewestFirstComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        long l1 = ((File) o2).lastModified();
        long l2 = ((File) o1).lastModified();
        return Long.compare(l1, l2);
    }
}
