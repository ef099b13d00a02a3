package com.android.billingclient.api;

/** Test-only switches of the billing stand-in's store: this user pays in a purchase flow, or owns a product. */
public final class PaidStore {
    private PaidStore() {
    }

    public static synchronized void reset() {
        PlayStore.paysInFlow = false;
        PlayStore.owned.clear();
    }

    public static synchronized void paysInFlow() {
        PlayStore.paysInFlow = true;
    }

    public static synchronized void owns(String sku, String skuType) {
        Purchase p = new Purchase(sku, skuType, "GPA.test", "token-" + sku, System.currentTimeMillis());
        p.acknowledged = true;
        PlayStore.owned.add(p);
    }

    public static synchronized boolean acknowledged(String sku) {
        for (Purchase p : PlayStore.owned) {
            if (p.getSkus().contains(sku) && p.isAcknowledged()) {
                return true;
            }
        }
        return false;
    }
}
