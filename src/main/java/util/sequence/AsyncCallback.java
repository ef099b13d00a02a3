/*
 * Abstract base whose subclasses implement resumeWith, which takes a value and a Continuation.
 */
package util.sequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import coroutines.Continuation;

public abstract class AsyncCallback<T> {
    @Nullable
    public abstract void resumeWith(Object e, @NotNull Continuation callback);
}
