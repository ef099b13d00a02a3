// Stand-in for the Play Billing client (com.android.billingclient.api, 4.x/5.x API): the Play Store billing
// service cannot run here. It answers unpaid; see PlayStore and README, "Stand-ins".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Connects at once; every answer comes on the main thread, as Play's client gives it. */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the Play client uses it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; in the Play client it allows pending purchases to be
         * returned.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private BillingResult connection() {
        return result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        // Always reports OK at once without binding to any service, and
        // onBillingServiceDisconnected is never called, unlike the Play client.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
    }

    public boolean isReady() {
        return connected;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        BillingResult r = connection();
        List<Purchase> purchases = connected ? PlayStore.owned(skuType) : Collections.emptyList();
        main.post(() -> responseListener.onQueryPurchasesResponse(r, purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            // Every requested product id gets a details object carrying only its id and type,
            // whereas Play returns only products that exist, with titles and prices.
            details.add(new SkuDetails(sku, params.type));
        }
        BillingResult r = connection();
        main.post(() -> responseListener.onSkuDetailsResponse(r, connected ? details : null));
    }

    /** The purchase screen: cancelled by the user unless a test made the flow pay. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return connection();
        }
        if (!PlayStore.paysInFlow) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            SkuDetails d = params.skuDetails;
            Purchase p = new Purchase(d.getSku(), d.getType(), "GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                    System.currentTimeMillis());
            synchronized (PlayStore.class) {
                PlayStore.owned.add(p);
            }
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(p)));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (PlayStore.class) {
            for (Purchase p : PlayStore.owned) {
                if (connected && p.getPurchaseToken().equals(params.purchaseToken)) {
                    p.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult r = connected ? result(code) : connection();
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(r));
    }
}
