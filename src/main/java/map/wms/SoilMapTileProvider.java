/*
 * Builds a WMS 1.3.0 GetMap URL for the layers 0, 1 and 2 as a JPEG for each tile. The box comes
 * from tileBounds.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class SoilMapTileProvider extends BaseTileProvider {

    public SoilMapTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // STYLES is left empty. The indices 0, 2, 1, 3 turn the bounds into bbox order, and
        // Locale.UK fixes the decimal point.
        final String s = String.format(Locale.UK, "https://mapy.geoportal.gov.pl/wss/service/pub/guest/MapaGlebowoRolnicza/MapServer/WMSServer?service=WMS&version=1.3.0&request=GetMap&layers=0,1,2&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&STYLES=&format=image/jpeg&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
