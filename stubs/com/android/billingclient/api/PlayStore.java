// Stand-in for the Play Billing client (com.android.billingclient.api, 4.x/5.x API): the Play Store billing
// service cannot run here. It answers unpaid; see PlayStore and README, "Stand-ins".
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in's store knows: the purchases this user owns (none) and whether a purchase flow is paid
 * (never, in the app). Only code under src/test sets these, to reach the paid paths.
 */
final class PlayStore {
    static boolean paysInFlow;
    static final List<Purchase> owned = new ArrayList<>();

    private PlayStore() {
    }

    static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> out = new ArrayList<>();
        for (Purchase p : owned) {
            if (p.skuType.equals(skuType)) {
                out.add(p);
            }
        }
        return out;
    }
}
