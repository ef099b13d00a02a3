package pl.lanralor.parcel;

import com.google.android.gms.common.internal.g_2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import service.ParcelApi;

public final class MapsActivityMarkerDragListener implements GoogleMap.OnMarkerDragListener {
    public final MapsActivity activity;

    @Override
    public final void onMarkerDragEnd(Marker marker) {
        MapsActivity activity = this.activity;
        if (activity.polygonMode) {
            ArrayList<LatLng> list = activity.polygonPoints;
            list.clear();
            for (Marker polygonMarker : activity.polygonMarkers) {
                list.add(polygonMarker.getPosition());
            }
            activity.drawPolygon(list);
        }
        if (activity.lineMode) {
            ArrayList<LatLng> list = activity.linePoints;
            list.clear();
            for (Marker lineMarker : activity.lineMarkers) {
                list.add(lineMarker.getPosition());
            }
            activity.drawLine(list);
        }
        if (!activity.lineMode && !activity.polygonMode && !activity.pointMode) {
            double latitude = marker.getPosition().latitude;
            double longitude = marker.getPosition().longitude;
            activity.selectedPoint = new LatLng(latitude, longitude);
            double[] xy = g_2.d(latitude, longitude);
            ParcelApi.client.create(ParcelApi.class).request("GetHByXY", xy[0], xy[1])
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
