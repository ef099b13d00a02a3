/*
 * Purchase-update listener that discards every update, so results passed to it are neither stored
 * nor acted on.
 */
package app.billing;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Ignores purchase updates.
public final class NoOpPurchasesUpdatedListener implements com.android.billingclient.api.PurchasesUpdatedListener {
    public NoOpPurchasesUpdatedListener() {
    }

    @Override
    public final void onPurchasesUpdated(@NotNull com.android.billingclient.api.BillingResult billingResult, @Nullable List<com.android.billingclient.api.Purchase> list) {
    }
}
