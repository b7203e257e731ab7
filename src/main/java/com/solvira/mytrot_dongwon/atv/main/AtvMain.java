/*
 * Activity that lists an artist's videos under a header of four sort tabs. The listeners set in
 * onLayoutReady use the tab views that onDataReady finds, so onDataReady must run first. Each
 * resume and each tab tap reloads the list from the server using the current sortType and
 * searchKeyword, then replaces the rows. The fetched array is kept in vodList: rows are bound from
 * it, and playVod saves it to preferences before opening the player with the chosen video number.
 * When no user is logged in, onLoaded starts an automatic login by device id.
 */
package com.solvira.mytrot_dongwon.atv.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.activity.SnsLoginCallback;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.SongRowBinder;

import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.vod.AtvVod;
import com.solvira.mytrot_dongwon.view.GListView;

import common.util.JsonUtils;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvMain extends BaseActivity implements GListView.RowRenderer {

	public GListView listView = null;
	public View noDataView = null;
	public View headerView = null;
	public TextView recentTab = null, nameTab = null, playTab = null, scoreTab = null;

	public int pageSize = 16;
	public String searchKeyword = "";
	/**
	 * Sort key sent with every list request. The tabs set it to recent, title, play or
	 * editor_score.
	 */
	public String sortType = "recent";
	public SongRowBinder rowBinder = null;
	/**
	 * Holds the last fetched list and stays null until the first response arrives. Each successful
	 * load replaces it, row binding reads it, and playVod saves it.
	 */
	public JSONArray vodList = null;

	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_artist_vod);
	}

	@Override
	public void onDataReady() {
		listView = (GListView) findViewById(R.id.list);
		noDataView = findViewById(R.id.baseNoData);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added as a list header, so the sort tabs scroll together
		// with the rows.
		headerView = inflater.inflate(R.layout.header_trot, null);
		recentTab = (TextView) headerView.findViewById(R.id.txtSeqRecent);
		nameTab = (TextView) headerView.findViewById(R.id.txtSeqName);
		playTab = (TextView) headerView.findViewById(R.id.txtSeqPlay);
		scoreTab = (TextView) headerView.findViewById(R.id.txtSeqScore);
		listView.addHeaderView(headerView);
	}

	@Override
	public void onLayoutReady() {
		topRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMain.search(AtvMain.this);
			}
		});
		// Every tab handler does the same four steps: set the sort key, highlight its own tab,
		// clear the other three backgrounds, then reload. They differ only in the tab and the key.
		recentTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMain.this.sortType = "recent";
				recentTab.setBackground(AtvMain.this.getDrawable(R.drawable.bg_typebox_ent));
				nameTab.setBackground(null);
				playTab.setBackground(null);
				scoreTab.setBackground(null);
				AtvMain.this.loadVodList();
			}
		});
		nameTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMain.this.sortType = "title";
				nameTab.setBackground(AtvMain.this.getDrawable(R.drawable.bg_typebox_ent));
				recentTab.setBackground(null);
				playTab.setBackground(null);
				scoreTab.setBackground(null);
				AtvMain.this.loadVodList();
			}
		});
		playTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMain.this.sortType = "play";
				playTab.setBackground(AtvMain.this.getDrawable(R.drawable.bg_typebox_ent));
				recentTab.setBackground(null);
				nameTab.setBackground(null);
				scoreTab.setBackground(null);
				AtvMain.this.loadVodList();
			}
		});
		scoreTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMain.this.sortType = "editor_score";
				scoreTab.setBackground(AtvMain.this.getDrawable(R.drawable.bg_typebox_ent));
				recentTab.setBackground(null);
				nameTab.setBackground(null);
				playTab.setBackground(null);
				AtvMain.this.loadVodList();
			}
		});
	}

	@Override
	public void onLoaded() {
		menuIndex = 0;
		isMainScreen = true;
		topBackButton.setVisibility(View.GONE);
		topRightButton.setImageResource(R.drawable._s_btn_find);
		topRightButton.setVisibility(View.VISIBLE);
		scoreTab.setVisibility(View.VISIBLE);

		listView.setNoData(noDataView);
		listView.setRowRenderer(R.layout.row_vod, this);
		rowBinder = new SongRowBinder();

		// The device's Android id is used as the lookup value and as both identity arguments to
		// SnsLoginCallback, with the flag "A".
		if (!AppPrefs.getInstance().isLoggedIn(this)) {
			String email = AppPrefs.getInstance().getAndroidId(this);
			ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
			Call<JsonObject> autoLogin = service.getMemberByEmail(email);
			autoLogin.enqueue(new SnsLoginCallback(this, this, autoLogin.toString(), email, email, "A"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is refreshed after returning from the player or
		// from search.
		loadVodList();
	}

	public final void loadVodList() {
		String memberNo = AppPrefs.getInstance().getUserNoEnc(this);

		ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
		Call<JsonObject> vodCall = service.getArtistVodList(memberNo, pageSize, searchKeyword, sortType, 99999, "-1", "", "");
		// The progress dialog is closed on both the result path and the failure path.
		Dialog progressDialog = JsonUtils.showProgress(this, null);
		vodCall.enqueue(new ApiCallback(this, vodCall.toString()) {
			@Override
			public void onResult(int resCode, String resMsg, JSONObject p) {
				JsonUtils.dismissProgress(progressDialog);
				JSONObject data = JsonUtils.getJsonObject(p, "data");
				AtvMain.this.vodList = JsonUtils.getJsonArray(data, "list_data");

				// Clearing before appending replaces the rows instead of adding a page. The empty
				// view shows when getCountAll is below 1, that is, when there are no items.
				AtvMain.this.listView.clearItems();
				AtvMain.this.listView.appendItems(AtvMain.this.vodList);
				AtvMain.this.listView.setNoDataVisibility(AtvMain.this.listView.getCountAll() < 1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable error) {
				JsonUtils.dismissProgress(progressDialog);
			}
		});
	}

	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View row, ViewGroup listView) {
		JSONObject item = adapter.getItem(position);
		// The item's no field is captured by this row's click listener.
		int vodNo = JsonUtils.getInt(item, "no");

		rowBinder.bindRow(this, item, vodList, row, position, AtvMain.this.listView.getAdapter(), -1, false);

		// A new listener is set each time a row is bound, so a reused row view always points at
		// the video it currently shows.
		row.setOnClickListener(new AtvMain$VodItemClickListener(this, vodNo));
		return row;
	}

	public static void playVod(AtvMain main, int vodNo) {
		// Saves the whole current list, not only the chosen item, under the shared key. Only the
		// video number goes into the intent as EXTRAS_VOD_NO.
		AppPrefs.getInstance().putJsonArrayPref(main, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", main.vodList);
		Intent intent = new Intent();
		intent.setClass(main, AtvVod.class);
		intent.putExtra("EXTRAS_VOD_NO", vodNo);
		main.startActivity(intent);
	}

	public static void search(AtvMain activity) {
		activity.showSearchDialog();
	}
}
