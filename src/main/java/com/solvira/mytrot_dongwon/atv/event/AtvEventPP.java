/*
 * Shows a grid of draw buttons, five per row, loaded from the server, under a header of five
 * reward ranks, and lets the user claim a draw after watching an ad. onLoaded requests the draw
 * list and hands the result to EventListResponse; render then binds each row's buttons through
 * bindRankButton. A tap runs through a fixed chain of checks that reads the shared fields
 * selectedNo, adRewarded and remainingSeconds. The ad's close callback sets adRewarded and calls
 * requestRewardAd, which sends the chosen number to the server. The global ad listener registered
 * in onLayoutReady is cleared in onDestroy only if it is still this screen's.
 */
package com.solvira.mytrot_dongwon.atv.event;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import common.util.JsonUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import app.activity.BaseActivity;
import app.event.response.EventCountdownTimer;
import app.event.response.EventListResponse;
import app.event.response.EventRankResponse;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.ads.AdCallback;
import app.ads.AdKind;
import app.ads.AdListener2;
import app.ads.AdType;
import app.ads.DialogClickListener;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.InterstitialManager;
import app.util.FormatUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GMultiListView;
import com.solvira.mytrot_dongwon.view.SliderListView;
import com.solvira.mytrot_dongwon.widget.ItemPPRank;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the list's row renderer, so GMultiListView calls render once per row of five items.
 */
public class AtvEventPP extends BaseActivity implements GMultiListView.MultiRowRenderer{
	public GMultiListView multiList 	= null;
	public View noDataView				= null;
	
	public View headerView				= null;
	public ItemPPRank rewardItem1		= null;
	public ItemPPRank rewardItem2		= null;
	public ItemPPRank rewardItem3		= null;
	public ItemPPRank rewardItem4		= null;
	public ItemPPRank rewardItem5		= null;
	
	/**
	 * Stays -1 until a free button is tapped; it is kept in a field because the ad-close callback
	 * reads it later.
	 */
	public int selectedNo		= -1;
	/**
	 * Set true only when an ad closes; after that, taps skip the wait check and the ad prompt and
	 * send the request directly.
	 */
	public boolean adRewarded	= false;
	
	public SliderListView sliderList;
	
	public CountDownTimer countDownTimer = null;
	/**
	 * While this is positive, taps show the remaining wait time instead of offering an ad.
	 */
	public int remainingSeconds = 0;
	
	/**
	 * Kept so onDestroy can tell whether the static global listener still points to this instance.
	 */
	private AdListener2 adListener = null;
	
	/**
	 * Static so code without this activity's instance can reach the inherited
	 * interstitialAdManager; the button handler uses it alongside the field.
	 */
	public static InterstitialManager getAdManager(){
		return interstitialAdManager;
	}
	
	@Override
	public void onLayoutReady(){
		// Assigned to a static slot, so a later screen can replace it; that is why onDestroy
		// compares before clearing.
		InterstitialManager.globalListener = adListener = new AdListener2() {
			@Override
			public void onAdResult(AdType adName, boolean isActive) {
				String msg = "setActiveAdText, adName : " + adName + ", isActive : " + isActive;
			}
			
			@Override
			public void onAdData(JSONObject json, int code, double value) {}
		};
	}
	
	@Override
	public void onDataReady(){	
		sliderList 		= (SliderListView) findViewById(R.id.sliderList);		
		multiList 		= (GMultiListView) findViewById(R.id.multiList);
		noDataView		= (View) findViewById(R.id.baseNoData);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated with no parent and added to the list before the five reward items
		// are looked up inside it.
		headerView 		= inflater.inflate(R.layout.header_pp, null);
		multiList.addHeaderView(headerView);
		
		rewardItem1 = (ItemPPRank)headerView.findViewById(R.id.itemReward01);
		rewardItem2 = (ItemPPRank)headerView.findViewById(R.id.itemReward02);
		rewardItem3 = (ItemPPRank)headerView.findViewById(R.id.itemReward03);
		rewardItem4 = (ItemPPRank)headerView.findViewById(R.id.itemReward04);
		rewardItem5 = (ItemPPRank)headerView.findViewById(R.id.itemReward05);
	}
	
	@Override
	public void onLoaded(){
		topTitleText.setText("추억의 뽑기");
		topTitleText.setVisibility(View.GONE);

		topTitleImage.setImageResource(R.drawable.txt_draw);
		topTitleImage.setVisibility(View.VISIBLE);
		
		topBottomBase.setVisibility(View.GONE);
		// Five items per row, matching the five buttons in row_pp and the five slots filled in
		// render.
		multiList.setRowItemCounts(5);
		multiList.layoutResId = R.layout.row_pp;
		multiList.renderer = this;
		
		multiList.setNoData(noDataView);
		
		rewardItem1.setRank(1);
		rewardItem2.setRank(2);
		rewardItem3.setRank(3);
		rewardItem4.setRank(4);
		rewardItem5.setRank(5);		
		
		// showAd is called here only when pendingAdCount is below 1; the tap handler later uses
		// the same count to choose its prompt text.
		if (interstitialAdManager.pendingAdCount() < 1) {
			interstitialAdManager.showAd(false, AdKind.none);
		}
		
		ApiService apiService	= RetrofitClient.createRetrofit().create(ApiService.class);
		
		String userNo = AppPrefs.getInstance().getUserNoEnc(this);
				
		Call<JsonObject> apiResponseCall = apiService.getPpobkkiList(userNo);
		Dialog dialog = JsonUtils.showLoading(this, null);
		// EventListResponse receives this activity twice and the loading dialog; filling the list
		// happens in that handler.
		apiResponseCall.enqueue(new EventListResponse(this, this, apiResponseCall.toString(), dialog, true));			
		
		// 14400000 ms is four hours, with a tick every 1000 ms.
		countDownTimer = new EventCountdownTimer(this, 14400000, 1000);
	}
	
	@Override
	public void onBindLayout(){
		addLayout(R.layout.atv_list);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Cancelling stops further ticks from reaching a destroyed activity.
	    if(countDownTimer != null) {
	        countDownTimer.cancel();
	        countDownTimer = null;
	    }
	    // Another screen may have installed its own listener since then, so it is cleared only if
	    // it is still ours.
	    if (InterstitialManager.globalListener == adListener) {
	        InterstitialManager.globalListener = null;
	    }
	    adListener = null;
	}
	
	@Override
	public View render(GMultiListView.MultiJsonAdapter itemAdapter, int position, View convertView, ViewGroup parent){
		// Each adapter item is one row: a list of up to five draw objects.
		ArrayList<JSONObject> items	= (ArrayList<JSONObject>) itemAdapter.getItem(position);
		
		int itemSize				= items.size();		
		JSONObject item1			= null;
		JSONObject item2			= null;
		JSONObject item3			= null;
		JSONObject item4			= null;
		JSONObject item5			= null;
		
		// A short last row leaves its trailing slots null. For example, 3 items leave item4 and
		// item5 null, so buttons 4 and 5 become invisible.
		if(itemSize > 0){
			item1		= (JSONObject) items.get(0);
		}
		if(itemSize > 1){
			item2		= (JSONObject) items.get(1);
		}
		if(itemSize > 2){
			item3		= (JSONObject) items.get(2);
		}
		if(itemSize > 3){
			item4		= (JSONObject) items.get(3);
		}
		if(itemSize > 4){
			item5		= (JSONObject) items.get(4);
		}
		
		ImageButton btnPP01			= (ImageButton) convertView.findViewById(R.id.btnPP01);
		ImageButton btnPP02			= (ImageButton) convertView.findViewById(R.id.btnPP02);
		ImageButton btnPP03			= (ImageButton) convertView.findViewById(R.id.btnPP03);
		ImageButton btnPP04			= (ImageButton) convertView.findViewById(R.id.btnPP04);
		ImageButton btnPP05			= (ImageButton) convertView.findViewById(R.id.btnPP05);
		
		bindRankButton(btnPP01, item1);
		bindRankButton(btnPP02, item2);
		bindRankButton(btnPP03, item3);
		bindRankButton(btnPP04, item4);
		bindRankButton(btnPP05, item5);		
		
		return convertView;
	}
	
	/**
	 * A null item hides the button with INVISIBLE rather than GONE, so the row keeps its
	 * five-column spacing.
	 */
	public final void bindRankButton(ImageButton button, JSONObject item){
		if(item == null){			
			button.setVisibility(View.INVISIBLE);
		} else {
			final int no = JsonUtils.getInt(item, "no");
			final String useYn				= JsonUtils.getString(item, "use_yn");
			
			// A "Y" in use_yn draws the button in its selected state, marking the draw as taken.
			button.setSelected("Y".equals(useYn));
			button.setVisibility(View.VISIBLE);
			// Checks run in this order. Any use_yn other than "N", including a missing value,
			// counts as taken. Next, a past reward sends the request at once. Then a running wait
			// shows the time left. Only after all of these does the ad prompt appear.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 상태 체크					
					if (!"N".equals(useYn)) {
						DialogHelper dialogHelper = new DialogHelper();
						dialogHelper.showMessage(AtvEventPP.this, "다른 분이 이미 뽑았습니다.\n\n다른 뽑기를 선택해주세요.");
						
						return;
					}
					
					selectedNo = no;
					
					if (adRewarded) {
						requestRewardAd(AtvEventPP.this, selectedNo);
						
						return;
					}
					
					// 요청시간 경과전인 경우
					String available_time = "";				
					
					
					try {
						// Worked example: 3725 seconds gives 3725/3600 = 1 hour, (3725/60)%60 = 2
						// minutes and 3725%60 = 5 seconds, shown as "01시간 02분 05초".
						if(remainingSeconds > 0){
							int hour = remainingSeconds / 3600;
					        int minute = (remainingSeconds / 60) % 60;
					        int second = remainingSeconds % 60;
					        
					        available_time = String.format("%02d시간 %02d분 %02d초", hour, minute, second);
						}
					} catch (Exception e) {
						available_time = "";
						e.printStackTrace();
					}
										
					// A blank string means there is no wait, so the flow goes on to the ad prompt.
					if (!FormatUtils.isBlank(available_time)) {
						DialogHelper dialogHelper = new DialogHelper();
						dialogHelper.showMessage(AtvEventPP.this, available_time + " 후에\n뽑기를 선택할 수 있습니다.\n\n잠시 후에 이용해주세요.");
						
						return;
					}
					
					int pendingCount		= interstitialAdManager.pendingAdCount();
					int rewardPendingCount 	= interstitialAdManager.rewardQueueSize();
					
					String msg = "동영상 광고 시청 후 뽑기가 선택됩니다.\n\n광고를 시청하시겠습니까?";
					
					// When no reward ad is queued but an interstitial is pending, the prompt
					// leaves out the "동영상" (video) wording.
					if(rewardPendingCount < 1 && pendingCount > 0){
						msg = "광고 시청 후 뽑기가 선택됩니다.\n\n광고를 시청하시겠습니까?";
					}
					
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.listener = new DialogClickListener() {
						@Override
						public void onDialogClick(DialogInterface dialogInterface, int clickValue) {
							switch(clickValue){
								// Only clickValue 1 is handled; any other value closes the prompt
								// with no action.
								case 1:
									if(getAdManager().pendingAdCount() > 0 || interstitialAdManager.rewardQueueSize() > 0){
										
										// The callback is set before showAd so it is in place when
										// the ad closes. It then clears itself, so later ads do
										// not send another request.
										interstitialAdManager.primaryCallback = new AdCallback() {
											@Override
											public void onAdClosed() {
												adRewarded = true;
												
												requestRewardAd(AtvEventPP.this, selectedNo);
												
												interstitialAdManager.primaryCallback = null;
											}
										};

										// A queued reward ad is preferred; otherwise an
										// interstitial is shown.
										if(interstitialAdManager.rewardQueueSize() > 0){
											interstitialAdManager.showAd(true, AdKind.reward);
										} else {
											interstitialAdManager.showAd(true, AdKind.none);
										}
									} else {
										// With no ad of either kind available, only a toast is
										// shown and no request is sent.
										DialogHelper.showToast(AtvEventPP.this, getString(R.string.alert_ad_no_fill), 2);								
									}
									break;
							}
						}
					};
					
					dialogHelper.showChoiceDialog(AtvEventPP.this, msg, false, new String[]{"확인", "취소"});									
				}
			});
		}
	}
	
	/**
	 * 보상형 광고완료 후 서버전송
	 * @param activity
	 * @param playNo
	 */
	public static void requestRewardAd(AtvEventPP activity, int playNo){
		// Static and given the activity explicitly, so ad callbacks can call it. EventRankResponse
		// handles the server's reply to the play request.
		String userNo = AppPrefs.getInstance().getUserNoEnc(activity);
					
		ApiService apiService	= RetrofitClient.createRetrofit().create(ApiService.class);
				
		Call<JsonObject> apiResponseCall = apiService.playPpobkki(userNo, playNo);
		Dialog dialog = JsonUtils.showLoadingDialog(activity, null, false);			
		apiResponseCall.enqueue(new EventRankResponse(activity, activity, apiResponseCall.toString(), dialog));			
	}
}
