/*
 * Turns the server product list into item records on the payment activity, then tells the activity
 * the products are loaded. Each record keeps the end timestamp as key, the description as value
 * and the SKU as label.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.photo.ItemInfo;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListCallback extends ApiCallback {
    private final AtvPayment payment;
    private final Dialog dialog;

    public ProductListCallback(AtvPayment activity, Context ctx, String tag, Dialog dlgProgress) {
        super(ctx, tag);
        payment = activity;
        dialog = dlgProgress;
    }

    @Override
    public void onResult(int errorCode, String errorMessage, JSONObject result) {
        JsonUtils.dismissDialog(dialog);
        // No error code is checked, so a missing data array still reaches the loaded notice with
        // no items added.
        JSONArray list = JsonUtils.getArray(result, "data");
        if (list != null) {
            for (int k = 0; k < list.length(); k++) {
                JSONObject obj = JsonUtils.getObjectAt(list, k);
                ItemInfo info = new ItemInfo();
                JsonUtils.getValue(obj, "no");
                JsonUtils.getValue(obj, "product_no");
                info.key = JsonUtils.getString(obj, "expired_dttm");//끝나는 timestamp
                info.value = JsonUtils.getString(obj, "description");//매칭되는 아이템
                info.label = JsonUtils.getString(obj, "sku");
                // Records are appended to whatever the list already holds.
                payment.itemList.add(info);
            }
        }
        // Called after the dialog is dismissed, even when nothing was added.
        AtvPayment.onProductsLoaded(payment);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
