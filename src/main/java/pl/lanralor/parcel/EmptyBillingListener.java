/*
 * Ignores every purchase update from the Play Billing client; ParcelRequestCallback installs one
 * as the listener of each billing client it builds.
 */
package pl.lanralor.parcel;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EmptyBillingListener implements PurchasesUpdatedListener {
    @Override
    public final void onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<Purchase> list) {
    }
}
