/*
 * Reacts to the screen's BillingClient connecting. On an OK setup it asks Play for the details of
 * activity.productId as a subscription. If at least one entry comes back, it launches the purchase
 * flow with the first. A non-OK setup or query result ends without any message, and
 * onBillingServiceDisconnected does nothing.
 */
package purchases;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;

import pl.lanralor.parcel.billing.BillingMainActivity;

/**
 * Once Play Billing is connected, looks up the subscription the screen sells and opens Play's purchase
 * flow for it; the purchase comes back to the screen's PurchasesUpdatedListener.
 */
public final class BillingConnectionCallback implements BillingClientStateListener {
    /**
     * Supplies productId and billingClient, and is the Activity the purchase flow is launched
     * from.
     */
    public final BillingMainActivity activity;

    public BillingConnectionCallback(BillingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(activity.productId))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // The details list may be null or empty when the product is not found; only one SKU was
        // requested, so only the first entry is used.
        activity.billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
                activity.billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
