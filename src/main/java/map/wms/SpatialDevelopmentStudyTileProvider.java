/*
 * Builds a WMS 1.1.1 GetMap URL for the studium layer. It asks for one transparent PNG per tile
 * over the tile's EPSG:3857 box.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class SpatialDevelopmentStudyTileProvider extends BaseTileProvider {

    public SpatialDevelopmentStudyTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // Version 1.1.1 takes the projection in srs. The indices 0, 2, 1, 3 reorder tileBounds'
        // array into minX,minY,maxX,maxY for bbox.
        final String s = String.format(Locale.UK, "https://mapy.geoportal.gov.pl/wss/ext/KrajowaIntegracjaStudiumKierunkowZagospodarowaniaPrzestrzennego?service=WMS&version=1.1.1&request=GetMap&layers=studium&bbox=%f,%f,%f,%f&width=256&height=256&srs=EPSG:3857&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
