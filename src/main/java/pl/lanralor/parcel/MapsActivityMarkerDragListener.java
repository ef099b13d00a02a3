/*
 * Reacts to the end of a marker drag according to the activity's mode: it redraws the area
 * polygon, redraws the distance route, or asks the height service for the height at the dropped
 * point.
 */
package pl.lanralor.parcel;

import com.google.android.gms.common.internal.PuwgProjection;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import api.GeoService;

public final class MapsActivityMarkerDragListener implements GoogleMap.OnMarkerDragListener {
    public final MapsActivity activity;

    @Override
    public final void onMarkerDragEnd(Marker marker) {
        MapsActivity activity = this.activity;
        // Area and distance modes are checked independently, so with both flags set both shapes
        // are rebuilt; each list is cleared and refilled from its markers in list order.
        if (activity.areaMode) {
            ArrayList<LatLng> list = activity.polygonPoints;
            list.clear();
            for (Marker polygonMarker : activity.tempMarkers) {
                list.add(polygonMarker.getPosition());
            }
            activity.drawAreaPolygon(list);
        }
        if (activity.distanceMode) {
            ArrayList<LatLng> list = activity.pathPoints;
            list.clear();
            for (Marker lineMarker : activity.markerList) {
                list.add(lineMarker.getPosition());
            }
            activity.updateRoute(list);
        }
        // Outside all three modes the dropped position becomes lastLatLng and is projected with
        // PuwgProjection.toPuwg1992 for the GetHByXY request; MapsActivityMarkerGeocodeCallback
        // handles the reply asynchronously, using the original latitude and longitude.
        if (!activity.distanceMode && !activity.areaMode && !activity.infoMode) {
            double latitude = marker.getPosition().latitude;
            double longitude = marker.getPosition().longitude;
            activity.lastLatLng = new LatLng(latitude, longitude);
            double[] xy = PuwgProjection.toPuwg1992(latitude, longitude);
            GeoService.retrofit.create(GeoService.class).call("GetHByXY", xy[0], xy[1])
                    .enqueue(new MapsActivityMarkerGeocodeCallback(this, latitude, longitude));
        }
    }

    @Override
    public final void onMarkerDragStart(Marker marker) {
    }

    public MapsActivityMarkerDragListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMarkerDrag(Marker marker) {
    }
}
