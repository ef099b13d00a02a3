/*
 * Builds a WMS 1.3.0 GetMap URL for layer 0 in the default style. It asks for one transparent PNG
 * per tile over its EPSG:3857 box.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class SevesoHazardTileProvider extends BaseTileProvider {

    public SevesoHazardTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // The indices 0, 2, 1, 3 give bbox its minX,minY,maxX,maxY order. Locale.UK makes each %f
        // value use a point with six decimals.
        final String s = String.format(Locale.UK, "https://wody.gios.gov.pl/arcgis/services/Seveso/Seveso/MapServer/WMSServer?service=WMS&version=1.3.0&request=GetMap&layers=0&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&STYLES=default&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
