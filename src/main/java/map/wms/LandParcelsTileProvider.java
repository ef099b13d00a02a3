/*
 * Builds a WMS 1.1.1 GetMap URL for the layers dzialki, budynki, geoportal and numery_dzialek. It
 * asks for one transparent PNG per tile.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class LandParcelsTileProvider extends BaseTileProvider {

    public LandParcelsTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // In version 1.1.1 the projection goes in srs. The indices 0, 2, 1, 3 reorder tileBounds'
        // output into minX,minY,maxX,maxY.
        final String s = String.format(Locale.UK, "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaEwidencjiGruntow?service=WMS&version=1.1.1&request=GetMap&layers=dzialki,budynki,geoportal,numery_dzialek&bbox=%f,%f,%f,%f&width=256&height=256&srs=EPSG:3857&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
