/*
 * Builds a WMS 1.3.0 GetMap URL for each tile, for the EF.EnvironmentalMonitoringFacilities layer.
 * The URL asks for a transparent PNG over the tile's EPSG:3857 box.
 */
package map.wms;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class AirMonitoringTileProvider extends BaseTileProvider {

    public AirMonitoringTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        final String s = String.format(Locale.UK, "https://inspire.gios.gov.pl/wss/monit-air-aqd/wms?service=WMS&version=1.3.0&request=GetMap&layers=EF.EnvironmentalMonitoringFacilities&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&STYLE=default&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        // Each URL built here goes to the Android log at error level with the tag ">>>", once per
        // tile request.
        Log.e(">>>", s);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
