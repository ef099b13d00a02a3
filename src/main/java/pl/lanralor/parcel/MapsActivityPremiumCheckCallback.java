/*
 * Handles the server's premium check before the report opens. A body of "0" stores the non-premium
 * state and starts a billing connection for testproduct3, whose purchase updates go to
 * MapsActivityBillingPurchaseListener. Any other body stores premium, starts a map snapshot
 * through MapsActivitySnapshotSaver and opens ReportActivity with the parcel data. A failed call
 * finishes the activity.
 */
package pl.lanralor.parcel;

import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import android.view.View;

public final class MapsActivityPremiumCheckCallback implements Callback<String> {
    public final MapsActivity activity;
    public final SharedPreferences preferences;

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        MapsActivity activity = this.activity;
        activity.progressBar.setVisibility(View.GONE);
        // Only the exact text "0" means not premium, so "1" or any other text opens the report; a
        // null body throws here.
        boolean notPremium = response.body().equals("0");
        SharedPreferences sharedPreferences = this.preferences;
        if (notPremium) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("premium", false);
            edit.putString("premiuminfo", activity.getString(R.string.m209));
            edit.commit();
            activity.billingClient = BillingClient.newBuilder(activity).setListener(new MapsActivityBillingPurchaseListener())
                    .enablePendingPurchases().build();
            MapsActivity.startBillingConnection(activity, "testproduct3", "ReportActivity");
        } else {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("premium", true);
            edit.putString("premiuminfo", activity.getString(R.string.m372));
            edit.commit();
            // The snapshot callback runs later and nothing here waits for it, so the report starts
            // regardless of whether the JPEG file has been written yet.
            activity.map.snapshot(new MapsActivitySnapshotSaver(this));
            activity.updateBounds(activity.latLngs);
            Intent intent = new Intent(activity, ReportActivity.class);
            intent.putExtra("rap", activity.parcelDescription);
            intent.putExtra("uklad", activity.epsgCode);
            intent.putExtra("width", activity.gridRows);
            intent.putExtra("height", activity.gridCols);
            intent.putExtra("box", activity.bboxString);
            intent.putParcelableArrayListExtra("triang", activity.points);
            intent.putParcelableArrayListExtra("trianggr", activity.pointCache);
            // The same editor is reused after its first commit, and a second commit stores
            // parcel_description.
            edit.putString("parcel_description", activity.parcelDescription);
            edit.commit();
            activity.startActivityForResult(intent, 1);
        }
    }

    public MapsActivityPremiumCheckCallback(MapsActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onFailure(Call<String> call, Throwable t) {
        // Any call failure hides the progress bar and closes the activity.
        MapsActivity activity = this.activity;
        activity.progressBar.setVisibility(View.GONE);
        activity.finish();
    }
}
