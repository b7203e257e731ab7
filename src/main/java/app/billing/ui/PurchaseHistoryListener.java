package app.billing.ui;

import c.b.a.a.f_2;
import c.b.a.a.g_2;
import c.b.a.a.j_2;
import c.b.a.a.k;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

//구매내역 확인
public class PurchaseHistoryListener implements k {
    private final AtvPayment payment;

    public PurchaseHistoryListener(AtvPayment ctx) {
        payment = ctx;
    }

    @Override
    public void a(f_2 billingResult, List<j_2> purchaseHistoryRecordList) {
        // Nothing happens when billingResult.a is non-zero or the list is null. Otherwise every
        // record is stored and consumed.
        if (billingResult.a == 0 && purchaseHistoryRecordList != null) {
            for (j_2 purchase : purchaseHistoryRecordList) {
                String format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                        .format(new Date(purchase.c.optLong("purchaseTime")));
                AtvPayment.getLogTag();
                String logMessage = "queryPurchaseHistoryAsync , " + format1 + " , list Data : " + purchase;
                JSONObject purchaseJson = purchase.c;
                // Reads "token", falling back to "purchaseToken". With neither key present,
                // org.json returns an empty string.
                String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));

                // Added to the static list before consuming. A non-empty list makes
                // BillingSetupListener skip its history query.
                AtvPayment.purchaseTokens.add(purchaseToken);
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // 구매 소비 처리
                g_2 params = new g_2(null);
                params.a = purchaseToken;
                payment.billingClient.a(params, payment.consumeListener);
            }
        }
    }
}
