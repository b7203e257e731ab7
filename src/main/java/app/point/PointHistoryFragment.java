/*
 * Lists the user's vote history in pages of 30 from getVoteHistoryList, showing each entry's
 * subject, a shortened timestamp and its amount. initAdapter only configures the list, so loading
 * starts from onResume or onRefresh. The scroll listener requests the next page whenever GListView
 * reports the bottom and no request is pending. The cursor lastNo comes from the no field of the
 * last row in each non-empty page and is sent back with the next request. The loading flag is
 * shared between loadList and the scroll listener.
 */
package app.point;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.DialogHelper;
import com.google.gson.JsonObject;
import common.util.JsonUtils;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PointHistoryFragment extends BaseFragment implements GListView.RowRenderer {

    /**
     * Passed through to getVoteHistoryList as its method argument on every request.
     */
    public String method = "GET";

    public GListView listView = null;
    public View noDataView = null;
    public TextView noDataText = null;


    public PointHistoryFragment() {
    }

    /**
     * -1 requests the first page; onRefresh and onResume both reset it to that value.
     */
    public int lastNo = -1;

    private boolean loading = false;

    public final void loadList(final boolean refresh) {
        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getVoteHistoryList(AppPrefs.getInstance().getUserNoEnc(getContext()), method, 30, lastNo);
        // Set before the loading dialog is shown, and cleared on both callback paths.
        loading = true;
        final Dialog dialog = JsonUtils.showLoading(getContext(), null);
        call.enqueue(new ApiCallback(getContext(), call.toString()) {
            @Override
            public void onResult(int errorCode, String errorMessage, JSONObject data) {

                loading = false;
                JsonUtils.dismissLoading(dialog);
                // A nonzero error code shows the server message and returns without touching the
                // rows or the cursor, even on a refresh.
                if (errorCode != 0) {
                    new DialogHelper().showMessage(PointHistoryFragment.this.getContext(), errorMessage);
                    return;
                }

                JSONObject dataObj = JsonUtils.getJsonObject(data, "data");
                JSONArray listData = JsonUtils.getJsonArray(dataObj, "list");

                if (refresh) {
                    listView.clearItems();
                }

                // With an empty page lastNo keeps its value, so the next bottom hit sends the same
                // cursor again; this fragment keeps no hasMore flag.
                if (listData.length() > 0) {
                    // The cursor is the last row's no field: if that row's no is 61, the next
                    // request sends 61.
                    JSONObject obj = JsonUtils.getJsonObject(listData, listData.length()-1);
                    lastNo = JsonUtils.getInt(obj, "no");
                }
                listView.appendItems(listData);




                listView.setNoDataVisibility(listView.getCountAll() < 1);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                loading = false;
                JsonUtils.dismissLoading(dialog);
            }
        });
    }


    @Override
    public void loadLayout() {
        inflateView(R.layout.frg_point);
    }

    @Override
    public void initViews() {
        listView = (GListView) findView(R.id.list);
        noDataView =findView(R.id.baseNoData) ;
        noDataText = (TextView) findView(R.id.txtNoData);
    }

    @Override
    public void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                boolean isBottom = listView.atBottom;

                // A bottom hit sends a request from the current lastNo unless one is in flight.
                if (isBottom && !loading) {
                    loadList(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }
        });
    }

    @Override
    public void initAdapter() {
        listView.setRowRenderer(R.layout.row_point, this);
        listView.setNoData(noDataView);
        noDataText.setText("내역이 없습니다.");
    }

    @Override
    public void onRefresh() {
        // initViews runs here if onRefresh arrives before the views exist, so that listView is set
        // before clearItems.
        if (listView == null) {
            initViews();
        }
        lastNo = -1;
        listView.clearItems();
        loadList(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page with refresh=true, which clears the rows before the
        // new page is appended.
        lastNo = -1;
        loadList(true);
    }

    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {

        JSONObject data = adapter.getItem(position);

        RelativeLayout layoutTitle =(RelativeLayout) convertView.findViewById(R.id.baseTitle);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        TextView txtGubun = (TextView) convertView.findViewById(R.id.txtGubun);
        TextView txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);
        View lineLayout= convertView.findViewById(R.id.baseLine);

        String subject = JsonUtils.getString(data, "subject");
        String regDttm = JsonUtils.getString(data, "reg_dttm");
        int amount = JsonUtils.getInt(data, "amount");
        // Only the first 16 characters of reg_dttm are shown; shorter values pass through
        // unchanged.
        String shortDate = regDttm.length() > 16 ? regDttm.substring(0, 16) : regDttm;


        txtTitle.setText(subject);
        txtDate.setText(shortDate);
        // txtGubun is set to an empty string for every row.
        txtGubun.setText("");
        // The amount is an int, so 12 is shown as "12 장".
        txtPoint.setText(amount + " 장");


        return convertView;
    }
}
