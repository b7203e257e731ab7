/*
 * Shows an attendance ranking from the attendance-ranking API, one row per entry with its nick and
 * message, under an inflated header. initAdapter sets up the header, row layout and no-data view,
 * then calls loadList(true). onRefresh resets the paging state and calls loadList again. loadList
 * sends the encoded user number, a page size of 100 and the lastNo cursor. Its callback replaces
 * or extends the rows and stores the next cursor, so lastNo and hasMore are read before each
 * request and updated only in the callback.
 */
package app.attend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import com.google.gson.JsonObject;
import common.util.JsonUtils;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AttendFragment extends BaseFragment implements GListView.RowRenderer {

    public GListView listView = null;
    public View noDataView = null;
    public TextView noDataText = null;
    public View headerView = null;

    /**
     * Paging cursor sent as a string. "-1" asks for the first page, and it is also what onRefresh
     * restores and what the callback stores when the response has no last_no.
     */
    public String lastNo = "-1";

    public JSONArray listData = null;
    /**
     * Turns false once a page comes back empty. After that, loadList returns at once until
     * onRefresh sets it true again.
     */
    public boolean hasMore = true;

    public final void loadList(final boolean refresh) {
        if (!hasMore) {
            return;
        }

        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getAttendanceRanking(AppPrefs.getInstance().getUserNoEnc(getContext()), 100, lastNo);
        final Dialog dialog = JsonUtils.showLoading(getContext(), null);
        call.enqueue(new ApiCallback(getContext(), call.toString()) {
            @Override
            public void onResult(int errorCode, String errorMessage, JSONObject data) {

                try {
                    JsonUtils.dismissLoading(dialog);
                    JSONObject dataObj = JsonUtils.getJsonObject(data, "data");
                    listData = JsonUtils.getJsonArray(dataObj, "list_data");
                    lastNo = JsonUtils.optString(dataObj, "last_no", "-1");
                    // Rows are cleared only after a response is parsed; a failed request goes to
                    // onFailure and leaves the current rows in place.
                    if (refresh) {
                        listView.clearItems();
                    }

                    // An empty page ends paging and returns before any rows are appended or the
                    // no-data state is recomputed.
                    if (listData.length() < 1) {
                        hasMore = false;
                        return;
                    }

                    listView.appendItems(listData);
                    listView.setNoDataVisibility(listView.getCountAll() < 1);
                    // After a refresh, the list scrolls back to the first position 500 ms later
                    // through a Handler posted from this callback.
                    if (refresh) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPosition(0);
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                JsonUtils.dismissLoading(dialog);
            }
        });
    }

    @Override
    public void loadLayout() {
        inflateView(R.layout.frg_attend);
    }

    @Override
    public void initViews() {
        listView = (GListView) findView(R.id.list);
        noDataView =findView(R.id.baseNoData) ;
        noDataText = (TextView) findView(R.id.txtNoData);
        headerView =JsonUtils.inflate(getContext(), R.layout.header_attend, null);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initAdapter() {
        listView.addHeaderView(headerView);
        listView.setRowRenderer(R.layout.row_attend, this);
        listView.setNoData(noDataView);
        noDataText.setText("랭킹은 잠시 후에 확인 부탁 드립니다.");
        loadList(true);
    }

    /**
     * Both paging fields are restored before loading, because a previous empty page would
     * otherwise make loadList return without sending a request.
     */
    @Override
    public void onRefresh() {
        hasMore = true;
        lastNo = "-1";
        if (listView!=null) {
            listView.clearItems();
        }
        loadList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the item's nick to txtTitle and its message field to txtCombo on the given
     * convertView, then returns that same view.
     */
    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {

        JSONObject data = adapter.getItem(position);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView txtCombo = (TextView) convertView.findViewById(R.id.txtCombo);

        String name =JsonUtils.getString(data, "nick");
        String dayCount =JsonUtils.getString(data, "message");

        txtTitle.setText(name);
        txtCombo.setText(dayCount);


        return convertView;
    }
}
