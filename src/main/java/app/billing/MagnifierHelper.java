package app.billing;

import android.widget.Magnifier;

public final class MagnifierHelper {
    public static void show(Magnifier magnifier, float sourceX, float sourceY, float offsetY) {
        magnifier.show(sourceX, sourceY, offsetY, 270f);
    }
}
