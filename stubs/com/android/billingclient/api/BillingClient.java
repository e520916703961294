// Stand-in for the Play billing library 1.x (that API is not served): a device without a store.
// It connects, owns no purchase, gives the details of the asked SKUs, and ends every billing flow
// with BILLING_UNAVAILABLE. Only a test's own call to purchaseForTest makes it hold a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /** For tests only: the store now holds a purchase of this SKU. */
    public static void purchaseForTest(Context context, String sku) {
        Set<String> skus = new HashSet<>(store(context).getStringSet("skus", new HashSet<>()));
        skus.add(sku);
        store(context).edit().putStringSet("skus", skus).commit();
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once, on the caller's thread; the real client binds to the store service
        // and answers later.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : store(context).getStringSet("skus", new HashSet<>())) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            // Details hold only the id, for every asked SKU; the real client leaves out unknown
            // SKUs.
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : queryPurchases(SkuType.INAPP).getPurchasesList()) {
            if (purchase.getSku().equals(params.skuDetails.getSku())) {
                bought.add(purchase);
            }
        }
        // No purchase screen opens; an owned SKU gives OK, where the real client reports it
        // already owned.
        int code = bought.isEmpty() ? BillingResponse.BILLING_UNAVAILABLE : BillingResponse.OK;
        listener.onPurchasesUpdated(code, bought.isEmpty() ? null : bought);
        return code;
    }
}
