package app.billing.ui;

import android.text.TextUtils;

import c.b.a.a.b0;
import c.b.a.a.c0;
import c.b.a.a.c_2;
import c.b.a.a.d_2;
import c.b.a.a.f_2;
import c.b.a.a.h0;
import c.b.a.a.i0;
import c.b.a.a.m;
import c.b.a.a.n;
import c.b.a.a.w;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Billing setup callback. When billingResult.a is 0, it queries "inapp" SKU details and, if no
 * purchase tokens are held, the purchase history.
 */
public class BillingSetupListener implements d_2 {
    private final AtvPayment payment;


    public BillingSetupListener(AtvPayment activity) {
        payment = activity;
    }

    @Override
    public void a(f_2 billingResult) {
        AtvPayment.getLogTag();
        if (billingResult.a == 0) {
            // The BillingClient is ready. You can query purchases here.
            List skuList = payment.skuList;

            // The copy constructor gives the query its own list, separate from payment.skuList.
            ArrayList<String> skuArrayList = new ArrayList<>(skuList);
            c_2 billingClient = (c_2) payment.billingClient;
            n listener = new n() {
                @Override
                public void a(f_2 billingResult, List<m> skuDetailsList) {
                    // Cleared first, so a reply with a non-zero code or a null list leaves
                    // skuDetails null instead of the previous list.
                    payment.skuDetails = null;
                    if (billingResult.a == 0 && skuDetailsList != null) {
                        payment.skuDetails = skuDetailsList;
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            m s = skuDetailsList.get(i);

                            s.a();
                            s.b.optString("price");
                        }
                    }
                }
            };

            // When billingClient.a() is false, the listener is called directly with w.k and a null
            // list, leaving skuDetails null.
            if (!billingClient.a()) {
                listener.a(w.k, null);
            } else if (TextUtils.isEmpty("inapp")) {
                zzb.zzb("BillingClient", "Please fix the input params. SKU type can't be empty.");
                listener.a(w.f, null);
            } else if ((Future) billingClient.a(new b0(billingClient, "inapp", skuArrayList, null, listener), 30000L, new c0(listener)) == null) {
                // A null return from a(...) sends billingClient.b() and a null list to the
                // listener.
                listener.a(billingClient.b(), null);
            }


            // 받아둔 구매 토큰이 없으면 구매내역 조회
            if (AtvPayment.purchaseTokens.size() <= 0) {
                PurchaseHistoryListener purchaseHistoryListener = new PurchaseHistoryListener(payment);
                c_2 queryPurchaseHistoryAsyncClient = (c_2) payment.billingClient;
                // Same pattern as above: a false a() or a null return reports straight to the
                // history listener with a null list.
                if (!queryPurchaseHistoryAsyncClient.a()) {
                    purchaseHistoryListener.a(w.k, null);
                } else if ((Future) queryPurchaseHistoryAsyncClient.a(new h0(queryPurchaseHistoryAsyncClient, "inapp", purchaseHistoryListener), 30000L, new i0(purchaseHistoryListener)) == null) {
                    purchaseHistoryListener.a(queryPurchaseHistoryAsyncClient.b(), null);
                }
            }

        }
    }
}
