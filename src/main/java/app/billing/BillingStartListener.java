/*
 * Connects billing setup to the purchase check. Once the billing client is ready, it queries
 * in-app purchases and passes productId and origin on to PurchaseQueryListener. If the service
 * disconnects, it asks MapsActivity to reconnect with the same arguments, so the whole sequence
 * runs again.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import org.jetbrains.annotations.NotNull;

import pl.lanralor.parcel.MapsActivity;

public final class BillingStartListener implements BillingClientStateListener {
    public final MapsActivity activity;
    public final String productId;
    public final String origin;

    public BillingStartListener(MapsActivity activity, String productId, String origin) {
        this.activity = activity;
        this.productId = productId;
        this.origin = origin;
    }

    @Override
    public final void onBillingSetupFinished(@NotNull BillingResult billingResult) {
        // The flag is cleared before the query, so PurchaseQueryListener starts from a locked
        // state, and a matching purchase it finds sets the flag back.
        activity.areaEnabled = false;
        activity.billingClient.queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
                new PurchaseQueryListener(activity, productId, origin)
        );
    }

    @Override
    public final void onBillingServiceDisconnected() {
        MapsActivity.startBillingConnection(activity, productId, origin);
    }
}
