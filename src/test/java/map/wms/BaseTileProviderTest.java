/*
 * Checks how a tile's column, row and zoom map to Web Mercator metres, with rows counted down from
 * the top, and the bbox order its WMS URL uses.
 */
package map.wms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseTileProviderTest {

    @Test
    public void tileBoundsCountRowsDownFromTheTopAndUrlsListMinXMinYMaxXMaxY() {
        double half = 2.003750834789244e7;
        // The returned array is ordered minX, maxX, minY, maxY, unlike the URL's bbox.
        assertArrayEquals(new double[]{0, half, 0, half}, BaseTileProvider.tileBounds(1, 0, 1), 1e-3);
        assertArrayEquals(new double[]{-half, -half / 2, -half / 2, 0}, BaseTileProvider.tileBounds(0, 2, 2), 1e-3);

        String url = new LandParcelsTileProvider().getTileUrl(1, 1, 1).toString();
        assertTrue(url, url.contains("&bbox=0.000000,-20037508.347892,20037508.347892,0.000000&"));
    }
}
