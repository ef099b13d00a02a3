/*
 * Accepts purchase updates from the billing client without acting on them. Its empty body reads
 * neither the result nor the possibly null purchase list.
 */
package pl.lanralor.parcel;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BillingUpdateListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(@NotNull BillingResult result, @Nullable List<Purchase> purchases) {

        }
    }
