/*
 * Reads the in-app purchase list that BillingSetupListener queried. For each purchase carrying the
 * configured SKU, it writes the premium preference and the activity's area flag. When a matching
 * purchase is not active and access was not already granted, it hands over to
 * SubscriptionCheckListener, which repeats the test on subscriptions for a fixed SKU. A failed
 * query, a null list or an empty one changes nothing.
 */
package app.billing;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import pl.lanralor.parcel.MapsActivity;

// Stores the premium flag from the in-app purchases and falls back to the subscription query.
public final class PremiumCheckListener implements com.android.billingclient.api.PurchasesResponseListener {

    public final MapsActivity activity;
    public final String sku;

    public PremiumCheckListener(MapsActivity activity2, String sku2) {
        activity = activity2;
        sku = sku2;
    }

    @Override
    public final void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                if (purchases.size() > 0) {
                    for (com.android.billingclient.api.Purchase o : purchases) {
                        if (o.getSkus().size() > 0) {

                            for (int g = 0; g < o.getSkus().size(); g++) {

                                if (o.getSkus().get(g).equals(sku)) {

                                    // State 1 is Play Billing's purchased state, and
                                    // unacknowledged purchases do not count.
                                    if (o.getPurchaseState() == 1 && o.isAcknowledged()) {
                                        // ...daj dostęp do premium...
                                        activity.areaEnabled = true;
                                        final SharedPreferences.Editor prefsEditor2 = activity.prefs.edit();
                                        prefsEditor2.putBoolean("premium", true);
                                        prefsEditor2.commit();


                                    } else if (activity.areaEnabled != true) {
                                        // ...nie ma premium...
                                        final SharedPreferences.Editor prefsEditor2 = activity.prefs.edit();
                                        // This runs for a pending or unacknowledged match when no
                                        // earlier purchase in this loop set the flag. The stored
                                        // flag is cleared before the subscription check can set it
                                        // again.
                                        prefsEditor2.putBoolean("premium", false);
                                        prefsEditor2.commit();
                                        try {
                                            activity.areaEnabled = false;
                                            // The subscription result arrives asynchronously and
                                            // may set areaEnabled and premium back to true.
                                            activity.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new app.billing.SubscriptionCheckListener(activity));
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "Błąd nr 2", Toast.LENGTH_SHORT).show();
                                        }


                                    }


                                }


                            }
                        }
                    }
                }
            }
        }

    }
}
