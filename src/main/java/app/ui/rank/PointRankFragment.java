/*
 * Makes one request for the top-N level list. The response carries the rows in data.list and the
 * user's own entry in data.my_ranking. The callback appends the rows and passes my_ranking to
 * showMyRank, which rewrites the header text. initViews adds the header before the list is filled.
 * initAdapter reads the nickname and the encoded member number that showMyRank and render use,
 * then shows the no-rank header until data arrives. The reset argument only decides whether the
 * callback clears rows; onRefresh also clears them beforehand.
 */
package app.ui.rank;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the level ranking list, with a header line giving the current user's own rank above the
 * rows.
 */
@SuppressLint("ValidFragment")
public class PointRankFragment extends BaseFragment implements GListView.RowRenderer {
	public View headerView = null;
	public GListView list = null;
	public View noDataView = null;
	public TextView noDataText = null;
	public TextView myRankText = null;
	/**
	 * Encoded user number from AppPrefs, compared with each row's member_no to highlight the
	 * user's own row.
	 */
	public String memberNo = "";
	/**
	 * Nickname from the stored user info, shown at the start of the header line.
	 */
	public String nick = "";

	@SuppressLint("ValidFragment")
	public PointRankFragment()
	{
	}

	@Override
	public void loadLayout()
	{
		inflateView(R.layout.frg_point);
	}

	@Override
	public void initViews()
	{
		list = (GListView)findView(R.id.list);
		// The header is inflated on its own and added to the list, so it scrolls with the rows;
		// myRankText is looked up inside it, not in the fragment layout.
		headerView = JsonUtils.inflate(getContext(), R.layout.header_level, null);
		list.addHeaderView(headerView);
		noDataView = findView(R.id.baseNoData);
		noDataText = (TextView)findView(R.id.txtNoData);
		myRankText = (TextView)headerView.findViewById(R.id.txtMyRank);
	}

	@Override
	public void initAdapter()
	{
		list.setRowRenderer(R.layout.row_point_rank, this);
		list.setNoData(noDataView);
		noDataText.setText("내역이 없습니다.");
		JSONObject userInfo = AppPrefs.getInstance().getUserInfo(this.getContext());
		nick = JsonUtils.getString(userInfo, "nick");
		memberNo = AppPrefs.getInstance().getUserNoEnc(getContext());
		// Called with no entry so the header has text before the first response.
		showMyRank(null);
	}

	@Override
	public void initListeners()
	{
	}

	@Override
	public void onRefresh()
	{
		if (list == null) {
			initViews();
		}
		list.clearItems();
		loadRanking(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadRanking(true);
	}

	public final void loadRanking(boolean reset)
	{
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getMemberLevelTopN(AppPrefs.getInstance().getUserNoEnc(getContext()));
		final Dialog dialog = JsonUtils.showProgress(getContext(), null);
		call.enqueue(new ApiCallback(getContext(), call.toString()) {
			@Override
			public void onResult(int resultCode, String resultMessage, JSONObject apiResult)
			{
				JsonUtils.dismiss(dialog);
				// An error result shows the server's message and leaves the rows and the header
				// unchanged.
				if (resultCode != 0) {
					new DialogHelper().showMessage(PointRankFragment.this.getContext(), resultMessage);
					return;
				}

				JSONObject data = JsonUtils.getJSONObject(apiResult, "data");
				JSONArray list = JsonUtils.getJSONArray(data, "list");
				JSONObject my = JsonUtils.getJSONObject(data, "my_ranking");

				if (reset) {
					PointRankFragment.this.list.clearItems();
				}
				PointRankFragment.this.list.appendItems(list);
				// The no-data view shows only when no rows are left after appending.
				PointRankFragment.this.list.setNoDataVisibility(PointRankFragment.this.list.getCountAll() < 1);
				showMyRank(my);
			}
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				JsonUtils.dismiss(dialog);
			}
		});
	}

	public final void showMyRank(JSONObject item)
	{
		// A missing or non-positive rank keeps the no-rank message. For example, rank 3 becomes
		// the nickname followed by a bold red "3위".
		int rank = JsonUtils.getIntOrDefault(item, "rank", 0);
		// The nickname is HTML-escaped because Html.fromHtml parses the whole string; a nick
		// containing "<" would otherwise be read as markup.
		String rankText = android.text.TextUtils.htmlEncode(nick) + " <font color='red'>등록된 순위가 없습니다.</font>";
		if (rank > 0)
		{
			rankText = android.text.TextUtils.htmlEncode(nick) + " <font color='red'><b>" + FormatUtils.formatWon(rank) + "위</b></font>";
		}
		myRankText.setText(Html.fromHtml(rankText));
	}

	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent)
	{
		final JSONObject item = adapter.getItem(position);
		TextView rankText = (TextView)convertView.findViewById(R.id.txtRank);
		TextView nickText = (TextView)convertView.findViewById(R.id.txtNick);
		TextView pointText = (TextView)convertView.findViewById(R.id.txtPoint);
		String mine = JsonUtils.getString(item, "member_no");
		// The label is the trimmed nick, " Lv." and the trimmed level; for example, nick "abc "
		// and lv "7" give "abc Lv.7".
		String name = JsonUtils.getString(item, "nick").trim() + " Lv." + JsonUtils.getString(item, "lv").trim();
		// The row whose member_no equals the stored memberNo is drawn bold orange. memberNo stays
		// "" until initAdapter() runs.
		if (mine.equals(memberNo)) {
			name = "<font color='#ff9900'><b>" + name + "</b></font>";
		}
		rankText.setText(JsonUtils.getString(item, "rank"));
		nickText.setText(Html.fromHtml(name));
		// lv_pnt is formatted with the same formatter as the header rank, then "점" is added.
		pointText.setText(FormatUtils.formatWon(JsonUtils.getDouble(item, "lv_pnt")) + "점");
		return convertView;
	}
}
