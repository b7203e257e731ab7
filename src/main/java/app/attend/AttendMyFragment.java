/*
 * Shows the signed-in user's own attendance history in pages of 30, under a header that reports
 * the current consecutive-day streak and the next bonus milestone. initAdapter attaches the header
 * and row layout and loads the first page. The scroll listener from initListeners asks for more
 * pages when GListView reports the bottom, and onRefresh restarts from the first page. loadList,
 * the scroll listener and the callback share lastNo, hasMore and isLoading. isLoading blocks a
 * second request while one is in flight, and hasMore stops requests after an empty page.
 */
package app.attend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
public class AttendMyFragment extends BaseFragment implements GListView.RowRenderer {

    public GListView listView = null;
    public View headerView = null;
    public View noDataView = null;
    public TextView noDataText = null;
    public TextView infoText1 = null;
    public TextView infoText2 = null;

    /**
     * Integer cursor where -1 means the first page. Any value below 1 makes the callback read the
     * streak from the response.
     */
    public int lastNo = -1;

    public JSONArray listData = null;
    public boolean hasMore = true;
    /**
     * True from just before enqueue until onResult or onFailure runs. The scroll listener checks
     * it so that repeated bottom events do not stack requests.
     */
    private boolean isLoading = false;


    public final void loadList(final boolean refresh) {
        if (!hasMore) {
            return;
        }

        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getAttendanceList(AppPrefs.getInstance().getUserNoEnc(getContext()), 30, lastNo);
        final Dialog dialog = JsonUtils.showLoading(getContext(), null);
        isLoading = true;
        call.enqueue(new ApiCallback(getContext(), call.toString()) {
            @Override
            public void onResult(int errorCode, String errorMessage, JSONObject data) {
                // Cleared before the try block, so an exception while parsing cannot leave
                // scrolling blocked.
                isLoading = false;

                try {
                    JsonUtils.dismissLoading(dialog);
                    JSONObject dataObj = JsonUtils.getJsonObject(data, "data");
                    listData = JsonUtils.getJsonArray(dataObj, "list_data");
                    int point =JsonUtils.optInt(dataObj, "point", 0);
                    int bonus =JsonUtils.optInt(dataObj, "bonus", 0);
                    // the current combo is only read from the first page
                    int combo;
                    if (lastNo < 1) {
                        // The streak is taken from the combo field of the first list entry.
                        combo = JsonUtils.optInt(JsonUtils.getJsonObject(listData, 0), "combo", 0);
                        headerView.setVisibility(combo<1 ? View.GONE : View.VISIBLE);
                        if (combo > 0) {
                            infoText1.setText("현재 " + combo + "일 연속 출석 기록중입니다.");
                            // The milestone is the next multiple of ten strictly above the streak:
                            // combo 23 gives 23/10 = 2, then (2+1)*10 = 30, and combo 30 gives 40.
                            infoText2.setText((((int)(combo/10)+1)*10) + "일 연속 출석하시면 5P를 보너스 지급합니다.");
                        }
                    } else {
                        // -1 marks a later page, so the bonus line below is left as it was.
                        combo = -1;
                    }
                    if (combo > 0 && bonus > 0) {
                        // A positive bonus from the response replaces the fixed 5P amount in the
                        // milestone text. For example, combo 7 with bonus 3 gives the 10-day line
                        // with 3P.
                        infoText2.setText((((int)(combo/10)+1)*10) + "일 연속 출석하시면 " + bonus + "P를 보너스 지급합니다.");
                    }

                    // The cursor is stored before the empty-page check. A missing last_no falls
                    // back to -1, which the next response would again treat as a first page.
                    lastNo = JsonUtils.optInt(dataObj, "last_no", -1);
                    if (refresh) {
                        listView.clearItems();
                    }

                    if (listData.length() < 1) {
                        hasMore = false;
                        return;
                    }

                    listView.appendItems(listData);
                    listView.setNoDataVisibility(listView.getCountAll() < 1);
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
                isLoading = false;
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
        headerView =JsonUtils.inflate(getContext(), R.layout.header_attend_my, null);
        infoText1 = (TextView) headerView.findViewById(R.id.txtInfo01);
        infoText2 = (TextView) headerView.findViewById(R.id.txtInfo02);

    }

    @Override
    public void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                boolean isBottom = listView.atBottom;

                // A request needs both a bottom position and no request in flight. loadList itself
                // still returns early once hasMore is false.
                if (isBottom && !isLoading) {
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
        listView.addHeaderView(headerView);
        listView.setRowRenderer(R.layout.row_attend_my, this);
        listView.setNoData(noDataView);
        noDataText.setText("출석한 내역이 없습니다.");
        loadList(true);
    }

    @Override
    public void onRefresh() {
        hasMore = true;
        lastNo = -1;
        if (listView!=null) {
            listView.clearItems();
        }
        loadList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {

        JSONObject data = adapter.getItem(position);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView txtNick = (TextView) convertView.findViewById(R.id.txtDate);
        TextView txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);

        String date =JsonUtils.getString(data, "reg_dttm");
        // Timestamps longer than 16 characters keep only their first 16, so a 19-character value
        // loses its last three. Shorter values are shown as they are.
        date = date.length() > 16 ? date.substring(0, 16) : date;
        double point =JsonUtils.getDouble(data, "point");
        String message = JsonUtils.getString(data, "message");

        txtTitle.setText(message);
        txtNick.setText(date);
        // The point is read as a double, so a whole value such as 5 is shown as "5.0 P".
        txtPoint.setText(point + " P");


        return convertView;
    }
}
