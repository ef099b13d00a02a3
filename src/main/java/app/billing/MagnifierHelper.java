/*
 * Shows a Magnifier at a source point, with the magnifier's center y always fixed at 270.
 */
package app.billing;

import android.widget.Magnifier;

public final class MagnifierHelper {
    public static void show(Magnifier magnifier, float sourceX, float sourceY, float magnifierCenterX) {
        magnifier.show(sourceX, sourceY, magnifierCenterX, 270f);
    }
}
