/*
 * Extends Sequence with drop(int), which returns another Sequence.
 */
package util.sequence;

import org.jetbrains.annotations.NotNull;

public interface DropSequence<T> extends Sequence<T> {
    @NotNull
    Sequence<T> drop(int n);
}
