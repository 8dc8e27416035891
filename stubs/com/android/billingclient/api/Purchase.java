/* Stand-in for Play Billing (v1 API), which no reachable registry serves: see BillingClient. */
package com.android.billingclient.api;

public class Purchase {

    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String orderId, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
