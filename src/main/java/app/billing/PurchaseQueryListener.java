/*
 * Turns the in-app purchase query result into the premium state, then runs the action named by
 * origin. A purchased and acknowledged entry for productId sets activity.areaEnabled and writes
 * "premium" and "premiuminfo" to activity.prefs. It then opens MyParcelActivity or ReportActivity,
 * starts navigation or Street View, toggles location tracking or recenters the map, depending on
 * origin. An empty list, or a matching entry that is not both purchased and acknowledged, clears
 * the stored premium state and hands over to a subscription query. All state is shared through
 * public fields of the MapsActivity passed in.
 */
package app.billing;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import androidx.core.content.ContextCompat;
import pl.lanralor.parcel.MapsActivity;
import pl.lanralor.parcel.R;
import pl.lanralor.parcel.ReportActivity;
import pl.lanralor.parcel.myparcel.MyParcelActivity;

/**
 * Holds the activity whose fields it reads and writes, the product identifier that each purchase's
 * SKUs are compared with, and the origin tag that picks the follow-up action.
 */
public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final MapsActivity activity;
    public final String productId;
    public final String origin;

    public PurchaseQueryListener(MapsActivity activity, String productId, String origin) {
        this.activity = activity;
        this.productId = productId;
        this.origin = origin;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 is BillingResponseCode.OK. For any other code, or a null list, the
        // method returns without touching areaEnabled, prefs or the map.
        if (billingResult.getResponseCode() != 0 || purchases == null) {
            return;
        }

        // A non-empty list in which no SKU equals productId passes through both loops without
        // writing prefs or starting a subscription query. Only an empty list reaches the fallback
        // at the bottom.
        if (purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().size() > 0) {
                    for (int i = 0; i < purchase.getSkus().size(); i++) {
                        String sku = purchase.getSkus().get(i);
                        if (sku.equals(productId)) {
                            // Both conditions must hold. A pending entry, or a purchased one that
                            // is not yet acknowledged, takes the else branch below and counts as
                            // not premium.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged()) {
                                // This flag decides how later matching entries in the same list
                                // behave. With two matching purchases, purchased then pending,
                                // prefs end with premium true and no subscription query runs. In
                                // the reverse order, the pending entry first writes premium false
                                // and starts a subscription query, and then the purchased entry
                                // writes premium true.
                                activity.areaEnabled = true;
                                SharedPreferences.Editor editor = activity.prefs.edit();
                                editor.putBoolean("premium", true);
                                // premiuminfo is made of two resource strings followed by the
                                // purchase time in milliseconds, formatted as day/month/year in
                                // the device time zone.
                                editor.putString("premiuminfo", activity.getString(R.string.m372) + activity.getString(R.string.m374) +
                                        DateFormat.format("dd/MM/yyyy", new Date(purchase.getPurchaseTime())).toString());
                                // commit writes synchronously on the calling thread, so the values
                                // are stored before any of the origin actions below run.
                                editor.commit();

                                // The origin checks are separate ifs rather than else-ifs, but a
                                // given origin string matches at most one of them. They run once
                                // for each matching purchased entry.
                                if (origin.equals("MyParcelActivity")) {
                                    // The snapshot callback runs later, once the map has rendered.
                                    // The intent below is built and started right away, without
                                    // waiting for the JPEG to be written.
                                    activity.map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                        public Bitmap bitmap = null;
                                        @Override
                                        public void onSnapshotReady(Bitmap snapshot) {
                                            bitmap = snapshot;
                                            try {
                                                String filename = "map_infodzialka.jpg";
                                                // folder_tmp is joined to the file name with no
                                                // separator added, so the stored folder path must
                                                // end with one. If the preference is missing, the
                                                // fallback string becomes the prefix.
                                                File file = new File(activity.prefs.getString("folder_tmp", "nic") + filename);
                                                try {
                                                    OutputStream fout = new BufferedOutputStream(new FileOutputStream(file));
                                                    // 100 is the highest JPEG quality. The
                                                    // ReportActivity branch writes to the same file
                                                    // name, so each snapshot overwrites the previous
                                                    // one.
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                                    fout.close();
                                                } catch (Exception e) {
                                                    // Write failures are only logged and nothing is
                                                    // shown to the user.
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    activity.updateBounds(activity.latLngs);
                                    Intent goToMyStamp = new Intent(activity, MyParcelActivity.class);
                                    goToMyStamp.putExtra("rap", activity.parcelDescription);
                                    goToMyStamp.putExtra("uklad", activity.epsgCode);
                                    goToMyStamp.putExtra("width", activity.gridRows);
                                    goToMyStamp.putExtra("height", activity.gridCols);
                                    goToMyStamp.putExtra("box", activity.bboxString);
                                    // The point lists are sent as parcelable extras under triang
                                    // and trianggr, so their elements must be Parcelable.
                                    goToMyStamp.putParcelableArrayListExtra("triang", activity.points);
                                    goToMyStamp.putParcelableArrayListExtra("trianggr", activity.pointCache);
                                    activity.startActivityForResult(goToMyStamp, 9);
                                }

                                // Takes the same snapshot and sends the same extras as the
                                // MyParcelActivity branch, and also saves the parcel description
                                // to prefs.
                                if (origin.equals("ReportActivity")) {
                                    activity.map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                        public Bitmap bitmap = null;
                                        @Override
                                        public void onSnapshotReady(Bitmap snapshot) {
                                            bitmap = snapshot;
                                            try {
                                                String filename = "map_infodzialka.jpg";
                                                File file = new File(activity.prefs.getString("folder_tmp", "nic") + filename);
                                                try {
                                                    OutputStream fout = new BufferedOutputStream(new FileOutputStream(file));
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                                    fout.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    activity.updateBounds(activity.latLngs);
                                    Intent goToReport = new Intent(activity, ReportActivity.class);
                                    goToReport.putExtra("rap", activity.parcelDescription);
                                    goToReport.putExtra("uklad", activity.epsgCode);
                                    goToReport.putExtra("width", activity.gridRows);
                                    goToReport.putExtra("height", activity.gridCols);
                                    goToReport.putExtra("box", activity.bboxString);
                                    goToReport.putParcelableArrayListExtra("triang", activity.points);
                                    goToReport.putParcelableArrayListExtra("trianggr", activity.pointCache);
                                    // Reuses the editor from above and commits a second time, so
                                    // parcel_description is stored before the report activity
                                    // starts.
                                    editor.putString("parcel_description", activity.parcelDescription);
                                    editor.commit();
                                    activity.startActivityForResult(goToReport, 1);
                                }

                                // This origin needs only the premium bookkeeping done above, so
                                // nothing more happens.
                                if (origin.equals("MapsActivity")) {
                                    //NIC
                                }

                                if (origin.equals("Navi")) {
                                    activity.areaEnabled = true;
                                    // Navigation needs both a network connection and a non-null
                                    // parcelDescription. If either is missing, a message or an
                                    // error string is shown instead.
                                    if (activity.isNetworkAvailable()) {
                                        if (activity.parcelDescription != null) {
                                            // The destination is lastLatLng, written as
                                            // latitude,longitude in the google.navigation URI
                                            // scheme, which Google Maps opens as turn-by-turn
                                            // navigation.
                                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + activity.lastLatLng.latitude + "," + activity.lastLatLng.longitude);
                                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                            // NEW_TASK starts the navigation app in its own task.
                                            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(mapIntent);
                                        } else {
                                            activity.showError(activity.getString(R.string.m95));
                                        }
                                    } else {
                                        activity.showMessage(activity.getString(R.string.m304));
                                    }
                                }

                                if (origin.equals("StreetView")) {
                                    activity.areaEnabled = true;
                                    if (activity.isNetworkAvailable()) {
                                        if (activity.parcelDescription != null) {
                                            try {
                                                // Street View opens at lastLatLng through the cbll
                                                // parameter. setPackage limits the intent to Google
                                                // Maps, so if Maps is missing startActivity throws
                                                // and the catch shows the m122 string.
                                                Uri gmmIntentUri = Uri.parse("google.streetview:cbll=" + activity.lastLatLng.latitude + "," + activity.lastLatLng.longitude);
                                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                                mapIntent.setPackage("com.google.android.apps.maps");
                                                activity.startActivity(mapIntent);
                                            } catch (Exception e) {
                                                activity.showMessage(activity.getString(R.string.m122));
                                            }
                                        } else {
                                            activity.showError(activity.getString(R.string.m95));
                                        }
                                    } else {
                                        activity.showMessage(activity.getString(R.string.m304));
                                    }
                                }

                                if (origin.equals("Loc")) {
                                    // Tracking is blocked only when both fine and coarse location
                                    // are denied, so granting either one is enough to reach
                                    // toggleTracking.
                                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        activity.requestLocationPermissions();
                                        activity.showError(activity.getString(R.string.m464));
                                        // This return leaves onQueryPurchasesResponse entirely, so
                                        // no further SKUs or purchases in the list are checked.
                                        return;
                                    } else {
                                        activity.toggleTracking();
                                    }
                                }

                                if (origin.equals("LocCenter")) {
                                    if (activity.savedLocation != null) {
                                        float currentZoom = activity.map.getCameraPosition().zoom;
                                        // Keeps the current zoom, resets bearing and tilt to 0,
                                        // and uses positionX as latitude and positionY as
                                        // longitude.
                                        CameraPosition position = new CameraPosition.Builder()
                                                .target(new LatLng(activity.savedLocation.positionX, activity.savedLocation.positionY))
                                                .zoom(currentZoom)
                                                .bearing(0)
                                                .tilt(0)
                                                .build();
                                        // moveCamera jumps to the new position without animation.
                                        activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                                    }
                                }
                            } else {
                                // Skipped once an earlier entry in the list has set areaEnabled.
                                if (!activity.areaEnabled) {
                                    SharedPreferences.Editor editor = activity.prefs.edit();
                                    editor.putBoolean("premium", false);
                                    editor.putString("premiuminfo", activity.getString(R.string.m209));
                                    editor.commit();
                                    try {
                                        activity.areaEnabled = false;
                                        // Falls back to the subscription query.
                                        // PremiumPurchaseListener receives origin but not
                                        // productId.
                                        activity.billingClient.queryPurchasesAsync(
                                                BillingClient.SkuType.SUBS,
                                                new PremiumPurchaseListener(activity, origin)
                                        );
                                    } catch (Exception e) {
                                        // Catches only exceptions that queryPurchasesAsync throws
                                        // synchronously, keeps areaEnabled false and shows a short
                                        // fixed toast.
                                        activity.areaEnabled = false;
                                        Toast.makeText(activity, "Błąd nr 1", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // An empty purchase list takes the same fallback as a match that is not purchased and
            // acknowledged. There is no try/catch here, so a synchronous exception from
            // queryPurchasesAsync passes up to the caller.
            if (!activity.areaEnabled) {
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putBoolean("premium", false);
                editor.putString("premiuminfo", activity.getString(R.string.m209));
                editor.commit();
                activity.areaEnabled = false;
                activity.billingClient.queryPurchasesAsync(
                        BillingClient.SkuType.SUBS,
                        new PremiumPurchaseListener(activity, origin)
                );
            }
        }
    }
}
