/*
 * Processes the store's purchase history. Each record's token is gathered into the activity's
 * static token collection, and the billing client is asked to consume it. The activity's purchase
 * listener receives each consume result, and consumed purchases can then be bought again.
 */
package app.billing.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

//구매내역 확인
public class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
    private final AtvPayment payment;

    public PurchaseHistoryListener(AtvPayment ctx) {
        payment = ctx;
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        // Nothing happens when the response code is non-zero or the list is null. Otherwise every
        // record is stored and consumed.
        if (billingResult.getResponseCode() == 0 && purchaseHistoryRecordList != null) {
            for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                String format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                        .format(new Date(purchase.getPurchaseTime()));
                AtvPayment.logTag();
                String purchaseJson = purchase.getOriginalJson();
                String purchaseToken = purchase.getPurchaseToken();

                AtvPayment.purchaseTokens.add(purchaseToken);
                if (purchaseToken == null) {
                    // A null token throws, which stops the loop and leaves later records
                    // unconsumed.
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // 구매 소비 처리
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                // consumeAsync returns at once, so results for several records can arrive in any
                // order at the shared listener.
                payment.billingClient.consumeAsync(params, payment.purchaseListener);
            }
        }
    }
}
