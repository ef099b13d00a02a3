/*
 * Builds a WMS 1.3.0 GetMap URL for the NZ.HazardArea layer. It asks for one transparent PNG per
 * tile over the tile's EPSG:3857 box.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class FloodHazardTileProvider extends BaseTileProvider {

    public FloodHazardTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // Indices 0, 2, 1, 3 turn {minX, maxX, minY, maxY} into bbox order. Locale.UK keeps a
        // point as the decimal separator.
        final String s = String.format(Locale.UK, "https://wody.isok.gov.pl/wss/INSPIRE/INSPIRE_NZ_HY_WORP_WMS?service=WMS&version=1.3.0&request=GetMap&layers=NZ.HazardArea&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
