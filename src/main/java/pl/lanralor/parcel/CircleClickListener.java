/*
 * Reacts to taps on map circles: only while the activity's distanceMode flag is set, it shows an
 * error message and drops a marker at the tapped circle's centre through MapsActivity.addMarkerAt.
 */
package pl.lanralor.parcel;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;

public final class CircleClickListener implements GoogleMap.OnCircleClickListener {

    public CircleClickListener(MapsActivity.ParcelBoundaryTask parcelTask) {
        this.holder = parcelTask;
    }

    public final MapsActivity.ParcelBoundaryTask holder;

    @Override
    public void onCircleClick(Circle circle) {
        if (holder.activity.distanceMode) {
            holder.activity.showError(holder.activity.getString(R.string.z290));
            MapsActivity.addMarkerAt(holder.activity, circle.getCenter());
        }
    }
}
