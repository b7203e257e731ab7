/*
 * Turns each Retrofit reply into an error code, message and parsed JSON object for onResult, which
 * subclasses override; the constructor arguments are not kept.
 */
package app.api;

import android.content.Context;

import common.util.JsonUtils;
import app.util.FormatUtils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallback implements Callback<JsonObject> {
	public ApiCallback(Context context, String tag) {
	}

	@Override
	public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
		try {
			// Defaults passed to onResult when there is no response or no body.
			int err = -2000;
			String msg = "API";

			JSONObject result = new JSONObject();

			if (apiResponse == null ||apiResponse.body()==null) {
				onResult(err, msg, result);
				return;
			}
			String responseBody =apiResponse.body().toString();

			result = new JSONObject(responseBody);
			err = JsonUtils.getInt(result,"err");
			msg = JsonUtils.getString(result,"msg");
			// Literal backslash-n pairs become real line breaks; a blank message passes unchanged.
			msg = FormatUtils.isBlank(msg) ? msg : msg.replace("\\n", "\n");

			onResult(err, msg, result);
		} catch (JSONException e) {
			// When the body is not valid JSON, onResult is not called.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Call<JsonObject> call, Throwable throwable) {
	}

	public void onResult(int err, String msg, JSONObject result) {
		// 하위 클래스에서 응답 결과를 처리한다.
	}
}
