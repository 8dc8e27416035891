/* Stand-in for Play Billing (v1 API), which no reachable registry serves: see BillingClient. */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
