/*
 * Reply handler tied to a SongRowBinder: a non-zero status shows the server's message in the
 * binder's context, while status 0 and a failed transport have no visible effect.
 */
package app.util;

import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;

import retrofit2.Call;
import org.json.JSONObject;

public class PointFailCallback extends ApiCallback {

	public final SongRowBinder holder;

	public PointFailCallback(SongRowBinder holder, Context context, String tag) {
		super(context, tag);
		this.holder = holder;
	}

	@Override
	public void onResult(int status, String msg, JSONObject data) {
		if (status != 0) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(holder.context, msg);
		}
	}

	@Override
	public void onFailure(Call<JsonObject> call, Throwable t) {
	}

}
