/*
 * Builds a WMS 1.3.0 GetMap URL for each map tile. It asks for the layers A00_Granice_panstwa
 * through A06_Granice_obrebow_ewidencyjnych as one transparent PNG, over the tile's EPSG:3857 box
 * from tileBounds.
 */
package map.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class AdministrativeBoundariesTileProvider extends BaseTileProvider {

    public AdministrativeBoundariesTileProvider() {
        super(384, 384);
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int zoom) {
        final double[] bbox = tileBounds(x, y, zoom);
        // The array from tileBounds is {minX, maxX, minY, maxY}, so the indices 0, 2, 1, 3 give
        // bbox its minX,minY,maxX,maxY order. Locale.UK makes %f write a decimal point, never a
        // comma.
        final String s = String.format(Locale.UK, "https://mapy.geoportal.gov.pl/wss/service/PZGIK/PRG/WMS/AdministrativeBoundaries?service=WMS&version=1.3.0&request=GetMap&layers=A00_Granice_panstwa,A01_Granice_wojewodztw,A02_Granice_powiatow,A03_Granice_gmin,A04_Granice_miast,A05_Granice_jednostek_ewidencyjnych,A06_Granice_obrebow_ewidencyjnych&bbox=%f,%f,%f,%f&width=256&height=256&crs=EPSG:3857&format=image/png&transparent=true", bbox[0], bbox[2], bbox[1], bbox[3]);
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

}
