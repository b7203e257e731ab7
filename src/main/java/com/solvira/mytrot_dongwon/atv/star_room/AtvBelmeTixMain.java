/*
 * Shows the main screen of one artist's room. It works out the artist from intent extras or from
 * the saved user info, then sets up the top bar and four ranking panels. On every resume it
 * requests the room's main data and passes the response, with a progress dialog, to
 * RoomMainLoadCallback. Tapping the tip shows a rules dialog that includes the like and comment
 * thresholds. Tapping the room area opens AtvBelmeTix, and tapping a panel opens AtvBelmeTixRank
 * through openRank with the matching type. The public fields hold the artist identity and the
 * widgets that these handlers and the callback share.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.belmetix.callback.RoomMainLoadCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SquareImageView;
import com.solvira.mytrot_dongwon.widget.ItemBelmeTixTop;

import retrofit2.Call;

import org.json.JSONObject;

public class AtvBelmeTixMain extends BaseActivity{
	
	// intent data
	public int U_artistNo = -1;
	/**
	 * Filled by isAuthorized. Intent.getStringExtra gives null when an extra is absent, so until
	 * then these may be null.
	 */
	public String U_artistName = "";
	public String U_artistBoardId = "";
	/**
	 * These are used only in the tip dialog text. With the defaults the text says 5 likes and 5
	 * comments.
	 */
	public int U_likeCnt = 5;
	public int U_contsCnt = 5;
	
	// widget
	public SquareImageView img01 = null;
	public TextView txtTip = null;
	
	public LinearLayout baseImgList = null;
	public LinearLayout baseBelmeTixBody = null;
	
	public ItemBelmeTixTop item_rank_01 = null; // 이번달 별방
	public ItemBelmeTixTop item_rank_02 = null; // 이번달 vod
	public ItemBelmeTixTop item_rank_03 = null; // 이번달 vote
	public ItemBelmeTixTop item_rank_04 = null; // 이번달 donate
	
	// local variable
	public String my_nick = "";
	
	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_star_room_main);
	}
	@Override
	public void onDataReady() {
		// init Widget
		img01 = (SquareImageView)findViewById(R.id.img01);
		txtTip = (TextView)findViewById(R.id.txtTip);
		
		baseImgList = (LinearLayout)findViewById(R.id.baseImgList);
		baseBelmeTixBody = (LinearLayout)findViewById(R.id.baseBelmeTixBody);
		
		item_rank_01 = (ItemBelmeTixTop)findViewById(R.id.item_rank_01);
		item_rank_02 = (ItemBelmeTixTop)findViewById(R.id.item_rank_02);
		item_rank_03 = (ItemBelmeTixTop)findViewById(R.id.item_rank_03);
		item_rank_04 = (ItemBelmeTixTop)findViewById(R.id.item_rank_04);
	}
	@Override
	public boolean isAuthorized() {
		
		// getIntExtra falls back to -1 when the extra is missing, which fails the check below.
		U_artistNo = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
		U_artistName = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
		U_artistBoardId = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");
		// fall back to the saved user info when the intent is incomplete
		if(U_artistNo < 1 || FormatUtils.isBlank(U_artistName) || FormatUtils.isBlank(U_artistBoardId)){
			// All three values are replaced together. So a valid number from the intent is
			// overwritten when either string is blank: extras (7, "a", "") load artist_no,
			// artist_name and artist_board_id from the stored user JSON.
			JSONObject tmp = AppPrefs.getInstance().getJsonObjectPref(AtvBelmeTixMain.this, "spu.pn.user", "SPU_K_USER_INFO");
			U_artistNo = JsonUtils.getInt(tmp, "artist_no");
			U_artistName = JsonUtils.getString(tmp, "artist_name");
			U_artistBoardId = JsonUtils.getString(tmp, "artist_board_id");
		}
		
		// Only a positive artist number counts as authorized. A value of 0 or -1 from either
		// source returns false.
		return U_artistNo > 0;
	}
	@Override
	public void onLoaded() {
		// Builds the title from U_artistName, so it relies on isAuthorized having filled that
		// field first.
		topTitleText.setText(U_artistName + " 별방");
		topBackButton.setVisibility(View.VISIBLE);
		topRightButton.setVisibility(View.GONE);
		topBottomBase.setVisibility(View.GONE);
		
		// 제목 설정
		item_rank_01.setTitle("이번달 별방 Top3");
		item_rank_02.setTitle("이번달 영상재생 Top3");
		item_rank_03.setTitle("이번달 투표 Top3");
		item_rank_04.setTitle("이번달 기부 Top3");
		
		my_nick = JsonUtils.getString(AppPrefs.getInstance().getJsonObjectPref(AtvBelmeTixMain.this, "spu.pn.user", "SPU_K_USER_INFO"), "nick");
	}
	@Override
	public void onLayoutReady() {
		View.OnClickListener listener1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Built at click time, so it shows the current U_likeCnt and U_contsCnt values.
				String contentsFmt = 
						  "1. 갤러리에 이미지를 등록해주세요. \n좋아요 "+U_likeCnt+"개, 댓글 "+U_contsCnt+"개가 등록되면 메인 사진 후보에 등록됩니다.\n추후에 별방 이야기의 이미지도 추가될 예정입니다.\n\n"
						+ "2. 후보 사진 중에 맘에 드는 사진을 좋아요 눌러주세요. 1인 1회만 좋아요 가능합니다.\n\n"
						+ "3. 매시각마다 좋아요를 가장 많이 받은 Top10 중에 한장이 랜덤으로 메인 사진으로 등록됩니다.\n\n"
						+ "4. 후보 사진은 무제한으로 등록 가능하지만, 중복사진이나 양호하지 않은 사진은 관리자가 삭제할 수 있습니다.\n\n"
						+ "5. 매달 1일에는 후보 사진 Top5 를 제외한 나머지 후보 사진은 자동으로 삭제 됩니다. ";
				
				DialogHelper dlgHelper = new DialogHelper();
				dlgHelper.showMessage(AtvBelmeTixMain.this, contentsFmt);
			}
		};
		
		txtTip.setOnClickListener(listener1);
		
		// 별방으로 이동
		findViewById(R.id.baseBelmeTix).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Forwards the resolved values, including any taken from prefs, so the room screen
				// sees the same artist as this screen.
				intent.putExtra("EXTRAS_ARTIST_NO", U_artistNo);
				intent.putExtra("EXTRAS_ARTIST_NAME", U_artistName);
				intent.putExtra("EXTRAS_ARTIST_BOARD_ID", U_artistBoardId);
				intent.setClass(AtvBelmeTixMain.this, AtvBelmeTix.class);
				startActivity(intent);
			}
		});
		
		// Each panel maps to one rank type constant. openRank passes it on as EXTRAS_TYPE.
		item_rank_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvBelmeTixMain.openRank(AtvBelmeTixMain.this, AtvBelmeTixRank.TYPE_BELMETIX);
			}
		});
		item_rank_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvBelmeTixMain.openRank(AtvBelmeTixMain.this, AtvBelmeTixRank.TYPE_VOD);
			}
		});
		item_rank_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvBelmeTixMain.openRank(AtvBelmeTixMain.this, AtvBelmeTixRank.TYPE_VOTE);
			}
		});
		item_rank_04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvBelmeTixMain.openRank(AtvBelmeTixMain.this, AtvBelmeTixRank.TYPE_DONATE);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, not just on first load, so coming back from the room or a rank
		// screen fetches the data again. createRetrofit is called each time.
		ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
		Call<JsonObject> api = service.getBoardBelmeTixMainData(AppPrefs.getInstance().getUserNoEnc(AtvBelmeTixMain.this), U_artistNo);
		Dialog pdlg = JsonUtils.showProgress(AtvBelmeTixMain.this, null);
		// This activity is passed twice, as two separate arguments, together with the progress
		// dialog, so the callback can both update the screen and close the dialog.
		RoomMainLoadCallback callback = new RoomMainLoadCallback(this, this, api.toString(), pdlg);
		api.enqueue(callback);
		
	}
	
	/**
	 * Static helper that takes the activity. It passes the number, board id and type, but not the
	 * artist name, which the rank screen does not read.
	 */
	public static void openRank(AtvBelmeTixMain main, String type){
		Intent intent = new Intent();
		intent.putExtra("EXTRAS_ARTIST_NO", main.U_artistNo);
		intent.putExtra("EXTRAS_ARTIST_BOARD_ID", main.U_artistBoardId);
		intent.putExtra("EXTRAS_TYPE", type);
		intent.setClass(main, AtvBelmeTixRank.class);
		main.startActivity(intent);
	}
}
