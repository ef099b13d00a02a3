/*
 * Gate run before premium-only screens: it reads the purchase list for a fixed SKU. An active,
 * acknowledged purchase sets the area flag, stores premium status, a summary text and the order
 * id, then acts on the destination name given at construction. "MyParcelActivity" and
 * "ReportActivity" save a map snapshot as a JPEG and open the matching screen with the parcel
 * data; "MapsActivity" only records access. An inactive matching purchase, or an empty list, opens
 * the billing screen unless access was already granted.
 */
package app.billing;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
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

import pl.lanralor.parcel.MapsActivity;
import pl.lanralor.parcel.R;
import pl.lanralor.parcel.ReportActivity;
import pl.lanralor.parcel.billing.BillingMainActivity;
import pl.lanralor.parcel.myparcel.MyParcelActivity;

// Checks the premium purchase and, when it is active, opens the requested screen.
public final class PremiumPurchaseListener implements com.android.billingclient.api.PurchasesResponseListener {

    /**
     * The activity whose map, preferences, parcel fields and area flag are read and written here,
     * after the query returns.
     */
    public final MapsActivity activity;
    public final String sku;
    /**
     * Name of the screen or action to perform once access is confirmed. It is compared with
     * equals, so it must not be null.
     */
    public final String destination;

    public PremiumPurchaseListener(MapsActivity activity2, String destination2) {
        activity = activity2;
        // A fixed SKU; purchases carrying only other SKUs are skipped entirely.
        sku = "roczny_infodzialka";
        destination = destination2;
    }

    @Override
    public final void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        // Non-OK responses and null lists fall through with no change and no screen opened.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                // An empty list is handled in the else branch at the end. A non-empty list without
                // the SKU does nothing at all.
                if (purchases.size() > 0) {
                    for (com.android.billingclient.api.Purchase o : purchases) {
                        if (o.getSkus().size() > 0) {

                            for (int g = 0; g < o.getSkus().size(); g++) {

                                // An exact, case-sensitive match against the fixed SKU.
                                if (o.getSkus().get(g).equals(sku)) {
                                    // State 1 is Play Billing's purchased state. Other matches
                                    // take the no-premium branch below, but only when the flag is
                                    // not already set.
                                    if (o.getPurchaseState() == 1 && o.isAcknowledged()) {
                                        // ...daj dostęp do premium...
                                        activity.areaEnabled = true;
                                        // One editor serves every write for this purchase,
                                        // including the parcel description on the report path.
                                        final SharedPreferences.Editor prefsEditor2 = activity.prefs.edit();
                                        // Builds the summary text: string resources concatenated
                                        // around the purchase date (purchase time in milliseconds,
                                        // formatted dd/MM/yyyy) and the order id. Only the closing
                                        // resource differs between renewing and non-renewing
                                        // purchases.
                                        if (o.isAutoRenewing()) {

                                            prefsEditor2.putString("premiuminfo", activity.getString(R.string.m373) + activity.getString(R.string.m374) + DateFormat.format("dd/MM/yyyy", new Date(o.getPurchaseTime())).toString() + activity.getString(R.string.m375) + o.getOrderId() + activity.getString(R.string.m376));
                                        }
                                        if (!o.isAutoRenewing()) {

                                            prefsEditor2.putString("premiuminfo", activity.getString(R.string.m373) + activity.getString(R.string.m374) + DateFormat.format("dd/MM/yyyy", new Date(o.getPurchaseTime())).toString() + activity.getString(R.string.m375) + o.getOrderId() + activity.getString(R.string.m377));
                                        }
                                        prefsEditor2.putBoolean("premium", true);
                                        // A null order id leaves any previously stored one in
                                        // place.
                                        if (o.getOrderId() != null) {
                                            prefsEditor2.putString("order_id", o.getOrderId());

                                        }
                                        // commit writes synchronously, so these values are stored
                                        // before any screen below is started.
                                        prefsEditor2.commit();
                                        // Only one of the destination names can equal destination,
                                        // so at most one screen opens per matching purchase.
                                        if (destination.equals("MyParcelActivity")) {
                                            // The snapshot is delivered to the callback
                                            // asynchronously, independently of the intent started
                                            // below.
                                            activity.map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                                public Bitmap bitmap = null;

                                                @Override
                                                public void onSnapshotReady(Bitmap snapshot) {
                                                    bitmap = snapshot;

                                                    try {
                                                        // No separator is added, so the stored folder must
                                                        // end with one: "/data/tmp/" gives
                                                        // "/data/tmp/map_infodzialka.jpg". Without the
                                                        // preference, the name is prefixed with the default
                                                        // text.
                                                        File file = new File(activity.prefs.getString("folder_tmp", "nic") + "map_infodzialka.jpg");
                                                        try {
                                                            OutputStream op = new BufferedOutputStream(
                                                                    new FileOutputStream(file));
                                                            // Quality 100 is the highest JPEG setting, and
                                                            // FileOutputStream truncates, so each snapshot
                                                            // overwrites the file.
                                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, op);

                                                            // close flushes the buffered stream; the JPEG is not
                                                            // complete on disk until it runs.
                                                            op.close();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();

                                                        }


                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            // Called with the parcel's points before the extras
                                            // are copied, so any fields it updates are current
                                            // when the intent is built.
                                            activity.updateBounds(activity.latLngs);
                                            Intent intent = new Intent(activity, MyParcelActivity.class);

                                            // "rap" carries the parcel description text and
                                            // "uklad" the EPSG code, as stored on the activity.
                                            intent.putExtra("rap", activity.parcelDescription);
                                            intent.putExtra("uklad", activity.epsgCode);
                                            // width carries gridRows and height carries gridCols,
                                            // as the key names stand.
                                            intent.putExtra("width", activity.gridRows);
                                            intent.putExtra("height", activity.gridCols);
                                            // The bounding box is sent as the activity's prepared
                                            // string rather than as numbers.
                                            intent.putExtra("box", activity.bboxString);
                                            // The point lists travel as Parcelable array lists, so
                                            // their elements must implement Parcelable.
                                            intent.putParcelableArrayListExtra("triang", activity.points);
                                            intent.putParcelableArrayListExtra("trianggr", activity.pointCache);

                                            // Request code 9 tells this result apart from the
                                            // report screen's code 1.
                                            activity.startActivityForResult(intent, 9);
                                        }


                                        if (destination.equals("ReportActivity")) {

                                            // The same snapshot step as for the parcel screen,
                                            // writing to the same file name.
                                            activity.map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                                public Bitmap bitmap = null;

                                                @Override
                                                public void onSnapshotReady(Bitmap snapshot) {
                                                    bitmap = snapshot;

                                                    try {
                                                        File file = new File(activity.prefs.getString("folder_tmp", "nic") + "map_infodzialka.jpg");
                                                        try {
                                                            OutputStream op = new BufferedOutputStream(
                                                                    new FileOutputStream(file));
                                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, op);

                                                            op.close();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();

                                                        }


                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });


                                        }
                                        if (destination.equals("ReportActivity")) {
                                            if (destination.equals("Navi")) {
                                                activity.areaEnabled = true;

                                                if (activity.isNetworkAvailable()) {
                                                    if (activity.parcelDescription != null) {
                                                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + activity.lastLatLng.latitude + "," + activity.lastLatLng.longitude);
                                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        activity.startActivity(mapIntent);
                                                    } else {
                                                        activity.showError(activity.getString(R.string.m95));

                                                    }
                                                } else {
                                                    activity.showMessage(activity.getString(R.string.m304));
                                                }

                                            }
                                            if (destination.equals("StreetView")) {
                                                activity.areaEnabled = true;
                                                if (activity.isNetworkAvailable()) {
                                                    if (activity.parcelDescription == null) {
                                                        activity.showError(activity.getString(R.string.m95));
                                                    } else {
                                                        try {
                                                            Uri gmmIntentUri = Uri.parse("google.streetview:cbll=" + activity.lastLatLng.latitude + "," + activity.lastLatLng.longitude);
                                                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                                            mapIntent.setPackage("com.google.android.apps.maps");

                                                            activity.startActivity(mapIntent);

                                                        } catch (Exception e) {

                                                            activity.showMessage(activity.getString(R.string.m122));
                                                        }
                                                    }
                                                } else {
                                                    activity.showMessage(activity.getString(R.string.m304));
                                                }

                                            }
                                            if (destination.equals("Loc")) {
                                                // Sprawdź, czy uprawnienia do lokalizacji są dostępne
                                                if (ContextCompat.checkSelfPermission(activity,
                                                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                                        ContextCompat.checkSelfPermission(activity,
                                                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                    activity.requestLocationPermissions();

                                                    activity.showError(activity.getString(R.string.m464)); // Komunikat o braku uprawnień
                                                    return; // Kończymy, jeśli uprawnienia nie są przyznane
                                                }
                                                // Jeśli uprawnienia są dostępne, uruchom śledzenie
                                                activity.toggleTracking();
                                            }
                                            if (destination.equals("LocCenter")) {
                                                if (activity.savedLocation != null) {
                                                    float zoomLevel = activity.map.getCameraPosition().zoom;

                                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                                            .target(new LatLng(activity.savedLocation.positionX, activity.savedLocation.positionY))
                                                            .zoom(zoomLevel)
                                                            .bearing(0) // Kierunek mapy ustawiony na północ
                                                            .tilt(0)    // Brak pochylenia kamery
                                                            .build();

                                                    activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                                }

                                                // Wyśrodkuj mapę
                                            }

                                            // Report path: the same bounds update and extras as
                                            // the parcel screen.
                                            activity.updateBounds(activity.latLngs);
                                            // Opened with the same extras as the parcel screen, so
                                            // both work from the same parcel state.
                                            Intent intent = new Intent(activity, ReportActivity.class);

                                            intent.putExtra("rap", activity.parcelDescription);
                                            intent.putExtra("uklad", activity.epsgCode);
                                            intent.putExtra("width", activity.gridRows);
                                            intent.putExtra("height", activity.gridCols);
                                            intent.putExtra("box", activity.bboxString);
                                            intent.putParcelableArrayListExtra("triang", activity.points);
                                            intent.putParcelableArrayListExtra("trianggr", activity.pointCache);
                                            // The editor was already committed once. Reusing it
                                            // adds the description and commits again, so the
                                            // description is also kept in preferences.
                                            prefsEditor2.putString("parcel_description", activity.parcelDescription);
                                            prefsEditor2.commit();
                                            // Request code 1 identifies the report screen's
                                            // result.
                                            activity.startActivityForResult(intent, 1);
                                        }
                                        // For the main map no screen opens; access was already
                                        // granted and stored above.
                                        if (destination.equals("MapsActivity")) {

                                        }
                                    } else if (activity.areaEnabled != true) {
                                        // ...nie ma premium...
                                        final SharedPreferences.Editor prefsEditor2 = activity.prefs.edit();
                                        // Stores the lapsed state and a replacement summary, then
                                        // opens the billing screen. This runs for each matching
                                        // inactive entry while the flag stays unset.
                                        prefsEditor2.putBoolean("premium", false);
                                        prefsEditor2.putString("premiuminfo", activity.getString(R.string.m209));
                                        prefsEditor2.commit();

                                        // On this path the destination action is not performed;
                                        // the billing screen opens instead.
                                        activity.startActivity(new Intent(activity, BillingMainActivity.class));

                                    }


                                }


                            }
                        }
                    }
                } else {
                    // ...nie ma premium...
                    if (activity.areaEnabled != true) {
                        // With an empty purchase list, the billing screen opens only when access
                        // was not granted earlier, for example by the startup check.
                        activity.startActivity(new Intent(activity, BillingMainActivity.class));
                    }

                }
            }
        }
    }
}
