/*
 * Takes the height reply for the first point, then asks the height service for the second point's
 * height. It then places one label marker halfway between the two points, showing their distance
 * and, when both heights are known, the height difference. The caller shares the height arrays and
 * uses index 0. Failures of either request are ignored, so no marker is drawn in that case.
 */
package app.billing;

import android.content.SharedPreferences;

import com.google.android.gms.common.internal.PuwgProjection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import api.GeoService;
import pl.lanralor.parcel.MapsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Stores the first height, fetches the second one and labels the segment with the height difference.
public final class ElevationMarkerCallback implements Callback<String> {

    public final MapsActivity activity;
    /**
     * These are single-element arrays, so heights written here are visible to the code that
     * created this callback.
     */
    public final double[] firstHeights;
    public final double pointX;
    public final double pointY;
    public final double[] secondHeights;
    public final double otherX;
    public final double otherY;

    public ElevationMarkerCallback(MapsActivity activity2, double[] h, double X, double Y, double[] h2, double otherXcoord, double otherYcoord) {
        activity = activity2;
        firstHeights = h;
        pointX = X;
        pointY = Y;
        secondHeights = h2;
        otherX = otherXcoord;
        otherY = otherYcoord;
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> apiResponse) {
        if (apiResponse.body() != null) {
            // The reply is a plain-text height. A null body counts as 0, which later means
            // unknown, and text that is not a number makes parseDouble throw.
            firstHeights[0] = Double.parseDouble(apiResponse.body());
        } else {
            firstHeights[0] = 0;
        }
        double[] coords;
        // pointX and pointY are latitude and longitude, as the LatLng below shows. The service
        // wants PUWG 1992 X and Y, in that order.
        coords = PuwgProjection.toPuwg1992(pointX, pointY);
        double coordX = coords[0]; // najpierw X
        double coordY = coords[1]; // ... potem Y
        GeoService.retrofit.create(GeoService.class)
                .call("GetHByXY", coordX, coordY)
                .enqueue(new Callback<String>() {
                    @Override
                    public final void onResponse(Call<String> call, Response<String> apiResponse) {
                        if (apiResponse.body() != null) {
                            secondHeights[0] = Double.parseDouble(apiResponse.body());
                        } else {
                            secondHeights[0] = 0;
                        }
                        String elevationText = "";
                        // Zero stands for a missing height, so Dh is shown only when both heights
                        // are positive. For heights 120.4 and 123.1 the suffix is ", Dh= " plus
                        // 2.7 formatted by oneDecimalFormat, then "m".
                        if (secondHeights[0] > 0 && firstHeights[0] > 0) {
                            elevationText = ", Dh= " + activity.oneDecimalFormat.format(secondHeights[0] - firstHeights[0]) + "m";
                        }
                        int coordType = 4;
                        try {
                            coordType = Integer.parseInt(activity.prefs.getString("id_type_coordin", "4"));
                        } catch (Exception e) {
                            SharedPreferences.Editor e2 = activity.prefs.edit();
                            e2.putString("id_type_coordin", "4");
                            e2.commit();
                        }
                        // Removing the old marker keeps at most one height-difference label on the
                        // map.
                        if (activity.heightDifferenceMarker != null) {
                            activity.heightDifferenceMarker.remove();
                        }
                        String title = activity.buildDistanceLabel(otherX, otherY, pointX, pointY, coordType, elevationText);
                        // The label sits at the midpoint of the two points: (52.0, 21.0) and
                        // (52.2, 21.4) give (52.1, 21.2).
                        activity.heightDifferenceMarker = activity.map.addMarker(new MarkerOptions().position(new LatLng((otherX + pointX) / 2, (otherY + pointY) / 2)).icon(activity.createOrangeLabelIcon(title)));
                    }

                    @Override
                    public final void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    @Override
    public final void onFailure(Call<String> call, Throwable t) {
    }
}
