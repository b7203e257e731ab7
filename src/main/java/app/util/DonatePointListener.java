/*
 * Validates a point donation typed into an ArtistVotePopup and, if it passes, sends it to the
 * server. Checks run in order: repeated tap, artist chosen, input present, at least 10, and within
 * the user's cached point balance; the first check that fails shows a message and stops. A valid
 * amount goes to the donate API behind a non-cancelable progress dialog, and DonatePopupHandler
 * receives the reply together with both dialogs.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.api.ApiService;
import app.api.RetrofitClient;
import common.util.JsonUtils;
import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class DonatePointListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final EditText input;
	public final Dialog dialog;

	public DonatePointListener(ArtistVotePopup parent, EditText editText, Dialog dialog) {
		this.parent = parent;
		input = editText;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isFastClick()) return;

		if (parent.selectedArtistNo < 1) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "가수를 선택해 주세요.");
			return;
		}

		String text = input.getText().toString();
		if (FormatUtils.isBlank(text)) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "기부 포인트를 입력해 주세요.");
			return;
		}

		// The text must be a whole number: parseLong throws on input such as "12.5" or "1,000".
		long donate = Long.parseLong(text);
		JSONObject user = AppPrefs.getInstance().getUserInfo(parent.context);
		double point = JsonUtils.getDouble(user, "point");

		if (donate < 10) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "10P 부터 기부할 수 있습니다.");
			return;
		}

		// The balance comes from stored user info as a double; for example point 95.5 refuses a
		// donation of 100 but lets 95 through.
		if (point < donate) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "보유하고 있는 " + FormatUtils.formatWon(point) + "P 까지 기부할 수 있습니다.");
			return;
		}

		int artistNo = parent.selectedArtistNo;
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).donate(AppPrefs.getInstance().getUserNoEnc(parent.context), artistNo, donate);
		Dialog progressDialog = JsonUtils.showProgressDialog(parent.context, null, false);
		call.enqueue(new DonatePopupHandler(parent, parent.context, call.toString(), progressDialog, dialog));
	}

}
