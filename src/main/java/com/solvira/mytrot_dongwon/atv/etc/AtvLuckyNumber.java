/*
 * Shows today's lucky numbers: a header block of up to twelve numbered balls and an ad, above a
 * list of dated rows that each carry twelve numbers. onDataReady inflates the header, attaches it
 * to the list and collects the header balls, in order, into balls. onLoaded sets the title and row
 * renderer, hides the number block and description, and queues the lucky-number request, passing
 * this activity to its callback. setNumbers fills the header balls from a JSON array and reveals
 * the block, and render fills one list row per item. setNumbers indexes into balls, so onDataReady
 * must have filled that list first.
 */
package com.solvira.mytrot_dongwon.atv.etc;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.JsonUtils;
import app.activity.BaseActivity;
import app.billing.ui.LuckyNumberListCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;
import com.solvira.mytrot_dongwon.widget.ItemLuckyBall;
import com.solvira.mytrot_dongwon.widget.ItemNativeAd;

import retrofit2.Call;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 행운의 번호.
 */
public class AtvLuckyNumber extends BaseActivity implements GListView.RowRenderer {

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_lucky_num);
    }

    /**
     * 슬라이드 목록.
     */
    public SliderListView sliderList;

    /**
     * 리스트 뷰.
     */
    public GListView listView = null;

    /**
     * 헤더 뷰.
     */
    public View headerView = null;

    /**
     * 데이터 없음 뷰.
     */
    public View noDataView = null;

    /**
     * 설명 텍스트.
     */
    public TextView descText = null;

    /**
     * 럭키 뷰.
     */
    public LinearLayout luckyLayout = null;

    /**
     * 럭키 바디 뷰.
     */
    public LinearLayout luckyBodyLayout = null;

    /**
     * 날짜 텍스트.
     */
    public TextView dateText = null;

    /**
     * 번호 공 1번 뷰.
     */
    public ItemLuckyBall ball01 = null;

    /**
     * 번호 공 2번 뷰.
     */
    public ItemLuckyBall ball02 = null;

    /**
     * 번호 공 3번 뷰.
     */
    public ItemLuckyBall ball03 = null;

    /**
     * 번호 공 4번 뷰.
     */
    public ItemLuckyBall ball04 = null;

    /**
     * 번호 공 5번 뷰.
     */
    public ItemLuckyBall ball05 = null;

    /**
     * 번호 공 6번 뷰.
     */
    public ItemLuckyBall ball06 = null;

    /**
     * 번호 공 7번 뷰.
     */
    public ItemLuckyBall ball07 = null;

    /**
     * 번호 공 8번 뷰.
     */
    public ItemLuckyBall ball08 = null;

    /**
     * 번호 공 9번 뷰.
     */
    public ItemLuckyBall ball09 = null;

    /**
     * 번호 공 10번 뷰.
     */
    public ItemLuckyBall ball10 = null;

    /**
     * 번호 공 11번 뷰.
     */
    public ItemLuckyBall ball11 = null;

    /**
     * 번호 공 12번 뷰.
     */
    public ItemLuckyBall ball12 = null;

    /**
     * 번호 공 1번 행.
     */
    public LinearLayout firstRow;

    /**
     * 번호 공 2번 행.
     */
    public LinearLayout secondRow;

    /**
     * 광고 뷰.
     */
    public ItemNativeAd nativeAdView = null;

    /**
     * 공 모음.
     */
    public ArrayList<ItemLuckyBall> balls = new ArrayList<ItemLuckyBall>();

    @Override
    public void onDataReady() {
        // The header is inflated first because every lookup below, from baseLucky to itemNativeAd,
        // searches the header rather than the activity layout.
        headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_lucky, null);

        sliderList = (SliderListView) findViewById(R.id.sliderList);

        // 전체 리스트 뷰.
		listView = (GListView) findViewById(R.id.list);

        // 데이터 없음 표시 화면.
        noDataView = findViewById(R.id.baseNoData);

        // As a header, this block scrolls together with the dated rows instead of staying fixed
        // above them.
        listView.addHeaderView(headerView);

        luckyLayout = (LinearLayout) headerView.findViewById(R.id.baseLucky);
        luckyBodyLayout = (LinearLayout) headerView.findViewById(R.id.baseLuckyBody);
        dateText = (TextView) headerView.findViewById(R.id.txtDate);

        firstRow = (LinearLayout) headerView.findViewById(R.id.baseRow01);
        ball01 = (ItemLuckyBall) headerView.findViewById(R.id.num01);
        ball02 = (ItemLuckyBall) headerView.findViewById(R.id.num02);
        ball03 = (ItemLuckyBall) headerView.findViewById(R.id.num03);
        ball04 = (ItemLuckyBall) headerView.findViewById(R.id.num04);
        ball05 = (ItemLuckyBall) headerView.findViewById(R.id.num05);
        ball06 = (ItemLuckyBall) headerView.findViewById(R.id.num06);

        secondRow = (LinearLayout) headerView.findViewById(R.id.baseRow02);
        ball07 = (ItemLuckyBall) headerView.findViewById(R.id.num07);
        ball08 = (ItemLuckyBall) headerView.findViewById(R.id.num08);
        ball09 = (ItemLuckyBall) headerView.findViewById(R.id.num09);
        ball10 = (ItemLuckyBall) headerView.findViewById(R.id.num10);
        ball11 = (ItemLuckyBall) headerView.findViewById(R.id.num11);
        ball12 = (ItemLuckyBall) headerView.findViewById(R.id.num12);

        descText = (TextView) headerView.findViewById(R.id.txtDesc03);

        nativeAdView = (ItemNativeAd) headerView.findViewById(R.id.itemNativeAd);

        // Order matters here: setNumbers puts array item i on balls.get(i), so ball01 takes item 0
        // and ball12 takes item 11.
        balls.add(ball01);
        balls.add(ball02);
        balls.add(ball03);
        balls.add(ball04);
        balls.add(ball05);
        balls.add(ball06);
        balls.add(ball07);
        balls.add(ball08);
        balls.add(ball09);
        balls.add(ball10);
        balls.add(ball11);
        balls.add(ball12);
    }

    /**
     * 행운 번호 설정.
     *
     * @param self 대상 화면.
     * @param data 번호 목록 (최대 12개 사용).
     */
    public static void setNumbers(AtvLuckyNumber self, JSONArray data) {

        // Items past the twelfth are ignored because balls holds exactly twelve views. With fewer
        // items, the remaining balls are not touched. An empty array fills nothing but still
        // reveals the block.
        for (int i = 0; i < data.length(); i++) {

            if (i >= 12) break;

            // Header balls receive the whole JSON object for each item, while render passes only
            // an int per ball in list rows.
            JSONObject objNum = JsonUtils.getJSONObjectAt(data, i);
            ItemLuckyBall ball = self.balls.get(i);
            ball.setData(objNum);
        }
        // Reveals the number block, ad and description that onLoaded hid. The date label stays
        // hidden in this header.
        self.dateText.setText("중복 출현 번호");
        self.dateText.setVisibility(View.GONE);
        self.luckyLayout.setVisibility(View.VISIBLE);
        self.nativeAdView.setVisibility(View.VISIBLE);
        self.descText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaded() {
        topTitleText.setText("행운의 번호");
        topBottomBase.setVisibility(View.GONE);

        // 리스트 뷰.
        listView.setRowRenderer(R.layout.row_lucky_num, this);
        listView.setNoData(noDataView);

        luckyBodyLayout.setBackgroundResource(R.drawable._s_btn_orange);

        // The number block and description start hidden, so nothing shows until setNumbers fills
        // the balls; the ad is visible at once.
        luckyLayout.setVisibility(View.GONE);
        nativeAdView.setVisibility(View.VISIBLE);
        descText.setVisibility(View.GONE);

        // API 호출.
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        // Only the user number is sent. The callback receives this activity as both context and
        // owner, together with the progress dialog.
        Call<JsonObject> call = apiService.getTodayLuckyNumberList(AppPrefs.getInstance().getUserNoEnc(this));
        final Dialog progressDialog = JsonUtils.showProgress(this, null);

        call.enqueue(new LuckyNumberListCallback(this, this, call.toString(), progressDialog));
    }

    @Override
    public View render(com.solvira.mytrot_dongwon.view.GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {
        JSONObject data = adapter.getItem(position);

        LinearLayout adViewBody = (LinearLayout) convertView.findViewById(R.id.adViewBody);
        TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);

        // These use the same ids, num01 to num12, as the header balls, but are looked up inside
        // the row view. convertView must therefore already be a row_lucky_num view, since it is
        // filled in place and returned.
        ItemLuckyBall numBall01 = (ItemLuckyBall) convertView.findViewById(R.id.num01);
        ItemLuckyBall numBall02 = (ItemLuckyBall) convertView.findViewById(R.id.num02);
        ItemLuckyBall numBall03 = (ItemLuckyBall) convertView.findViewById(R.id.num03);
        ItemLuckyBall numBall04 = (ItemLuckyBall) convertView.findViewById(R.id.num04);
        ItemLuckyBall numBall05 = (ItemLuckyBall) convertView.findViewById(R.id.num05);
        ItemLuckyBall numBall06 = (ItemLuckyBall) convertView.findViewById(R.id.num06);
        ItemLuckyBall numBall07 = (ItemLuckyBall) convertView.findViewById(R.id.num07);
        ItemLuckyBall numBall08 = (ItemLuckyBall) convertView.findViewById(R.id.num08);
        ItemLuckyBall numBall09 = (ItemLuckyBall) convertView.findViewById(R.id.num09);
        ItemLuckyBall numBall10 = (ItemLuckyBall) convertView.findViewById(R.id.num10);
        ItemLuckyBall numBall11 = (ItemLuckyBall) convertView.findViewById(R.id.num11);
        ItemLuckyBall numBall12 = (ItemLuckyBall) convertView.findViewById(R.id.num12);

        // 날짜 표시.
        String dates = JsonUtils.getString(data, "dates");
        // weekName stays empty if parsing fails or the day falls outside 1 to 7. In that case the
        // row shows the raw string followed by "()".
        String weekName = "";
        try {
            // dates must be in yyyy-MM-dd form. Anything else makes parse throw, and the catch
            // below only logs the exception, so rendering continues.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dates);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps
            // to the one-character Korean day name.
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case 1: {
                    weekName = "일";
                    break;
                }
                case 2: {
                    weekName = "월";
                    break;
                }
                case 3: {
                    weekName = "화";
                    break;
                }
                case 4: {
                    weekName = "수";
                    break;
                }
                case 5: {
                    weekName = "목";
                    break;
                }
                case 6: {
                    weekName = "금";
                    break;
                }
                case 7: {
                    weekName = "토";
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The text is the raw date string followed by the day name in parentheses.
        txtDate.setText(String.format("%s(%s)", dates, weekName));

        // 번호 표시.
        numBall01.setData(JsonUtils.getInt(data, "num01"));
        // The keys num01 to num12 map one to one onto the row's twelve ball views, in order.
        numBall02.setData(JsonUtils.getInt(data, "num02"));
        numBall03.setData(JsonUtils.getInt(data, "num03"));
        numBall04.setData(JsonUtils.getInt(data, "num04"));
        numBall05.setData(JsonUtils.getInt(data, "num05"));
        numBall06.setData(JsonUtils.getInt(data, "num06"));

        // The second group of six, keys num07 to num12, fills the remaining balls the same way.
        numBall07.setData(JsonUtils.getInt(data, "num07"));
        numBall08.setData(JsonUtils.getInt(data, "num08"));
        numBall09.setData(JsonUtils.getInt(data, "num09"));
        numBall10.setData(JsonUtils.getInt(data, "num10"));
        numBall11.setData(JsonUtils.getInt(data, "num11"));
        numBall12.setData(JsonUtils.getInt(data, "num12"));

        return convertView;
    }

    @Override
    public void onLayoutReady() {

    }
}
