/*
 * Adapts an ItemSequence to java.lang.Iterable so it can drive a for-each loop. Each iterator()
 * call goes straight to the wrapped sequence.
 */
package util.sequence;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import markers.MappedMarker;
import source.ItemSequence;

public final class SequenceIterable implements Iterable<Object>, MappedMarker {
    public final Sequence sequence;

    public SequenceIterable(ItemSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    @NotNull
    public final Iterator<Object> iterator() {
        return this.sequence.iterator();
    }
}
