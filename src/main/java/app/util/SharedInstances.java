/*
 * Holds one SharedObject, created when this class is first initialized.
 */
package app.util;

import org.jetbrains.annotations.NotNull;

import shared.SharedObject;

public final class SharedInstances {
    @NotNull
    public static final SharedObject instance = new SharedObject();
}
