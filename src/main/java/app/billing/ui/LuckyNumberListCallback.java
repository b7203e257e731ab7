/*
 * Loads the lucky-number screen. It closes the progress dialog and shows a server error if there
 * is one. Otherwise it sets the displayed numbers from the duplicate list and appends the list
 * rows, showing the empty view when no rows exist.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.etc.AtvLuckyNumber;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckyNumberListCallback extends ApiCallback {
    private final AtvLuckyNumber number;
    private final Dialog dialog;

    public LuckyNumberListCallback(AtvLuckyNumber activity, Context ctx, String tag, Dialog dlgProgress) {
        super(ctx, tag);
        number = activity;
        dialog = dlgProgress;
    }

    @Override
    public void onResult(int errorCode, String errorMessage, JSONObject result) {
        JsonUtils.dismissDialog(dialog);
        if (errorCode != 0) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(number, errorMessage);
            return;
        }

        JSONObject data = JsonUtils.getObject(result, "data");
        JSONArray list = JsonUtils.getArray(data, "list");
        JSONArray dupList = JsonUtils.getArray(data, "duplicate_list2");
        // The numbers are set only when at least 12 entries arrive; a shorter or missing list
        // leaves the previous numbers in place.
        if (dupList != null && dupList.length() >= 12) {
            AtvLuckyNumber.setNumbers(number, dupList);
        }
        number.listView.appendItems(list);
        // Counted over all rows, so earlier pages keep the empty view hidden.
        number.listView.setNoDataVisibility(number.listView.getCountAll() < 1);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
