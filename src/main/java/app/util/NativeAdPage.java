/*
 * Runs a full-screen reward dialog in which the user taps ten gift-wrap slots while native and
 * banner ads show. show() binds the layout, wires each slot to RandomRemoveClickListener and the
 * buttons to the cancel, refresh and reload listeners, then calls setupAds() and loadGiftBox().
 * loadGiftBox() asks the server for the prepared reward, and applyServerData() shows point, vote
 * or failure views from the reply. The listeners share this object's public fields, chiefly
 * slotImages, itemCount, pageNo, autoLoad and requestCount, and report closing to the inherited
 * listener with -1.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.ads.DialogClickListener;
import common.util.JsonUtils;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.R;

import retrofit2.Call;

/**
 * 광고를 보고 선물 포장을 뜯어 보상을 받는 다이얼로그
 */
public class NativeAdPage extends DialogHelper 
{
	/**
	 * Set by show(); every listener and callback reads it, so none of them may run before show().
	 */
	public Context context;
	
	/**
	 * Kept so AdReloadClickListener can reuse the same request when reloading native ads.
	 */
	public AdRequest adRequest = null;
	public String adUnitId = "";
    public AdLoader adLoader = null;

    public LinearLayout contentLayout;
    public FrameLayout adContainer;
    /**
     * Compared with slotImages.size() after each removal; show() makes it 5.
     */
    public int itemCount;
    /**
     * The page's own full-screen dialog, dismissed by the cancel and close listeners.
     */
    public Dialog loadingDialog;
    public AdSize adSize;
    public RelativeLayout rootLayout;
    public LinearLayout slotLayout;
    
    public ImageButton refreshButton = null;
    public ImageButton closeButton = null;
    public View emptyView = null;
    public TemplateView nativeAdView = null;
	public RelativeLayout adLayout = null;
	public LinearLayout pointLayout = null;
	public TextView pointLabel = null;
	public TextView pointValue = null;
	public ImageView pointIcon = null;
	public LinearLayout voteLayout = null;
	public TextView voteCount = null;
	public TextView pointAmount = null;
	public View divider = null;
	public ImageView slotImage1 = null;
	public ImageView slotImage2 = null;
	public ImageView slotImage3 = null;
	public ImageView slotImage4 = null;
	public ImageView slotImage5 = null;
	public ImageView slotImage6 = null;
	public ImageView slotImage7 = null;
	public ImageView slotImage8 = null;
	public ImageView slotImage9 = null;
	public ImageView slotImage10 = null;
	public LinearLayout emptyLayout = null;
	public TextView titleText = null;
	public TextView messageText = null;
	public Button retryButton = null;

	/**
	 * Slots not yet torn off; RandomRemoveClickListener removes one per tap, and reaching 0
	 * triggers the reward request.
	 */
	public List<ImageView> slotImages = new ArrayList<>();
	
    /**
     * While true, each loaded native ad also makes the ad views, refresh button and reload view
     * visible; AdReloadClickListener turns it off so later ads only swap content.
     */
    public boolean autoLoad = true;
    
    /**
     * Server id of the prepared gift box, -1 until applyServerData sets it; sent with the reward
     * request and, when positive, lets a loaded ad reset the title.
     */
    public int pageNo = -1;
    
    public Vibrator vibrator;
    
    /**
     * Count of gift-box replies received through onResult; from the second one on, applyServerData
     * resets the title and message.
     */
    public int requestCount = 0;

	public void setDialogClickListener(DialogClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the page as a full-screen dialog (loadingDialog), binds its views and listeners, then
	 * loads the ads and the gift box.
	 */
	public void show(Context context, AdSize adSize) {
		this.context = context;
		this.adSize = adSize;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		loadingDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		loadingDialog.setContentView(R.layout.dialog_special_ad);
		// Cancelling goes through DialogCancelListener, which notifies the listener before
		// dismissing.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogCancelListener(this));
		rootLayout = loadingDialog.findViewById(R.id.rootLayout);
		contentLayout = loadingDialog.findViewById(R.id.contentLayout);
		slotLayout = loadingDialog.findViewById(R.id.slotLayout);
		adContainer = loadingDialog.findViewById(R.id.adContainer);
		adLayout = loadingDialog.findViewById(R.id.adLayout);
		pointLayout = loadingDialog.findViewById(R.id.pointLayout);
		voteLayout = loadingDialog.findViewById(R.id.voteLayout);
		emptyLayout = loadingDialog.findViewById(R.id.emptyLayout);
		refreshButton = loadingDialog.findViewById(R.id.refreshButton);
		closeButton = loadingDialog.findViewById(R.id.closeButton);
		retryButton = loadingDialog.findViewById(R.id.retryButton);
		emptyView = loadingDialog.findViewById(R.id.emptyView);
		nativeAdView = loadingDialog.findViewById(R.id.nativeAdView);
		pointLabel = loadingDialog.findViewById(R.id.pointLabel);
		pointValue = loadingDialog.findViewById(R.id.pointValue);
		pointIcon = loadingDialog.findViewById(R.id.pointIcon);
		voteCount = loadingDialog.findViewById(R.id.voteCount);
		pointAmount = loadingDialog.findViewById(R.id.pointAmount);
		divider = loadingDialog.findViewById(R.id.divider);
		titleText = loadingDialog.findViewById(R.id.titleText);
		messageText = loadingDialog.findViewById(R.id.messageText);
		int[] slotIds = {R.id.slotImage1, R.id.slotImage2, R.id.slotImage3, R.id.slotImage4, R.id.slotImage5,
				R.id.slotImage6, R.id.slotImage7, R.id.slotImage8, R.id.slotImage9, R.id.slotImage10};
		ImageView[] slots = new ImageView[slotIds.length];
		// Each slot gets its own RandomRemoveClickListener, but a tap removes a random remaining
		// slot rather than the one tapped.
		for (int i = 0; i < slotIds.length; i++) {
			slots[i] = loadingDialog.findViewById(slotIds[i]);
			slots[i].setOnClickListener(new RandomRemoveClickListener(this));
			slotImages.add(slots[i]);
		}
		slotImage1 = slots[0]; slotImage2 = slots[1]; slotImage3 = slots[2]; slotImage4 = slots[3]; slotImage5 = slots[4];
		slotImage6 = slots[5]; slotImage7 = slots[6]; slotImage8 = slots[7]; slotImage9 = slots[8]; slotImage10 = slots[9];
		// The ad-reload view appears once half of the wrapping is torn off.
		itemCount = slotImages.size() / 2;
		closeButton.setOnClickListener(new CancelAdClickListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		retryButton.setOnClickListener(new RefreshClickListener(this));
		emptyView.setOnClickListener(new AdReloadClickListener(this));
		// Ads and the gift box are requested only after the dialog and every view field are set
		// up, since their callbacks write to those fields.
		loadingDialog.show();
		setupAds();
		loadGiftBox();
	}

	public final void loadGiftBox() {

		ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);

		Call<JsonObject> call = apiService.getPpobkkiAdReady(AppPrefs.getInstance().getUserNoEnc(context));

		// A separate loading dialog covers the page until the reply or the failure arrives.
		Dialog dialog = JsonUtils.showLoadingDialog(context, null);

		// async call
		call.enqueue(new ApiCallback(context, call.toString()) {
			@Override
			public void onResult(int resultCode, String message, JSONObject dataObject) {
				
				// Counted before the data is applied, so applyServerData sees 2 on the first
				// refresh.
				requestCount++;
				
				JsonUtils.dismissDialog(dialog);
				
				JSONObject data = JsonUtils.getJsonObject(dataObject, "data");

				applyServerData(NativeAdPage.this, data);
			}	// end onResult()
			
			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				JsonUtils.dismissDialog(dialog);
				
				// Failure also goes through applyServerData, with null data, and does not
				// increment requestCount.
				applyServerData(NativeAdPage.this, null);
			}
		});
	}

	
	public final void setupAds() {
		

    	adUnitId = "YOUR_NATIVE_AD_UNIT_ID";
		// The field request is reused for every native ad load; the banner below builds its own.
		adRequest = new AdRequest.Builder().build();
		
		// Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Builds a loader for unified native ads whose single callback fills nativeAdView.
        adLoader = new AdLoader.Builder(context, adUnitId)
            .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				
				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
					// Every loaded ad is handled; a later ad replaces the one shown before.
					if (unifiedNativeAd != null) {
						// Visibility changes happen only while autoLoad is true; the template
						// below is filled regardless.
						if ( autoLoad ) {
							adLayout.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
							
							if (nativeAdView != null) {
								nativeAdView.setVisibility(View.VISIBLE);
							}
							
							if (refreshButton != null) {
								refreshButton.setVisibility(View.VISIBLE);
							}
							
							if (emptyView != null) {
								emptyView.setVisibility(View.VISIBLE);
							}
							
							// pageNo is positive only after a gift-box reply with a positive no,
							// so ads that arrive before it leave the title untouched.
							if ( pageNo > 0 ) {

								titleText.setText("터치해서 선물 포장을 뜯어주세요.");
								messageText.setText("");
							}
						}

						// Errors while styling or binding the ad are printed and otherwise
						// ignored.
						try {
							ColorDrawable cd = new ColorDrawable();
							cd.setColor(context.getResources().getColor(android.R.color.white));

							NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(cd).build();

							nativeAdView.setStyles(styles);
							nativeAdView.setNativeAd(unifiedNativeAd);
						} catch ( Exception e) {

							e.printStackTrace();
						}
					}
				}
			}).withNativeAdOptions(new NativeAdOptions.Builder()
					// Methods in the NativeAdOptions.Builder class can be
					// used here to specify individual options settings.
					.setReturnUrlsForImageAssets(false)
						.setAdChoicesPlacement(0)
						.setMediaAspectRatio(4)
					.build())
			.build();
            
        adLoader.loadAds(adRequest, 2); // 2개 광고 요청
        
        
        adContainer.setVisibility(View.VISIBLE);
        AdView adView = new AdView(context);
        

        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainer.addView(adView);
        // This local request shadows the adRequest field, so the banner and native loads do not
        // share a request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner size is the one passed to show().
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
	}
	
	/**
	 * Hides the prize layouts and the retry button first, then shows one of them chosen from the
	 * reply's bonus values.
	 */
	public static void applyServerData(NativeAdPage specialAdPage, JSONObject data) {
		
		specialAdPage.pageNo = JsonUtils.getInt(data, "no", 0);
		int voteCnt = JsonUtils.getInt(data, "bonus_vote_cnt", 0);
		double point = JsonUtils.getDouble(data, "bonus_point", 0.0);
		
		specialAdPage.pointLayout.setVisibility(View.GONE);
		specialAdPage.voteLayout.setVisibility(View.GONE);
		specialAdPage.retryButton.setVisibility(View.GONE);
		
		// On the first reply requestCount is 1, so the layout's own title stays; later refreshes
		// restore the tap prompt and clear an old failure message.
		if ( specialAdPage.requestCount > 1 ) {
	
			specialAdPage.titleText.setText("터치해서 선물 포장을 뜯어주세요.");
			specialAdPage.messageText.setText("");
		}
		
		// E.g. bonus_point 10 and bonus_vote_cnt 2 show "2장" and "10.0P" in voteLayout, since the
		// double 10 concatenates as 10.0.
		if (point > 0 && voteCnt > 0) {

			specialAdPage.voteLayout.setVisibility(View.VISIBLE);
			specialAdPage.voteCount.setText(voteCnt + "장");
			specialAdPage.pointAmount.setText(point + "P");
			
		} else if (point > 0) {

			specialAdPage.pointLayout.setVisibility(View.VISIBLE);
			specialAdPage.pointLabel.setText("포인트");
			specialAdPage.pointValue.setText(point + "P");
			specialAdPage.pointIcon.setImageResource(com.solvira.mytrot_dongwon.R.drawable.ic_specialad_p);
			
		} else if (voteCnt > 0) {

			specialAdPage.pointLayout.setVisibility(View.VISIBLE);
			specialAdPage.pointLabel.setText("투표권");
			specialAdPage.pointValue.setText(voteCnt + "장");
			specialAdPage.pointIcon.setImageResource(com.solvira.mytrot_dongwon.R.drawable.ic_specialad_vote);
			
		} else {
			
			// With neither bonus the user gets the retry button, which reloads the gift box
			// through RefreshClickListener.
			specialAdPage.messageText.setText("재료 준비에 실패했습니다.\n새로고침을 눌러서 재료를 다시 준비해주세요.");
			
			specialAdPage.retryButton.setVisibility(View.VISIBLE);
		}
	}
	
	
}
