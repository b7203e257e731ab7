/*
 * Reply handler for the review reward request: it shows the server's message only when status is
 * non-zero and the message is not blank; a success and a transport failure stay silent.
 */
package app.util;

import android.content.Context;

import app.api.ApiCallback;
import org.json.JSONObject;

public class ReviewRequestCallback extends ApiCallback {

	public final ReviewDialogState parent;
	public final int type;

	public ReviewRequestCallback(ReviewDialogState parent, Context context, String tag, int type) {
		super(context, tag);
		this.parent = parent;
		this.type = type;
	}

	@Override
	public void onResult(int status, String msg, JSONObject data) {

		if (status != 0 && !FormatUtils.isBlank(msg)) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, msg);
		} else {
			FormatUtils.isBlank(msg);
		}
	}

	@Override
	public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
	}

}
