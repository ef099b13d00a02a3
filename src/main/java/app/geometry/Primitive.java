/*
 * Declares Primitive as a Kind subtype, plus a NullPrimitive variant built with arity 0.
 */
package app.geometry;

import org.jetbrains.annotations.NotNull;

public abstract class Primitive extends Kind {

    public Primitive(int arity) {
    }

    public static final class NullPrimitive extends Primitive {
        /**
         * Shared object created when NullPrimitive is first initialized.
         */
        @NotNull
        public static final NullPrimitive instance = new NullPrimitive();

        public NullPrimitive() {
            super(0);
        }
    }
}
