/*
 * Accepts directory entries whose names start with the given prefix; matching is case-sensitive,
 * and the directory argument is ignored.
 */
package pl.lanralor.parcel.photos;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilenameFilter implements FilenameFilter {

    public final String prefix;

    public PrefixFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(this.prefix);
    }
}
