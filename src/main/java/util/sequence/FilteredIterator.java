/*
 * Yields elements of the owning FilteredSequence's source for as long as the predicate returns
 * true. It uses the same look-ahead states as FilterNotIterator: -1 unknown, 1 nextItem ready, 0
 * finished.
 */
package util.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import markers.MappedMarker;

public final class FilteredIterator implements Iterator, MappedMarker {
    @Nullable
    public Object nextItem;
    public final FilteredSequence owner;
    @NotNull
    public final Iterator iterator;
    public int state;

    public FilteredIterator(FilteredSequence filteredSequence) {
        this.owner = filteredSequence;
        this.iterator = filteredSequence.sequence.iterator();
        this.state = -1;
    }

    // Ends the iteration at the first element that does not match the predicate.
    public final void computeNext() {
        Iterator iter = this.iterator;
        if (iter.hasNext()) {
            Object element = iter.next();
            if (((Boolean) this.owner.predicate.invoke(element)).booleanValue()) {
                this.state = 1;
                this.nextItem = element;
                return;
            }
        }
        // Reached when the source is exhausted or an element is rejected. State 0 is final,
        // because hasNext and next recompute only from -1. For example, the source [2,4,5,6] with
        // an is-even predicate yields 2 and 4, and 6 is never read.
        this.state = 0;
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
            this.nextItem = null;
            // Resetting to -1 makes the next hasNext or next read one more element from the
            // source.
            this.state = -1;
            return item;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
