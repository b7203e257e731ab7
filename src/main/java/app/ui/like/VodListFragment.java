/*
 * Lists the user's bookmarked videos and starts playback of the whole list from a tapped video.
 * loadVods fetches the bookmark list with type "V" in one request of up to 99999 entries. It keeps
 * the returned array in vodList and replaces the rows with it. render hands row drawing to
 * SongRowBinder and passes vodList along with the item. Its click listener saves vodList through
 * AppPrefs before starting AtvVod with the tapped video's number. The screen reuses the
 * liked-artist layout.
 */
package app.ui.like;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.SongRowBinder;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.vod.AtvVod;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VodListFragment extends BaseFragment implements GListView.RowRenderer
{
	public SliderListView sliderList;
	public String sortType = "V";
	/**
	 * Last array received from the server, shared by render and the click listener; it is null
	 * until the first response.
	 */
	public JSONArray vodList = null;
	/**
	 * A row binder, not a list adapter; render's adapter parameter hides this field, which is why
	 * render writes this.adapter.
	 */
	public SongRowBinder adapter = null;
	public GListView list = null;
	public View noDataView = null;
	

	@SuppressLint("ValidFragment")
	public VodListFragment()
	{
	}
	@Override
	public void loadLayout()
	{
		inflateView(R.layout.frg_like_artist);
	}
	@Override
	public void initViews()
	{
		sliderList = (SliderListView)findView(R.id.sliderList);
		list = (GListView)findView(R.id.list);
		noDataView = findView(R.id.baseNoData);
	}
	@Override
	public void initAdapter()
	{
		adapter = new SongRowBinder();

		list.setRowRenderer(R.layout.row_vod, this);
		list.setNoData(noDataView);
	}
	@Override
	public void initListeners()
	{
	}
	
	@Override
	public void onRefresh()
	{
		list.clearItems();
		loadVods();
	}
	@Override
	public void onResume() {
		super.onResume();
		loadVods();
	}
	
	public final void loadVods()
	{
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getMemberBookmarkList(AppPrefs.getInstance().getUserNoEnc(getContext()), sortType, -1, 99999, -1);
		final Dialog dialog = JsonUtils.showProgress(getContext(), null);
		call.enqueue(new ApiCallback(getContext(), call.toString()) {
			@Override
			public void onResult(int resultCode, String resultMessage, JSONObject apiResult) {
				JsonUtils.dismiss(dialog);
				JSONObject data = JsonUtils.getJSONObject(apiResult, "data");
				vodList = JsonUtils.getJSONArray(data, "list");
				// Clearing in the callback stops onResume, which does not clear first, from
				// doubling the rows.
				list.clearItems();
				list.appendItems(vodList);
			}
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				JsonUtils.dismiss(dialog);
			}
		});
	}
	
	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent)
	{
		final JSONObject item = adapter.getItem(position);
		final int no = JsonUtils.getInt(item, "no");
		this.adapter.bindRow(getContext(), item, this.vodList, convertView, position, list.getAdapter(), -1, true);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole list is saved and the tapped item's no is put in the extras, so the
				// player screen gets both.
				AppPrefs.getInstance().saveYoutubeJsonArray(getContext(), vodList);
				Intent intent = new Intent();
				intent.setClass(getContext(), com.solvira.mytrot_dongwon.atv.vod.AtvVod.class);
				intent.putExtra("EXTRAS_VOD_NO", no);
				intent.putExtra("EXTRAS_TITLE", "보관함 전체 재생");
				startActivity(intent);
			}
		});
		return convertView;
	}
}
