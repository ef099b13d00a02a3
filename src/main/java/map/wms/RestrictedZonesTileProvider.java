/*
 * Builds a WMS 1.3.0 GetMap URL for the Strefy_wylaczone layer in the default style. It asks for
 * one transparent PNG per tile.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class RestrictedZonesTileProvider extends BaseTileProvider {

    public RestrictedZonesTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // The indices 0, 2, 1, 3 turn tileBounds' {minX, maxX, minY, maxY} into bbox order.
        // Locale.UK stops %f from writing a comma.
        final String s = String.format(Locale.UK, "https://mapy.geoportal.gov.pl/wss/service/PZGIK/BDOT10k/WMS/MasztyStrefyWylaczone?service=WMS&version=1.3.0&request=GetMap&layers=Strefy_wylaczone&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&STYLES=default&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
