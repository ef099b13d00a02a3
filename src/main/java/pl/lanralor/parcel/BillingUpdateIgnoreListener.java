/*
 * Receives Play Billing purchase updates and ignores them. Neither the billing result code nor the
 * purchase list, which may be null, is read, so an update never changes any state.
 */
package pl.lanralor.parcel;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BillingUpdateIgnoreListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            // Puste rozwiązanie - ignorowanie aktualizacji bieżących zakupów.
        }
    }
