/*
 * Builds a WMS 1.3.0 GetMap URL for the layers 1, 9 and 11 as a JPEG for each tile. It matches
 * ForestStandsTileProvider except that its first layer is 1 instead of 0.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class ForestStandsAltTileProvider extends BaseTileProvider {

    public ForestStandsAltTileProvider() {
        // 384 x 384 is the tile size reported to UrlTileProvider. The request itself asks the
        // server for 256 x 256 pixels.
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        final String s = String.format(Locale.UK, "https://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?service=WMS&version=1.3.0&request=GetMap&layers=1,9,11&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&STYLES=&format=image/jpeg&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
