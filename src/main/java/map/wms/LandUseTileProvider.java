/*
 * Builds a WMS 1.1.1 GetMap URL for the layers kontury, uzytki and klasouzytki. It asks for one
 * transparent PNG per tile in EPSG:3857.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class LandUseTileProvider extends BaseTileProvider {

    public LandUseTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // The projection goes in srs, as version 1.1.1 requires. The indices 0, 2, 1, 3 put the
        // bounds in bbox order. Locale.UK keeps a decimal point.
        final String s = String.format(Locale.UK, "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaUzytkowGruntowych?service=WMS&version=1.1.1&request=GetMap&layers=kontury,uzytki,klasouzytki&bbox=%f,%f,%f,%f&width=256&height=256&srs=EPSG:3857&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
