/*
 * Builds a WMS 1.3.0 GetMap URL for each tile. It asks for the layers pozwolenia,
 * pozwolenia_CLUSTER_WOJ, pozwolenia_CLUSTER_POW and pozwolenia_POLYGON in the default style, as
 * one transparent PNG.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class BuildingPermitsTileProvider extends BaseTileProvider {

    public BuildingPermitsTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        final String s = String.format(Locale.UK, "https://mapy.geoportal.gov.pl/wss/ext/GlownyUrzadNadzoruBudowlanego/RWDZ-WMS?service=WMS&version=1.3.0&request=GetMap&layers=pozwolenia,pozwolenia_CLUSTER_WOJ,pozwolenia_CLUSTER_POW,pozwolenia_POLYGON&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&STYLES=default&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            // Only numbers are put into a fixed template, so a MalformedURLException is treated as
            // impossible and rethrown unchecked.
            throw new AssertionError(e);
        }
    }

}
