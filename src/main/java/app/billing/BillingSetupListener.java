/*
 * Once the billing client connects, this starts the in-app purchase check that decides the
 * activity's premium flag. If the connection drops, it reconnects with a fresh listener for the
 * same SKU, so the check runs again after reconnecting.
 */
package app.billing;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;

import org.jetbrains.annotations.NotNull;

import pl.lanralor.parcel.MapsActivity;

// Queries in-app purchases once billing is set up and reconnects when the service is lost.
public final class BillingSetupListener implements com.android.billingclient.api.BillingClientStateListener {

    public final MapsActivity activity;
    public final String sku;

    public BillingSetupListener(MapsActivity activity2, String sku2) {
        activity = activity2;
        sku = sku2;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        activity.billingClient.startConnection(new app.billing.BillingSetupListener(activity, sku));

    }

    @Override
    public final void onBillingSetupFinished(@NotNull com.android.billingclient.api.BillingResult billingResult) {
        try {
            // The flag is cleared first so that only a matching, acknowledged purchase found by
            // PremiumCheckListener turns area features back on.
            activity.areaEnabled = false;
            activity.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new app.billing.PremiumCheckListener(activity, sku));
        } catch (Exception e) {
            Toast.makeText(activity, "Błąd nr 4", Toast.LENGTH_SHORT).show();
        }

    }
}
