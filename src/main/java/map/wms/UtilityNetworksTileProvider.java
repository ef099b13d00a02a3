/*
 * Builds a WMS 1.1.0 GetMap URL for seven layers, przewod_cieplowniczy through
 * przewod_wodociagowy. It asks for one transparent PNG per tile over the tile's EPSG:3857 box.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class UtilityNetworksTileProvider extends BaseTileProvider {

    public UtilityNetworksTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // Version 1.1.0 takes the projection in srs. The indices 0, 2, 1, 3 reorder tileBounds'
        // array for bbox, and Locale.UK keeps a decimal point.
        final String s = String.format(Locale.UK, "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaUzbrojeniaTerenu?service=WMS&version=1.1.0&request=GetMap&layers=przewod_cieplowniczy,przewod_elektroenergetyczny,przewod_gazowy,przewod_kanalizacyjny,przewod_specjalny,przewod_telekomunikacyjny,przewod_wodociagowy&bbox=%f,%f,%f,%f&width=256&height=256&srs=EPSG:3857&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
