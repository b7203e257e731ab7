/*
 * Lists one artist's videos, which the server can filter by a search keyword. The artist number,
 * title and keyword come from intent extras read in isAuthorized. loadVodList fetches the list on
 * every resume and whenever a sort tab in the list header is tapped, using the current sortType.
 * Rows are drawn through render with SongRowBinder. Tapping a row shows a YouTube notice at most
 * once per day. The row's video is then opened in AtvVod, with the whole list passed on through
 * preferences.
 */
package com.solvira.mytrot_dongwon.atv.artist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.ArtistVotePopup;
import app.util.FormatUtils;
import app.util.SongRowBinder;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.vod.AtvVod;
import com.solvira.mytrot_dongwon.view.GListView;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 가수별 영상
 */
public class AtvArtistVod extends BaseActivity implements GListView.RowRenderer
{
	public GListView     listView = null;
	public View      noDataView = null;
	public View          headerView = null;
	/**
	 * These header tabs pick the sort order. Each tab stores its own sortType value and reloads
	 * the list.
	 */
	public TextView recentTab = null;//최신순 이름순 정렬
	public TextView nameTab   = null;
	public TextView playTab   = null;
	public TextView scoreTab  = null;
	/**
	 * Stays -1 when the intent has no EXTRAS_ARTIST_NO.
	 */
	public int         artistNo = -1;
	public String        title = "";
	public String      keyword = "";
	/**
	 * Sent to the API as is: "recent", "title", "play" or "editor_score". The first load uses
	 * "recent".
	 */
	public String     sortType = "recent";
	public SongRowBinder vodAdapter = null;
	/**
	 * Holds the last fetched list. render passes it to bindRow, and playVod saves it to
	 * preferences, so both use whatever the latest response held.
	 */
	public JSONArray vodList = null;
	
	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_artist_vod);
	}
	
	@Override
	public void onDataReady() {
		listView = findViewById(R.id.list);
		noDataView = findViewById(R.id.baseNoData);
		LayoutInflater infalter = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = infalter.inflate(R.layout.header_trot, null);
		recentTab  = headerView.findViewById(R.id.txtSeqRecent);
		nameTab    = headerView.findViewById(R.id.txtSeqName);
		playTab    = headerView.findViewById(R.id.txtSeqPlay);
		scoreTab   = headerView.findViewById(R.id.txtSeqScore);
		
		listView.addHeaderView(headerView);
	}
	
	@Override
	public boolean isAuthorized() {
		// The extras are read here rather than in onLoaded. title and keyword can be null if the
		// caller omits them. The method always returns true.
		artistNo = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
		title = getIntent().getStringExtra("EXTRAS_TITLE");
		keyword = getIntent().getStringExtra("EXTRAS_KEYWORD");
		
		return true;
	}
	
	@Override
	public void onLoaded()
	{
		menuIndex     = 1;
		
		topTitleText.setText(title);
		topBackButton.setVisibility(View.GONE);
		scoreTab.setVisibility(View.VISIBLE);
		
		// Each row is inflated from row_vod and filled by this class's render method.
		listView.setNoData(noDataView);
		listView.setRowRenderer(R.layout.row_vod, this);
		vodAdapter = new SongRowBinder();
	}
	
	@Override
	public void onLayoutReady()
	{
		// Each of the four listeners highlights its own tab and clears the other three. A new tab
		// would have to be cleared in every listener.
		recentTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortType = "recent";
				recentTab.setBackground(getDrawable(R.drawable.bg_typebox_ent));
				nameTab.setBackground(null);
				playTab.setBackground(null);
				scoreTab.setBackground(null);
				
				loadVodList();
			}
		});
		
		nameTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortType = "title";
				nameTab.setBackground(getDrawable(R.drawable.bg_typebox_ent));
				recentTab.setBackground(null);
				playTab.setBackground(null);
				scoreTab.setBackground(null);
				
				loadVodList();
			}
		});
		
		playTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortType = "play";
				playTab.setBackground(getDrawable(R.drawable.bg_typebox_ent));
				recentTab.setBackground(null);
				nameTab.setBackground(null);
				scoreTab.setBackground(null);
				
				loadVodList();
			}
		});
		
		scoreTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortType = "editor_score";
				scoreTab.setBackground(getDrawable(R.drawable.bg_typebox_ent));
				recentTab.setBackground(null);
				nameTab.setBackground(null);
				playTab.setBackground(null);
				
				loadVodList();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the player refreshes the list in the
		// current sort order.
		loadVodList();
	}
	
	public final void loadVodList() {
		
		ApiService api = RetrofitClient.createRetrofit().create(ApiService.class);
		
		String SearchType = "";
		String firstType = "";
		String secondType = "";
		
		if (!FormatUtils.isBlank(keyword)) SearchType = keyword.trim();
		
		// 검색어가 두 단어이면 각각 따로 전달
		if (!FormatUtils.isBlank(SearchType)) {
			// Only exactly two words are split. For the keyword " a b ", trim gives "a b", so
			// firstType is "a" and secondType is "b". "a b c" or "a  b" (split yields ["a", "",
			// "b"]) leaves both empty, and only the full string is sent.
			if (SearchType.contains(" ") && SearchType.split(" ").length == 2) {
				firstType = SearchType.split(" ")[0];
				secondType = SearchType.split(" ")[1];
			}
		}
		
		Call<JsonObject> retCall = api.getArtistVodList(
			AppPrefs.getInstance().getUserNoEnc(this),
			artistNo,
			SearchType,
			sortType,
			99999,
			"-1",
			firstType,
			secondType
		);
		
		// Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
		Dialog loading = JsonUtils.showLoading(this, null);
		
		retCall.enqueue(new ApiCallback(this, retCall.toString()) {
			@Override
			public void onResult(int resultCode, String message, JSONObject data) {
				JsonUtils.dismissLoading(loading);
				
				// The list sits under "data" and then "list_data" in the response.
				data = JsonUtils.getJsonObject(data, "data");
				
				vodList = JsonUtils.getJsonArray(data, "list_data");
				
				if (listView != null) {
					// The list is replaced rather than appended to, so a re-sort does not
					// duplicate rows. The no-data view shows when no items remain.
					listView.clearItems();
					listView.appendItems(vodList);
					listView.setNoDataVisibility(listView.getCountAll() < 1);
				}
			}
			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// On failure, the rows already shown are kept unchanged.
				JsonUtils.dismissLoading(loading);
			}
		});
	}
	
	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View view, ViewGroup parent) {
		JSONObject item = adapter.getItem(position);
		
		int vodNo = JsonUtils.getInt(item, "no");
		
		vodAdapter.bindRow(this, item, vodList, view, position, listView.getAdapter(), -1, true);
		// A new listener is set on each render, so the view opens the video of the row it is
		// currently showing.
		view.setOnClickListener(new VodItemClickListener(vodNo));
		
		return view;
	}
	
	class VodItemClickListener implements View.OnClickListener {
		final int vodNo;
		
		VodItemClickListener(int vodNo) {
			this.vodNo = vodNo;
		}
		
		@Override
		public void onClick(View view) {
			String today = FormatUtils.today();
			// 유튜브 안내는 하루에 한 번만 표시
			if (!today.equals(AppPrefs.getInstance().getStringPref(AtvArtistVod.this, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", ""))) {
				ArtistVotePopup vodPopup = new ArtistVotePopup();
				// The date is saved, and playback starts, only in the dialog's click callback. The
				// daily mark therefore depends on that click.
				vodPopup.listener = new AlertConfirmListener(today);
				vodPopup.showYoutubeMessage(AtvArtistVod.this);
			} else {
				playVod(AtvArtistVod.this, vodNo);
			}
		}
		
		class AlertConfirmListener implements DialogClickListener {
			final String date;
			
			AlertConfirmListener(String date) {
				this.date = date;
			}
			
			@Override
			public void onDialogClick(DialogInterface dialog, int which) {
				AppPrefs.getInstance().putStringPref(AtvArtistVod.this, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", date);
				playVod(AtvArtistVod.this, vodNo);
			}
		}
	}
	
	public static void playVod(AtvArtistVod activity, int vodNo) {
		// AtvVod receives only the number as an intent extra. The full current list is passed
		// through preferences under SPU_K_YOUTUBE_JSON_ARRAY.
		AppPrefs.getInstance().putJsonArrayPref(activity, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", activity.vodList);
		Intent intent = new Intent();
		intent.setClass(activity, AtvVod.class);
		intent.putExtra("EXTRAS_VOD_NO", vodNo);
		activity.startActivity(intent);
	}
}
