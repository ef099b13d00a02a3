/*
 * Builds a WMS 1.3.0 GetMap URL for the layers osnowa-XY and osnowa-H. It asks for one transparent
 * PNG per tile in the default style.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class GeodeticNetworksTileProvider extends BaseTileProvider {

    public GeodeticNetworksTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // tileBounds returns {minX, maxX, minY, maxY}, which the indices 0, 2, 1, 3 turn into bbox
        // order. Locale.UK fixes the decimal point.
        final String s = String.format(Locale.UK, "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaSzczegolowychOsnowGeodezyjnych?service=WMS&version=1.3.0&request=GetMap&layers=osnowa-XY,osnowa-H&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&format=image/png&STYLE=default&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
