/*
 * Handles the server's reply to a Retrofit request whose String body decides premium status. A
 * body of "0" stores non-premium status and starts the billing connection. Any other body stores
 * premium status, snapshots the map and opens MyParcelActivity with the activity's parcel fields
 * as extras. A failed request hides the progress bar and closes MapsActivity.
 */
package pl.lanralor.parcel;

import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;

import pl.lanralor.parcel.myparcel.MyParcelActivity;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import android.view.View;

public final class ParcelRequestCallback implements Callback<String> {
    public final MapsActivity mapsActivity;
    public final SharedPreferences prefs;

    public ParcelRequestCallback(MapsActivity mapsActivity, SharedPreferences prefs) {
        this.mapsActivity = mapsActivity;
        this.prefs = prefs;
    }

    @Override
    public final void onResponse(Call<String> apiCall, Response<String> apiResponse) {
        // Only the exact body "0" counts as non-premium; for example, "1" or "00" both take the
        // premium path.
        if (apiResponse.body().equals("0")) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean("premium", false);
            editor.putString("premiuminfo", this.mapsActivity.getString(R.string.m209));
            // commit() stores the status synchronously, before the billing client is built.
            editor.commit();
            // A new billing client replaces mapsActivity.billingClient on every such reply, and
            // its listener ignores purchase updates.
            this.mapsActivity.billingClient = BillingClient.newBuilder(this.mapsActivity).setListener(new EmptyBillingListener()).enablePendingPurchases().build();
            this.mapsActivity.stakeoutText.setVisibility(View.GONE);
            this.mapsActivity.stakeoutInfoText.setVisibility(View.GONE);
            MapsActivity.startBillingConnection(this.mapsActivity, "testproduct3", "MyParcelActivity");
            return;
        }
        SharedPreferences.Editor editor2 = this.prefs.edit();
        editor2.putBoolean("premium", true);
        editor2.putString("premiuminfo", this.mapsActivity.getString(R.string.m372));
        editor2.commit();
        // snapshot returns at once. SnapshotSaver writes the image later, using the temp folder
        // from these same prefs.
        this.mapsActivity.map.snapshot(new SnapshotSaver(this));
        this.mapsActivity.updateBounds(this.mapsActivity.latLngs);
        Intent intent = new Intent(this.mapsActivity, MyParcelActivity.class);
        intent.putExtra("rap", this.mapsActivity.parcelDescription);
        intent.putExtra("uklad", this.mapsActivity.epsgCode);
        intent.putExtra("width", this.mapsActivity.gridRows);
        intent.putExtra("height", this.mapsActivity.gridCols);
        intent.putExtra("box", this.mapsActivity.bboxString);
        intent.putParcelableArrayListExtra("triang", this.mapsActivity.points);
        intent.putParcelableArrayListExtra("trianggr", this.mapsActivity.pointCache);
        // The activity's result comes back to MapsActivity with request code 9.
        this.mapsActivity.startActivityForResult(intent, 9);
    }

    @Override
    public final void onFailure(Call<String> apiCall, Throwable e) {
        // On failure no preference is written; the progress bar is hidden and MapsActivity
        // finishes.
        this.mapsActivity.progressBar.setVisibility(View.GONE);
        this.mapsActivity.finish();
    }
}
