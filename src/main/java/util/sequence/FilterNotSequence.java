/*
 * Wraps a sequence so that iteration keeps only the elements for which predicate returns false.
 * Each iterator() call starts a fresh FilterNotIterator over a fresh source iterator.
 */
package util.sequence;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import functions.UnaryFunction;

public final class FilterNotSequence<T> implements Sequence<T> {
    public final boolean expected;
    @NotNull
    public final Sequence<T> sequence;
    @NotNull
    public final UnaryFunction<T, Boolean> predicate;

    public FilterNotSequence(@NotNull SourceSequence sequence, @NotNull FilterPredicate predicate) {
        this.sequence = (Sequence) sequence;
        // Fixed to false, so the predicate's result is negated.
        this.expected = false;
        this.predicate = (UnaryFunction) predicate;
    }

    @Override
    @NotNull
    public final Iterator<T> iterator() {
        return new FilterNotIterator(this);
    }
}
