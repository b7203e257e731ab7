/*
 * Validates and submits a cheer post from the host popup. Checks run in a fixed order (artist,
 * nickname, content, then terms agreement), and the first failure shows a message and stops. On
 * success it records the agreement and sends insertBoard with the encrypted user number, artist
 * number, nickname and content. The response goes to NicknameSaveCallback together with a new
 * progress dialog, the nickname and the write dialog.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import common.util.JsonUtils;
import app.api.ApiService;
import app.api.RetrofitClient;

/**
 * '응원글 작성' 버튼 클릭시 이벤트처리
 */
public class WriteSubmitListener implements View.OnClickListener {
    public final ArtistVotePopup host;
    public final EditText nicknameInput;
    public final EditText contentInput;
    public final Dialog dialog;

    public WriteSubmitListener(ArtistVotePopup host, EditText nicknameInput, EditText contentInput, Dialog dialog) {
        this.host = host;
        this.nicknameInput = nicknameInput;
        this.contentInput = contentInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // 가수 선택
        if (host.selectedArtistNo < 1) {
            // An artist number below 1 means none is selected.
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(host.context, "가수를 선택해 주세요.");
            return;
        }

        // 닉네임과 내용
        String nickname = nicknameInput.getText().toString();
        String content = contentInput.getText().toString();

        // 닉네임 필수
        if (FormatUtils.isBlank(nickname)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(host.context, "닉네임을 입력해 주세요.");
            return;
        }

        // 내용 필수
        if (FormatUtils.isBlank(content)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(host.context, "응원글 내용을 입력해 주세요.");
            return;
        }

        // 약관 확인
        if (!host.closeButton.isSelected()) {
            // The agreement is taken from the selected state of host.closeButton.
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(host.context, "사용자 제작 콘텐츠(UGC) 약관에 동의해주세요.");
            return;
        }

        // The agreement flag is stored before the request is sent, so it stays set even if posting
        // fails.
        AppPrefs.getInstance().putBooleanPref(host.context, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", true);

        // 응원글 등록
        final int writeArtistNo = host.selectedArtistNo;
        final Dialog writeDialog = this.dialog;
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        // The user is identified by the encrypted number from AppPrefs, which is "" when no login
        // has been saved.
        retrofit2.Call<com.google.gson.JsonObject> apiInsertBoard = apiService.insertBoard(AppPrefs.getInstance().getUserNoEnc(host.context), writeArtistNo, nickname, content);
        Dialog progressDialog = JsonUtils.showProgressDialog(host.context, null, false);
        apiInsertBoard.enqueue(new NicknameSaveCallback(host, host.context, apiInsertBoard.toString(), progressDialog, nickname, writeDialog));
    }
}
