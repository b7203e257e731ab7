/*
 * Merges SKU ids from the server's data array into the payment activity's id list after closing
 * the progress dialog, with no check of the error code. A missing array adds nothing.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds each server SKU to payment.skuIds once. Entries from earlier calls are kept.
 */
public class SkuListCallback extends ApiCallback {
    private final AtvPayment payment;
    private final Dialog dialog;

    public SkuListCallback(AtvPayment activity, Context ctx, String tag, Dialog dlgProgress) {
        super(ctx, tag);
        payment = activity;
        dialog = dlgProgress;
    }

    @Override
    public void onResult(int errorCode, String errorMessage, JSONObject result) {
        JsonUtils.dismissDialog(dialog);
        JSONArray list = JsonUtils.getArray(result, "data");
        if (list != null) {
            for (int k = 0; k < list.length(); k++) {
                try {
                    JSONObject obj = JsonUtils.getObjectAt(list, k);
                    String sku = JsonUtils.getString(obj, "sku");
                    // The contains check also skips duplicates within one reply; for example, ids
                    // a, b, a add only a and b.
                    if (!payment.skuIds.contains(sku)) {
                        payment.skuIds.add(sku);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
