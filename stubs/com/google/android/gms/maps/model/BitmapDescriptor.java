// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model); see README, "Stand-ins".
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** An icon: a bitmap, a drawable resource, or the default pin in a hue. */
public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resource;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resource, float hue) {
        this.bitmap = bitmap;
        this.resource = resource;
        this.hue = hue;
    }

    public Bitmap bitmap(Context context) {
        if (bitmap == null && resource != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        }
        if (bitmap == null) {
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.HSVToColor(new float[]{hue, 1, 1}));
            // The default pin is drawn as a filled circle in the hue, not as the Maps SDK's
            // teardrop pin.
            new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        }
        return bitmap;
    }
}
