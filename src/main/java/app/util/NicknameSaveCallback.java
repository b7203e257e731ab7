/*
 * Handles the reply to a nickname change made from an ArtistVotePopup. The wait dialog closes
 * first and any non-blank server message is shown. On status 0 the nickname is saved in
 * preferences, the popup's listener gets code 1 for the result dialog, and that dialog is
 * dismissed; any other status leaves it open.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;

import retrofit2.Call;
import common.util.JsonUtils;
import org.json.JSONObject;

public class NicknameSaveCallback extends ApiCallback {

	public final ArtistVotePopup parent;
	public final Dialog waitDialog;
	public final String nickname;
	public final Dialog resultDialog;

	public NicknameSaveCallback(ArtistVotePopup parent, Context context, String tag, Dialog progressDialog, String nickname, Dialog dialog) {
		super(context, tag);
		this.parent = parent;
		waitDialog = progressDialog;
		this.nickname = nickname;
		resultDialog = dialog;
	}

	@Override
	public void onResult(int status, String msg, JSONObject data) {
		JsonUtils.dismissDialog(waitDialog);

		if (!FormatUtils.isBlank(msg)) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, msg);
		}

		if (status == 0) {
			AppPrefs.getInstance().putStringPref(parent.context, "spu.pn.sys", "SPU_K_BOARD_NICK", nickname);

			if (parent.listener != null)
				parent.listener.onDialogClick(resultDialog, 1);

			if (resultDialog != null)
				resultDialog.dismiss();
		}
	}

	@Override
	public void onFailure(Call<JsonObject> call, Throwable t) {
		// A transport failure only closes the wait dialog; the input dialog stays open and no
		// message appears.
		JsonUtils.dismissDialog(waitDialog);
	}

}
