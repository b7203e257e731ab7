/*
 * Shows the user's notification list in a paged GListView, fetching 30 entries per request from
 * the alarm-list API and drawing each row through render. loadList(true) from onLoaded fetches the
 * first page into a cleared list. The scroll listener calls loadList(false) to append further
 * pages while the list reports it is at the bottom. lastItemNo works as a cursor between requests,
 * and isLoading blocks a second request while one is pending. Tapping a row opens AtvStarInfo for
 * some notification types.
 */
package com.solvira.mytrot_dongwon.atv.etc;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.DialogHelper;

import common.util.JsonUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;
import com.solvira.mytrot_dongwon.view.SquareImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvAlrim extends BaseActivity implements GListView.RowRenderer{

    public GListView listView = null;
    public View noDataView = null;
    /**
     * Cursor sent with each request. It is -1 for the first page, then the "no" of the last item
     * received, so each page carries on after the previous one.
     */
    public int lastItemNo = -1;
    /**
     * True from the moment a request is queued until its onResult or onFailure runs. Both paths
     * reset it; otherwise scrolling could never load again.
     */
    private boolean isLoading = false;
    public SliderListView sliderList;

    @Override
    public void onBindLayout() {
        this.addLayout(R.layout.atv_alrim);
    }

    @Override
    public void onDataReady() {
        this.sliderList = (SliderListView) this.findViewById(R.id.sliderList);
        this.listView = findViewById(R.id.list);
        this.noDataView = findViewById(R.id.baseNoData);
    }

    @Override
    public void onLayoutReady() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String message = String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwarded first so GListView can update atBottom and atTop before they are read
                // below.
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                String message = String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d",
                        firstVisibleItem, visibleItemCount, totalItemCount);

                boolean atBottom = listView.atBottom;
                boolean atTop = listView.atTop;

                // This runs on every onScroll callback while atBottom holds; a new page is
                // requested only when no request is in flight.
                if (atBottom && !isLoading) {
                    loadList(false);
                }
            }
        });
    }

    @Override
    public void onLoaded() {
        topTitleText.setText("알림");
        topBottomBase.setVisibility(View.GONE);

        this.listView.setRowRenderer(R.layout.row_alrim, this);
        this.listView.setNoData(this.noDataView);
        this.loadList(true);
    }

    /**
     * With isRetry true, the shown items are cleared when the reply arrives and replaced by the
     * new page; with false, the page is appended. Either way the request sends the current
     * lastItemNo and a page size of 30.
     */
    public final void loadList(boolean isRetry) {
        Call<JsonObject> apiCall = RetrofitClient.createRetrofit().create(ApiService.class).getAlarmList(
                AppPrefs.getInstance().getUserNoEnc(this),
                this.lastItemNo,
                30
        );
        final Dialog loading = JsonUtils.showLoadingDialog(this, null);
        this.isLoading = true;
        apiCall.enqueue(new ApiCallback(AtvAlrim.this, apiCall.toString()) {
            @Override
            public void onResult(int code, String message, JSONObject data) {
                JsonUtils.dismiss(loading);
                AtvAlrim.this.isLoading = false;
                // A non-zero code is treated as an error: the server message is shown, and the
                // list and cursor stay unchanged.
                if (code != 0) {
                    DialogHelper helper = new DialogHelper();
                    helper.showMessage(AtvAlrim.this, message);
                } else {
                    JSONObject dataList = JsonUtils.getJsonObject(data, "data");
                    JSONArray list_data = JsonUtils.getJsonArray(dataList, "list_data");

                    if (isRetry) {
                        AtvAlrim.this.listView.clearItems();
                    }

                    // An empty page leaves lastItemNo as it was. If the page holds three entries
                    // and the last has no 57, the next request sends 57.
                    if (list_data.length() > 0) {
                        final JSONObject last_item = JsonUtils.getJsonObjectAt(list_data, list_data.length() - 1);
                        AtvAlrim.this.lastItemNo = JsonUtils.getInt(last_item, "no");
                    }

                    AtvAlrim.this.listView.appendItems(list_data);
                    // The no-data view shows only when the list holds no rows at all after
                    // appending.
                    AtvAlrim.this.listView.setNoDataVisibility(AtvAlrim.this.listView.getCountAll() < 1);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                JsonUtils.dismiss(loading);
                AtvAlrim.this.isLoading = false;
            }
        });
    }

    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View row, ViewGroup parent) {
        final JSONObject item = adapter.getItem(position);

        SquareImageView imgProfile = row.findViewById(R.id.imgProfile);
        TextView txtMessage = row.findViewById(R.id.txtMessage);
        TextView txtDate = row.findViewById(R.id.txtDate);

        // SET DATA
        String cont = JsonUtils.getString(item, "cont").replaceAll("<br />", "").replaceAll("<br>", "");
        // Keeps the first 16 characters of reg_dttm; a shorter value makes substring throw.
        String date = JsonUtils.getString(item, "reg_dttm").substring(0, 16);
        int other_member_no = JsonUtils.getInt(item, "other_member_no");

        JSONObject other_member_info = JsonUtils.getJsonObject(item, "other_member_info");
        String pic1 = JsonUtils.getPicUrl(other_member_info, "pic1");

        txtMessage.setText(cont);
        txtDate.setText(date);
        imgProfile.setVisibility(View.GONE);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields are read from the captured item when the row is tapped, not when it
                // is rendered.
                int type = JsonUtils.getInt(item, "type");
                int board_no = JsonUtils.getInt(item, "board_no");
                int msg_room_no = JsonUtils.getInt(item, "msg_room_no");
                String other_member_no = JsonUtils.getString(item, "other_member_no");

                Intent intent = new Intent();
                // Only types 40 and 41 start an activity, passing board_no as EXTRAS_BOARD_NO. A
                // tap on any other type does nothing.
                if(type == 40 || type == 41){
                    intent.setClass(AtvAlrim.this,AtvStarInfo.class);
                    intent.putExtra("EXTRAS_BOARD_NO",board_no);
                    startActivity(intent);
                }
            }
        });

        return row;
    }
}
