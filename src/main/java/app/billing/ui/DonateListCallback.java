/*
 * Fills the donation detail list page by page. After closing the progress dialog, it shows any
 * server error. Otherwise it optionally clears the list, updates the participant line, records the
 * last item's number as the next page key, appends the items and toggles the empty view.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;

import app.api.ApiCallback;
import app.util.DialogHelper;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.etc.AtvDonateDetail;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonateListCallback extends ApiCallback {
    private final AtvDonateDetail detail;
    private final Dialog dialog;
    /**
     * When true, existing rows are removed before this page is appended.
     */
    private final boolean clearList;

    public DonateListCallback(AtvDonateDetail activity, Context ctx, String tag, Dialog dlgProgress, boolean clear) {
        super(ctx, tag);
        detail = activity;
        dialog = dlgProgress;
        clearList = clear;
    }

    @Override
    public void onResult(int errorCode, String errorMessage, JSONObject result) {
        JsonUtils.dismissDialog(dialog);
        if (errorCode != 0) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(detail, errorMessage);
            return;
        }

        JSONObject data = JsonUtils.getObject(result, "data");
        JSONArray list = JsonUtils.getArray(data, "list_data");
        if (clearList) {
            detail.listView.clearItems();
        }
        // The count covers only this reply's items, not the whole list; for example, a second page
        // of 20 after 30 rows still reads 20.
        detail.descText.setText(Html.fromHtml(String.format("총 <b>%d명</b>의 팬분들이 참여해주셨습니다.", list.length())));
        if (list.length() > 0) {
            JSONObject info = JsonUtils.getObjectAt(list, list.length() - 1);
            detail.page = JsonUtils.getValue(info, "no");
        }
        detail.listView.appendItems(list);
        detail.listView.setNoDataVisibility(detail.listView.getCountAll() >= 1 ? false : true);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
