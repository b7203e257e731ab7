/*
 * Lists promotion posts in pages of 30, loading the next page when the list reaches its bottom and
 * using the last post's no as the cursor. Each row shows a thumbnail, a title with a Best marker
 * for hot posts, the nickname, the date and the like, comment and view counts. The write button
 * opens AtvMorePromoWrite, and a successful return reloads the list from the start. Tapping a row
 * opens AtvStarInfo with the row's JSON; the JSON returned on success either removes that row or
 * copies its like and comment values into it. selectedPosition links the tapped row to that
 * result.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvMorePromo extends BaseActivity implements GListView.RowRenderer {

    public SliderListView sliderList;

    public GListView listView = null;
    public View noDataView = null;
    public ImageButton writeButton = null;
    /**
     * Set false when a page comes back empty, which stops scroll-triggered loads until a refresh.
     */
    public boolean hasMore = true;
    /**
     * True while a request is pending, so repeated bottom-of-list scroll events send only one
     * request.
     */
    public boolean isLoading = false;
    /**
     * Paging cursor: -1 asks for the first page, afterwards it holds the no of the last post
     * received.
     */
    public int lastNo = -1;
    /**
     * -1 until a row is tapped; onActivityResult reads it to find the row the detail screen's
     * result belongs to.
     */
    public int selectedPosition = -1;

    public final void loadList(final boolean shouldRefresh) {

        if (shouldRefresh) {
            // A refresh resets the cursor and re-enables paging, and may start while another
            // request is still pending.
            this.lastNo = -1;
            this.hasMore = true;
        }
        if (!this.hasMore || (this.isLoading && !shouldRefresh)) {
            return;
        }

        // Asks for 30 posts after lastNo; the progress dialog is dismissed in both the result and
        // the failure callback.
        final Call<JsonObject>          call        = RetrofitClient.createRetrofit().create(ApiService.class).getBoardPromoList(AppPrefs.getInstance().getUserNoEnc(this), this.lastNo, 30);
        final Dialog            dialog      = JsonUtils.showProgress(this, null);
        this.isLoading = true;

        call.enqueue(new ApiCallback(this, call.toString()){

            @Override
            public void onResult(int resultCode, String resultMessage, JSONObject resultJsonObject) {

                JsonUtils.dismissProgress(dialog);

                AtvMorePromo.this.isLoading = false;

                // On a non-zero result the server's message is shown and rows, cursor and hasMore
                // stay unchanged.
                if (resultCode != 0) {
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.showMessage(AtvMorePromo.this, resultMessage);
                    return;
                }

                JSONObject jsonData = JsonUtils.getJSONObject(resultJsonObject, "data");
                JSONArray  jsonArr  = JsonUtils.getJSONArray(jsonData, "list_data");

                // Rows are cleared only after a successful response, so a failed refresh keeps the
                // old list.
                if (shouldRefresh) {
                    listView.clearItems();
                }

                // The last post's no becomes the cursor: a page ending with no 412 makes the next
                // request ask for posts after 412.
                if (jsonArr.length() > 0) {
                    JSONObject jsonOne = JsonUtils.getJSONObjectAt(jsonArr, jsonArr.length() - 1);
                    AtvMorePromo.this.lastNo = JsonUtils.getInt(jsonOne, "no");
                }

                // An empty page ends paging and returns before the no-data view is updated.
                if (jsonArr.length() < 1) {
                    AtvMorePromo.this.hasMore = false;
                    return;
                }

                AtvMorePromo.this.listView.appendItems(jsonArr);
                // The no-data view shows only when the list holds no rows at all.
                listView.setNoDataVisibility(listView.getCountAll() < 1);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                JsonUtils.dismissProgress(dialog);
                AtvMorePromo.this.isLoading = false;
            }
        });
    }


    ///////////////////////////////////////////////////////
    // Overriding
    ///////////////////////////////////////////////////////
    @Override
    public void onLayoutReady() {
        
        // Request code 3333 ties this launch to the full reload in onActivityResult.
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMorePromo.this, AtvMorePromoWrite.class);
                AtvMorePromo.this.startActivityForResult(intent, 3333);
            }
        });


        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);
                // listView.onScroll updates atBottom first; loadList(false) is then ignored while
                // loading or once hasMore is false.
                if (listView.atBottom) AtvMorePromo.this.loadList(false);
                if (listView.atTop)    {}
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }
        });
    }


    @Override
    public void onDataReady() {

        sliderList = (SliderListView) findViewById(R.id.sliderList);
        listView   = (GListView)      findViewById(R.id.list);
        noDataView = findViewById(R.id.baseNoData);
        // writeButton and listView must be found here before onLayoutReady attaches their
        // listeners.
        writeButton = findViewById(R.id.btnWrite);
    }


    @Override
    public void onLoaded() {

        this.topTitleText.setText("홍보 인증");
        this.topBackButton.setVisibility(View.VISIBLE);
        this.topBottomBase.setVisibility(View.GONE);
        
        this.listView.setRowRenderer(R.layout.row_promo, this);
        this.listView.setNoData(noDataView);

        this.loadList(true);
    }


    @Override
    public void onBindLayout() {
        this.addLayout(R.layout.atv_more_promo);
    }


    @Override
    public View render(GListView.JsonListAdapter adapter, final int position, View row, ViewGroup parentView) {

        final JSONObject json = adapter.getItem(position);
        ImageView        img01 = row.findViewById(R.id.img01);
        TextView       title       = row.findViewById(R.id.txtTitle);
        TextView nick = row.findViewById(R.id.txtNick);
        TextView       date        = row.findViewById(R.id.txtDate);
        TextView etc = row.findViewById(R.id.txtEtc);

        int    isHot             = JsonUtils.getIntOrDefault(json, "is_hot", 0);
        String imgPath = JsonUtils.optString(json, "img01");
        String titleStr = JsonUtils.getString(json, "title");

        // Posts with is_hot equal to 1 get a colored "Best" prefix as HTML, which is why the title
        // is set through Html.fromHtml.
        titleStr = isHot == 1 ? "<font color='#D81B60'>Best</font> " + titleStr : titleStr;

        String dateStr  = JsonUtils.getString(json, "reg_dttm");
        // reg_dttm must have at least 10 characters here; "yyyy-MM-dd HH:mm" becomes "yyyy.MM.dd".
        dateStr = dateStr.substring(0, 10).replace("-", ".");


        // The rounded background combined with clipToOutline clips the thumbnail to the rounded
        // shape.
        img01.setBackground(getDrawable(R.drawable._s_background_rounding));
        img01.setClipToOutline(true);


        // With no img01 path the image view is hidden, so a reused row doesn't show a previous
        // thumbnail.
        if (!FormatUtils.isBlank(imgPath)) {
            RequestCreator request = Picasso.with(this).load(imgPath);
            request.noFade();
            request.placeholder(R.drawable.img_noimg);
            request.into(img01, null);

            img01.setVisibility(View.VISIBLE);
        } else {
            img01.setVisibility(View.GONE);
        }


        title.setText(Html.fromHtml(titleStr));
        nick.setText(JsonUtils.getString(json, "nick"));
        date.setText(dateStr);
        // The three counts are read as strings and passed through FormatUtils.formatNumber before
        // being placed in the label.
        etc.setText(String.format("좋아요 %s | 댓글 %s | 조회 %s",
                FormatUtils.formatNumber(JsonUtils.getString(json, "like_cnt")),
                FormatUtils.formatNumber(JsonUtils.getString(json, "comment_cnt")),
                FormatUtils.formatNumber(JsonUtils.getString(json, "read_cnt"))
        ));


        // 항목이 클릭되면 상세 화면으로 이동

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored before launching so the result can be applied to this
                // row; 7419 is the request code matched in onActivityResult.
                AtvMorePromo.this.selectedPosition = position;
                Intent intent = new Intent();
                intent.setClass(AtvMorePromo.this, AtvStarInfo.class);
                intent.putExtra("EXTRAS_JSON_STRING", json.toString());

                AtvMorePromo.this.startActivityForResult(intent, 7419);
            }
        });

        return row;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK returns are handled; any other result code leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 3333) {
                loadList(true);
            }
            if (requestCode == 7419) {

                try {
                    // The returned JSON is the detail screen's copy of the post. If its del_yn is
                    // "Y", the list's object is removed; otherwise is_ilike (also written to
                    // my_like_cnt), like_cnt and comment_cnt are copied onto the list's object in
                    // place.
                    JSONObject json     = JsonUtils.parse(data.getStringExtra("EXTRAS_JSON_STRING"));
                    JSONObject jsonOne  = listView.getAdapter().getItem(this.selectedPosition);
                    int        isLiked  = JsonUtils.getInt(json, "is_ilike");     // 좋아요

                    int        likeCnt     = JsonUtils.getInt(json, "like_cnt");
                    int        commentCnt = JsonUtils.getInt(json, "comment_cnt");

                    if ("Y".equals(JsonUtils.getString(json, "del_yn"))) {
                        listView.getAdapter().remove(jsonOne); // 삭제 처리
                    } else {
                        JsonUtils.put(jsonOne, "is_ilike", isLiked);
                        JsonUtils.put(jsonOne, "my_like_cnt", isLiked);
                        JsonUtils.put(jsonOne, "like_cnt", likeCnt);
                        JsonUtils.put(jsonOne, "comment_cnt", commentCnt);
                    }
                    // One notifyDataSetChanged covers both the removal and the in-place update.
                    listView.getAdapter().notifyDataSetChanged();

                } catch (Exception e) {
                    // Any exception, such as a missing data intent, skips the update and the list
                    // stays as it was.
                    e.printStackTrace();
                }
            }
        }
    }
}
