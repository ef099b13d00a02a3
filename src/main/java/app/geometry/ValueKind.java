/*
 * Declares ValueKind as a Kind subtype with nine final variants: char, short, byte, double, float,
 * long, boolean, int and string. Each variant exposes a static instance created when that class is
 * first initialized. None declares a constructor, so each also keeps the implicit public one. The
 * instance field is therefore a shared object to reuse, not the only possible one.
 */
package app.geometry;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract, so only subclasses such as the nested variants can be created.
 */
public abstract class ValueKind extends Kind {

    public static final class CharKind extends ValueKind {
        /**
         * Built once at class initialization; the same pattern repeats in every variant below.
         */
        @NotNull
        public static final CharKind instance = new CharKind();
    }

    public static final class ShortKind extends ValueKind {
        @NotNull
        public static final ShortKind instance = new ShortKind();
    }

    public static final class ByteKind extends ValueKind {
        @NotNull
        public static final ByteKind instance = new ByteKind();
    }

    public static final class DoubleKind extends ValueKind {
        @NotNull
        public static final DoubleKind instance = new DoubleKind();
    }

    public static final class FloatKind extends ValueKind {
        @NotNull
        public static final FloatKind instance = new FloatKind();
    }

    public static final class LongKind extends ValueKind {
        @NotNull
        public static final LongKind instance = new LongKind();
    }

    public static final class BoolKind extends ValueKind {
        @NotNull
        public static final BoolKind instance = new BoolKind();
    }

    public static final class IntKind extends ValueKind {
        @NotNull
        public static final IntKind instance = new IntKind();
    }

    /**
     * Grouped with the numeric and boolean kinds even though it stands for strings.
     */
    public static final class StringKind extends ValueKind {
        @NotNull
        public static final StringKind instance = new StringKind();
    }
}
