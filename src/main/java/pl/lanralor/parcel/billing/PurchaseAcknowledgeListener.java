/*
 * Receives the result of each purchase acknowledgement and does nothing with it, whatever the
 * response code.
 */
package pl.lanralor.parcel.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {


    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

    }
}
