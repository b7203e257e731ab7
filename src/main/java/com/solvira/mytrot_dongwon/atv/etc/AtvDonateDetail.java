/*
 * Shows the members who donated toward one artist's donation goal, ranked, under a header that
 * holds a banner image. isAuthorized reads the artist, round, goal number and image URL from the
 * launching Intent. onDataReady finds the list views and attaches the inflated header, and
 * onLoaded relies on those views when it sets the title and banner and queues the member-list
 * request. The request callback is handed this activity, and render draws each returned row,
 * highlighting the signed-in member by comparing against memberNo, which onLoaded stores.
 */
package com.solvira.mytrot_dongwon.atv.etc;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.util.JsonUtils;
import app.activity.BaseActivity;
import app.billing.ui.DonateListCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.FormatUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;

import retrofit2.Call;

import org.json.JSONObject;

/**
 * 기부 상세.
 */
public class AtvDonateDetail extends BaseActivity implements GListView.RowRenderer {

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_alrim);
    }

    /**
     * 슬라이드 목록.
     */
    public SliderListView sliderList;

    /**
     * 목록 뷰.
     */
    public GListView listView = null;

    /**
     * 데이터 없음 표시.
     */
    public View noDataView = null;

    /**
     * 헤더.
     */
    public View headerView = null;

    /**
     * 기부 이미지.
     */
    public ImageView imageBanner = null;

    /**
     * 기부 설명.
     */
    public TextView descText = null;

    /**
     * 목록 요청의 마지막 인자.
     */
    public int page = -1;

    /**
     * 이미지 URL.
     */
    public String url = "";

    /**
     * 가수명.
     */
    public String artistName = "";

    /**
     * 가수 번호.
     */
    public int artistNo = -1;

    /**
     * 기부 차수.
     */
    public int donateNth = -1;

    /**
     * 기부 목표 번호.
     */
    public int donateGoalNo = -1;

    /**
     * 회원 번호.
     */
    public String memberNo = "";

    @Override
    public void onDataReady() {
        sliderList = (SliderListView) findViewById(R.id.sliderList);

        // 전체 리스트 뷰.
		listView = (com.solvira.mytrot_dongwon.view.GListView) findViewById(R.id.list);

        // 데이터 없음 표시 화면.
        noDataView = findViewById(R.id.baseNoData);

        // 헤더 뷰.
        headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_donate_detail, null);

        // 기부 설명.
        descText = (TextView) headerView.findViewById(R.id.txtDesc);

        // 이미지 배너.
        imageBanner = (ImageView) headerView.findViewById(R.id.img01);

        // Attached once here, so the description and banner found inside the header are the ones
        // onLoaded later fills, and the header scrolls with the ranked rows.
        listView.addHeaderView(headerView);
    }

    @Override
    public View render(com.solvira.mytrot_dongwon.view.GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {
        JSONObject data = adapter.getItem(position);

        // convertView is filled in place and returned, so it must already be a row_point_rank view
        // holding these three ids.
        TextView txtRank = (TextView) convertView.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) convertView.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);

        String memberNo = JsonUtils.getString(data, "member_no");
        int memberNumber = JsonUtils.getInt(data, "mem_no");

        // A blank nickname falls back to "팬" plus mem_no, so mem_no 42 gives "팬42".
        String memberNick = JsonUtils.getString(data, "member_nick").trim();
        if (FormatUtils.isBlank(memberNick)) {
            memberNick = "팬" + memberNumber;
        }
        // 닉네임 안의 HTML 문자는 글자 그대로 표시.
        memberNick = TextUtils.htmlEncode(memberNick);

        // The tag is added after encoding, so it is the only markup Html.fromHtml parses, and the
        // signed-in member's row shows in bold orange.
        if (memberNo.equals(this.memberNo)) {
            memberNick = "<font color='#ff9900'><b>" + memberNick + "</b></font>";
        }
        // Rank is the adapter position plus one, so the first item reads "1".
        txtRank.setText(String.valueOf(position + 1));
        txtNick.setText(Html.fromHtml(memberNick));
        // Point text is the integer sum_point followed by " P", so 1500 gives "1500 P".
        StringBuilder sb = new StringBuilder();
        sb.append(JsonUtils.getInt(data, "sum_point"));
        sb.append(" P");
        txtPoint.setText(sb.toString());
        return convertView;

    }

    @Override
    public boolean isAuthorized() {
        // Missing int extras default to -1, and missing strings come back as null; the method
        // returns true in every case.
        artistName = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        artistNo = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        donateNth = getIntent().getIntExtra("EXTRAS_DONATE_NTH", -1);
        donateGoalNo = getIntent().getIntExtra("EXTRAS_DONATE_GOAL_NO", -1);
        url = getIntent().getStringExtra("EXTRAS_URL");
        return true;
    }

    @Override
    public void onLoaded() {

        // A positive goal number names a single round, donateNth. Otherwise the title spans round
        // 1 through donateNth, so donateNth 3 gives "1차 ~ 3차".
        if (donateGoalNo > 0) {
            topTitleText.setText(String.format("%s 님의 %d차 기부 회원", artistName, donateNth));
        } else {
            topTitleText.setText(String.format("%s 님의 1차 ~ %d차 기부 회원", artistName, donateNth));
        }
        topBottomBase.setVisibility(View.GONE);

        // 리스트 뷰 (전체)
		listView.setRowRenderer(R.layout.row_point_rank, this);
		listView.setNoData(noDataView);

        JsonUtils.getString(AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO"), "nick");
        memberNo = AppPrefs.getInstance().getUserNoEnc(this);

        imageBanner.setBackground(getDrawable(R.drawable._s_background_rounding));
        imageBanner.setClipToOutline(true);

        // The banner shows only for a non-blank URL, with img_noimg as the placeholder while
        // Picasso loads; otherwise it is removed from the layout.
        if (!FormatUtils.isBlank(url)) {
            RequestCreator request = Picasso.with(this).load(url);
            request.placeholder(R.drawable.img_noimg);
            request.into(imageBanner, null);
            imageBanner.setVisibility(View.VISIBLE);
        } else {
            imageBanner.setVisibility(View.GONE);
        }

        // API 호출.
        final int page = 99999;
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        // The request sends the user number, the artist, the goal, the local constant 99999 and
        // the page field, in that order.
        Call<JsonObject> call = apiService.getDonateMemberList(AppPrefs.getInstance().getUserNoEnc(this), artistNo, donateGoalNo, page, this.page);
        // The same dialog is passed to the callback along with this activity as both context and
        // owner.
        final Dialog progressDialog = JsonUtils.showProgress(this, null);

        call.enqueue(new DonateListCallback(this, this, call.toString(), progressDialog, true));
    }

    @Override
    public void onLayoutReady() {

    }
}
