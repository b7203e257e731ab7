/*
 * Fills one row of a song list from its JSON item: a type badge, thumbnail, title, play counts and
 * duration, plus an optional banner ad. It also attaches heart and YouTube button listeners.
 * bindRow stores the context and adapter in fields. The heart listener later uses them through
 * setBookmark to flip the item's is_bookmark flag in the adapter, which redraws the list, and then
 * sends the matching add or delete bookmark request.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiService;
import app.api.RetrofitClient;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import common.util.JsonUtils;
import retrofit2.Call;

public class SongRowBinder {

	public Context context = null;
	public GListView.JsonListAdapter adapter = null;
	
	/**
	 * adPosition below zero means ads use the repeating rule; zero or more means only that row
	 * shows an ad. isTopList turns ads off.
	 */
	public View bindRow(Context context, final JSONObject item, final JSONArray listData, View row, final int position, GListView.JsonListAdapter listAdapter, int adPosition, boolean isTopList) {
		
		this.context = context;
		this.adapter = listAdapter;
		
		String type = JsonUtils.getString(item, "gb"); // TRO=트롯, ENT=예능, ETC=기타

		String img = JsonUtils.getImageUrl(item, "img01");

		String name = JsonUtils.getString(item, "vod_no_col_name");

		final String youtubeId = JsonUtils.getString(item, "youtube_id");
		// When the item's vod_no_col_name is "vod_no", the id is read from vod_no; otherwise it is
		// read from no.
		final int no = JsonUtils.getInt(item, "vod_no".equals(name) ? "vod_no" : "no");

		final int artistNo = JsonUtils.getInt(item, "artist_no");
		
		int bookmark = JsonUtils.getIntOrDefault(item,"is_bookmark",-1);
		
		// An item without is_bookmark is treated as bookmarked, so tapping its heart sends a
		// delete request.
		if(bookmark < 0) {
			bookmark = 1;
		}

		// 레이아웃 그려주기
		TextView txtType        = (TextView) row.findViewById(R.id.txtType);
		TextView txtName        = (TextView) row.findViewById(R.id.txtName);
		ImageView imgYoutube    = (ImageView) row.findViewById(R.id.imgYoutube);
		TextView txtPlayCount   = (TextView) row.findViewById(R.id.txtPlayCount);
		TextView txtPlayCountMy = (TextView) row.findViewById(R.id.txtPlayCountMy);
		TextView txtPlayMinute  = (TextView) row.findViewById(R.id.txtPlayMinute);
		ImageButton btnHeart	= (ImageButton) row.findViewById(R.id.btnHeart);
		View baseLine =  row.findViewById(R.id.baseLine);
		
		View adViewBody = row.findViewById(R.id.adViewBody);
		AdView adView = row.findViewById(R.id.adView);
		Button btnYoutube		= (Button) row.findViewById(R.id.btnYoutube);

		if (isTopList) {
			adViewBody.setVisibility(View.GONE);
		} else if (AppPrefs.getInstance().getUseAdFullScreen(this.context).equals("Y")
				&& !AppPrefs.getInstance().hasRemoveAdItem(this.context)) {
			// && binds tighter than ||. With no fixed position, rows 2, 26, 50 and so on (position
			// % 24 == 2) show an ad. With a fixed position, only that row does.
			if (adPosition < 0 && position % 24 == 2 || adPosition >= 0 && position == adPosition) {
				adViewBody.setVisibility(View.VISIBLE);

				AdRequest adRequest = new AdRequest.Builder().build();

				// Start loading the ad in the background.
				adView.loadAd(adRequest);
			} else {
				adViewBody.setVisibility(View.GONE);
			}
		} else {
			adViewBody.setVisibility(View.GONE);
		}

		boolean isFavorite = bookmark == 1;
		
		
		btnHeart.setSelected(isFavorite);
		
		Context c = this.context;
		
		// 타입 텍스트 및 배경
		if(type.equals("TRO")){
			txtType.setText("트롯");
			txtType.setBackgroundResource(R.drawable.bg_type_sing);
			txtType.setTextColor(c.getResources().getColor(R.color.purpley));   
		}else if(type.equals("ENT")){
			txtType.setText("예능");
			txtType.setBackgroundResource(R.drawable.bg_type_ent);
			txtType.setTextColor(c.getResources().getColor(R.color.tangerine)); 
		}else if(type.equals("ETC")){
			txtType.setText("기타");
			txtType.setBackgroundResource(R.drawable.bg_type_etc);
			txtType.setTextColor(c.getResources().getColor(R.color.apple_green));
		}

		// 이미지
		if (!FormatUtils.isBlank(img)) {
			RequestCreator r = Picasso.with(this.context).load(img);
			r.noFade();
			r.placeholder(R.drawable.img_noimg);
			r.into(imgYoutube, null);
		} else {
			// Cancelling the pending load stops an earlier image for a reused row from landing on
			// this one after the placeholder is set.
			Picasso.with(this.context).cancelRequest(imgYoutube);
			imgYoutube.setImageResource(R.drawable.img_noimg);
		}

		// Only the "&amp;" entity is decoded.
		txtName.setText((JsonUtils.getString(item, "title")).replace("&amp;", "&"));
		txtPlayCount.setText("총 재생 : " + FormatUtils.formatNumber(JsonUtils.getString(item, "play_cnt")));
		txtPlayCountMy.setText("My 재생 : " + FormatUtils.formatNumber(JsonUtils.getString(item, "my_play_cnt")));
		// vod_min and vod_sec are each padded separately, so the duration shows as
		// minutes:seconds.
		txtPlayMinute.setText(FormatUtils.padTwoDigits(JsonUtils.getInt(item, "vod_min")) + ":" + FormatUtils.padTwoDigits(JsonUtils.getInt(item, "vod_sec")));

		// The listener keeps the state from bind time. setBookmark redraws the list, so the next
		// tap sees the new value from a fresh bind.
		final int bookmarkValue = bookmark;
		//하트 클릭 리스너 셋팅
        btnHeart.setOnClickListener(new View.OnClickListener(){

        	public void onClick(View v) {
        		
        		if(!AppPrefs.getInstance().isLoggedIn(SongRowBinder.this.context)) {
    				DialogHelper h = new DialogHelper();
    				h.showMessage(SongRowBinder.this.context, "로그인 이후에 이용할 수 있습니다.");
    				return ;
    			}
        		
	        	// The row flips before the request is sent, so the heart changes at once. A failed
	        	// request is handed to the callback and does not undo the change here.
	        	if(bookmarkValue == 0) {
	        		SongRowBinder.this.setBookmark(position, 1);
	        		
	        		ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
	        		Call<JsonObject> call = service.setMemberBookmark(AppPrefs.getInstance().getUserNoEnc(SongRowBinder.this.context), artistNo, no);
	        		call.enqueue(new PointFailCallback(SongRowBinder.this, SongRowBinder.this.context, call.toString()) );
				} else {
					SongRowBinder.this.setBookmark(position, 0);
					
	        		ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
	        		Call<JsonObject> call = service.deleteMemberBookmark(AppPrefs.getInstance().getUserNoEnc(SongRowBinder.this.context), artistNo, no);
	        		call.enqueue(new FailToastCallback(SongRowBinder.this, SongRowBinder.this.context, call.toString()) );
				}
			}
		});
        
        btnYoutube.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
            	
            	try {
					// The id is added to a youtu.be link, and a failure to start the activity is
					// only logged.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/" + youtubeId));
					SongRowBinder.this.context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });

		return row;
	}
	
	/**
	 * Writes to the adapter's own item at this position, not the item passed to bindRow, and then
	 * redraws every visible row.
	 */
	public final void setBookmark(int position, int val) {
		try {
			JsonUtils.put(this.adapter.getItem(position), "is_bookmark", Integer.valueOf(val));
			this.adapter.notifyDataSetChanged();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
