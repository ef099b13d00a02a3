// Stand-in for the Play Billing client (com.android.billingclient.api, 4.x/5.x API): the Play Store billing
// service cannot run here. It answers unpaid; see PlayStore and README, "Stand-ins".
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
