/*
 * Starts the store catalogue step once the billing client connects. It copies the activity's SKU
 * list into a product-details query of type "inapp", and that query's reply replaces the
 * activity's details list. When no purchase tokens have been gathered yet, it also asks for the
 * purchase history, whose listener consumes each past purchase. Both queries are asynchronous, and
 * their order of arrival is not fixed.
 */
package app.billing.ui;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Billing setup callback. When the response code is 0, it queries "inapp" SKU details and, if no
 * purchase tokens are held, the purchase history.
 */
public class BillingSetupListener implements BillingClientStateListener {
    private final AtvPayment payment;


    public BillingSetupListener(AtvPayment activity) {
        payment = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        AtvPayment.logTag();
        // Any non-zero code leaves the details list and the tokens untouched.
        if (billingResult.getResponseCode() == 0) {
            // The BillingClient is ready. You can query purchases here.
            List skuList = payment.skuList;

            // A fresh copy, so later changes to the activity's list do not alter this query.
            ArrayList<String> skuArrayList = new ArrayList<>(skuList);
            BillingClient billingClient = payment.billingClient;
            SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // Cleared first, so an error or null reply leaves no stale details from an
                    // earlier query.
                    payment.skuDetailsList = null;
                    if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                        payment.skuDetailsList = skuDetailsList;
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            SkuDetails s = skuDetailsList.get(i);

                            s.getSku();
                            s.getPrice();
                        }
                    }
                }
            };

            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuArrayList).setType("inapp").build(), listener);


            // 받아둔 구매 토큰이 없으면 구매내역 조회
            if (AtvPayment.purchaseTokens.size() <= 0) {
                PurchaseHistoryListener purchaseHistoryListener = new PurchaseHistoryListener(payment);
                BillingClient queryPurchaseHistoryAsyncClient = payment.billingClient;
                queryPurchaseHistoryAsyncClient.queryPurchaseHistoryAsync("inapp", purchaseHistoryListener);
            }

        }
    }
}
