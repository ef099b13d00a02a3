/*
 * Iterates a Node2's strings from position 0 upward; index counts the remaining strings down from
 * size() to 0.
 */
package app.geometry;

import java.util.Iterator;

import markers.ReadOnlyMarker;

public final class StringIterator implements Iterator, ReadOnlyMarker {


    public final Node2 node;
    public int index;

    public StringIterator(Node2 node) {
        this.node = node;
        index = node.size();
    }

    @Override
    public final boolean hasNext() {
        return index > 0;
    }

    @Override
    public final Object next() {
        // Maps the countdown to a position, so with size 2 the calls return strings 0 and then 1.
        return node.getString(node.size() - index--);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }


}
