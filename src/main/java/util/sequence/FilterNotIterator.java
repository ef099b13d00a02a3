/*
 * Lazily walks the source of the owning FilterNotSequence and yields only the elements for which
 * the predicate's result equals owner.expected. The state field holds the look-ahead: -1 means not
 * yet computed, 1 means nextItem holds a match, and 0 means the source is exhausted. Both hasNext
 * and next compute on demand, so callers may use them in any order.
 */
package util.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import markers.MappedMarker;

public final class FilterNotIterator implements Iterator, MappedMarker {
    @Nullable
    public Object nextItem;
    public final FilterNotSequence owner;
    @NotNull
    public final Iterator iterator;
    public int state;

    public FilterNotIterator(FilterNotSequence filterNotSequence) {
        this.owner = filterNotSequence;
        this.iterator = filterNotSequence.sequence.iterator();
        this.state = -1;
    }

    public final void computeNext() {
        int nextState;
        Iterator iter;
        // Skips non-matching elements until it finds a match or reaches the end. With expected
        // false and a predicate that is true for 1 and false for 2, the source [1,2] yields only
        // 2.
        while (true) {
            iter = this.iterator;
            if (!iter.hasNext()) {
                nextState = 0;
                break;
            }

            Object element = iter.next();
            FilterNotSequence it = this.owner;
            if (((Boolean) it.predicate.invoke(element)).booleanValue() == it.expected) {
                this.nextItem = element;
                nextState = 1;
                break;
            }
        }

        this.state = nextState;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            this.computeNext();
        }

        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            this.computeNext();
        }

        if (this.state == 0) {
            throw new NoSuchElementException();
        } else {
            Object item = this.nextItem;
            // Clearing nextItem drops the reference to the returned item, and resetting state to
            // -1 makes the next call pull from the source again.
            this.nextItem = null;
            this.state = -1;
            return item;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
