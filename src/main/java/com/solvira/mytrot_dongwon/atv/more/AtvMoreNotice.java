/*
 * Shows notices or FAQ entries as a paged list, with the type taken from the "EXTRAS_TYPE" intent
 * extra. Each request loads 30 rows, and the next page is fetched when the list is scrolled to the
 * bottom. loadList sends the request with lastNo as the cursor, and its callback clears or extends
 * the GListView. render fills each row; a tap on the title either opens the linked page in AtvWeb
 * or flips the row's IS_OPEN flag so its detail shows or hides. hasMore, isLoading and lastNo are
 * shared by loadList, its callback and the scroll listener.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.more.NoticeCallback;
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
import com.solvira.mytrot_dongwon.atv.web.AtvWeb;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own row renderer, so listView's adapter calls render for every row it draws.
 */
public class AtvMoreNotice extends BaseActivity implements GListView.RowRenderer {

    public SliderListView sliderList;

    public GListView listView          = null;
    public View       noDataView       = null;
    /**
     * Set false when a page comes back empty; loadList then does nothing until a refresh sets it
     * true again.
     */
    public boolean    hasMore          = true;
    /**
     * Paging cursor: -1 before the first page, afterwards the "no" of the last entry received.
     * While below 1 it also lets the callback store the newest notice number.
     */
    public int        lastNo           = -1;
    /**
     * True from sending a request until its result or failure arrives, so repeated scroll events
     * don't stack requests; a refresh ignores it.
     */
    private boolean   isLoading        = false;
    /**
     * Overwritten from the intent in isAuthorized; "notice" selects the notice endpoints, and any
     * other value selects the FAQ ones.
     */
    public String     noticeType       = "notice";


    /**
     * Reports one entry as read, choosing "notice.read" or "faq.read" from the activity's type and
     * sending the entry's no as pk; NoticeCallback handles the response.
     */
    public static void markRead(final AtvMoreNotice atv, final int pk) {

        final Call<JsonObject> call = RetrofitClient.createRetrofit()
                .create(ApiService.class)
                .requestBySsid(atv.noticeType.equals("notice") ? "notice.read" : "faq.read", AppPrefs.getInstance().getUserNoEnc(atv), pk);

        call.enqueue(new NoticeCallback(atv, atv, call.toString()));
    }


    public final void loadList(final boolean shouldRefresh) {

        // A refresh re-enables paging and, unlike scroll-triggered calls, may start while another
        // request is still in flight.
        if (shouldRefresh) {
            this.hasMore = true;
        }
        if (!this.hasMore || (this.isLoading && !shouldRefresh)) {
            return;
        }
        this.isLoading = true;

        // Asks for 30 entries after cursor lastNo; the progress dialog shown next is dismissed in
        // both the result and the failure callback.
        final Call<JsonObject> call = RetrofitClient.createRetrofit()
                .create(ApiService.class)
                .getListWithHtml(noticeType.equals("notice") ? "notice.listing" : "faq.listing", AppPrefs.getInstance().getUserNoEnc(this), this.lastNo, 30, "Y");
        final Dialog dialog = JsonUtils.showProgress(this, null);

        call.enqueue(new ApiCallback(this, call.toString()) {

            @Override
            public void onResult(int resultCode, String resultMessage, JSONObject resultJsonObject) {

                JsonUtils.dismissProgress(dialog);
                // isLoading is reset before the result code is checked, so an error result doesn't
                // block later loads.
                AtvMoreNotice.this.isLoading = false;

                if (resultCode == 0) {

                    JSONObject jsonData = JsonUtils.getJSONObject(resultJsonObject, "data");
                    JSONArray  jsonArr  = JsonUtils.getJSONArray(jsonData, "list_data");      // 공지사항, FAQ
                    JSONArray  jsonBlog = JsonUtils.getJSONArray(jsonData, "blog_data");       // 블로그

                    // Rows are cleared only after a successful response, so an error keeps the old
                    // rows on screen.
                    if (shouldRefresh) {
                        listView.clearItems();
                    }

                    // This check runs before lastNo is advanced below, so on the first page it
                    // still sees -1; the first entry is taken as the newest one.
                    if (AtvMoreNotice.this.lastNo < 1 && AtvMoreNotice.this.noticeType.equals("notice")) {
                        // 최신 공지사항 번호를 확인한 것으로 저장
                        JSONObject jsonNoticeOne = JsonUtils.getJSONObjectAt(jsonArr, 0);
                        int        newestNoticeNo = JsonUtils.getInt(jsonNoticeOne, "no");
                        AppPrefs.getInstance().putIntPref(AtvMoreNotice.this, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO_VIEWED", newestNoticeNo);
                    }

                    // The last entry's no becomes the next cursor: a page ending with no 412 makes
                    // the next request ask for entries after 412.
                    if (jsonArr.length() > 0) {
                        JSONObject jsonOne = JsonUtils.getJSONObjectAt(jsonArr, jsonArr.length() - 1);
                        AtvMoreNotice.this.lastNo = JsonUtils.getInt(jsonOne, "no");
                    }

                    // An empty page ends paging and returns before anything is appended, so the
                    // no-data view is not updated on this path.
                    if (jsonArr.length() < 1) {
                        AtvMoreNotice.this.hasMore = false;
                        return;
                    }

                    // Blog rows from blog_data are appended ahead of the page's list rows whenever
                    // the server sends any.
                    if (jsonBlog != null && jsonBlog.length() > 0) {
                        listView.appendItems(jsonBlog);
                    }

                    AtvMoreNotice.this.listView.appendItems(jsonArr);
                    // The no-data view shows only when the list holds no rows at all.
                    listView.setNoDataVisibility(listView.getCountAll() < 1);

                } else {
                    // A non-zero result shows the server's message; rows, cursor and hasMore stay
                    // as they were.
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.showMessage(AtvMoreNotice.this, resultMessage);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                JsonUtils.dismissProgress(dialog);
                AtvMoreNotice.this.isLoading = false;
            }

        });
    }


    ///////////////////////////////////////////////////////
    // Overriding
    ///////////////////////////////////////////////////////
    @Override
    public void onLayoutReady() {
        
        // listView.onScroll runs first so its atBottom flag reflects this scroll before it is
        // read. loadList(false) then drops the call while a request is pending or paging has
        // ended.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);
                if (listView.atBottom) AtvMoreNotice.this.loadList(false);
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

        // onLayoutReady and onLoaded use listView and noDataView, so these lookups must have run
        // before them.
        sliderList = (SliderListView) findViewById(R.id.sliderList);
        listView   = (GListView)      findViewById(R.id.list);
        noDataView = findViewById(R.id.baseNoData);
    }


    @Override
    public boolean isAuthorized() {

        // noticeType is set here and read by every later request and label; a missing or blank
        // extra makes the activity report itself unauthorized.
        this.noticeType = getIntent().getStringExtra("EXTRAS_TYPE");
        return !FormatUtils.isBlank(this.noticeType);
    }
    
    
    @Override
    public void onLoaded() {

        this.topTitleText.setText(this.noticeType.equals("notice") ? "공지사항" : "FAQ");
        this.topBackButton.setVisibility(View.VISIBLE);
        this.topBottomBase.setVisibility(View.GONE);
        
        // The renderer and no-data view are attached before the first load, which runs as a
        // refresh.
        this.listView.setRowRenderer(R.layout.row_notice, this);
        this.listView.setNoData(noDataView);

        this.loadList(true);
    }


    @Override
    public void onBindLayout() {
        this.addLayout(R.layout.atv_alrim);
    }

    
    @Override
    public View render(GListView.JsonListAdapter adapter, final int position, View row, ViewGroup parentView) {

        // Each row's state lives in its JSON object. IS_OPEN, default "N", drives the detail
        // visibility and the arrow, and the click handler flips it in place.
        final JSONObject json = adapter.getItem(position);

        RelativeLayout titleBase   = row.findViewById(R.id.baseTitle);
        TextView       title       = row.findViewById(R.id.txtTitle);
        TextView       date        = row.findViewById(R.id.txtDate);
        ImageView      imgArrow    = row.findViewById(R.id.imgArrow);
        View           line        = row.findViewById(R.id.baseLine);
        LinearLayout   detailBase  = row.findViewById(R.id.baseDetail);
        TextView       content     = row.findViewById(R.id.txtContent);
        ImageView      img         = row.findViewById(R.id.imgContent);

        String isOpen  = JsonUtils.getStringOrDefault(json, "IS_OPEN", "N");
        final int     no      = JsonUtils.getIntOrDefault(json, "no", 0);
        final int     bNo     = JsonUtils.getIntOrDefault(json, "b_no", 0);                   // 게시판번호가 있으면 블로그 링크.
        String  imgPath = JsonUtils.getString(json, "img_path");
        final String  linkUrl = JsonUtils.getString(json, "url");                         // 외부 블로그 링크

        String regDttm   = JsonUtils.getString(json, "reg_dttm");
        // A reg_dttm of at least 10 characters keeps its date part, e.g. "yyyy-MM-dd HH:mm"
        // becomes "yyyy.MM.dd". A shorter value falls back to today.
        String today     = (regDttm.length() >= 10 ? regDttm.substring(0, 10) : FormatUtils.today());
        today = today.replace("-", ".");

        String cont = JsonUtils.getString(json, "cont");
        // Raw newlines become <br> because Html.fromHtml would otherwise collapse them into
        // spaces.
        cont = cont.replaceAll("\n", "<br>");


        // 상태 세팅.
        detailBase.setVisibility(isOpen.equals("Y") ? View.VISIBLE : View.GONE);

        title.setText(JsonUtils.getString(json, "subject"));

        content.setLinksClickable(true);
        // LinkMovementMethod makes links inside the HTML content respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(Html.fromHtml(cont));

        date.setText(today);
        imgArrow.setImageResource(isOpen.equals("Y") ? R.drawable.btn_img_up : R.drawable.btn_img_down);

        // 불러오는 이미지가 없을 수도 있음.
        if (!FormatUtils.isBlank(imgPath)) {

            // Picasso shows img_noimg until the image arrives. With no path the view is hidden, so
            // a reused row doesn't keep a previous picture.
            RequestCreator request = Picasso.with(this).load(imgPath);
            request.placeholder(R.drawable.img_noimg);
            request.into(img, null);
            img.setVisibility(View.VISIBLE);

        } else {
            img.setVisibility(View.GONE);
        }

        // 타이틀 부분이 클릭되면...
        titleBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a closed entry triggers markRead. The check uses the value captured when
                // the row was rendered.
                if (isOpen.equals("N")) {
                    // 이력 남기기.
                    AtvMoreNotice.markRead(AtvMoreNotice.this, no);
                }

                // Entries with a positive b_no or a non-blank url open AtvWeb in "blog" mode with
                // url as EXTRAS_URL instead of expanding.
                if (bNo > 0 || !FormatUtils.isBlank(linkUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(AtvMoreNotice.this, AtvWeb.class);
                    intent.putExtra("EXTRAS_TYPE", "blog");
                    intent.putExtra("EXTRAS_URL", linkUrl);
                    startActivity(intent);

                } else {
                    try {
                        // "Y".endsWith(isOpen) is true for "Y" (and for an empty value), so an
                        // open row becomes "N" and a closed one "Y". notifyDataSetChanged then
                        // re-renders the row with the new state.
                        JsonUtils.put(json, "IS_OPEN", "Y".endsWith(isOpen) ? "N" : "Y");
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        return row;
    }

}
