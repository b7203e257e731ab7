/*
 * Central access to the app's stored settings, built on PrefStore and split over two preference
 * files: "spu.pn.sys" for flags, counters and server switches, and "spu.pn.user" for user info,
 * JSON sections and ad timing. saveServerConfig writes the server configuration and saveLoginUser
 * writes the login response. The getters read the same keys back, with a default when a key was
 * never written. The shared instance holds two lazily loaded caches, the remove-ad flag and the
 * full-screen-ad switch, and only the latter is refreshed by saveServerConfig.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import common.util.JsonUtils;

/**
 * App설정 관련
 */
public class AppPrefs extends PrefStore {
    /**
     * Public and non-final, so getInstance recreates the object if this field is ever set to null;
     * the caches below then start over unloaded.
     */
    public static AppPrefs instance = new AppPrefs();
    /**
     * Empty means not yet loaded; getUseAdFullScreen fills it from prefs on first use and
     * saveServerConfig overwrites it with the new server value.
     */
    public String useFullScreenAd = "";  // 전면광고 여부 (Y,N)
    /**
     * Tri-state cache: -1 not loaded, 1 owned, 0 not owned. Once loaded it is not reread, so a
     * later change to the stored flag is not seen here unless the field is reset to -1.
     */
    public int hasRemoveAdItem = -1; // 광고제거 아이템 보유 여부 (SharedPref 에 Boolean 으로 저장)
    public int cachedValue = -1;

    public static AppPrefs getInstance() {
        if(instance==null) {
            instance = new AppPrefs();
        }

        return instance;
    }

    /**
     * @return 광고보기 제한 여부
     */
    public String getAdViewLimitYn(Context context) {
        // Null default, so a caller can tell a never-received server value from "Y" or "N";
        // saveServerConfig writes it into the user file.
        return getStringPref(context, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", null);
    }

    /**
     * @return 앱내 광고보기 시 수수료 지급 금액
     */
    public int getTicketAdAmount(Context context) {
        int returnVal = 2;

        try {
            SharedPreferences sp = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
            // The fallback 2 survives if getInt throws, for example with a ClassCastException when
            // the key holds another type. It matches the default saveServerConfig stores when
            // amount_ticket_ad is missing.
            returnVal = sp.getInt("SPU_K_AMOUNT_TICKET_AD", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnVal;
    }

    /**
     * @return AndroidId
     */
    public String getAndroidId(Context context) {
        String androidId = this.getStringPref(context, "spu.pn.sys", "SPU_K_ANDROID_ID", "");

        // Despite the name this is not the system Android ID but a random UUID created on the
        // first call when none is stored. It is written back on every call, so later calls return
        // the same value until app data is cleared.
        if (FormatUtils.isBlank(androidId)) {
            androidId = UUID.randomUUID().toString();
        }

        putStringPref(context, "spu.pn.sys", "SPU_K_ANDROID_ID", androidId);

        return androidId;
    }

    /**
     * @return 사용 가능한 게시판 등급
     */
    public int getAvailableBoardLevel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
        // Default 5 applies until saveServerConfig stores available_board_level; isUserLevelEnough
        // compares the user's level against this.
        return sp.getInt("SPU_K_AVAILABEL_BOARD_LEVEL", 5);
    }

    /**
     * 게시판 입장 횟수 증가 (10000 이상이면 0 으로 초기화)
     */
    public int incrementBoardEnterCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
        // Counts 1 to 9999 and then wraps: a stored 9999 becomes 10000, which is reset and stored
        // as 0, so returned values stay within 0..9999 and the very first call returns 1.
        int count = sp.getInt("SPU_K_BOARD_ENTER_COUNT", 0) + 1;

        if (count >= 10000) {
            count = 0;
        }

        putIntPref(context, "spu.pn.sys", "SPU_K_BOARD_ENTER_COUNT", count);

        return count;
    }

    /**
     * @return 광고 보기 간격
     */
    public long getClickAdGap(Context context) {
        SharedPreferences sp = context.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE);
        // Must be read with getLong because saveServerConfig writes this key with putLong; 0 means
        // no gap has been received.
        return sp.getLong("SPU_K_CLICK_AD_GAP", 0);
    }

    /**
     * @return 광고삭제 구매 여부
     */
    public boolean hasRemoveAdItem(Context context) {
        if (hasRemoveAdItem == -1) {
            // 최초 호출
            SharedPreferences sp = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
            // Read only on the first call; afterwards the cached 1 or 0 answers without touching
            // prefs.
            hasRemoveAdItem = sp.getBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", false) ? 1 : 0;
        }

        return (hasRemoveAdItem == 1) ? true : false;
    }

    /**
     * @return 부스터 아이템 보유 여부
     */
    public boolean getIsHaveBoosterItem(Context context) {
        return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_IS_HAVE_BOOSTER_ITEM", false);
    }

    /**
     * @return 마지막으로 광고를 본 시각 (ms)
     */
    public long getClickAdTime(Context context) {
        return context.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE).getLong("SPU_K_CLICK_AD_VIEW", 0L);
    }

    /**
     * @return 투표 팝업의 "최애 가수" 선택 여부
     */
    public boolean getCheckedFavoriteVote(Context context) {
        return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_CHECKED_FAVORITE_VOTE", false);
    }

    /**
     * @return 로그인 상태 여부
     */
    public boolean isLoggedIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
        return sp.getBoolean("SPU_K_IS_LOGIN", false);
    }

    /**
     * @return 등록 키
     */
    public String getRegistKey(Context context) {
        return getStringPref(context, "spu.pn.sys", "SPU_K_REGISTKEY", "");
    }

    /**
     * @return 뽑기 광고 반복 간격
     */
    public int getRepeatPpobkkiAd(Context context) {
        SharedPreferences sp = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
        // Default 30 only applies before any server configuration is saved; saveServerConfig
        // stores 2 when repeat_ppobkki_ad is absent.
        return sp.getInt("SPU_K_REPEAT_PPOBKKI_AD", 30);
    }

    /**
     * @return 리뷰 작성시 보상 지급 여부
     */
    public String getUseReviewRewardYn(Context context) {
        return getStringPref(context, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N");
    }

    /**
     * @return 사용자 정보
     */
    public JSONObject getUserInfo(Context context) {
        return getJsonObjectPref(context, "spu.pn.user", "SPU_K_USER_INFO");
    }


    /**
     * @return 사용자 번호
     */
    public int getUserNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
        // 0 until a login is saved; saveLoginUser stores only positive numbers, so a value above 0
        // means a member was saved.
        return sp.getInt("SPU_K_USER_NUMBER", 0);
    }

    /**
     * @return 암호화된 사용자 번호
     */
    public String getUserNoEnc(Context context) {
        try {
            return getStringPref(context, "spu.pn.sys", "SPU_K_USER_NO_ENC", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * @return 유투브 알림 날짜기록
     */
    public String getYoutubeAlertDate(Context context) {
        return getStringPref(context, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", "");
    }

    /**
     * @return 사용자 등급이 사용 가능한 게시판 등급 이상이면 true
     */
    public boolean isUserLevelEnough(Context context) {
        AppPrefs config = AppPrefs.getInstance();
        // Reads the "lv" field of the saved user JSON, defaulting to 0, and compares it with the
        // board level: level 5 against the default minimum 5 passes, level 4 fails.
        int userLevel = JsonUtils.optInt(config.getJsonObjectPref(context, "spu.pn.user", "SPU_K_USER_INFO"), "lv", 0);
        int minLevel = config.getAvailableBoardLevel(context);

        if (userLevel >= minLevel) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * 사용자 정보 저장
     */
    public void saveLoginUser(Context context, JSONObject userInfo) {
        if (userInfo != null) {
            int userNumber = JsonUtils.getInt(userInfo, "no");
            String userNoEnc = JsonUtils.getString(userInfo, "member_no");

            // Both the numeric member number and its encrypted form must be present. If the number
            // is 0 or less or the encrypted form is blank, nothing is written and any earlier
            // login stays stored.
            if (userNumber > 0 && !FormatUtils.isBlank(userNoEnc)) {
                // 로그인 상태 저장
                AppPrefs.getInstance().putBooleanPref(context, "spu.pn.sys", "SPU_K_IS_LOGIN", true);

                // 사용자 번호 저장
                AppPrefs.getInstance().putIntPref(context, "spu.pn.sys", "SPU_K_USER_NUMBER", userNumber);

                // 사용자 번호 Enc 저장
                AppPrefs.getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_USER_NO_ENC", userNoEnc);

                // 사용자 정보 저장
                try {
                    // The full member JSON goes to the user file, where getUserInfo and
                    // isUserLevelEnough read it; the three values above go to the sys file, each
                    // with its own commit.
                    putStringPref(context, "spu.pn.user", "SPU_K_USER_INFO", userInfo.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return 전면광고 사용 여부
     */
    public String getUseAdFullScreen(Context context) {
        if (useFullScreenAd.equals("")) {
            // Loaded once with default "N"; later calls reuse the field unless it is still empty.
            useFullScreenAd = getStringPref(context, "spu.pn.sys", "SPU_K_USE_AD_FULL_SCREEN", "N");
        }

        return useFullScreenAd;
    }

    /**
     * 서버 설정값 저장
     */
    public void saveServerConfig(Context context, JSONObject config) {
        // The presence of login_naver_yn is the test for a complete configuration object; without
        // it the whole update is skipped and all previous values stay.
        if (config != null && config.has("login_naver_yn")) {
            String loginNaverYn = JsonUtils.getString(config, "login_naver_yn");
            String loginKakaoYn = JsonUtils.getString(config, "login_kakao_yn");
            String matchYn = JsonUtils.getString(config, "match_yn");
            String matchAddYn = JsonUtils.getString(config, "match_add_yn");
            String adProfileYn = JsonUtils.getString(config, "ad_profile_yn");
            String reviewType = JsonUtils.getString(config, "review_type");
            String useCaulyYn = JsonUtils.getString(config, "use_cauly_yn");
            String useWadYn = JsonUtils.getString(config, "use_wad_yn");
            String useCoupangYn = JsonUtils.getString(config, "use_coupang_yn");
            String usePromotionYn = JsonUtils.getString(config, "use_promotion_yn");
            String blogUrl = JsonUtils.getString(config, "blog_url");
            int availableBoardLevel = JsonUtils.getInt(config, "available_board_level");
            // The notice number falls back to -1 and the ad gap to 30 when absent.
            int latestNoticeNo = JsonUtils.optInt(config, "lastest_notice_no", -1);
            int clickAdGap = JsonUtils.optInt(config, "ad_view_gap", 30);
            String adViewLimitYn = JsonUtils.getString(config, "ad_view_limit_yn");

            JSONObject adRemoveInfo = JsonUtils.getJSONObject(config, "remove_ad_info");
            JSONObject productAutoTicketInfo = JsonUtils.getJSONObject(config, "auto_ticket_info");
            JSONObject infoBoardPromo = JsonUtils.getJSONObject(config, "board_promo_info");
            JSONObject voteAdInfo = JsonUtils.getJSONObject(config, "vote_ad_info_v2");
            JSONObject btnInfo = JsonUtils.getJSONObject(config, "btn_info");
            JSONArray keywordList = JsonUtils.getJSONArray(config, "keyword_list");
            JSONArray marketingExList = JsonUtils.getJSONArray(config, "marketing_ex_list");

            JSONArray adSequenceFullArray = JsonUtils.getJSONArray(config, "ad_full_seq");  // 전면광고 순번 JSONArray
            JSONArray adSequenceRewardArray = JsonUtils.getJSONArray(config, "ad_reward_seq");  // 보상형광고 순번 JSONArray

            int repeatAdFullScreen = JsonUtils.optInt(config, "repeat_ad_full_screen", 4);
            int amountTicketAd = JsonUtils.optInt(config, "amount_ticket_ad", 2);
            int repeatPpobkkiAd = JsonUtils.optInt(config, "repeat_ppobkki_ad", 2);
            int repeatBoardWriteAd = JsonUtils.optInt(config, "repeat_board_write_ad", 25);

            String useAdFullScreen = JsonUtils.optString(config, "use_ad_full_screen", "N");

            String useAdYoutube = JsonUtils.optString(config, "use_ad_youtube", "N");
            String useReviewReward = JsonUtils.optString(config, "use_review_reward", "N");

            JSONArray bannerList = JsonUtils.getJSONArray(config, "banner_list");
            JSONArray bannerFullList = JsonUtils.getJSONArray(config, "banner_full_list");

            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_LOGIN_NAVER_YN", loginNaverYn);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_LOGIN_KAKAO_YN", loginKakaoYn);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_MATCH_YN", matchYn);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_MATCH_ADD_YN", matchAddYn);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_AD_PROFILE_YN", adProfileYn);
            // JSON object and array sections go through putJsonObjectPref and putJsonArrayPref,
            // which skip null, so a section missing from this response keeps its previously stored
            // value.
            getInstance().putJsonObjectPref(context, "spu.pn.user", "SPU_K_AD_REMOVE_INFO", adRemoveInfo);
            getInstance().putJsonObjectPref(context, "spu.pn.user", "SPU_K_PRODUCT_AUTO_TICKET_INFO", productAutoTicketInfo);
            // 키워드 목록이 없으면 빈 배열로 저장
            getInstance().putStringPref(context, "spu.pn.user", "SPU_K_KEYWORD_LIST", (keywordList == null ? new JSONArray() : keywordList).toString());
            // repeat_ad_full_screen is stored under the SPU_K_OPEN_FULL_SCREEN key, defaulting to
            // 4.
            getInstance().putIntPref(context, "spu.pn.sys", "SPU_K_OPEN_FULL_SCREEN", repeatAdFullScreen);
            getInstance().putIntPref(context, "spu.pn.sys", "SPU_K_AMOUNT_TICKET_AD", amountTicketAd);

            // Updating the cached field keeps getUseAdFullScreen in step with the value just
            // saved, since it only rereads prefs while the field is empty.
            getInstance().useFullScreenAd = useAdFullScreen;
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_USE_AD_FULL_SCREEN", useAdFullScreen);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", useAdYoutube);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", useReviewReward);
            getInstance().putJsonObjectPref(context, "spu.pn.user", "SPU_K_VOTE_AD_INFO", voteAdInfo);
            getInstance().putJsonObjectPref(context, "spu.pn.user", "SPU_K_BTN_INFO", btnInfo);
            getInstance().putIntPref(context, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO", latestNoticeNo);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_REVIEW_TYPE", reviewType);
            getInstance().putJsonObjectPref(context, "spu.pn.user", "SPU_K_BOARD_PROMO_INFO", infoBoardPromo);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_AD_CAULY_YN", useCaulyYn);  // 캐울리
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_AD_WAD_YN", useWadYn);  // 와이더플래닛
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_AD_COUPANG_YN", useCoupangYn);  // 쿠팡
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_USE_PROMOTION_YN", usePromotionYn);  // 프로모션
            getInstance().putJsonArrayPref(context, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY", marketingExList);  // 마켓팅 정보

            getInstance().putJsonArrayPref(context, "spu.pn.sys", "SPU_K_AD_SEQ_FULL_ARRAY", adSequenceFullArray);
            getInstance().putJsonArrayPref(context, "spu.pn.sys", "SPU_K_AD_SEQ_REWARD_ARRAY", adSequenceRewardArray);
            getInstance().putIntPref(context, "spu.pn.sys", "SPU_K_REPEAT_PPOBKKI_AD", repeatPpobkkiAd);

            getInstance().putJsonArrayPref(context, "spu.pn.sys", "SPU_K_BANNER_LIST", bannerList);
            getInstance().putJsonArrayPref(context, "spu.pn.sys", "SPU_K_BANNER_FULL_LIST", bannerFullList);
            // Unlike the other numbers this one is read without an explicit default, so whatever
            // JsonUtils.getInt returns for a missing key becomes the stored board level.
            getInstance().putIntPref(context, "spu.pn.sys", "SPU_K_AVAILABEL_BOARD_LEVEL", availableBoardLevel);
            getInstance().putStringPref(context, "spu.pn.sys", "SPU_K_BLOG_URL", blogUrl);
            getInstance().putIntPref(context, "spu.pn.sys", "SPU_K_REPEAT_BOARD_WRITE_AD", repeatBoardWriteAd);


            // The gap is written directly with putLong because PrefStore offers no long writer;
            // getClickAdGap reads it back with getLong.
            SharedPreferences.Editor editor = context.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE).edit();
            editor.putLong("SPU_K_CLICK_AD_GAP", clickAdGap);
            editor.commit();
            getInstance().putStringPref(context, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", adViewLimitYn);
        }
    }

    /**
     * @param alertDate 유투브 알림 날짜 기록
     */
    public void saveYoutubeAlertDate(Context context, String alertDate) {
        putStringPref(context, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", alertDate);
    }

    /**
     * 유투브 영상 JSONArray 저장
     */
    public void saveYoutubeJsonArray(Context context, JSONArray youtubeJsonArray) {
        // A null array is ignored and the previous list stays stored.
        putJsonArrayPref(context, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", youtubeJsonArray);
    }
}
