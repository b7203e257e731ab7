/*
 * Shows the point ranking in a list whose header holds the update time, the period buttons and the
 * member's own rank. The BaseFragment hooks add the header to listView, wire the week, month and
 * all buttons, and read the nick, member number and button visibility from AppPrefs. A button
 * click, resume or refresh resets lastNo to 0 and calls loadRanking with rankType. Its callback
 * replaces the rows, stores the server's last_no, sets the update text from the first row and
 * writes the member's rank line. render formats each row and highlights the viewer's own.
 */
package app.ranking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import common.util.JsonUtils;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;
import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import retrofit2.Call;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PointRankFragment extends BaseFragment implements GListView.RowRenderer {
	/**
	 * Sent to getPointRankingList as an ordinary request parameter.
	 */
	public String httpMethod = "GET";
	public GListView listView = null;
	public View headerView = null;

	public TextView updateDateText = null;
	public TextView weekButton = null;
	public TextView monthButton = null;
	public TextView allButton = null;
	public TextView myRankText = null;

	/**
	 * Cursor sent with each request: 0 asks from the start, and each response overwrites it with
	 * last_no, or 0 when that key is absent.
	 */
	public int lastNo = 0;
	/**
	 * Holds "week", "month" or "all", set by the header buttons and sent to the server as the
	 * period.
	 */
	public String rankType = "week";
	public String nick = "";
	/**
	 * Encrypted member number that render compares with each row's member_no.
	 */
	public String memberNo = "";

	@SuppressLint("ValidFragment")
	public PointRankFragment() {
	}



	@Override
	public void loadLayout() {
		inflateView(R.layout.frg_point);
	}

	@Override
	public void initViews() {
		listView = (GListView) findView(R.id.list);
		headerView = JsonUtils.inflate(getContext(), R.layout.header_rank, null);
		listView.addHeaderView(headerView);

		// These views live in headerView, not in the fragment layout, so they are looked up on the
		// header.
		updateDateText = (TextView) headerView.findViewById(R.id.txtUpdateDate);
		weekButton = (TextView) headerView.findViewById(R.id.txtSeqWeek);
		monthButton = (TextView) headerView.findViewById(R.id.txtSeqMonth);
		allButton = (TextView) headerView.findViewById(R.id.txtSeqAll);
		myRankText = (TextView) headerView.findViewById(R.id.txtMyRank);
	}

	@Override
	public void initListeners() {

		// Each button sets its period, restarts from lastNo 0, gives itself the selected
		// background while clearing the other two, and reloads with refresh so rows of the old
		// period are dropped.
		weekButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rankType = "week";
				lastNo = 0;
				weekButton.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				monthButton.setBackground(null);
				allButton.setBackground(null);
				loadRanking(true);
			}
		});

		monthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rankType = "month";
				lastNo = 0;
				monthButton.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				weekButton.setBackground(null);
				allButton.setBackground(null);
				loadRanking(true);
			}
		});

		allButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rankType = "all";
				lastNo = 0;
				allButton.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				monthButton.setBackground(null);
				weekButton.setBackground(null);
				loadRanking(true);
			}
		});

	}

	@Override
	public void initAdapter() {
		listView.setRowRenderer(R.layout.row_point_rank, this);
		// Left blank until the first response writes the rank line.
		myRankText.setText("");

		JSONObject memberInfo = AppPrefs.getInstance().getUserInfo(getContext());
		nick = JsonUtils.getString(memberInfo, "nick");
		memberNo = AppPrefs.getInstance().getUserNoEnc(getContext());

		JSONObject btnInfo;
		// If reading the stored button info fails, it falls back to an empty object; neither value
		// then equals "N", so week and month stay visible.
		try {
			btnInfo = AppPrefs.getInstance().getJsonObjectPref(getContext(), "spu.pn.user", "SPU_K_BTN_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			btnInfo = new JSONObject();
		}

		String btnWeek = JsonUtils.getString(btnInfo, "btn_week");
		String btnMonth = JsonUtils.getString(btnInfo, "btn_month");
		if ("N".equals(btnWeek)) weekButton.setVisibility(View.GONE);
		if ("N".equals(btnMonth)) monthButton.setVisibility(View.GONE);
		// The all button is hidden whatever the stored settings say.
		allButton.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the current period from the first page.
		lastNo = 0;
		loadRanking(true);
	}

	@Override
	public void onRefresh() {
		if (listView == null) {
			initViews();
		}

		lastNo = 0;
		// Clearing here empties the list at once; loadRanking(true) clears again when the response
		// arrives.
		listView.clearItems();

		loadRanking(true);
	}


	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View row, ViewGroup parent) {
		JSONObject item = adapter.getItem(position);

		TextView rankView = (TextView) row.findViewById(R.id.txtRank);
		TextView nickView = (TextView) row.findViewById(R.id.txtNick);
		TextView pointView = (TextView) row.findViewById(R.id.txtPoint);

		String itemNo = JsonUtils.getString(item, "member_no");
		String itemNick = JsonUtils.getString(item, "nick").trim();
		String level = JsonUtils.getString(item, "lv");

		// When getUseAdFullScreen returns "Y", the level suffix is dropped, e.g. "abc" instead of
		// "abc Lv.5".
		String displayName = itemNick + (AppPrefs.getInstance().getUseAdFullScreen(getContext()).equals("Y") ? "" : (" Lv." + level));

		if (itemNo.equals(memberNo)) {
			displayName = "<font color='#ff9900'><b>" + displayName + "</b></font>";
		}

		rankView.setText(JsonUtils.getString(item, "rank"));
		nickView.setText(Html.fromHtml(displayName));

		double pointValue = JsonUtils.getDouble(item, "point_sum");
		// Groups by thousands and always keeps one decimal, e.g. 12345.67 gives "12,345.7". Since
		// no integer digit is required, 0.5 gives ".5".
		DecimalFormat df = new DecimalFormat("###,###,###,###,###,###.0");

		pointView.setText(df.format(pointValue) + " P");

		return row;
	}


	private void loadRanking(final boolean refreshList) {
		ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
		String userNoEnc = AppPrefs.getInstance().getUserNoEnc(getContext());

		// The request uses the current rankType and lastNo, so callers reset lastNo before a fresh
		// load.
		final Call<JsonObject> call = apiService.getPointRankingList(userNoEnc, httpMethod, 100, lastNo, rankType);
		final Dialog progressDialog = JsonUtils.showProgress(getContext(), null);

		call.enqueue(new ApiCallback(getContext(), call.toString()) {
			@Override
			public void onResult(int code, String message, JSONObject data) {
				JsonUtils.dismissProgress(progressDialog);

				if (code != 0) {
					new DialogHelper().showMessage(PointRankFragment.this.getContext(), message);
					return;
				}

				// The rows are nested at data.list and the viewer's own rank at data.my_ranking.
				JSONObject resp = JsonUtils.getObject(data, "data");
				JSONArray list = JsonUtils.getArray(resp, "list");

				if (refreshList) {
					listView.clearItems();
				}

				JSONObject rank = JsonUtils.getObject(resp, "my_ranking");
				// The server's last_no replaces the cursor, and a missing key resets it to 0.
				lastNo = JsonUtils.getInt(resp, "last_no", 0);

				listView.appendItems(list);

				// The update time comes from the first row's reg_dttm; an empty list leaves the
				// previous header text.
				if (list.length() > 0) {
					JSONObject i = JsonUtils.getObject(list, 0);
					String d = JsonUtils.getString(i, "reg_dttm");
					String dt = FormatUtils.formatDate(d, "yyyy-MM-dd a hh:mm");
					updateDateText.setText("순위는 하루 한번씩 업데이트 됩니다.\n최근 업데이트 : " + dt);
				}

				// The nick is HTML-escaped before the font markup is added, so characters such as
				// < in it show literally.
				String temp = android.text.TextUtils.htmlEncode(nick);

				int myrank = JsonUtils.getInt(rank, "rank", 0);
				// A rank of 0, or a missing my_ranking, means no entry. Rank 7 shows "abc 7위" in
				// red bold; otherwise a red no-rank message follows the nick.
				if (myrank > 0) {
					temp += " <font color='red'><b>";
					temp += myrank;
					temp += "위";
					temp += "</b></font>";
				} else {
					temp += " <font color='red'>";
					temp += "등록된 순위가 없습니다.";
					temp += "</font>";
				}

				myRankText.setText(Html.fromHtml(temp));

			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				JsonUtils.dismissProgress(progressDialog);
			}
		});
	}

}
