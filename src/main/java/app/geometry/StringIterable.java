/*
 * Adapts a Node2's string positions to Iterable<String> for for-each loops.
 */
package app.geometry;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import markers.ReadOnlyMarker;

public final class StringIterable implements Iterable<String>, ReadOnlyMarker {

    public final Node2 node;

    public StringIterable(Node2 node) {
        this.node = node;
    }

    @Override
    @NotNull
    public final Iterator<String> iterator() {
        // A new iterator is returned on every call, so separate loops never share position.
        return new StringIterator(node);
    }
}
