/*
 * Lists the artists the user has bookmarked and opens an artist's bookmarked videos when a row is
 * tapped. loadArtists fetches the bookmark list with sort type "A" in a single request and
 * replaces the rows with the response; both onResume and onRefresh call it. render fills a row
 * with the artist's name, the formatted like count and the profile picture. It also attaches a
 * click listener that sends a second bookmark request with type "V" for that artist.
 * ArtistVodCallback handles that response: it saves the list and starts the player screen.
 */
package app.ui.like;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.JsonUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.FormatUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LikedArtistFragment extends BaseFragment implements GListView.RowRenderer
{
	public SliderListView sliderList;
	/**
	 * List type sent by loadArtists; the per-artist video request in render sends "V" instead.
	 */
	public String sortType = "A";
	public GListView list = null;
	public View noDataView = null;
	@SuppressLint("ValidFragment")
	public LikedArtistFragment()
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
		list.setRowRenderer(R.layout.row_like_artist, this);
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
		loadArtists();
	}
	@Override
	public void onResume() {
		super.onResume();
		loadArtists();
	}
	public final void loadArtists()
	{
		// Asks for up to 99999 entries in one call, so this screen has no paging.
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getMemberBookmarkList(AppPrefs.getInstance().getUserNoEnc(getContext()), sortType, -1, 99999, -1);
		final Dialog dialog = JsonUtils.showProgress(getContext(), null);
		call.enqueue(new ApiCallback(getContext(), call.toString()) {
			@Override
			public void onResult(int resultCode, String resultMessage, JSONObject apiResult) {
				JsonUtils.dismiss(dialog);
				JSONObject data = JsonUtils.getJSONObject(apiResult, "data");
				JSONArray jsonArray = JsonUtils.getJSONArray(data, "list");
				// Rows are also cleared in the callback, so a resume, which does not clear first,
				// replaces the list instead of adding a second copy.
				list.clearItems();
				list.appendItems(jsonArray);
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
		LinearLayout baseLeft = (LinearLayout)convertView.findViewById(R.id.baseLeft);
		CircleImageView imgProfile = (CircleImageView)convertView.findViewById(R.id.imgProfile);
		TextView txtArtist = (TextView)convertView.findViewById(R.id.txtArtist);
		TextView txtLikeCount = (TextView)convertView.findViewById(R.id.txtLikeCount);
		View baseLine = (View)convertView.findViewById(R.id.baseLine);

		txtArtist.setText(JsonUtils.getString(item, "name"));
		txtLikeCount.setText(FormatUtils.formatNumber(JsonUtils.getString(item, "cnt")));

		String url = JsonUtils.getUrl(item, "artist_pic");
		// Picasso loads the picture into the row's image view without blocking; the placeholder
		// shows until the picture arrives, and no fade-in is used.
		RequestCreator ir = Picasso.with(getContext()).load(url);
		ir.noFade();
		ir.placeholder(R.drawable.img_noimg);
		ir.into(imgProfile, null);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The artist number and name are read when the row is clicked, from the JSON item
				// this render call captured.
				final int artistNo = JsonUtils.getInt(item, "artist_no");
				final String artistName = JsonUtils.getString(item, "name");

				Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getMemberBookmarkList(AppPrefs.getInstance().getUserNoEnc(getContext()), "V", artistNo, 99999, -1);
				final Dialog dialog = JsonUtils.showProgress(getContext(), null);
				// The callback receives this fragment so it can start the activity once the video
				// list arrives.
				call.enqueue(new ArtistVodCallback(LikedArtistFragment.this, getContext(), call.toString(), dialog, artistName));
			}
		});
		return convertView;
	}
}
