/*
 * Builds a WMS 1.1.1 GetMap URL for the bdot layer. It asks for one transparent PNG per tile over
 * the tile's EPSG:3857 box.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class TopographicObjectsTileProvider extends BaseTileProvider {

    public TopographicObjectsTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // bbox comes before layers here, but the parameter order does not change the mapping. The
        // indices 0, 2, 1, 3 still give minX,minY,maxX,maxY.
        final String s = String.format(Locale.UK, "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaBazDanychObiektowTopograficznych?service=WMS&version=1.1.1&request=GetMap&bbox=%f,%f,%f,%f&layers=bdot&width=256&height=256&srs=EPSG:3857&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
