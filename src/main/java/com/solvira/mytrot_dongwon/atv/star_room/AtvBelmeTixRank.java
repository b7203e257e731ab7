/*
 * Shows one month's ranking of members for an artist room; the EXTRAS_TYPE extra chooses which of
 * four kinds. onLoaded maps the type to a title and an API name, then requests the list and passes
 * the call to RoomRankCallback with this activity. GListView draws each row through render. render
 * uses the same type to pick which sum field and unit to show, and highlights the row whose
 * member_no matches the current user's encoded number.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.belmetix.callback.RoomRankCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;

import retrofit2.Call;

import org.json.JSONObject;

public class AtvBelmeTixRank extends BaseActivity implements GListView.RowRenderer{
	
	// constants
	public static String TYPE_BELMETIX = "belmetix";
	public static String TYPE_VOTE = "vote";
	public static String TYPE_DONATE = "donate";
	public static String TYPE_VOD = "vod";
		
	// intent data
	public int U_artistNo = -1;
	public String U_artistBoardId = "";
	public String U_rankType = "";
	
	// local variable
	public String myMemberNo = "";
	public String nickName = "";
	/**
	 * Stays in use when the type matches none of the four branches.
	 */
	public String rankApiName = "belmetix.ranking_get_all";
	
	// widget
	public SliderListView sliderList;
	public View headerView = null;
	public GListView rankList = null;
	public View noDataView = null;
	public TextView noDataText = null;
	public TextView updateDateText = null;
	public TextView myRankText = null;
	
	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_alrim);
	}
	@Override
	public void onDataReady() {
		// init widget
		sliderList = (SliderListView)findViewById(R.id.sliderList);
		rankList = (GListView)findViewById(R.id.list);
		noDataView = findViewById(R.id.baseNoData);
		noDataText = (TextView)findViewById(R.id.txtNoData);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and added to the list before any rows. It holds the update-date
		// and my-rank texts.
		headerView = inflater.inflate(R.layout.header_rank, null);
		rankList.addHeaderView(headerView);
		
		updateDateText = (TextView)headerView.findViewById(R.id.txtUpdateDate);
		myRankText = (TextView)headerView.findViewById(R.id.txtMyRank);
		
		// Hides baseHeader in the reused atv_alrim layout.
		findViewById(R.id.baseHeader).setVisibility(View.GONE);	
	}
	
	@Override
	public boolean isAuthorized() {
		
		U_artistNo = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
		U_artistBoardId = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");
		U_rankType = getIntent().getStringExtra("EXTRAS_TYPE");
		
		// Always true. Unlike the main screen, this screen does not check the artist number.
		return true;
	}
	
	@Override
	public void onLoaded() {
		
		// These are separate ifs, but the types are distinct so at most one matches. An unknown
		// type keeps the default API name and leaves the title unset.
		if(U_rankType.equals("belmetix")){
			topTitleText.setText("별방 작성 랭킹");
			rankApiName = "belmetix.ranking_get_all";	
		}
		if(U_rankType.equals("vote")){
			topTitleText.setText("별방 투표 랭킹");
			rankApiName = "vote.ranking_get_all";
		}
		if(U_rankType.equals("donate")){
			topTitleText.setText("별방 기부 랭킹");
			rankApiName = "donate.ranking_get_all";
			
		}
		if(U_rankType.equals("vod")){
			topTitleText.setText("별방 영상재생 랭킹");
			rankApiName = "artistVod.ranking_get_all";
			
		}
		
		topBottomBase.setVisibility(View.GONE);
		
		rankList.setRowRenderer(R.layout.row_point_rank, this);
		rankList.setNoData(noDataView);
		noDataText.setText("등록된 랭킹 정보가 없습니다.");
		
		JSONObject myInfo = AppPrefs.getInstance().getJsonObjectPref(AtvBelmeTixRank.this, "spu.pn.user", "SPU_K_USER_INFO");
		// The same encoded value is sent with the request and compared with each row's member_no
		// in render.
		myMemberNo = AppPrefs.getInstance().getUserNoEnc(AtvBelmeTixRank.this);
		nickName = JsonUtils.getString(myInfo, "nick").trim();
		
		ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
		// The term is fixed to "month", the gubun to "USE", and the count to 100 entries. The
		// artist number and board id select the room.
		Call<JsonObject> api = service.getListByTermAndGubun(rankApiName, AppPrefs.getInstance().getUserNoEnc(AtvBelmeTixRank.this), "month", "USE", 100, U_artistNo, U_artistBoardId);
		Dialog pdlg = JsonUtils.showProgress(AtvBelmeTixRank.this, null);
		RoomRankCallback callback = new RoomRankCallback(this, this, api.toString(), pdlg);
		api.enqueue(callback);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onLayoutReady() {
		
	}
	
	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {
		JSONObject data = adapter.getItem(position);
		View rowView = convertView;
		
		// init widget
		TextView txtRank = (TextView)rowView.findViewById(R.id.txtRank);
		TextView txtNick = (TextView)rowView.findViewById(R.id.txtNick);
		TextView txtPoint = (TextView)rowView.findViewById(R.id.txtPoint);
		
		// get data
		String member_no = JsonUtils.getString(data, "member_no");
		// For example, nick " abc " and lv "3" give "abc Lv.3".
		String nick = JsonUtils.getString(data, "nick").trim() + " Lv." + JsonUtils.getString(data, "lv");
		String strNick = "";
		
		// highlight own nick
		strNick = member_no.equals(myMemberNo) ? "<font color='#ff9900'><b>" + nick + "</b></font>" : nick;
		
		// set data
		txtRank.setText(JsonUtils.getString(data, "rank"));
		txtNick.setText(Html.fromHtml(strNick));
		
		
		// The unit depends on the type: donate with donate_sum 1500 shows "1500P". An unmatched
		// type leaves txtPoint unchanged.
		if(U_rankType.equals("belmetix")){
			txtPoint.setText(JsonUtils.getInt(data, "belmetix_sum") + "회");	
		}else if(U_rankType.equals("vote")){
			txtPoint.setText(JsonUtils.getInt(data, "vote_sum") + "장");
		}else if(U_rankType.equals("donate")){
			txtPoint.setText(JsonUtils.getInt(data, "donate_sum") + "P");
			
		}else if(U_rankType.equals("vod")){
			txtPoint.setText(JsonUtils.getInt(data, "vod_sum") + "회");
		}
		
		
		return rowView;
	}
}
