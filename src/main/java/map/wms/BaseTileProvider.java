/*
 * Shared base for the WMS overlay providers: it turns Google tile x/y/zoom into Web Mercator
 * bounds for a GetMap bbox.
 */
package map.wms;

import com.google.android.gms.maps.model.UrlTileProvider;

public abstract class BaseTileProvider extends UrlTileProvider {

    /**
     * West/south and east/north edges of the square EPSG:3857 world, in meters.
     */
    public static final double[] mercatorBounds = {-2.003750834789244e7, +2.003750834789244e7};

    // Returns {minX, maxX, minY, maxY} of the tile in EPSG:3857 meters
    public static double[] tileBounds(int x, int y, int zoom) {
        // The span halves at each zoom, and y counts down from the north edge. For example, zoom
        // 1, x=1, y=0 gives a span of 2.0037508e7 and {0, 2.0037508e7, 0, 2.0037508e7}, the
        // northeast quarter.
        final double tileSpan = 2 * mercatorBounds[1] / Math.pow(2, zoom);
        final double tileMinX = mercatorBounds[0] + x * tileSpan;
        final double tileMaxX = mercatorBounds[0] + (x + 1) * tileSpan;
        final double tileMinY = mercatorBounds[1] - (y + 1) * tileSpan;
        final double tileMaxY = mercatorBounds[1] - (y + 0) * tileSpan;
        return new double[]{tileMinX, tileMaxX, tileMinY, tileMaxY};
    }

    public BaseTileProvider(int width, int height) {
        super(width, height);
    }

}
