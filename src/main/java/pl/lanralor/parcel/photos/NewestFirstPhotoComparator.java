/*
 * Sorts Files by lastModified, descending, by swapping the arguments; the raw Comparator casts, so
 * a non-File element throws ClassCastException.
 */
package pl.lanralor.parcel.photos;

import java.io.File;
import java.util.Comparator;

/**
 * Sort File array by lastModified descending.
 */
public final class NewestFirstPhotoComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        {
            long l1 = ((File) o2).lastModified();
            long l2 = ((File) o1).lastModified();
            return Long.compare(l1, l2);
        }
    }
}
