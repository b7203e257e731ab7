/*
 * Shows slide-puzzle rank entries in a GListView, and this fragment renders each JSON row as the
 * RowRenderer. After the BaseFragment hooks inflate the layout and bind the views, initAdapter
 * reads the encrypted member number and the stored artist name from AppPrefs, then calls loadList.
 * loadList chooses the API call by rankType and enqueues MyArtistCallback or RankCallback. Those
 * callbacks clear and refill listView on this fragment and record lastNo. The public fields are
 * the shared state that the callbacks read and write.
 */
package app.artist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiService;
import app.api.RetrofitClient;
import common.util.JsonUtils;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;
import retrofit2.Call;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ArtistListFragment extends BaseFragment implements GListView.RowRenderer {

	public SliderListView sliderList;
	public GListView listView = null;
	public View noDataView = null;
	public TextView noDataText = null;
	/**
	 * render compares myMemberNo and artistName against each row to highlight the viewer's own
	 * entries; both stay empty strings until initAdapter fills them.
	 */
	public String myMemberNo = "";
	public String artistName = "";
	/**
	 * With "MY", loadList requests the member's own records. Any other value requests the overall
	 * ranking, and "RANK" also turns on highlighting in render.
	 */
	public String rankType = "MY";

	/**
	 * The callbacks write this from the "no" field of the last row received; an empty response
	 * leaves it unchanged.
	 */
	public int lastNo;

	@SuppressLint("ValidFragment")
	public ArtistListFragment() {
	}

	@Override
	public void loadLayout() {
		inflateView(R.layout.frg_like_artist);
	}

	@Override
	public void initViews() {
		sliderList = (SliderListView) findView(R.id.sliderList);
		listView = (GListView) findView(R.id.list);
		noDataView = findView(R.id.baseNoData);
		noDataText = (TextView) findView(R.id.txtNoData);
	}

	@Override
	public void initListeners() {}

	@Override
	public void initAdapter() {
		listView.setRowRenderer(R.layout.row_puzzle_rank, this);
		listView.setNoData(noDataView);
		// The text is set before loadList runs, so the empty-state message is ready if a callback
		// finds no rows.
		noDataText.setText("내역이 없습니다.");

		myMemberNo = AppPrefs.getInstance().getUserNoEnc(getContext());

		JSONObject user = AppPrefs.getInstance().getJsonObjectPref(getContext(), "spu.pn.user", "SPU_K_USER_INFO");
		artistName = JsonUtils.getString(user, "artist_name");

		loadList();
	}

	@Override
	public void onRefresh() {
		try {
			// onRefresh can arrive before the views are bound, so it binds them first; the catch
			// keeps any refresh error inside this method.
			if (listView == null) {
				initViews();
			}

			if (listView != null) {
				listView.clearItems();
			}

			loadList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, and the callback replaces the list contents.
		loadList();
	}


	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View row, ViewGroup parent) {
		JSONObject item = adapter.getItem(position);

		TextView rankView = (TextView) row.findViewById(R.id.txtRank);
		TextView nickView = (TextView) row.findViewById(R.id.txtNick);
		TextView pointView = (TextView) row.findViewById(R.id.txtPoint);

		String ranking = JsonUtils.getString(item, "ranking");
		String artist_name = JsonUtils.getString(item, "artist_name");
		String nick = JsonUtils.getString(item, "member_nick");
		String lv = JsonUtils.getString(item, "member_lv");
		String duration = JsonUtils.getString(item, "duration");
		String reg_date = JsonUtils.getString(item, "reg_date");
		String itemNo = JsonUtils.getString(item, "member_no");

		// Builds the plain label, e.g. artist "A", nick "abc", level "3" gives "A | abc Lv.3"; the
		// markup below is added to this string.
		String temp = artist_name + " | " + nick + " Lv." + lv;

		if (rankType.equals("RANK")) {
			// replace changes every occurrence of the artist name in temp, so matching text inside
			// the nick is coloured too.
			if (artistName.equals(artist_name)) {
				temp = temp.replace(artist_name, "<font color='#ff9900'><b>" + artist_name + "</b></font>");
			}

			// Member numbers are compared in the same encrypted form that getUserNoEnc returns.
			if (itemNo.equals(myMemberNo)) {
				temp = temp.replace(nick + " Lv." + lv, "<font color='#ff9900'><b>" + nick + " Lv." + lv + "</b></font>");
			}
		}

		// Html.fromHtml is needed so the font and bold tags added above are rendered and not shown
		// as text.
		nickView.setText(Html.fromHtml(temp));
		rankView.setText(ranking);
		pointView.setText(duration + "초");

		return row;
	}

	private void loadList() {

		if (rankType.equals("MY")) {
			ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
			String temp = AppPrefs.getInstance().getUserNoEnc(getContext());

			final Call<JsonObject> call = apiService.getSlidePuzzleRank(temp, 3, 1, 99999);
			// Each request gets its own progress dialog, and the callback dismisses it on both
			// result and failure.
			final Dialog progressDialog = JsonUtils.showProgress(getContext(), null);

			// refreshList is true, so the callback clears the list before appending and each load
			// fully replaces the rows.
			call.enqueue(new MyArtistCallback(this, getContext(), call.toString(), progressDialog, true));
		} else {

			ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
			String temp = AppPrefs.getInstance().getUserNoEnc(getContext());

			final Call<JsonObject> call = apiService.getSlidePuzzleRanking(temp, 3);
			final Dialog progressDialog = JsonUtils.showProgress(getContext(), null);

			call.enqueue(new RankCallback(this, getContext(), call.toString(), progressDialog, true));
		}
	}

}
