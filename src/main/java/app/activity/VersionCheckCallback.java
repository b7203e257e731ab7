/*
 * Handles the version-check reply by storing the server config. If the version or the must-update
 * flag is blank, it continues to the attendance check; otherwise it shows an update dialog. A
 * must-update of "Y" gives a single-button message. Any other value adds a question and two
 * choices: choice 1 opens the store listing and closes the app's task stack, while any other
 * choice, or a failure to open the store, enters the main screen.
 */
package app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.AtvIntro;

import retrofit2.Call;

import org.json.JSONObject;

/*
버전체크
 */
public class VersionCheckCallback extends ApiCallback {
    /**
     * Intro activity that receives the config, dialogs and navigation.
     */
    private final AtvIntro intro;



    public VersionCheckCallback(AtvIntro activity, Context ctx, String tag) {
        super(ctx, tag);
        intro = activity;
    }

    @Override
    public void onResult(int errorCode, String errorMessage, JSONObject result) {
        JSONObject data = JsonUtils.getObject(result, "data");
        String new_app_version = JsonUtils.getString(data, "new_app_version");
        String new_must_update = JsonUtils.getString(data, "new_must_update");
        JSONObject config = JsonUtils.getObject(data, "config_info");

        // Config is saved before branching, so it is stored whether or not an update is offered.
        AppPrefs.getInstance().saveServerConfig(intro, config);

        if(FormatUtils.isBlank(new_app_version) || FormatUtils.isBlank(new_must_update)){
            AtvIntro.checkAttendanceAndStart(intro);
        }else{
            DialogHelper dialogHelper = new DialogHelper();

            dialogHelper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    try {
                        // Index 1 opens the store; any other index enters the main screen.
                        if (which == 1) {
                            //플레이스토어 이동
                            Intent googlePlay = new Intent(Intent.ACTION_VIEW);
                            googlePlay.setData(Uri.parse("market://details?id=com.solvira.mytrot_dongwon"));
                            intro.startActivity(googlePlay);
                            intro.finishAffinity();
                        } else {
                            AtvIntro.enterMainScreen(intro);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AtvIntro.enterMainScreen(intro);
                    }
                }
            };

            // 새로운 버전이 있을 때

            String update_popup_msg = "플레이스토어에서 앱을 업데이트 받아주세요.";
            if(new_must_update.equals("N")){
                update_popup_msg = update_popup_msg+"\n\n업데이트 받으시겠습니까?";
            }

            //필수 업데이트면 확인버튼만
            //그렇지 않으면 확인, 취소 둘다
            if(new_must_update.equals("Y")){
                dialogHelper.showMessage(intro, update_popup_msg);
            }else{
                dialogHelper.showChoiceDialog(intro, update_popup_msg, false, new String[] {"확인","취소"});
            }
        }
    }

    /**
     * A failed request does nothing here, so the intro does not advance from this callback.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }
}
