/*
 * Builds a WMS 1.1.1 GetMap URL for seven layers, from granice and raster through the wektor-str
 * to wektor-pkt layers. It asks for one transparent PNG per tile.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class SpatialPlansTileProvider extends BaseTileProvider {

    public SpatialPlansTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // The projection goes in srs for version 1.1.1. The indices 0, 2, 1, 3 give bbox order.
        // Locale.UK keeps %f from writing commas.
        final String s = String.format(Locale.UK, "https://mapy.geoportal.gov.pl/wss/ext/KrajowaIntegracjaMiejscowychPlanowZagospodarowaniaPrzestrzennego?service=WMS&version=1.1.1&request=GetMap&layers=granice,raster,wektor-str,wektor-lzb,wektor-lin,wektor-pow,wektor-pkt&bbox=%f,%f,%f,%f&width=256&height=256&srs=EPSG:3857&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
