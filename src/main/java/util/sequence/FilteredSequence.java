/*
 * Pairs a source sequence with a predicate. Each iterator() call creates a new FilteredIterator,
 * which stops at the first element the predicate rejects rather than skipping it.
 */
package util.sequence;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import functions.UnaryFunction;

public final class FilteredSequence<T> implements Sequence<T> {
    @NotNull
    public final Sequence<T> sequence;
    @NotNull
    public final UnaryFunction<T, Boolean> predicate;

    public FilteredSequence(@NotNull Sequence<? extends T> sequence, @NotNull UnaryFunction<? super T, Boolean> predicate) {
        this.sequence = (Sequence) sequence;
        this.predicate = (UnaryFunction) predicate;
    }

    @Override
    @NotNull
    public final Iterator<T> iterator() {
        return new FilteredIterator(this);
    }
}
