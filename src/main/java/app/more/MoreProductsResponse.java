/*
 * Applies the user's purchased products to AtvMore. Each "sku" in the "data" array is added to
 * dismissedKeys before any AtvMore.isDismissed check runs. It then stores the ad removal and
 * booster flags in the "spu.pn.sys" prefs and hides or loads ads. An auto-charge offer may pop up
 * depending on the "more" entry count. Last, it requests the referral code while either point
 * value is negative.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.PrefStore;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.google.android.gms.ads.AdRequest;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreProductsResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvMore more;
    public final Dialog dialog;

    /*
     *
     * Constructor
     *
     */
    public MoreProductsResponse(AtvMore more, Context context, String successMessage, Dialog dialog) {
        super(context, successMessage);
        this.more = more;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, final String message, JSONObject response) {
        JsonUtils.dismissDialog(dialog);

        // "data" is read as an array here. When it is null the loop is skipped, and the checks
        // below see only keys already in dismissedKeys.
        JSONArray dataList = JsonUtils.getJsonArray(response, "data");

        // 사용자가 구입한 상품 목록 리스트
        if (dataList != null) {
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject product = JsonUtils.getJsonObject(dataList, i);
                String sku = JsonUtils.getString(product, "sku");
                // The SKUs are collected first, so the remove_ad, booster and auto_ticket checks
                // below can see this response's purchases.
                more.dismissedKeys.add(sku);
            }
        }

        // 광고제거 상품이 있나 체크해서 Prefs에 저장.
        if (AtvMore.isDismissed(more, "remove_ad")) {
            AppPrefs appPrefs = AppPrefs.getInstance();
            // Both branches reset hasRemoveAdItem to -1 and store the flag. Only this branch
            // hides the second ad view.
            appPrefs.hasRemoveAdItem = -1;
            appPrefs.putBooleanPref(more, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", true);
            more.adViewContainer.setVisibility(View.GONE);
            // With the ad removal item both ad views are hidden, and no ad request is made.
            more.caulyAdView.setVisibility(View.GONE);

        } else {
            AppPrefs appPrefs = AppPrefs.getInstance();
            appPrefs.hasRemoveAdItem = -1;
            appPrefs.putBooleanPref(more, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", false);
            // Only the container is shown again here. caulyAdView keeps its current visibility,
            // and an AdMob request with default settings is loaded into adView.
            more.adViewContainer.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            more.adView.loadAd(adRequest);
        }

        // 부스터 상품이 있나 체크해서 Prefs에 저장.
        AppPrefs boosterPrefs = AppPrefs.getInstance();
        boolean isDismissedBoostStar = AtvMore.isDismissed(more, "booster");
        // cachedValue is reset to -1 before the booster flag is written, the same way
        // hasRemoveAdItem is above.
        boosterPrefs.cachedValue = -1;
        boosterPrefs.putBooleanPref(more, "spu.pn.sys", "SPU_K_IS_HAVE_BOOSTER_ITEM", isDismissedBoostStar);

        // 더보기 진입 횟수
        int enterCount = more.getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_ENTER_MORE_COUNT", 1);

        // 사용자가 자동충전권 구입하지는 않았지만 필요한 조건(팝업이 보여질 interval 조건)이 부합된다면 팝업을 띄어준다.
        if (enterCount % 20 == 15 && !AtvMore.isDismissed(more, "auto_ticket")) {
            // The offer appears when the entry count mod 20 is 15 and no auto_ticket product is
            // owned, that is on counts 15, 35, 55 and so on. The default of 1 (1 % 20 = 1) never
            // matches.
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int which) {
                    // Only which == 1 opens AtvPayment; any other value just closes the dialog.
                    if (which == 1) {
                        Intent i = new Intent();
                        i.setClass(more, AtvPayment.class);
                        more.startActivity(i);
                    }
                }
            };
            dialogHelper.showChoiceDialog(more, "1시간 마다 투표권을 10장씩 충전해주는 상품이 있습니다.\n\n확인해보시겠습니까?", false, new String[]{"확인", "취소"});
        }

        /* ---------------------------------------------------- */
        /* 사용자 추천인 코드 받아옴 */
        /* ---------------------------------------------------- */
        PrefStore prefStore = AppPrefs.getInstance();
        prefStore.getStringPref(more, "spu.pn.sys", "SPU_K_RCMD_CODE", "");
        // A negative value means the points were never loaded. MoreRecommendResponse sets both,
        // falling back to 0, so later product responses stop asking again.
        if (more.friendPoint < 0 || more.ownPoint < 0) {
            Call<JsonObject> apiCall = RetrofitClient.createRetrofit().create(ApiService.class)
                    .getMemberRcmdCode(AppPrefs.getInstance().getUserNoEnc(more));
            // MoreRecommendResponse dismisses this new loading dialog. more serves as both the
            // AtvMore and the Context, and apiCall.toString() is passed as the message.
            Dialog dialog = JsonUtils.showLoading(more, null);
            apiCall.enqueue(new MoreRecommendResponse(more, more, apiCall.toString(), dialog));
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
        // A failure leaves dismissedKeys, the prefs flags and the ad views unchanged.
        JsonUtils.dismissDialog(dialog);
    }
}
