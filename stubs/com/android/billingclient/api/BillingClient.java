/*
 * Stand-in for Play Billing (v1 API), which no reachable registry serves. It answers unpaid: a billing flow
 * completes no purchase (the user cancelled) and consuming a token that is not owned is refused. Only a
 * test's own call to completeNextPurchase() makes the next flow complete its purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Set<String> ownedTokens = new HashSet<>();
    private static boolean nextPurchaseCompletes;
    private static String lastFlowSku;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next billing flow completes its purchase, as a paying user's would. */
    public static void completeNextPurchase() {
        nextPurchaseCompletes = true;
    }

    /** For tests only: the product of the last billing flow. */
    public static String lastFlowSku() {
        return lastFlowSku;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once on the calling thread. Play Billing answers only after binding to its
     * service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /** The stand-in has no product catalogue: it answers with no details. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<>());
    }

    /**
     * The listener is called before this returns, unlike Play Billing.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        lastFlowSku = params.sku;
        if (!nextPurchaseCompletes) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.OK;
        }
        nextPurchaseCompletes = false;
        Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                System.currentTimeMillis());
        ownedTokens.add(purchase.getPurchaseToken());
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean owned = ownedTokens.remove(purchaseToken);
        consumeListener.onConsumeResponse(owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
