/*
 * Declares Shape as a Kind subtype with three final variants: polygon, line and point. Each
 * variant passes arity 0 and exposes a static instance created when that class is first
 * initialized, so one shared object per variant can be reused.
 */
package app.geometry;

import org.jetbrains.annotations.NotNull;

public abstract class Shape extends Kind {

    public Shape(int arity) {
        // Calls Kind's no-argument constructor.
        super();
    }

    public static final class PolygonShape extends Shape {
        @NotNull
        public static final PolygonShape instance = new PolygonShape();

        public PolygonShape() {
            super(0);
        }
    }

    public static final class LineShape extends Shape {
        @NotNull
        public static final LineShape instance = new LineShape();

        public LineShape() {
            super(0);
        }
    }

    public static final class PointShape extends Shape {
        @NotNull
        public static final PointShape instance = new PointShape();

        public PointShape() {
            super(0);
        }
    }
}
