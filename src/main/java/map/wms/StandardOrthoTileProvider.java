/*
 * Builds a WMS 1.1.1 GetMap URL for the Raster layer as a PNG for each tile. It asks the server to
 * report errors as XML.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class StandardOrthoTileProvider extends BaseTileProvider {

    public StandardOrthoTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // No transparent parameter is sent. The indices 0, 2, 1, 3 turn {minX, maxX, minY, maxY}
        // into bbox order under srs=EPSG:3857.
        final String s = String.format(Locale.UK, "https://mapy.geoportal.gov.pl/wss/service/PZGIK/ORTO/WMS/StandardResolution?service=WMS&version=1.1.1&request=GetMap&layers=Raster&STYLES=&bbox=%f,%f,%f,%f&width=256&height=256&srs=EPSG:3857&format=image/png&EXCEPTIONS=xml", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
