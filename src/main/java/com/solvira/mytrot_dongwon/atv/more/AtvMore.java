/*
 * Builds the "more" tab screen: it looks up its views, renders the user profile cached in shared
 * preferences, starts server calls and two per-second timers, and opens other screens from its
 * rows. onDataReady must run first, because onLoaded and onLayoutReady use the view fields it
 * sets. The user JSON stored under spu.pn.user/SPU_K_USER_INFO is shared state: requestUserInfo
 * saves fresh data into it and bindUserInfo draws it. Ad timing lives in lastAdClickTime, which is
 * saved to preferences, and in the two CountDownTimers that startTimers creates and
 * onPause/onDestroy cancel. The static helpers take the activity and enqueue Retrofit calls whose
 * response classes also receive it.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.more.MoreBindListener;
import app.more.MoreDialogClickListener;
import app.more.MoreDismissResponse;
import app.more.MoreEmptyResponse;
import app.more.MoreInfoResponse;
import app.more.MoreListResponse;
import app.more.MoreLoadResponse;
import app.more.MoreProductsResponse;
import app.more.MoreRefreshResponse;
import app.more.MoreResetResponse;
import app.more.MoreSimpleResponse;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.ads.AdCallback;
import app.ads.AdKind;
import app.ads.AdListener2;
import app.ads.AdType;
import app.ads.DialogClickListener;
import app.ads.ItemClickListener;
import com.core.app.util.AdLinkUtils;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.ArtistVotePopup;
import app.util.DialogHelper;
import app.util.DismissClickListener;
import app.util.DismissNullListener;
import app.util.FormatUtils;
import app.util.InterstitialManager;
import app.util.NicknameSubmitListener;
import app.util.PrefStore;
import app.util.RecommendCodeClickListener;

import common.util.JsonUtils;

import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.etc.AtvCertification;
import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;
import com.solvira.mytrot_dongwon.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_dongwon.atv.event.AtvEventPP;
import com.solvira.mytrot_dongwon.atv.like.AtvLike;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixMain;
import com.solvira.mytrot_dongwon.atv.web.AtvWeb;
import com.fsn.cauly.CaulyAdView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class AtvMore extends BaseActivity {
	/**
	 * Request code used when the video-request screen is opened from the request list.
	 * onActivityResult matches it and opens the store when that screen returns RESULT_OK.
	 */
	private final static int REQ_REVIEW = 9922;

	/**
	 * Tells onActivityResult which flow produced the result. Once the branches finish, it is set
	 * back to none.
	 */
	public enum ResultSource {none, kakao, naver, payment}
	public ResultSource resultSource = ResultSource.none;
	/**
	 * The listener this screen installs as InterstitialManager.globalListener. It is kept here so
	 * onDestroy can clear the global only while it still points at this instance.
	 */
	private AdListener2 adListener = null;

	public RelativeLayout loginLayout = null;
    public RelativeLayout kakaoLayout = null;
    public RelativeLayout naverLayout = null;
	public LinearLayout userInfoLayout = null;

	public TextView nickText = null;
	public TextView phoneText = null;
	public TextView playCountText = null;
	public TextView playTimeText = null;
	public TextView emailText = null;
	public TextView artistText = null;
	public View certiView = null;
    public View blogView = null;
	public View inputRcmdView = null;

    public RelativeLayout reviewLayout = null;
    public RelativeLayout shareLayout = null;
	public Button changeNickButton = null;

	public Button artistButton = null;
	public ImageView snsImage = null;

	public TextView hintReviewText = null;
	public TextView hintShareText = null;

	public TextView hintShare02Text = null;

	public TextView voteCountText = null;
	public TextView votedCountText = null;
	public TextView boardCountText = null;
	public TextView likePutCountText = null;
	public TextView likeGutCountText = null;
	public TextView pointText = null;
	public TextView pointGetText = null;
	public TextView pointUseText = null;

	public TextView hintPromoText = null;

	/**
	 * Click counts loaded by loadRewardCount; they stay -1 until the response arrives. Each
	 * rewarded tap also raises the count locally, so repeated taps stop once review reaches 1 or
	 * share reaches 5, even before the next load.
	 */
	public int reviewRewardCount = -1;
	public int shareRewardCount = -1;

	public View reqVodView = null;
	public View moreUserView = null;
	public TextView moreText = null;
	public TextView noticeNewText = null;

    public RelativeLayout adLayout = null;
    public TextView adDesc01Text = null;
	public TextView adDesc02Text = null;
	public ImageView adImage = null;
	public RelativeLayout payLayout = null;
	public TextView payDesc01Text = null;
	public TextView payDesc02Text = null;
	public ImageView tradeImage = null;
	public WebView adWebView = null;
	public View eventPpView = null;

	public TextView remainTimePpText = null;
	public TextView remainCountPpText = null;

	public TextView versionText = null;
	public TextView levelText = null;
	public TextView expStartText = null;
	public TextView expEndText = null;
	public View belmeTixView = null;

	public TextView belmeTixText = null;
	public TextView withdrawText = null;

	public View adViewContainer = null;
	public AdView adView = null;
	public CaulyAdView caulyAdView = null;
	public RelativeLayout majorAdLayout;

	/**
	 * Vote tickets from the last applyVoteAndPoint call. When this is below 1 and no wait time
	 * remains, that method asks the server to reset the tickets.
	 */
	public int voteCount = 0;
	/**
	 * Amounts shown in the video-ad hint. onLoaded reads them from preferences, and onAdData
	 * replaces them only with positive values.
	 */
	public int adTicketAmount = 1;
	public double adPointAmount = 1d;

	/**
	 * Points placed into the share text for the invited friend and for the user. This file never
	 * assigns them, so the share text shows whatever they hold when the share row is tapped,
	 * starting at -1.
	 */
	public int friendPoint = -1;
	public int ownPoint = -1;

	/**
	 * Number of adCountdown ticks so far. Every 30th tick may request another ad.
	 */
	public int adLoopTicks = 0;
	/**
	 * Epoch millis of the last ad actually shown from the ad row, also saved under
	 * SPU_K_CLICK_AD_VIEW. A value below 1 means no click is recorded.
	 */
	public long lastAdClickTime = -1;

	/**
	 * Keys checked by isDismissed with substring matching. onLoaded replaces this with an empty
	 * list.
	 */
	public List<String> dismissedKeys = new ArrayList<>();

	@Override
	public void onBindLayout() {
		this.addLayout(R.layout.atv_more);
	}

	@Override
	public void onDataReady() {
		// Every view field is filled here. onLoaded and onLayoutReady dereference most of them
		// without null checks, so this must run before both.
		this.moreUserView = this.findViewById(R.id.baseUserMore);
		this.moreText = this.findViewById(R.id.txtMore);
		this.nickText = this.findViewById(R.id.txtNick);
		this.snsImage = this.findViewById(R.id.imgSns);
		this.phoneText = this.findViewById(R.id.txtPhone);
		this.changeNickButton = this.findViewById(R.id.btnChangeNick);
		this.artistButton = this.findViewById(R.id.btnArtist);
        this.loginLayout = this.findViewById(R.id.baseLogin);
        this.kakaoLayout = this.findViewById(R.id.baseKakao);
        this.naverLayout = this.findViewById(R.id.baseNaver);
        this.userInfoLayout = this.findViewById(R.id.baseUserInfo);
		this.playCountText = this.findViewById(R.id.txtPlayCount);
		this.playTimeText = this.findViewById(R.id.txtPlayTime);
		this.emailText = this.findViewById(R.id.txtEmail);
		this.artistText = this.findViewById(R.id.txtArtist);
        this.reviewLayout = this.findViewById(R.id.baseReview);
        this.shareLayout = this.findViewById(R.id.baseShare);
		this.reqVodView = this.findViewById(R.id.baseReqVod);
		this.adViewContainer = this.findViewById(R.id.baseAdView);
		this.adView = this.findViewById(R.id.adView);
		this.caulyAdView = this.findViewById(R.id.adViewCauly);
		this.hintReviewText = this.findViewById(R.id.txtHintReview);
		this.hintShareText = this.findViewById(R.id.txtHintShare);
		this.hintShare02Text = this.findViewById(R.id.txtHintShare02);
		this.voteCountText = this.findViewById(R.id.txtVoteCount);
		this.votedCountText = this.findViewById(R.id.txtVotedCount);
		this.boardCountText = this.findViewById(R.id.txtBoardCount);
		this.likePutCountText = this.findViewById(R.id.txtLikePutCount);
		this.likeGutCountText = this.findViewById(R.id.txtLikeGutCount);
		this.pointText = this.findViewById(R.id.txtPoint);
		this.pointGetText = this.findViewById(R.id.txtPointGet);
		this.pointUseText = this.findViewById(R.id.txtPointUse);
		this.noticeNewText = this.findViewById(R.id.txtNoticeNew);
		this.hintPromoText = this.findViewById(R.id.txtHintPromo);
		this.certiView = this.findViewById(R.id.baseCerti);
		this.blogView = this.findViewById(R.id.baseBlog);
        this.adLayout = this.findViewById(R.id.baseAd);
		this.adImage = this.findViewById(R.id.img_ad);
        this.adDesc01Text = this.findViewById(R.id.txtAdDesc01);
		this.adDesc02Text = this.findViewById(R.id.txtAdDesc02);
        this.payLayout = this.findViewById(R.id.basePay);
		this.tradeImage = this.findViewById(R.id.img_trade);
        this.payDesc01Text = this.findViewById(R.id.txtPayDesc01);
		this.payDesc02Text = this.findViewById(R.id.txtPayDesc02);
		this.inputRcmdView = this.findViewById(R.id.baseInputRcmd);
		this.adWebView = this.findViewById(R.id.webView);
		this.eventPpView = this.findViewById(R.id.baseEventPP);
		this.remainTimePpText = this.findViewById(R.id.txtRemainTimePP);
		this.remainCountPpText = this.findViewById(R.id.txtRemainCountPP);

		this.versionText = this.findViewById(R.id.txtVersion);
		this.levelText = this.findViewById(R.id.txtLevel);
		this.expStartText = this.findViewById(R.id.txtExpStart);
		this.expEndText = this.findViewById(R.id.txtExpEnd);
		this.belmeTixView = this.findViewById(R.id.baseBelmeTix);
		this.belmeTixText = this.findViewById(R.id.txtBelmeTix);
		this.withdrawText = this.findViewById(R.id.txtWidraw);
		this.majorAdLayout = this.findViewById(R.id.base_ad_major);
	}

	@Override
	public void onLoaded() {
		// A missing key gives 0, and 0 makes secondsSinceAdClick return 0 and skips the gap check
		// in the ad click handler.
		this.lastAdClickTime = this.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE).getLong("SPU_K_CLICK_AD_VIEW", 0L);

		// menuIndex and isMainScreen are base-activity fields; this screen sets tab index 4 and
		// hides its back button.
		this.menuIndex = 4;
		this.isMainScreen = true;
		this.topTitleText.setText("더보기");
		this.adDesc01Text.setText("동영상 광고");
		this.payDesc01Text.setText("상품 결제 & 포인트 교환");
		this.withdrawText.setText(Html.fromHtml("<u> 탈퇴하기 </u>"));

		this.topBackButton.setVisibility(View.GONE);
		// The extra profile section starts collapsed; moreText toggles it open and closed.
		this.moreUserView.setVisibility(View.GONE);

		// 카울리 초기화
        this.caulyAdView.b();
        this.caulyAdView.c();

		// 정보 초기화
        JSONObject jUser = AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");
        this.userInfoLayout.setVisibility(View.VISIBLE);

		// The first render uses cached preferences only; requestUserInfo in onResume fetches
		// server data and renders again.
		this.bindUserInfo();

        // The flag defaults to "N", so the naver row stays hidden unless the flag is stored as
        // "Y".
        if(AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_LOGIN_NAVER_YN", "N").equals("Y"))
        {
			this.naverLayout.setVisibility(View.VISIBLE);
        }
        else
		{
			this.naverLayout.setVisibility(View.GONE);
		}

		// 광고제거 정보 초기화
		PrefStore removePrefs = AppPrefs.getInstance();
		JSONObject jRemove;
		// A read failure is caught and replaced by an empty object, so onLoaded carries on.
		try {
			jRemove = removePrefs.getJsonObjectPref(this, "spu.pn.user", "SPU_K_AD_REMOVE_INFO");
		} catch(Exception e) {
			e.printStackTrace();
			jRemove = new JSONObject();
		}

        // 리뷰 / 공유 리워드 정보 초기화
        if(AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N").equals("Y"))
        {
            this.loadRewardCount("REVIEW");
			this.loadRewardCount("SHARE_000");
        }
        else
        {
            this.hintReviewText.setVisibility(View.GONE);
            this.hintShareText.setVisibility(View.GONE);
        }

        // 마이트롯 홍보 리워드 정보 초기화
		if(!AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_USE_PROMOTION_YN", "N").equals("Y")) this.findViewById(R.id.basePromo).setVisibility(View.GONE);

		PrefStore promoPrefs = AppPrefs.getInstance();
		JSONObject jPromo;
		try {
			jPromo = promoPrefs.getJsonObjectPref(this, "spu.pn.user", "SPU_K_BOARD_PROMO_INFO");
		} catch(Exception e) {
			e.printStackTrace();
			jPromo = new JSONObject();
		}
		// A missing key yields -1, which fails the positive check and hides the promo row and
		// hint. For example, reward_vote 3 and reward_point 100 produce a hint showing 3장 and
		// 100P.
		int rewardVote = JsonUtils.getIntOr(jPromo, "reward_vote", -1);
		int rewardPoint = JsonUtils.getIntOr(jPromo, "reward_point", -1);
		if(rewardVote > 0 && rewardPoint > 0) {
			String desc = String.format("마이트롯을 홍보하고 인증샷을 등록해주시면<br>투표권 <font color='red'>%d장</font>, 포인트 <font color='red'>%dP</font>를 드려요", rewardVote, rewardPoint);
			this.hintPromoText.setText(Html.fromHtml(desc));
		} else {
			this.findViewById(R.id.basePromo).setVisibility(View.GONE);
			this.hintPromoText.setVisibility(View.GONE);
		}

		String loginType = JsonUtils.getString(jUser, "login_type");
		String phone = JsonUtils.getString(jUser, "phone");
		String myRcmdCode = JsonUtils.getString(jUser, "put_rcmd_code");
		int regDaysDiff = JsonUtils.getInt(jUser, "reg_days");

		// The recommend-code row is offered only within 15 days of registration and only while no
		// code is stored. For example, reg_days 15 shows it and reg_days 16 hides it.
		int inputRcmdSince = 15;

		if(regDaysDiff <= inputRcmdSince && FormatUtils.isBlank(myRcmdCode)) this.inputRcmdView.setVisibility(View.VISIBLE);
		else this.inputRcmdView.setVisibility(View.GONE);

        // The counter defaults to 1, so the prompts fire when count % 10 == 1, that is on entries
        // 1, 11, 21 and so on. The phone prompt is checked first, so at most one prompt appears
        // per entry.
        int entryCount = this.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_ENTER_MORE_COUNT", 1);
        if(entryCount % 10 == 1 && FormatUtils.isBlank(phone)) {
            DialogHelper helper = new DialogHelper();
            helper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if(which == 1) {
                        ArtistVotePopup popup = new ArtistVotePopup();
                        popup.listener = new DialogClickListener() {
                            @Override
                            public void onDialogClick(DialogInterface dialog, int which) {
                                // After phone authentication the user info is fetched again, so
                                // the phone line and the cached JSON update.
                                AtvMore.this.requestUserInfo();
                            }
                        };
                        popup.showPhoneAuth(AtvMore.this);
                    }
                }
            };
            helper.showChoiceDialog(this, "핸드폰 번호를 인증 하시겠습니까?\n\n인증을 해두시면 나중에 재설치 시 핸드폰 번호로 기존 정보를 불러올 수 있습니다.", false, new String[] { "확인", "취소" });
        } else if(entryCount % 10 == 1 && regDaysDiff <= inputRcmdSince && FormatUtils.isBlank(myRcmdCode)) {
            DialogHelper helper = new DialogHelper();
            helper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if(which == 1) AtvMore.showRecommendCodeDialog(AtvMore.this);
                }
            };
            helper.showChoiceDialog(this, "추천인 코드를 입력하지 않았습니다.\n\n지인에게 받은 추천인코드가 있다면 입력해주세요.", false, new String[] { "입력하기", "취소" });
        }

        // The incremented count is saved for the next entry. The same nextCount also picks the
        // banner type further down.
        int nextCount = entryCount + 1;
        AppPrefs.getInstance().putIntPref(this, "spu.pn.sys", "SPU_K_ENTER_MORE_COUNT", nextCount);

		// 리스트 리스폰스 초기화
		this.dismissedKeys = new ArrayList<String>();

		{
			// Fetches the member's item list with "P"; the progress dialog and this activity are
			// handed to MoreProductsResponse.
			Call<JsonObject> call = RetrofitClient.createRetrofit()
					.create(ApiService.class)
					.getMemberItemList(AppPrefs.getInstance().getUserNoEnc(this), "P");

			Dialog d = JsonUtils.showProgress(this, null);

			call.enqueue(new MoreProductsResponse(this, this, call.toString(), d));
		}

		// 전면 광고 요청
		if(AppPrefs.getInstance().isUserLevelEnough(this) && AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y")) {
			// An ad is requested only when pendingAdCount is below 1.
			if(interstitialAdManager.pendingAdCount() < 1) interstitialAdManager.showAd(false, AdKind.none);
		} else {
		    this.adLayout.setVisibility(View.GONE);
			this.eventPpView.setVisibility(View.GONE);
		}

		this.adTicketAmount = this.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_AD_TICKET_AMOUNT", 1);
		// The stored float is widened to double for adPointAmount.
		this.adPointAmount = this.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getFloat("SPU_K_AD_POINT_AMOUNT", 1.0f);

        // 쿠팡 광고 설정
        if(nextCount % 2 == 0 && AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_AD_COUPANG_YN", "N").equals("Y")) {
            String html = "<html><center>[AD]</center></html>";
            // The [AD] placeholder is replaced with the HTML returned by AdLinkUtils.getLink
            // before loading.
            html = html.replace("[AD]", AdLinkUtils.getLink());
            this.adWebView.loadData(html, "text/html", "utf-8");
			this.adWebView.setVisibility(View.VISIBLE);
			this.caulyAdView.setVisibility(View.GONE);
        } else {
			// 카울리 광고 설정
			this.caulyAdView.setVisibility(View.VISIBLE);
			this.adWebView.setVisibility(View.GONE);
        }

		// Draws the initial ad hint, then starts the timers. onResume calls startTimers again, and
		// startTimers keeps reloadCountdown from being created twice.
		this.updateAdText(AdType.none, true);
		this.startTimers();

        this.versionText.setText(AppUtils.getVersionName(this));
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQ_REVIEW == requestCode) {
			// Any other result code from the request screen is ignored.
			if(resultCode == Activity.RESULT_OK) this.openStore();
		} else if(this.resultSource == ResultSource.kakao) {
			com.kakao.auth.Session.getCurrentSession();
			throw null;
		} else if(this.resultSource == ResultSource.naver) {
			// The naver case and the default case both hand the result to the base activity.
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
		// Cleared so a later result is not routed by a stale source.
		this.resultSource = ResultSource.none;
	}

	@Override
	public void onDestroy() {
		// Stops both timers so their ticks no longer touch this activity's views.
		super.onDestroy();
		if(this.adCountdown != null) {
			this.adCountdown.cancel();
			this.adCountdown = null;
		}
		if(this.reloadCountdown != null) {
			this.reloadCountdown.cancel();
			this.reloadCountdown = null;
		}
		// Cleared only when the global listener is still this screen's own, so a listener
		// installed by another screen is left in place.
		if (InterstitialManager.globalListener == adListener) {
			InterstitialManager.globalListener = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both timers are cancelled and set to null. Nulling reloadCountdown matters because
		// startTimers only rebuilds it when it is null.
		if(this.adCountdown != null) {
			this.adCountdown.cancel();
			this.adCountdown = null;
		}
		if(this.reloadCountdown != null) {
			this.reloadCountdown.cancel();
			this.reloadCountdown = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

        // Refreshes user info, then shows the notice badge when the latest notice number is above
        // the last viewed one, for example 12 against 10. Exceptions are swallowed so startTimers
        // still runs.
        try {
			this.requestUserInfo();

			// 공지사항 새글 있음
			if(this.noticeNewText != null) {
				int latestNo = this.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_LASTEST_NOTICE_NO", 0);
				int lastViewNo = this.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 0);
				if(latestNo > lastViewNo) this.noticeNewText.setVisibility(View.VISIBLE); else this.noticeNewText.setVisibility(View.GONE);
			}
		} catch(Exception e) {

		}

        this.startTimers();
	}

	@Override
	public void onLayoutReady() {
	    // Opens the same recommend-code dialog as the entry prompt in onLoaded.
	    this.inputRcmdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				AtvMore.showRecommendCodeDialog(AtvMore.this);
			}
        });

		this.eventPpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvEventPP.class);
				AtvMore.this.startActivity(intent);
			}
		});

		this.withdrawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawal takes two confirmation dialogs; requestWithdraw is sent only when
                // both report choice 1.
                DialogHelper helper = new DialogHelper();
                helper.listener = new DialogClickListener() {
                    public void onDialogClick(DialogInterface dialog, int which) {
                        if(which == 1) {
                            DialogHelper helper = new DialogHelper();
                            helper.listener = new DialogClickListener() {
                                public void onDialogClick(DialogInterface dialog, int which) {
                                	if(which == 1) AtvMore.requestWithdraw(AtvMore.this);
								}
                            };
                            helper.showChoiceDialog(AtvMore.this, "탈퇴를 하시면 모든 데이터가 삭제됩니다.\n\n투표권/포인트를 모두 사용하셨는지 확인해주세요.\n\n정말 탈퇴하시겠습니까?", true, new String[]{"탈퇴하기", "취소"});
                        }
                    }
                };
                helper.showChoiceDialog(AtvMore.this, "마이트롯을 사용하시면서 불편하셨던 내용은 문의하기를 통해 글을 남겨주세요.\n불편해소를 위해 운영팀이 최대한 지원하겠습니다.\n\n탈퇴하시겠습니까?", true, new String[]{"확인", "취소"});
			}
        });

		this.belmeTixView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a favorite artist number of at least 1. Artist number, name and board id
				// are passed as extras to the belme tix screen.
				PrefStore prefs = AppPrefs.getInstance();

            	JSONObject jUser = prefs.getJsonObjectPref(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
				int artistNo = JsonUtils.getInt(jUser, "artist_no");
				String artistName = JsonUtils.getString(jUser, "artist_name");
				String boardId = JsonUtils.getString(jUser, "artist_board_id");

				if(artistNo < 1) {
					DialogHelper helper = new DialogHelper();
					helper.showMessage(AtvMore.this, "최애 가수를 설정해주세요.");
				} else {
					Intent intent = new Intent();
					intent.putExtra("EXTRAS_ARTIST_NO", artistNo);
					intent.putExtra("EXTRAS_ARTIST_NAME", artistName);
					intent.putExtra("EXTRAS_ARTIST_BOARD_ID", boardId);
					intent.setClass(AtvMore.this, AtvBelmeTixMain.class);
					AtvMore.this.startActivity(intent);
				}
			}
		});

		// 글로벌핸들러에 AD 타입 전달
		InterstitialManager.globalListener = adListener = new AdListener2() {
			@Override
			public void onAdResult(AdType adName, boolean isActive) {
				String msg = "_txtAd, AtvMore setActiveAdText, adName : " + adName + ", isActive " + isActive;
				AtvMore.this.updateAdText(adName, isActive);
			}

			@Override
			public void onAdData(JSONObject jMy, int ticketAmount, double pointAmount) {
				// 광고 보상 티켓 & 포인트 설정
				AtvMore.applyVoteAndPoint(AtvMore.this, jMy);
				if(ticketAmount > 0) AtvMore.this.adTicketAmount = ticketAmount;
				if(pointAmount > 0) AtvMore.this.adPointAmount = pointAmount;
			}
		};

		this.adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Seconds since the last recorded ad click; this is 0 when no click is stored.
            	long secondsGap = AtvMore.this.secondsSinceAdClick();

				long getGap = AppPrefs.getInstance().getClickAdGap(AtvMore.this);

				// 제한이 없고 전면 광고를 쓰는 경우에만 연속 시청 간격 검사를 건너뛴다
				boolean onlyCountable = "Y".equals(AppPrefs.getInstance().getStringPref(AtvMore.this, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", null));
				if(onlyCountable || !AppPrefs.getInstance().getUseAdFullScreen(AtvMore.this).equals("Y")) {
					// No click recorded means no wait. Otherwise the wait message uses minutes
					// when the gap is at least 60: a gap of 120 prints "2분", a gap of 45 prints
					// "45초".
					if(AtvMore.this.lastAdClickTime > 0 && secondsGap < getGap) {
						String msg = getGap >= 60 ? (getGap / 60) + "분" : getGap + "초";
						DialogHelper.showToast(AtvMore.this, "동영상 광고는 " + msg + " 이내 연속으로 시청할 수 없습니다.", 2);
						return;
					}
				}

				// showAd reports whether an ad was shown. The hint turns inactive at once and is
				// restored after 3000 ms either way.
				boolean loaded = interstitialAdManager.showAd(true, AdKind.reward);
				AtvMore.this.updateAdText(AdType.none, false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AtvMore.this.updateAdText(AdType.none, true);
					}
				}, 3000);

				// The click time is saved only when an ad actually showed. commit writes it
				// synchronously, so the next onLoaded reads it.
				if(loaded) {
					AtvMore.this.lastAdClickTime = System.currentTimeMillis();
					SharedPreferences.Editor editor = AtvMore.this.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE).edit();
					editor.putLong("SPU_K_CLICK_AD_VIEW", AtvMore.this.lastAdClickTime);
					editor.commit();
				}
            }
        });

		this.certiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArtistVotePopup popup = new ArtistVotePopup();
				popup.itemListener = new ItemClickListener() {
					@Override
					public void onItemClick(View v, int position, JSONObject jItem) {
						// A null selection from the artist popup is ignored.
						if(jItem == null) return;
						String[] items = new String[] { "오늘", "어제", };
						final String[] types = new String[] { "today", "yesterday", };
						DialogHelper helper = new DialogHelper();
						helper.listener = new DialogClickListener() {
							@Override
							public void onDialogClick(DialogInterface dialog, int which) {
								try {
									// which indexes types directly, so items and types must keep
									// the same order and length.
									String type = types[which];
									int artistNo = JsonUtils.getInt(jItem, "no");
									String name = JsonUtils.getString(jItem, "name");
									String pic = JsonUtils.getStringSafe(jItem, "pic");
									Intent intent = new Intent();
									intent.setClass(AtvMore.this, AtvCertification.class);
									intent.putExtra("EXTRAS_ARTIST_NO", artistNo);
									intent.putExtra("EXTRAS_ARTIST_NAME", name);
									intent.putExtra("EXTRAS_URL", pic);
									intent.putExtra("EXTRAS_TYPE", type);
									AtvMore.this.startActivity(intent);
								} catch (Exception e) { e.printStackTrace(); }
							}
						};
						helper.showListDialog(AtvMore.this, items);
					}
				};
				popup.showVotePopup(AtvMore.this, true, "인증서를 발급할 가수를 선택해주세요", true);
			}
		});

        this.blogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the blog web page and also sends the blog-view mission check.
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvWeb.class);
                intent.putExtra("EXTRAS_TYPE", "blog");
                AtvMore.this.startActivity(intent);

                requestProfileCheck(AtvMore.this);
            }
        });

		this.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra profile section, and the label follows the new visibility.
                AtvMore.this.moreUserView.setVisibility(AtvMore.this.moreUserView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                AtvMore.this.moreText.setText(AtvMore.this.moreUserView.getVisibility() == View.GONE ? "더보기" : "닫기");
            }
        });

        this.artistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				PrefStore prefs = AppPrefs.getInstance();

            	// artist_no defaults to -1. A positive number asks for confirmation, choice 1
            	// sends updateFavoriteArtist with -1, and any other choice opens the artist popup.
            	// With no favorite, the popup opens directly.
            	int artistNo = JsonUtils.getIntOr(prefs.getJsonObjectPref(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO"), "artist_no", -1);
            	if(artistNo > 0) {
        			DialogHelper helper = new DialogHelper();
        			helper.listener = new DialogClickListener() {
        				public void onDialogClick(DialogInterface dialog, int which) {
        					if(which == 1) {
							    AtvMore.requestArtistInfo(AtvMore.this, -1);
                            } else AtvMore.showLoginPrompt(AtvMore.this);
        				}
        			};
        			helper.showChoiceDialog(AtvMore.this, "최애 가수를 초기화 하시겠습니까?", true, new String[] { "확인", "취소" });
                } else AtvMore.showLoginPrompt(AtvMore.this);
            }
        });

        this.payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
            	intent.setClass(AtvMore.this, AtvPayment.class);
            	AtvMore.this.startActivity(intent);
            }
        });
        this.reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reward is requested only while the count is below 1. The local increment
                // blocks further rewards until loadRewardCount runs again. The click log and the
                // review flow run on every tap.
                if(AtvMore.this.reviewRewardCount < 1)
				{
					requestReviewReward(AtvMore.this, 3);
					AtvMore.this.reviewRewardCount ++;
				}

                sendRewardEvent(AtvMore.this, "REVIEW_01");

				AtvMore.this.startReview(false);
            }
        });
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Share rewards are capped at 5. With a count of 4, one more reward is requested
				// and the count becomes 5; later taps skip the reward but still share.
				if(AtvMore.this.shareRewardCount < 5)
				{
					requestReviewReward(AtvMore.this, 2);
					AtvMore.this.shareRewardCount ++;
				}

				sendRewardEvent(AtvMore.this, "SHARE_000");

				PrefStore prefs = AppPrefs.getInstance();
				String code = prefs.getStringPref(AtvMore.this, "spu.pn.sys", "SPU_K_RCMD_CODE", "");

				// Each template holds two %d slots for friend and own points, and the suffix below
				// adds two %s slots for the code and the download link.
				String[] list = new String[4];
				list[0] = "트로트가 매일 추가되는 마이트롯!\n\n평생 완전 무료!\n\n광고만 봐도 투표권, 포인트 적립!\n\n가장 좋아하는 가수에게 투표하고, 기부도 참여해요!\n\n앱 설치 후 추천인코드 입력시 %dP 지급!!\n\n다른 사람을 초대하면 추가 %dP 지급!!";
				list[1] = "친구야! 이거 대박이다. \n\n이거 함 설치해봐라. 좋아하는 가수 노래도 듣고, 투표하고 기부도 참여할 수 있다.\n\n네가 가입하고 지금 주는 추천인 코드 입력하면 넌 %dP를 받고, 난 소개비 명목으로 %dP를 준데!!\n\n얼른 설치해라. ";
				list[2] = "마이트롯!\n\n노래듣고 응원하며\n내 가수 기부천사 만들기!\n\n앱 설치 후 추천인코드 입력시 %dP 지급!!\n\n다른 사람을 초대하면 추가 %dP 지급!!";
				list[3] = "트로트 좋아하는 사람에게 딱!!\n\n드디어 찾았다!! \n\n앱 설치 후 추천인 코드만 입력하면 %dP!\n다른 분께 소개하면 추가 %dP!";

				Random r = new Random();
				int NUM = 4;
				// nextInt(4) returns 0 to 3, so any of the four templates can be picked.
				int randNum = r.nextInt(NUM);
				if(randNum >= NUM) randNum = NUM - 1;
				if(randNum < 0) randNum = 0;

				String text = list[randNum] + "\n\n단 추천인코드를 반드시 입력 바랍니다.\n\n추천인코드 : %s\n\n다운로드 : %s";

				// Argument order must match the slots: friendPoint, ownPoint, recommend code,
				// download link.
				text = String.format(text, friendPoint, ownPoint, code, "http://www.share.example/ad.php?from=mytrot_dongwon");
				String textCopy = String.format("추천인 코드와 간단한 소개 문구가\n클립보드에 복사되었습니다.\n\nSMS, 카카오톡 등을 통해서 지인에게 전달해주세요.\n\n초대받은 친구가 '마이트롯'에 가입하면\n두분 모두에게 포인트를 드립니다.\n\n(친구 : %dP, 본인 : %dP)", friendPoint, ownPoint);

				// 클립보드 저장
				Activity activity = AtvMore.this;
				// A clipboard failure is only printed; the message dialog still appears.
				try {
					ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("", text);
					cm.setPrimaryClip(clipData);
				}catch(Exception e) { e.printStackTrace(); }

				final String shareText = text;

				DialogHelper helper = new DialogHelper();
				// showMessage uses this listener; choice 1 opens the system share chooser with the
				// same text that was copied.
				helper.listener = new DialogClickListener() {
					public void onDialogClick(DialogInterface dialog, int which) {
						if(which == 1) {
							try {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, shareText);
								Intent chooser = Intent.createChooser(intent, "친구에게 공유하기");
								startActivity(chooser);
							} catch(Exception e) { e.printStackTrace(); }
						}
					}
				};
				helper.showMessage(AtvMore.this, textCopy);
            }
        });

        this.reqVodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Both the video request and the inquiry require a logged-in user.
				if(!AppPrefs.getInstance().isLoggedIn(AtvMore.this))
				{
					DialogHelper helper = new DialogHelper();
					helper.showMessage(AtvMore.this, "로그인 후에 이용 하실 수 있습니다.");
					return;
				}

				DialogHelper helper = new DialogHelper();
				helper.listener = new DialogClickListener() {
					public void onDialogClick(DialogInterface dialog, int which) {
						// Choice 0 opens the video request screen for a result under REQ_REVIEW;
						// choice 1 opens the inquiry screen without one.
						if(which == 0) {
							Intent intent = new Intent();
							intent.setClass(AtvMore.this, AtvMoreReq.class);
							intent.putExtra("EXTRAS_TYPE", "1");
							AtvMore.this.startActivityForResult(intent, REQ_REVIEW);
						} else if(which == 1) {
							Intent intent = new Intent();
							intent.setClass(AtvMore.this, AtvMoreReq.class);
							intent.putExtra("EXTRAS_TYPE", "2");
							AtvMore.this.startActivity(intent);
						}
					}
				};
				helper.showListDialog(AtvMore.this, new String[] { "영상 추가 요청", "문의하기" });
            }
        });
	    this.changeNickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// popup supplies the context, emoji filter and nickname watcher. Its listener
				// re-renders user info after a change. Confirm goes through NicknameSubmitListener
				// and cancel through DismissNullListener.
				ArtistVotePopup popup = new ArtistVotePopup();
				popup.listener = new DialogClickListener() {
					@Override
					public void onDialogClick(DialogInterface dialog, int which) {
						AtvMore.this.bindUserInfo();
					}
				};

				popup.context = AtvMore.this;

				//최종 Dialog 생성
				Dialog dialog = new Dialog(AtvMore.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.alert_change_nick);

				EditText edNick = (EditText) dialog.findViewById(R.id.edtNick);
				Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
				Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);

				AppPrefs prefs = AppPrefs.getInstance();
				JSONObject jUser = prefs.getUserInfo(popup.context);
				String nick = JsonUtils.getString(jUser, "nick");
				// Prefills the current nickname when one is stored.
				if(!FormatUtils.isBlank(nick)) edNick.setText(nick);

				edNick.setFilters(new InputFilter[] { popup.emojiFilter });
				edNick.addTextChangedListener(popup.new NicknameWatcher(edNick));

				View.OnClickListener listener = new NicknameSubmitListener(popup, edNick, dialog);
				btnConfirm.setOnClickListener(listener);

				listener = new DismissNullListener(popup, dialog);
				btnCancel.setOnClickListener(listener);

				// Not cancelable, so only the two buttons close the dialog.
				dialog.setCancelable(false);
				dialog.show();
            }
		});

		this.findViewById(R.id.baseNotice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notice and FAQ open the same screen; only EXTRAS_TYPE differs.
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMoreNotice.class);
				intent.putExtra("EXTRAS_TYPE", "notice");
				AtvMore.this.startActivity(intent);
			}
		});
		this.findViewById(R.id.baseFaq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMoreNotice.class);
				intent.putExtra("EXTRAS_TYPE", "faq");
				AtvMore.this.startActivity(intent);
			}
		});
		this.findViewById(R.id.baseMoreApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the click first, then opens the store search.
				sendRewardEvent(AtvMore.this, "MORE_APP");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:ExampleDev&c=apps"));
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.baseFavorite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvLike.class);
				intent.putExtra("EXTRAS_TYPE", "faq");
				AtvMore.this.startActivity(intent);
			}
		});
		this.findViewById(R.id.baseAgree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvWeb.class);
				intent.putExtra("EXTRAS_TYPE", "agree");
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.baseLevel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMoreLevel.class);
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.baseVoteHistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMoreVote.class);
				intent.putExtra("EXTRAS_TYPE", "get");
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.basePointHistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMorePoint.class);
				intent.putExtra("EXTRAS_TYPE", "get");
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.baseVoteRank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMoreRankVote.class);
				intent.putExtra("EXTRAS_TYPE", "use");
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.basePointRank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMoreRank.class);
				intent.putExtra("EXTRAS_TYPE", "use");
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.btnAuth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same phone-auth flow as the entry prompt; user info reloads afterwards.
				ArtistVotePopup popup = new ArtistVotePopup();
				popup.listener = new DialogClickListener() {
					@Override
					public void onDialogClick(DialogInterface dialog, int which) {
						AtvMore.this.requestUserInfo();
					}
				};
				popup.showPhoneAuth(AtvMore.this);
			}
		});

		this.findViewById(R.id.basePromo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMorePromo.class);
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.baseVersion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the server for a newer version and offers the store when one exists.
				AtvMore.this.checkAppVersion();
			}
		});

		this.findViewById(R.id.baseSettingAlram).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtvMore.this, AtvMoreAlramSet.class);
				AtvMore.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.basePuzzle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefStore prefs = AppPrefs.getInstance();

				JSONObject jUser = prefs.getJsonObjectPref(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
				String artistName = JsonUtils.getString(jUser, "artist_name");
				// The puzzle needs a favorite artist name; without one, a message is shown and
				// nothing opens.
				if(FormatUtils.isBlank(artistName)) {
					DialogHelper helper = new DialogHelper();
					helper.showMessage(AtvMore.this, "최애 가수를 먼저 선택해주세요.");
					return;
                }

				// The counter goes up on every tap. With an interval of 3, taps 3, 6, 9 and so on
				// show a full-screen ad first, but only when the full queue is non-empty.
				int boardEnterCount = AppPrefs.getInstance().incrementBoardEnterCount(AtvMore.this);
				int ppobkkiInterval = AppPrefs.getInstance().getRepeatPpobkkiAd(AtvMore.this);

				// 정해진 횟수마다 전면 광고를 먼저 보여주고, 광고가 끝나면 화면을 연다
                if(interstitialAdManager != null && interstitialAdManager.fullQueueSize() > 0 && boardEnterCount % ppobkkiInterval == 0) {
					interstitialAdManager.secondaryCallback = new AdCallback() {
						@Override
						public void onAdClosed() {
							// The callback clears itself on close, so a later ad closing does not
							// open the puzzle again.
							interstitialAdManager.secondaryCallback = null;

							Intent intent = new Intent();
							intent.setClass(AtvMore.this, AtvWeb.class);
							intent.putExtra("EXTRAS_TYPE", "puzzle");
							AtvMore.this.startActivity(intent);
						}
					};

					interstitialAdManager.showAd(true, AdKind.full);
				} else {
					Intent intent = new Intent();
					intent.setClass(AtvMore.this, AtvWeb.class);
					intent.putExtra("EXTRAS_TYPE", "puzzle");
					AtvMore.this.startActivity(intent);
				}
			}
		});

		this.findViewById(R.id.basePuzzleRank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same counter and interval as the puzzle row, and the same ad-then-open order,
				// but without the artist check.
				int boardEnterCount = AppPrefs.getInstance().incrementBoardEnterCount(AtvMore.this);
				int ppobkkiInterval = AppPrefs.getInstance().getRepeatPpobkkiAd(AtvMore.this);

				// 정해진 횟수마다 전면 광고를 먼저 보여주고, 광고가 끝나면 화면을 연다
				if(interstitialAdManager != null && interstitialAdManager.fullQueueSize() > 0 && boardEnterCount % ppobkkiInterval == 0) {
					interstitialAdManager.secondaryCallback = new AdCallback() {
						@Override
						public void onAdClosed() {
							interstitialAdManager.secondaryCallback = null;

							Intent intent = new Intent();
							intent.setClass(AtvMore.this, AtvPuzzleRank.class);
							AtvMore.this.startActivity(intent);
						}
					};

					interstitialAdManager.showAd(true, AdKind.full);
				} else {
					Intent intent = new Intent();
					intent.setClass(AtvMore.this, AtvPuzzleRank.class);
					AtvMore.this.startActivity(intent);
				}
			}
		});
	}

	//
	// 사용자 정보
	//

	public final void requestUserInfo() {
		// On code 0 the data is saved and re-rendered. requestVoteInfo runs after any result code,
		// but not after onFailure, which does nothing.
		String userNo = AppPrefs.getInstance().getUserNoEnc(this);

    	Call<JsonObject> call = RetrofitClient
				.createRetrofit()
				.create(ApiService.class)
				.getMemberByNo(userNo);

		call.enqueue(new ApiCallback(AtvMore.this, call.toString()) {
			@Override
			public void onResult(int code, String message, JSONObject json) {
				JSONObject jData = JsonUtils.getJsonObject(json, "data");
				if(code == 0) {
					AppPrefs.getInstance().saveLoginUser(AtvMore.this, jData);
					AtvMore.this.bindUserInfo();
				}
				AtvMore.requestVoteInfo(AtvMore.this);
			}
			@Override
			public void onFailure(Call<JsonObject> call, Throwable e) {}
		});
	}

	/**
	 * adCountdown ticks the ad loop and the remaining-time text; reloadCountdown refreshes the ad
	 * hint. Both last four hours at one-second steps.
	 */
	public CountDownTimer adCountdown = null;
	public CountDownTimer reloadCountdown = null;
	/**
	 * Decremented once per adCountdown tick by updateRemainTimeText; this file never sets it
	 * otherwise.
	 */
	public int remainSeconds = 0;

	public final void startTimers() {
        // 14400 seconds times 1000 gives 14,400,000 ms, with a tick every 1000 ms.
        final long FOUR_HOURS = 14400 * 1000;
        final long ONE_SECOND = 1 * 1000;

		// The old adCountdown is cancelled before being replaced, so two instances never tick at
		// once.
		if(this.adCountdown != null) this.adCountdown.cancel();
		this.adCountdown = new CountDownTimer(FOUR_HOURS, ONE_SECOND) {
			@Override
			public void onTick(long millisUntilFinished) {
				AtvMore.this.adLoopTicks ++;
				AtvMore.updateRemainTimeText(AtvMore.this);

                if(AtvMore.this.adLayout.getVisibility() != View.VISIBLE) return;
                if(AtvMore.interstitialAdManager == null) return;
				// Only ticks 30, 60, 90 and so on get past this check.
				if(AtvMore.this.adLoopTicks % 30 > 0) return;

				if(interstitialAdManager.pendingAdCount() < 1) AtvMore.interstitialAdManager.showAd(false, AdKind.none);
			}
			@Override
			public void onFinish() {
			}
		};
		this.adCountdown.start();

		// Created only when null, so calling startTimers from both onLoaded and onResume does not
		// stack instances. The start waits one second and is skipped if onPause has nulled the
		// timer meanwhile.
		if(this.reloadCountdown == null) {
			this.reloadCountdown = new CountDownTimer(FOUR_HOURS, ONE_SECOND) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Redrawing every second keeps the remaining-seconds text in the ad header
					// current.
					AtvMore.this.updateAdText(AdType.none, true);
				}

				@Override
				public void onFinish() {

				}
			};

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(AtvMore.this.reloadCountdown != null) AtvMore.this.reloadCountdown.start();
				}
			}, 1000);
		}
	}

	public final void bindUserInfo() {
        // Reads cached preferences only and sends no request.
        JSONObject jUser = AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");
		String loginType = JsonUtils.getString(jUser, "login_type");
		String phone = JsonUtils.getString(jUser, "phone");
		String code = AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_RCMD_CODE", "");
		int count = JsonUtils.getInt(jUser, "vod_cnt");
		int secondsPlayed = JsonUtils.getInt(jUser, "vod_time");
		String artistName = JsonUtils.getString(jUser, "artist_name");
		int artistVoteCount = JsonUtils.getIntOr(jUser, "artist_pan_count", 0);

		if(!FormatUtils.isBlank(artistName)) {
			// Shows the artist name with the fan count formatted by formatWon; without an artist,
			// placeholder texts appear.
			String text = String.format("%s, 팬 : %s명", artistName, FormatUtils.formatWon(artistVoteCount));
			this.artistText.setText(text);

			this.belmeTixText.setText(artistName + " 별방 입장");
		} else {
            this.artistText.setText("최애 가수를 선택해주세요.");
            this.belmeTixText.setText("별방 입장");
        }
		String email = JsonUtils.getString(jUser, "email");
		this.emailText.setText(email);

		String phoneDesc = FormatUtils.isBlank(phone) ? "미인증 상태입니다." : phone;
		this.phoneText.setText(phoneDesc);

		// K and N get their icon on the email line; every other login type hides the email line.
		if(loginType.equals("K")) this.emailText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ktalk, 0, 0, 0);
		else if(loginType.equals("N")) this.emailText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_naver, 0, 0, 0);
		else this.emailText.setVisibility(View.GONE);

		// E and A hide the SNS icon and the login row; K and N hide the login row and show the
		// matching icon. Any other type leaves both as they were.
		if(loginType.equals("E") || loginType.equals("A")) {
			this.snsImage.setVisibility(View.GONE);
			this.loginLayout.setVisibility(View.GONE);
		} else if(loginType.equals("K") || loginType.equals("N")) {
			this.loginLayout.setVisibility(View.GONE);
			if(loginType.equals("N")) this.snsImage.setImageResource(R.drawable.ic_naver);
			if(loginType.equals("K")) this.snsImage.setImageResource(R.drawable.ic_ktalk);
			this.snsImage.setVisibility(View.VISIBLE);
		}

		// Integer division splits the seconds: 3725 gives 1 hour and 2 minutes, and leftover
		// seconds are dropped.
		int hours  = secondsPlayed / 3600;
		int minutes = ((secondsPlayed / 60) % 60);

		this.nickText.setText(JsonUtils.getString(jUser, "nick"));
		this.levelText.setText("Lv." + JsonUtils.getString(jUser, "lv"));
		this.expStartText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "lv_pnt")));
		this.expEndText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "exp_end")));

		this.playCountText.setText(count + "회");
		this.playTimeText.setText(
				FormatUtils.padTwoDigits(hours) + "시간 " +
						FormatUtils.padTwoDigits(minutes) + "분");

		this.voteCountText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "vote_cnt")) + "장");
		this.votedCountText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "voted_cnt")) + "장");
		this.boardCountText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "board_write_cnt")) + "회");
		this.likeGutCountText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "get_like_cnt")) + "회");
		this.likePutCountText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "put_like_cnt")) + "회");
		this.pointText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "point")) + " P");
		this.pointGetText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "point_get")) + " P");
		this.pointUseText.setText(FormatUtils.formatNumber(JsonUtils.getString(jUser, "point_use")) + " P");

		// The belme tix and blog rows use the same level gate as the ad row in onLoaded.
		if(AppPrefs.getInstance().isUserLevelEnough(this)) {
			this.belmeTixView.setVisibility(View.VISIBLE);
			this.blogView.setVisibility(View.VISIBLE);
		} else {
			this.belmeTixView.setVisibility(View.GONE);
			this.blogView.setVisibility(View.GONE);
		}
	}

	public final void updateAdText(AdType adName, boolean isActive) {
        // Without an ad manager, the texts keep their current values.
        if(interstitialAdManager == null) return;
	    int count = interstitialAdManager.pendingAdCount();

	    String text1 = "";
	    String text2 = "";

		// With an active, pending ad and positive amounts, the configured ticket and point amounts
		// are shown. Otherwise the ticket count comes from preferences. The else-if covers every
		// remaining case, so text2 is never left empty.
		if(isActive && count > 0) {
			if(this.adTicketAmount > 0 && this.adPointAmount > 0) text2 = "동영상 광고를 시청하고<br><font color='red'>투표권 " + this.adTicketAmount + "장</font>과 <font color='red'> 포인트 " + FormatUtils.formatWon(this.adPointAmount) + "P</font>를 받으세요";
			else {
			    text2 = "동영상 광고를 시청하고<br><font color='red'>투표권 " + AppPrefs.getInstance().getTicketAdAmount(this) + "장</font>과 <font color='red'>포인트</font>를 받으세요";
			}
		} else if(count < 1 || !isActive) {
            text2 = "동영상 광고를 시청하고<br>투표권 " + AppPrefs.getInstance().getTicketAdAmount(this) + "장과 포인트 " + FormatUtils.formatWon(this.adPointAmount) + "P를 받으세요";
        }

		String reloadText = "";
		long secondsGap = this.secondsSinceAdClick();
		long clickGap = AppPrefs.getInstance().getClickAdGap(this);


		// Uses the same condition as the click handler. When the gap applies, the header shows the
		// interval: 120 shows "2분당 1회", 45 shows "45초당 1회". With a gap of 120 and 50 seconds
		// elapsed, ", 70초 전" is appended.
		boolean onlyCountable = "Y".equals(AppPrefs.getInstance().getStringPref(this, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", null));
		if(!onlyCountable && AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y")) {
			text1 = "동영상 광고";
		} else {
			text1 = "동영상 광고" + "<font color='gray'>(" + (clickGap / 60) + "분당 1회 가능)</font>";
			if(clickGap < 60) text1 = "동영상 광고" + "<font color='gray'>(" + clickGap + "초당 1회 가능)</font>";
			if (secondsGap > 0) text1 += secondsGap < clickGap ? ", " + (clickGap - secondsGap) + "초 전" : reloadText;
		}

		this.adDesc01Text.setText(Html.fromHtml(text1));

		// A blank text2 leaves the previous second line in place.
		if(!FormatUtils.isBlank(text2)) {
		    this.adDesc02Text.setText(Html.fromHtml(text2));
        }
	}

	/**
	 * Called on each adCountdown tick; 3725 seconds renders 01:02:05. Zero or below shows the
	 * ready message. The value keeps going negative after that, so the ready message stays.
	 */
	public static void updateRemainTimeText(AtvMore act) {
		try {
			String text = "";
			if(act.remainSeconds > 0) {
				int h   = (act.remainSeconds / 3600);
				int m = (act.remainSeconds / 60) % 60;
				int s = act.remainSeconds % 60;
				text = String.format("남은 시간 : <font color='red'>%02d:%02d:%02d</font>", h,m,s);
			} else {
				text = "<font color='red'>지금 바로 뽑을 수 있어요!!!</font>";
			}
			act.remainTimePpText.setText(Html.fromHtml(text));
			act.remainTimePpText.setVisibility(View.VISIBLE);

			act.remainSeconds --;
		} catch(Exception e) { e.printStackTrace(); }
	}

	public final long secondsSinceAdClick() {
		// Returns 0 when no click is stored. Integer division truncates, so 1999 ms gives 1.
		if(this.lastAdClickTime < 1L) return 0;
		long diff = System.currentTimeMillis() - this.lastAdClickTime;
		return diff / 1000;
	}

	// 목록 항목 중 key를 포함하는 것이 있는지 확인
	public static boolean isDismissed(AtvMore act, String key) {
		for(String item : act.dismissedKeys) {
			if(item.contains(key)) return true;
		}
		return false;
	}

	// 서버 요청
	public static void requestArtistInfo(AtvMore act) {
		// Fetches ticket info; MoreLoadResponse receives the activity and the progress dialog.
		String userNo = AppPrefs.getInstance().getUserNoEnc(act);

		Call<JsonObject> call = RetrofitClient
				.createRetrofit()
				.create(ApiService.class)
				.getMyVoteTicketInfo(userNo);

        Dialog d = JsonUtils.showProgress(act, null);

		call.enqueue(new MoreLoadResponse(act, act, call.toString(), d));
	}

	/**
	 * Sets the favorite artist; the reset dialog passes -1.
	 */
	public static void requestArtistInfo(AtvMore act, int artistNo) {
		String userNo = AppPrefs.getInstance().getUserNoEnc(act);
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).updateFavoriteArtist(userNo, artistNo);

		Dialog d = JsonUtils.showProgress(act, null);
		call.enqueue(new MoreInfoResponse(act, act, call.toString(), d));
	}

	public static void requestWithdraw(AtvMore act) {
		// Sends the withdrawal request; MoreResetResponse receives the activity and the progress
		// dialog.
		String userNo = AppPrefs.getInstance().getUserNoEnc(act);
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).withdrawMember(userNo);
		Dialog d = JsonUtils.showProgress(act, null);
		call.enqueue(new MoreResetResponse(act, act, call.toString(), d));
	}

	public static void requestVoteInfo(AtvMore act) {
		// Fetches the list without a progress dialog, because requestUserInfo calls this after
		// every result.
		String userNo = AppPrefs.getInstance().getUserNoEnc(act);

		Call<JsonObject> call = RetrofitClient
				.createRetrofit()
				.create(ApiService.class)
				.getPpobkkiList(userNo);

		call.enqueue(new MoreListResponse(act, act, call.toString()));
	}

	// 포인트와 표를 받아서 화면에 표시
	public static void applyVoteAndPoint(AtvMore act, JSONObject jData) {
		// A null jData keeps the previous voteCount, uses a point of 0 and a blank remaining time.
		double point = 0;
		String remainTime = "";
		if(jData != null) {
			act.voteCount = JsonUtils.getIntOr(jData, "vote_cnt", 0);
			point = JsonUtils.getDoubleOr(jData, "point", 0);

			remainTime = JsonUtils.getStringOr(jData, "vote_dttm_remain", "");
		}
		// A reset is requested when no tickets remain and the wait is blank or "00:00:00". For
		// example, vote_cnt 0 with remaining "00:12:30" sends no request.
		if(act.voteCount < 1 && (FormatUtils.isBlank(remainTime) || remainTime.equals("00:00:00"))) {
			Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).initVoteTicket(AppPrefs.getInstance().getUserNoEnc(act));

			Dialog d = JsonUtils.showProgress(act, null);
			call.enqueue(new MoreRefreshResponse(act, act, call.toString(), d));
		}

        act.voteCountText.setText(act.voteCount + "장");
        // Prints the raw double, so 12 shows as "12.0P" and replaces bindUserInfo's formatted
        // point text.
        act.pointText.setText(point + "P");
	}

	public final void loadRewardCount(String type) {
		// type selects which count field is filled: "REVIEW" or "SHARE_000". The progress dialog
		// closes on both success and failure.
		String userNo = AppPrefs.getInstance().getUserNoEnc(this);
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getMyLogClickActionInfo(userNo, type);
		Dialog d = JsonUtils.showProgress(this, null);
		call.enqueue(new ApiCallback(this, call.toString()) {
			@Override
			public void onResult(int code, String message, JSONObject json) {
				JsonUtils.dismissProgress(d);
				JSONObject jData = JsonUtils.getJsonObject(json, "data");
				// A missing cnt gives 0, which still replaces the -1 start value.
				int cnt = JsonUtils.getIntOr(jData, "cnt", 0);
				if(type.equals("REVIEW")) AtvMore.this.reviewRewardCount = cnt;
				if(type.equals("SHARE_000")) AtvMore.this.shareRewardCount = cnt;
			}
			@Override
			public void onFailure(Call<JsonObject> call, Throwable e) {
				JsonUtils.dismissProgress(d);
			}
		});
	}

	public static void requestReviewReward(AtvMore act, int type) {
		// The review reward flag is checked again here, so with the flag off the callers raise
		// their local count but send nothing.
		if(AppPrefs.getInstance().getStringPref(act, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N").equals("Y")) {
			String userNo = AppPrefs.getInstance().getUserNoEnc(act);
			Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).putVoteTicketAd(userNo, type, "");
			call.enqueue(new MoreSimpleResponse(act, act, call.toString(), type));
		}
	}

	public static void sendRewardEvent(AtvMore act, String code) {
		// Logs the click code; the progress dialog goes to MoreDismissResponse.
		String userNo = AppPrefs.getInstance().getUserNoEnc(act);
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).addLogClick(userNo, code);
        Dialog d = JsonUtils.showProgress(act, null);
		call.enqueue(new MoreDismissResponse(act, act, call.toString(), d));
	}

	// 버전 확인: 새 버전이 있으면 업데이트를 권하고 스토어로 보낸다
	public final void checkAppVersion() {
		// Sends the current version name and fixed identifiers. Any non-blank new_app_version
		// brings up the update prompt, and choice 1 opens the store.
		String userNo = AppPrefs.getInstance().getUserNoEnc(this);
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).checkAppVersion(userNo, "1", AppUtils.getVersionName(this), "MYTROT_DONGWON");
		call.enqueue(new ApiCallback(this, call.toString()) {
			@Override
			public void onResult(int code, String message, JSONObject json) {
				JSONObject jData = JsonUtils.getJsonObject(json, "data");
				String newVersion = JsonUtils.getString(jData, "new_app_version");
				if(FormatUtils.isBlank(newVersion)) return;
				DialogHelper helper = new DialogHelper();
				helper.listener = new DialogClickListener() {
					@Override
					public void onDialogClick(DialogInterface dialog, int which) {
						if(which == 1) AtvMore.this.openStore();
					}
				};
				helper.showChoiceDialog(AtvMore.this, "플레이스토어에서 앱을 업데이트 받아주세요.\n\n업데이트 받으시겠습니까?", true, new String[] { "확인", "취소" });
			}
		});
	}

	public static void requestProfileCheck(AtvMore act) {
		// Sends the blog-view mission check; MoreEmptyResponse receives the activity.
		String userNo = AppPrefs.getInstance().getUserNoEnc(act);
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).checkMissionViewBlog(userNo);
		call.enqueue(new MoreEmptyResponse(act, act, call.toString()));
	}

	public static void showLoginPrompt(AtvMore act) {
		// Opens the artist vote popup with an empty title; MoreBindListener handles the selected
		// item.
		ArtistVotePopup popup = new ArtistVotePopup();
		popup.itemListener = new MoreBindListener(act);
		popup.showVotePopup(act, true, "", false);
	}

	public static void showRecommendCodeDialog(final AtvMore activity) {
		// 핸드폰 인증 체크
		JSONObject jUser = AppPrefs.getInstance().getJsonObjectPref(activity, "spu.pn.user", "SPU_K_USER_INFO");
		String phone = JsonUtils.getString(jUser, "phone");
		String loginType = JsonUtils.getString(jUser, "login_type");
		if(FormatUtils.isBlank(phone) && !loginType.equals("N") && !loginType.equals("K")) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(activity, "핸드폰 인증 혹은 SNS 계정 연결 후에 이용 하실 수 있습니다.");
			return;
		}

		// 추천인코드 적용 체크
		String recommandCode = JsonUtils.getString(jUser, "put_rcmd_code");
		// A stored recommend code ends the flow with a message, so the code can be entered only
		// once.
		if(!FormatUtils.isBlank(recommandCode)) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(activity, "추천인 코드를 이미 등록 하셨습니다.");
			return;
		}

		// 추천 코드 입력 다이얼로그 보여주기
		ArtistVotePopup popup = new ArtistVotePopup();

		popup.listener = new MoreDialogClickListener(activity);
		popup.context = activity;

		//최종 Dialog 생성
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.alert_input_rcmd);

		EditText edNick = (EditText) dialog.findViewById(R.id.edtNick);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);

		AppPrefs prefs = AppPrefs.getInstance();
		JSONObject jUser2 = prefs.getUserInfo(popup.context);

		// Confirm goes through RecommendCodeClickListener with the text field and the dialog.
		// Cancel goes through DismissClickListener.
		View.OnClickListener listener = new RecommendCodeClickListener(popup, edNick, dialog);
		btnConfirm.setOnClickListener(listener);

		listener = new DismissClickListener(popup, dialog);
		btnCancel.setOnClickListener(listener);

		// Not cancelable, so only the two buttons close the dialog.
		dialog.setCancelable(false);
		dialog.show();
	}
}
