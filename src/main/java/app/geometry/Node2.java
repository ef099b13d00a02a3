/*
 * Read-only view of a named node whose positions each hold a string and a child node.
 */
package app.geometry;

import org.jetbrains.annotations.NotNull;

public interface Node2 {
    @NotNull
    String getName();

    @NotNull
    Kind getParent();

    int size();

    @NotNull
    String getString(int at);

    @NotNull
    Node2 getChild(int at);

    boolean isEmptyAt(int at);
}
