package pl.lanralor.parcel;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import pl.lanralor.parcel.photos.InfoPhotoActivity;

import app.track.TrackPoint;

import io.reactivex.rxjava3.disposables.Disposable;
import android.view.View;

/**
 * Handles taps on map markers: it records the tapped point, opens photo markers and, in stake-out
 * mode, starts tracking and subscribes a MarkerSubscriber.
 */
public final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    public final MapsActivity mapsActivity;
    /** The subscription of the last tapped marker's MarkerSubscriber. */
    public Disposable subscription;

    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            MapsActivity mapsActivity = this.mapsActivity;
            mapsActivity.clickedPoint = new TrackPoint();
            mapsActivity.clickedPoint.positionX = marker.getPosition().latitude;
            mapsActivity.clickedPoint.positionY = marker.getPosition().longitude;
            Polyline polyline = mapsActivity.measureLine;
            if (polyline != null) {
                polyline.remove();
            }
            mapsActivity.stakeoutText.setVisibility(View.GONE);
            mapsActivity.stakeoutInfoText.setVisibility(View.GONE);
            // Markers without a tag throw here; the exception is swallowed so the rest of the
            // handling still runs.
            try {
                if (marker.getTag().toString().endsWith(".jpg")) {
                    for (int i = 0; i < mapsActivity.imageFiles.size(); i++) {
                        // The tag is the photo's file name, so only that file opens a viewer.
                        if (mapsActivity.imageFiles.get(i).getName().equals(marker.getTag().toString())) {
                            Intent intent = new Intent(mapsActivity.getApplicationContext(), InfoPhotoActivity.class);
                            intent.putExtra("photo", mapsActivity.imageFiles.get(i).getAbsolutePath());
                            mapsActivity.startActivity(intent);
                        }
                    }
                }
            } catch (Exception unused) {
            }
            if (mapsActivity.pinMode && !mapsActivity.distanceMode && !mapsActivity.areaMode && !mapsActivity.infoMode) {
                mapsActivity.lastLatLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            }
            if (mapsActivity.stakeoutOn) {
                mapsActivity.arrowImage.setVisibility(View.GONE);
                // Tracking is started at most once; later clicks only replace the subscriber on
                // the same update stream.
                if (!mapsActivity.locationTracker.active) {
                    mapsActivity.locationTracker.active = true;
                    if (mapsActivity.prefs.getString("location_type", "0").equals("0")) {
                        mapsActivity.showError(mapsActivity.getString(R.string.m116));
                        mapsActivity.locationTracker.startInternal(mapsActivity.getApplicationContext(), mapsActivity.prefs.getString("id_type_coordin", "4"));
                    }
                    if (mapsActivity.prefs.getString("location_type", "0").equals("1")) {
                        mapsActivity.showError(mapsActivity.getString(R.string.m512));
                        mapsActivity.locationTracker.startExternal(mapsActivity, mapsActivity.prefs.getString("id_type_coordin", "4"));
                    }
                }
                // Each click subscribes for its marker and disposes the earlier marker's subscription.
                if (subscription != null) {
                    subscription.dispose();
                }
                mapsActivity.locationTracker.updates.subscribe(new MarkerSubscriber(this, marker));
            }
        }
        // Returning false keeps the map's default behaviour of showing the info window and
        // centring on the marker.
        return false;
    }

    public MarkerClickListener(MapsActivity mapsActivity) {
        this.mapsActivity = mapsActivity;
    }
}
