/*
 * Shows the server message after a reset request as a one-button choice dialog. When the result
 * code is zero, clicking the button removes the stored user, login, token, counter and item
 * preferences. They are cleared from the "spu.pn.user" and "spu.pn.sys" stores, then
 * finishAffinity closes every activity in the task.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.PrefStore;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import retrofit2.Call;

import org.json.JSONObject;

public class MoreResetResponse extends ApiCallback {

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
    public MoreResetResponse(AtvMore more, Context context, String successMessage, Dialog dialog) {
        super(context, successMessage);
        this.more = more;
        this.dialog = dialog;
    }

    @Override
    public void onResult(final int code, final String message, JSONObject response) {
        JsonUtils.dismissDialog(dialog);

        // 확인을 누르면 prefs에 저장하고 있는 회원정보 및 권한을 삭제하고 앱을 종료한다.
        DialogHelper dialogHelper = new DialogHelper();
        // The listener captures code. A non-zero code makes the click only close the dialog,
        // keeping every preference.
        dialogHelper.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                if (code != 0) {
                    return;
                }
                // 회원정보 및 권한 삭제 일괄처리
                PrefStore prefStore = AppPrefs.getInstance();
                prefStore.removePref(more, "spu.pn.user", "SPU_K_USER_INFO");
                prefStore.removePref(more, "spu.pn.user", "SPU_K_USER_INFO");
                // These removals clear the user number, encrypted user number, id, login flag,
                // notification counts, auth token and stored event and message values.
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_USER_NUMBER");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_USER_NO_ENC");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_USER_ID");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_IS_LOGIN");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_NEW_COUNT");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_NEW_COUNT_ALRIM");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_AUTH_TOKEN");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_DATE_EVENT_REGIST_7");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_MSG_ROOM_NO");

                prefStore.removePref(more, "spu.pn.sys", "SPU_K_MAIN_TOAST_DATE");
                // The cached item flags are cleared as well, so the next login reads them again
                // through MoreProductsResponse instead of keeping the old purchases.
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM");
                prefStore.removePref(more, "spu.pn.sys", "SPU_K_IS_HAVE_BOOSTER_ITEM");

                /*
                 * 앱 종료
                 */
                more.finishAffinity();
            }
        };
        // The dialog is shown for every result code; the clearing and exit follow only a
        // successful result.
        dialogHelper.showChoiceDialog(more, message, false, new String[]{"확인"});
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
        // A failure only closes the loading dialog; nothing is cleared and the app stays open.
        JsonUtils.dismissDialog(dialog);
    }
}
