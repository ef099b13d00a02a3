/*
 * Accepts a file only when its name begins with the prefix, with every slash turned into a dash,
 * followed by a double underscore.
 */
package app.parcel.storage;

import java.io.File;
import java.io.FilenameFilter;

public final class CacheNameFilter implements FilenameFilter {
    public final String prefix;

    public CacheNameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(this.prefix.replace("/", "-") + "__");
    }
}
