// Stand-in for Play Billing 3.x PurchaseHistoryRecord: a purchase the stand-in store delivered in this process.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + getOriginalJson();
    }
}
