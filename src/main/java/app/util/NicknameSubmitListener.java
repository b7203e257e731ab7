/*
 * Sends the nickname typed into an ArtistVotePopup to the server. A blank entry shows a prompt and
 * sends nothing; otherwise the update request is queued behind a progress dialog, and
 * NickChangeHandler gets the popup, that progress dialog, the nickname and the input dialog to
 * handle the reply.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.api.ApiService;
import app.api.RetrofitClient;

import com.google.gson.JsonObject;

import retrofit2.Call;
import common.util.JsonUtils;

public class NicknameSubmitListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final EditText input;
	public final Dialog dialog;

	public NicknameSubmitListener(ArtistVotePopup parent, EditText editText, Dialog dialog) {
		this.parent = parent;
		input = editText;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The text is sent exactly as typed, with no trimming.
		String nickname = input.getText().toString();

		if (FormatUtils.isBlank(nickname)) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "닉네임을 입력해주세요.");
			return;
		}

		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).updateMemberNick(AppPrefs.getInstance().getUserNoEnc(parent.context), nickname);
		Dialog progressDialog = JsonUtils.showProgressDialog(parent.context, null);
		call.enqueue(new NickChangeHandler(parent, parent.context, call.toString(), progressDialog, nickname, dialog));
	}

}
