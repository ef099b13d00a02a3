// Stand-in for the Play Billing client (com.android.billingclient.api, 4.x/5.x API): the Play Store billing
// service cannot run here. It answers unpaid; see PlayStore and README, "Stand-ins".
package com.android.billingclient.api;

import java.util.ArrayList;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    final String skuType;
    private final ArrayList<String> skus = new ArrayList<>();
    private final String orderId;
    private final String token;
    private final long time;
    boolean acknowledged;

    Purchase(String sku, String skuType, String orderId, String token, long time) {
        skus.add(sku);
        this.skuType = skuType;
        this.orderId = orderId;
        this.token = token;
        this.time = time;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public long getPurchaseTime() {
        return time;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return token;
    }

    /** Subscriptions renew by themselves until cancelled. */
    public boolean isAutoRenewing() {
        return skuType.equals(BillingClient.SkuType.SUBS);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
