/*
 * Shows the user's point history as a list that grows page by page as the user scrolls.
 * loadHistory asks the API for 30 entries after the current cursor. Its callback appends them to
 * the GListView and moves cursor to the "no" of the last entry, so the next request continues from
 * there. onResume and onRefresh set cursor back to -1 and load with reset set, which rebuilds the
 * list from the start; the scroll listener calls loadHistory(false) when the list reports
 * atBottom. The historyLoading flag stops scroll events from queuing a second request while one is
 * pending.
 */
package app.ranking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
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

@SuppressLint("ValidFragment")
public class PointHistoryFragment extends BaseFragment implements GListView.RowRenderer {
	/**
	 * Sent with every history request; nothing in this class changes it.
	 */
	public String requestMethod = "GET";
	public GListView list = null;
	public View noDataView = null;
	public TextView noDataText = null;
	/**
	 * Paging position sent to the API: -1 before any page arrives, then the "no" of the last entry
	 * received. For example, if a page ends with an entry whose no is 512, the next call sends
	 * 512.
	 */
	public int cursor = -1;
	/**
	 * True from the moment a request is queued until its onResult or onFailure runs; only the
	 * scroll listener reads it.
	 */
	private boolean historyLoading = false;

	@SuppressLint("ValidFragment")
	public PointHistoryFragment()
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
		noDataView = findView(R.id.baseNoData);
		noDataText = (TextView)findView(R.id.txtNoData);
	}

	@Override
	public void initAdapter()
	{
		list.setRowRenderer(R.layout.row_point, this);
		list.setNoData(noDataView);
		noDataText.setText("내역이 없습니다.");
	}

	@Override
	public void initListeners()
	{
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forward the event first, because atBottom is read right after this call. A
				// scroll event that lands at the bottom requests the next page unless one is loading.
				list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);
				if (list.atBottom && !historyLoading) {
					loadHistory(false);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				String.format("onScrollStateChanged, scrollState : %d", scrollState);
			}
		});
	}

	@Override
	public void onRefresh()
	{
		// onRefresh can run before initViews has set list, so the views are looked up here first.
		if (list == null) {
			initViews();
		}
		// Resetting the cursor and clearing the rows makes the reload fetch the first page again
		// instead of appending to the old rows.
		cursor = -1;
		list.clearItems();
		loadHistory(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from the first page; because reset is true, the callback clears the
		// old rows when the response arrives.
		cursor = -1;
		loadHistory(true);
	}

	public final void loadHistory(boolean reset)
	{
		Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getMemberPointHistoryList(AppPrefs.getInstance().getUserNoEnc(getContext()), requestMethod, 30, cursor);
		// The progress dialog stays up until one of the two callbacks dismisses it.
		final Dialog dialog = JsonUtils.showProgress(getContext(), null);
		historyLoading = true;
		call.enqueue(new ApiCallback(getContext(), call.toString()) {
			@Override
			public void onResult(int resultCode, String resultMessage, JSONObject apiResult)
			{
				JsonUtils.dismiss(dialog);
				historyLoading = false;
				// A non-zero result code shows the server's message and leaves the rows and the
				// cursor unchanged.
				if (resultCode != 0) {
					new DialogHelper().showMessage(PointHistoryFragment.this.getContext(), resultMessage);
					return;
				}

				JSONObject data = JsonUtils.getJSONObject(apiResult, "data");
				JSONArray list = JsonUtils.getJSONArray(data, "list");
				// Clearing happens in the callback, so the rows from before a reset stay visible
				// until the new page arrives.
				if (reset) {
					PointHistoryFragment.this.list.clearItems();
				}
				// An empty page leaves cursor as it was, so reaching the bottom again sends the
				// same request.
				if (list.length() > 0) {
					final JSONObject item = JsonUtils.getObjectAt(list, list.length() - 1);
					cursor = JsonUtils.getInt(item, "no");
				}
				PointHistoryFragment.this.list.appendItems(list);
				PointHistoryFragment.this.list.setNoDataVisibility(PointHistoryFragment.this.list.getCountAll() < 1);
			}
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				JsonUtils.dismiss(dialog);
				// On failure only the dialog and the flag are reset; no message is shown and the
				// cursor stays put, so a later scroll asks for the same page again.
				historyLoading = false;
			}
		});
	}

	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent)
	{
		final JSONObject item = adapter.getItem(position);
		RelativeLayout baseTitle = (RelativeLayout)convertView.findViewById(R.id.baseTitle);
		TextView title = (TextView)convertView.findViewById(R.id.txtTitle);
		TextView date = (TextView)convertView.findViewById(R.id.txtDate);
		TextView gubun = (TextView)convertView.findViewById(R.id.txtGubun);
		TextView point = (TextView)convertView.findViewById(R.id.txtPoint);
		View baseLine = (View)convertView.findViewById(R.id.baseLine);
		String artist_name = JsonUtils.getString(item, "artist_name");
		String vod_name = JsonUtils.getString(item, "vod_name"); ;
		String subject = JsonUtils.getString(item, "subject");
		String dateText = JsonUtils.getString(item, "reg_dttm");
		String gubun_dtl = JsonUtils.getString(item, "gubun_dtl");
		double point_amount = JsonUtils.getDouble(item, "point_amount");
		String gubunText = "재생 적립";

		// Keeps the first 16 characters of reg_dttm as the displayed date.
		dateText = dateText.substring(0, 16);
		// artist_name 과 vod_name이 둘 다 있으면 "artist_name - vod_name"으로 표시
		// artist_name 만 있으면 artist_name만 표시
		// vod_name 이 있으면 vod_name만 표시
		if (!FormatUtils.isBlank(artist_name) && !FormatUtils.isBlank(vod_name)) {
			gubunText = "재생 적립";
			subject = artist_name + " - " + vod_name;
		} else if (!FormatUtils.isBlank(vod_name)) {
			gubunText = "재생 적립";
			subject = vod_name;
		} else if (!FormatUtils.isBlank(artist_name)) {
			// Only an entry with an artist name but no video name gets the 기부 label.
			gubunText = "기부";
			subject = artist_name;
		} else {
			// With neither name present, the label comes from gubun_dtl and the subject stays as
			// the entry gave it; an unrecognised code leaves the label empty.
			if (gubun_dtl.equals("GET_BBS_PROMO")) {
				gubunText = "홍보 보상";
			} else if (gubun_dtl.equals("GET_MISSION")) {
				gubunText = "미션 성공";
			} else if (gubun_dtl.equals("GET_AD")) {
				gubunText = "광고 시청";
			} else {
				gubunText = "";
			}
		}

		title.setText(subject);
		date.setText(dateText);
		gubun.setText(gubunText);
		// point_amount is a double, so Java's default double text is used; a value of 10 shows as
		// "10.0 P".
		point.setText(point_amount + " P");

		return convertView;
	}
}
