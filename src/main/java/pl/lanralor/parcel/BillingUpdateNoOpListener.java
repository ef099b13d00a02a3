/*
 * Purchase-update callback with an empty body. Whatever the response code or purchase list,
 * including null, the call returns at once with no effect.
 */
package pl.lanralor.parcel;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BillingUpdateNoOpListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        }
    }
