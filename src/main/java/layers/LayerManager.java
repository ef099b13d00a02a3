package layers;

import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import map.wms.AdministrativeBoundariesTileProvider;
import map.wms.AirMonitoringTileProvider;
import map.wms.BuildingPermitsTileProvider;
import map.wms.FloodHazardTileProvider;
import map.wms.ForestStandsAltTileProvider;
import map.wms.ForestStandsTileProvider;
import map.wms.GeodeticNetworksTileProvider;
import map.wms.HighResOrthoTileProvider;
import map.wms.LandParcelsTileProvider;
import map.wms.RestrictedZonesTileProvider;
import map.wms.SevesoHazardTileProvider;
import map.wms.ShadedReliefTileProvider;
import map.wms.SoilMapTileProvider;
import map.wms.SpatialDevelopmentStudyTileProvider;
import map.wms.SpatialPlansTileProvider;
import map.wms.StandardOrthoTileProvider;
import map.wms.TopographicObjectsTileProvider;
import map.wms.UtilityNetworksTileProvider;
import pl.lanralor.parcel.MapsActivity;

/**
 * The WMS layers chosen in the layers dialog: for each layer switched on ("add&lt;KEY&gt;") a tile
 * overlay of its service, with the dialog's opacity ("add&lt;KEY&gt;transp", 0..1, 1 fully visible).
 */
public final class LayerManager {
    public static LayerManager instance = new LayerManager();

    public SharedPreferences preferences;
    public GoogleMap map;
    private final List<TileOverlay> overlays = new ArrayList<>();

    /** The dialog's layer keys and their services. */
    static Map<String, TileProvider> providers() {
        Map<String, TileProvider> p = new LinkedHashMap<>();
        p.put("EGIB", new LandParcelsTileProvider());
        p.put("BDL0", new ForestStandsTileProvider());
        p.put("BDL1", new ForestStandsAltTileProvider());
        p.put("MGR", new SoilMapTileProvider());
        p.put("NMT", new ShadedReliefTileProvider());
        p.put("ORTO", new HighResOrthoTileProvider());
        p.put("OrtoSd", new StandardOrthoTileProvider());
        p.put("MPZP", new SpatialPlansTileProvider());
        p.put("Studium", new SpatialDevelopmentStudyTileProvider());
        p.put("TW", new RestrictedZonesTileProvider());
        p.put("GIOS", new AirMonitoringTileProvider());
        p.put("JP", new AdministrativeBoundariesTileProvider());
        p.put("GESUT", new UtilityNetworksTileProvider());
        p.put("BDOT", new TopographicObjectsTileProvider());
        p.put("Zagroz", new FloodHazardTileProvider());
        p.put("RWDZ", new BuildingPermitsTileProvider());
        p.put("AB", new SevesoHazardTileProvider());
        p.put("OS", new GeodeticNetworksTileProvider());
        return p;
    }

    /** Puts the layers switched on over the map. */
    public void apply(MapsActivity activity) {
        for (Map.Entry<String, TileProvider> layer : providers().entrySet()) {
            if (preferences.getBoolean("add" + layer.getKey(), false)) {
                float opacity = preferences.getFloat("add" + layer.getKey() + "transp", 1);
                overlays.add(map.addTileOverlay(new TileOverlayOptions().tileProvider(layer.getValue())
                        .transparency(1 - opacity).zIndex(5)));
            }
        }
    }

    /** Takes the layers off the map. */
    public void reset() {
        for (TileOverlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /** Switches every layer off. */
    public void cancel() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : providers().keySet()) {
            editor.putBoolean("add" + key, false);
        }
        editor.commit();
    }

    /** Shows the chosen layers again, after the map was cleared. */
    public void show(MapsActivity activity) {
        reset();
        apply(activity);
    }

    /** A new zoom needs new tiles: the cached ones are dropped. */
    public void updateForZoom(MapsActivity activity) {
        for (TileOverlay overlay : overlays) {
            overlay.clearTileCache();
        }
    }

    /** The map screen is gone. */
    public void release() {
        reset();
        map = null;
    }

    /** The app closes: the next map screen starts with a new manager. */
    public static void shutdown() {
        instance.release();
        instance = new LayerManager();
    }
}
