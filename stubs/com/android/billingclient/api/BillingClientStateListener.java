// Stand-in for Play Billing 3.x BillingClientStateListener: told when the stand-in client's setup is finished.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
