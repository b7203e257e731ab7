/*
 * Finishes the phone-auth request for ArtistVotePopup: it always closes the loading dialog, shows
 * the server message on a nonzero result, and otherwise reports -1 to the popup's listener and
 * closes its phone-auth dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONObject;

import app.api.ApiCallback;
import common.util.JsonUtils;

public class ApplyRequestCallback extends ApiCallback {
	
	public final ArtistVotePopup item;
	
	public final Dialog dialog;
	
	public ApplyRequestCallback(ArtistVotePopup activity, Context c, String tag, Dialog dialog) {
		super(c, tag);
		
		this.item = activity;
		
		this.dialog = dialog;
	}
	
	
	@Override
	public void onResult(int resultCode, String message, JSONObject dataObject) {
		JsonUtils.dismissDialog(dialog);
		
		// A nonzero code with a blank message falls through to the success path.
		if ( resultCode != 0 && !FormatUtils.isBlank(message) ) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(item.context, message);
			return;
		}

		if (item.listener != null) {
			item.listener.onDialogClick(item.phoneAuthDialog, -1);
		}
		this.item.phoneAuthDialog.dismiss();
		
	}	// end onResult()
	
	
	@Override
	public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
		JsonUtils.dismissDialog(dialog);
	}
	
}
