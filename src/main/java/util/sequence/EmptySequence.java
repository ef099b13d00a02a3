/*
 * A single shared sequence with no elements. Iterating it gives EmptyIterator.INSTANCE, and drop
 * returns the same INSTANCE for any n, negative or not, because there is nothing to skip.
 */
package util.sequence;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import collections.EmptyIterator;

public final class EmptySequence implements Sequence, DropSequence {
    @NotNull
    public static final EmptySequence INSTANCE;

    @Override
    @NotNull
    public final Sequence drop(int n) {
        return INSTANCE;
    }

    @Override
    @NotNull
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    static {
        INSTANCE = new EmptySequence();
    }
}
