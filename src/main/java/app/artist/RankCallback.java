/*
 * Handles the response to the overall ranking request that ArtistListFragment.loadList sends when
 * rankType is not "MY". It first dismisses the progress dialog. On a nonzero code it shows the
 * server message. Otherwise it optionally clears the fragment's list and appends the "data" rows,
 * keeping the last row's "no" as fragment.lastNo.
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

public class RankCallback extends ApiCallback {

	private final Dialog progressDialog;
	private final boolean refreshList;
	private final ArtistListFragment fragment;

	public RankCallback(ArtistListFragment fragment, Context context, String tag, Dialog progressDialog, boolean refreshList) {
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

		// Only a non-empty page moves lastNo; otherwise the previous value stays.
		if (list.length() > 0) {
			JSONObject item = JsonUtils.getObject(list, list.length() - 1);
			fragment.lastNo = JsonUtils.getInt(item, "no");
		}

		fragment.listView.appendItems(list);
		// getCountAll counts the whole list, so the empty view shows only when no rows remain at
		// all.
		fragment.listView.setNoDataVisibility(fragment.listView.getCountAll() < 1);
	}

	@Override
	public void onFailure(Call<JsonObject> call, Throwable t) {
		JsonUtils.dismissProgress(progressDialog);
	}
}
