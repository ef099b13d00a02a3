/*
 * Handles the height service reply for a dragged marker. It parses the body as a height and
 * projects the marker's latitude and longitude into the coordinate system chosen by
 * id_type_coordin. It then shows X, Y and H in stakeoutText, with a system label in
 * stakeoutInfoText, and copies the values to the clipboard. A reply that is not a number, or a
 * failed call, leaves the screen unchanged.
 */
package pl.lanralor.parcel;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.google.android.gms.common.internal.PuwgProjection;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import pl.lanralor.parcel.objects.Point2;
import android.view.View;

public final class MapsActivityMarkerGeocodeCallback implements Callback<String> {
    public final MapsActivityMarkerDragListener dragListener;
    /**
     * Latitude and longitude are captured when the request is sent, so the reply refers to where
     * the marker was dropped even if it has moved since.
     */
    public final double latitude;
    public final double longitude;

    @Override
    public final void onResponse(Call<String> call, Response<String> apiResponse) {
        double longitude = this.longitude;
        double latitude = this.latitude;
        MapsActivityMarkerDragListener listener = dragListener;
        double height;
        Point2 point;
        boolean isZone15;
        // A null body makes parseDouble throw NullPointerException, and text such as "abc" throws
        // NumberFormatException; both are caught and the method returns with no change.
        try {
            Double.parseDouble(apiResponse.body());
            height = Double.parseDouble(apiResponse.body());
            point = new Point2();
            point.setPoint_h(height);
            point.setPoint_b(latitude);
            point.setPoint_l(longitude);
            isZone15 = listener.activity.prefs.getString("id_type_coordin", "4").equals("0");
        } catch (Exception e) {
            // the response did not contain a height
            return;
        }
        MapsActivity activity = listener.activity;
        // Any exception during projection or display is swallowed by the outer catch without a
        // message.
        try {
            // The id_type_coordin values "0" to "3" select PuwgProjection.toPuwg2000 with 15, 18,
            // 21 or 24, and "4", the default, selects toPuwg1992; any other value runs no branch
            // and leaves stakeoutText as it was before the copy below.
            if (isZone15) {
                double[] xy = PuwgProjection.toPuwg2000(15, latitude, longitude);
                activity.stakeoutText.setVisibility(View.VISIBLE);
                activity.stakeoutText.setText("X=" + activity.twoDecimalFormat.format(xy[0]) + "m\nY="
                        + activity.twoDecimalFormat.format(xy[1]) + "m\nH="
                        + activity.twoDecimalFormat.format(height) + "m");
                activity.stakeoutInfoText.setVisibility(View.VISIBLE);
                activity.stakeoutInfoText.setText(activity.getResources().getString(R.string.gps2000Str5) + "/NMT GUGIK");
                point.setPoint_x(xy[0]);
                point.setPoint_y(xy[1]);
            }
            if (activity.prefs.getString("id_type_coordin", "4").equals("1")) {
                double[] xy = PuwgProjection.toPuwg2000(18, latitude, longitude);
                activity.stakeoutText.setVisibility(View.VISIBLE);
                activity.stakeoutText.setText("X=" + activity.twoDecimalFormat.format(xy[0]) + "m\nY="
                        + activity.twoDecimalFormat.format(xy[1]) + "m\nH="
                        + activity.twoDecimalFormat.format(height) + "m");
                activity.stakeoutInfoText.setVisibility(View.VISIBLE);
                activity.stakeoutInfoText.setText(activity.getResources().getString(R.string.gps2000Str6) + "/NMT GUGIK");
                point.setPoint_x(xy[0]);
                point.setPoint_y(xy[1]);
            }
            if (activity.prefs.getString("id_type_coordin", "4").equals("2")) {
                double[] xy = PuwgProjection.toPuwg2000(21, latitude, longitude);
                activity.stakeoutText.setVisibility(View.VISIBLE);
                activity.stakeoutText.setText("X=" + activity.twoDecimalFormat.format(xy[0]) + "m\nY="
                        + activity.twoDecimalFormat.format(xy[1]) + "m\nH="
                        + activity.twoDecimalFormat.format(height) + "m");
                activity.stakeoutInfoText.setVisibility(View.VISIBLE);
                activity.stakeoutInfoText.setText(activity.getResources().getString(R.string.gps2000Str7) + "/NMT GUGIK");
                point.setPoint_x(xy[0]);
                point.setPoint_y(xy[1]);
            }
            if (activity.prefs.getString("id_type_coordin", "4").equals("3")) {
                double[] xy = PuwgProjection.toPuwg2000(24, latitude, longitude);
                activity.stakeoutText.setVisibility(View.VISIBLE);
                activity.stakeoutText.setText("X=" + activity.twoDecimalFormat.format(xy[0]) + "m\nY="
                        + activity.twoDecimalFormat.format(xy[1]) + "m\nH="
                        + activity.twoDecimalFormat.format(height) + "m");
                activity.stakeoutInfoText.setVisibility(View.VISIBLE);
                activity.stakeoutInfoText.setText(activity.getResources().getString(R.string.gps2000Str8) + "/NMT GUGIK");
                point.setPoint_x(xy[0]);
                point.setPoint_y(xy[1]);
            }
            if (activity.prefs.getString("id_type_coordin", "4").equals("4")) {
                double[] xy = PuwgProjection.toPuwg1992(latitude, longitude);
                activity.stakeoutText.setVisibility(View.VISIBLE);
                activity.stakeoutText.setText("X=" + activity.twoDecimalFormat.format(xy[0]) + "m\nY="
                        + activity.twoDecimalFormat.format(xy[1]) + "m\nH="
                        + activity.twoDecimalFormat.format(height) + "m");
                activity.stakeoutInfoText.setVisibility(View.VISIBLE);
                activity.stakeoutInfoText.setText(activity.getResources().getString(R.string.gps1992) + "/NMT GUGIK");
                // Unlike the branches above, this one stores xy[1] as point_x and xy[0] as
                // point_y, while the text still shows xy[0] as X.
                point.setPoint_x(xy[1]);
                point.setPoint_y(xy[0]);
            }
            // Example: "X=5801234,56m\nY=7501234,12m\nH=123,45m" becomes
            // "5801234.56;7501234.12;123.45": commas become dots, every "m" and each label are
            // dropped, and line breaks become semicolons.
            try {
                // copy the shown coordinates as semicolon-separated values
                ((ClipboardManager) activity.getSystemService("clipboard"))
                        .setPrimaryClip(ClipData.newPlainText("simple text",
                        activity.stakeoutText.getText().toString().replace(",", ".").replace("m", "")
                        .replace("X=", "").replace("Y=", "").replace("H=", "").replace("\n", ";")));
                activity.showError(activity.getString(R.string.m369));
            } catch (Exception e) {
                // A clipboard failure shows a fixed error code while the coordinates stay on
                // screen.
                activity.showError("Błąd 1001");
            }
        } catch (Exception e) {
        }
    }

    public MapsActivityMarkerGeocodeCallback(MapsActivityMarkerDragListener dragListener, double latitude, double longitude) {
        this.dragListener = dragListener;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * A failed request is ignored, so the user sees no sign that the height lookup did not happen.
     */
    @Override
    public final void onFailure(Call<String> call, Throwable th) {
    }
}
