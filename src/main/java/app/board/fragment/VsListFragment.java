/*
 * Shows a paged list of two-sided vote posts under a header with four sort tabs. Tapping a tab
 * stores the sort key, highlights that tab and reloads; resume and pull-to-refresh reload too.
 * loadList tags each request with a sequence number so only the newest reply fills the list, and
 * keeps the server's last_no as the cursor for the next page. Each row shows a title, two side
 * images, counts and age, and opens the detail screen on tap.
 */
package app.board.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.util.JsonUtils;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.FormatUtils;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.star.AtvVsInfo;
import com.solvira.mytrot_dongwon.view.GListView;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VsListFragment extends BaseFragment implements GListView.RowRenderer {

	public View headerView = null;
	/**
	 * One tab per sort key: 1 for the empty default, 2 for vote count, 3 for comments, 4 for
	 * views.
	 */
	public TextView sortTab1 = null;
	public TextView sortTab2 = null;
	public TextView sortTab3   = null;
	public TextView sortTab4   = null;

	public GListView listView 	  = null;
	public boolean   loading  	  = false;
	/**
	 * Raised on every loadList call; a reply whose captured value no longer matches is stale and
	 * is ignored.
	 */
	private int      loadSeq      = 0;
	/**
	 * Paging cursor sent with each request: -1 after a refresh, otherwise the last_no of the
	 * newest reply.
	 */
	public int lastNo = -1;
	public String sortType = "";

	/**
	 * Clears all four tab backgrounds, then highlights the one matching sort; an unknown key
	 * leaves none highlighted. initViews must have run and the fragment must have a context.
	 */
	public static void setSortType(VsListFragment fragment, String sort) {
		fragment.sortType = sort;
		fragment.sortTab1.setBackground(null);
		fragment.sortTab2.setBackground(null);
		fragment.sortTab3.setBackground(null);
		fragment.sortTab4.setBackground(null);

		if(fragment.sortType.equals("")) {
			fragment.sortTab1.setBackground(fragment.getContext().getDrawable(R.drawable.bg_typebox_ent));
		}else if(fragment.sortType.equals("vs_pick_cnt")) {
			fragment.sortTab2.setBackground(fragment.getContext().getDrawable(R.drawable.bg_typebox_ent));
		}else if(fragment.sortType.equals("comment")) {
			fragment.sortTab3.setBackground(fragment.getContext().getDrawable(R.drawable.bg_typebox_ent));
		}else if(fragment.sortType.equals("read_cnt")) {
			fragment.sortTab4.setBackground(fragment.getContext().getDrawable(R.drawable.bg_typebox_ent));
		}
	}

	@Override
	public void loadLayout() {
		inflateView(R.layout.frg_vs);
	}

	@Override
	public void initViews() {
		listView      = (GListView)  findView(R.id.list);
		headerView    =  JsonUtils.inflate(getContext(), R.layout.header_vs , null);
		// The sort tabs are looked up in headerView, not in the fragment layout.
		listView.addHeaderView(headerView);

		sortTab1 = headerView.findViewById(R.id.txtSeq1);
		sortTab2 = headerView.findViewById(R.id.txtSeq2);
		sortTab3 = headerView.findViewById(R.id.txtSeq3);
		sortTab4 = headerView.findViewById(R.id.txtSeq4);

		listView.setRowRenderer(R.layout.row_vs, this);
	}

	@Override
	public void initListeners() {
		sortTab1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				setSortType(VsListFragment.this, "");
				loadList(true);
			}
		});
		sortTab2.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				setSortType(VsListFragment.this, "vs_pick_cnt");
				loadList(true);
			}
		});
		sortTab3.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				setSortType(VsListFragment.this, "comment");
				loadList(true);
			}
		});
		sortTab4.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				setSortType(VsListFragment.this, "read_cnt");
				loadList(true);
			}
		});
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void onRefresh() {
		try {
			loadList(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads from the start on every resume, keeping the chosen sort.
		loadList(true);
	}

	public final void loadList(final boolean refresh) {
		// Drops overlapping page requests; a refresh replaces one in flight, whose answer is then
		// dropped. Every path that ends a request must reset this flag, or no later load will run.
		if(loading == true && !refresh) return;
        else loading = true;
		final int seq = ++loadSeq;

		// 새로고침일 경우
        if(refresh) {
            // Resetting the cursor makes the request start over instead of continuing after the
            // last loaded page.
            lastNo = -1;
        }

		String userno = AppPrefs.getInstance().getUserNoEnc(getContext());

		// Builds a new Retrofit per call; lastNo and sortType are read here, which is why the tab
		// listeners set sortType before calling.
		final Call<JsonObject> apiCall = RetrofitClient.createRetrofit().create(ApiService.class).getVsList(userno, 99999, lastNo, sortType);
		final Dialog   dialog  = JsonUtils.showProgress(getContext(), null);

		apiCall.enqueue(new ApiCallback(getContext(), apiCall.toString()) {

			@Override
			public void onResult(int err, String msg, JSONObject json) {
				try {
					JsonUtils.hideDialog(dialog);
					// The dialog is hidden first, so a stale reply still removes its own spinner;
					// only the newest request may then clear loading and change the list.
					if (seq != loadSeq) return;
					loading = false;

					JSONObject data = JsonUtils.getJsonObject(json, "data");
					JSONArray list = JsonUtils.getJsonArray(data, "list_data");

					// 새로고침이면 기존 아이템을 삭제한다.
					if(refresh && listView != null) {
						// Old rows are removed only when the reply arrives, so they stay visible
						// while loading.
						listView.clearItems();
					}

					// The next page request continues from this value.
					lastNo = JsonUtils.getInt(data, "last_no");
					listView.appendItems(list);

					// The empty-state view shows when no item remains after appending.
					listView.setNoDataVisibility(listView.getCountAll() < 1);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable throwable) {
				// A stale failure leaves loading alone, since a newer request still owns it.
				if (seq == loadSeq) loading = false;
				JsonUtils.hideDialog(dialog);
			}
		});

	}

	@Override
	public View render(GListView.JsonListAdapter adapter, int pos, View convertView, ViewGroup parent) {
		View row = convertView;
		// The row is convertView as passed in; its children are found by ids from row_vs, the
		// layout registered in initViews.
		final JSONObject jobj = adapter.getItem(pos);

		final int boardNo = JsonUtils.getInt(jobj, "no");
		TextView title   = row.findViewById(R.id.txtTitle);
		ImageView youtubeA = row.findViewById(R.id.imgYoutubeA);
		ImageView youtubeB = row.findViewById(R.id.imgYoutubeB);
		TextView desc01 = row.findViewById(R.id.txtDesc01);
		TextView desc02 = row.findViewById(R.id.txtDesc02);
		RequestCreator req;

		title.setText(JsonUtils.getString(jobj, "title"));

		JSONArray jArrItem = JsonUtils.getJsonArray(jobj, "item");
		// The first two entries of item are side A and side B; their img01 fields feed the two
		// images.
		JSONObject jObjA = JsonUtils.getJsonObjectAt(jArrItem, 0);
		JSONObject jObjB = JsonUtils.getJsonObjectAt(jArrItem, 1);

		String img01A = JsonUtils.getStringValue(jObjA, "img01");
		String img01B = JsonUtils.getStringValue(jObjB, "img01");

		int voteCnt = JsonUtils.getInt(jobj, "vs_pick_cnt");
		int commentCnt = JsonUtils.getInt(jobj, "comment_cnt");
		int readCnt = JsonUtils.getInt(jobj, "read_cnt");
		String regDate = JsonUtils.getString(jobj, "reg_dttm");

		// Counts are formatted with formatWon; the label reads votes, comments and views.
		desc01.setText(String.format("투표 %s명 | 댓글 %s | 조회수 %s", FormatUtils.formatWon(voteCnt), FormatUtils.formatWon(commentCnt), FormatUtils.formatWon(readCnt)));
		desc02.setText(FormatUtils.timeAgo(regDate));

		// 이미지
		if(FormatUtils.isBlank(img01A) == false) {
			req = Picasso.with(getContext()).load(img01A);
			req.noFade();
			req.placeholder(R.drawable.img_noimg);
			req.into(youtubeA, null);
		}else {
			req = Picasso.with(getContext()).load(R.drawable.img_noimg);
			req.noFade();
			req.into(youtubeA, null);
		}
		if(FormatUtils.isBlank(img01B) == false) {
			req = Picasso.with(getContext()).load(img01B);
			req.noFade();
			req.placeholder(R.drawable.img_noimg);
			req.into(youtubeB, null);
		}else {
			req = Picasso.with(getContext()).load(R.drawable.img_noimg);
			req.noFade();
			req.into(youtubeB, null);
		}

		// 상세보기
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
        		i.setClass(getContext(), AtvVsInfo.class);
				i.putExtra("EXTRAS_BOARD_NO", boardNo);
				startActivity(i);
			}
		});

		return row;
	}
}
