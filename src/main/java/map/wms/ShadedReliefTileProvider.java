/*
 * Builds a WMS 1.3.0 GetMap URL for the Raster layer as a JPEG for each tile. It asks the server
 * to report errors as XML.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class ShadedReliefTileProvider extends BaseTileProvider {

    public ShadedReliefTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // The indices 0, 2, 1, 3 reorder {minX, maxX, minY, maxY} into bbox order. Locale.UK keeps
        // the decimal separator a point.
        final String s = String.format(Locale.UK, "https://mapy.geoportal.gov.pl/wss/service/PZGIK/NMT/GRID1/WMS/ShadedRelief?service=WMS&version=1.3.0&request=GetMap&layers=Raster&STYLES=&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&format=image/jpeg&EXCEPTIONS=xml&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
