/*
 * Generic ArtistVotePopup request callback that closes the loading dialog and, whatever the result
 * code, shows the server's message when it is not blank; a failure only closes the dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONObject;

import app.api.ApiCallback;
import common.util.JsonUtils;

public class DialogRequestCallback extends ApiCallback {
	
	public final ArtistVotePopup activity;
	
	public final Dialog dialog;
	
	public DialogRequestCallback(ArtistVotePopup activity, Context c, String tag, Dialog dialog) {
		super(c, tag);
		
		this.activity = activity;
		
		this.dialog = dialog;
	}
	
	
	@Override
	public void onResult(int resultCode, String message, JSONObject dataObject) {
		JsonUtils.dismissDialog(dialog);
		
		// Unlike ApplyRequestCallback, success and error are not told apart here, and no listener
		// is notified.
		if (!FormatUtils.isBlank(message)) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(activity.context, message);
		}
		
	}	// end onResult()
	
	
	@Override
	public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
		JsonUtils.dismissDialog(dialog);
	}
	
}
