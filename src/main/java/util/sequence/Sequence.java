/*
 * Minimal iterable type; implementations supply only iterator().
 */
package util.sequence;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public abstract interface Sequence<T> {
    @NotNull
    Iterator<T> iterator();
}
