/*
 * Handles the response to the member's own rank request from ArtistListFragment.loadList. The
 * progress dialog is dismissed first on every outcome; an error code shows the server message and
 * stops. On success, the fragment's list is cleared when refreshList is set. The "data" array is
 * then appended, the last row's "no" is saved in fragment.lastNo, and the empty view is toggled.
 */
package app.artist;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;
import app.util.DialogHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyArtistCallback extends ApiCallback {

	private final Dialog progressDialog;
	private final boolean refreshList;
	private final ArtistListFragment fragment;

	public MyArtistCallback(ArtistListFragment fragment, Context context, String tag, Dialog progressDialog, boolean refreshList) {
		super(context, tag);
		this.fragment = fragment;
		this.progressDialog = progressDialog;
		this.refreshList = refreshList;
	}

	@Override
	public void onResult(int code, String message, JSONObject data) {
		JsonUtils.dismissProgress(progressDialog);

		if (code != 0) {
			new DialogHelper().showMessage(fragment.getContext(), message);
			return;
		}

		JSONArray list = JsonUtils.getArray(data, "data");

		if (refreshList) {
			fragment.listView.clearItems();
		}

		// An empty array leaves lastNo as it was.
		if (list.length() > 0) {
			JSONObject item = JsonUtils.getObject(list, list.length() - 1);
			fragment.lastNo = JsonUtils.getInt(item, "no");
		}

		fragment.listView.appendItems(list);
		// The no-data view shows when the list holds no rows after appending.
		fragment.listView.setNoDataVisibility(fragment.listView.getCountAll() < 1);
	}

	@Override
	public void onFailure(Call<JsonObject> call, Throwable t) {
		JsonUtils.dismissProgress(progressDialog);
	}
}
