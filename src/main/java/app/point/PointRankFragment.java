/*
 * Shows a vote ranking of up to 100 members for a chosen period. A header holds the last update
 * time, the period buttons and the user's own rank. initViews attaches the header, and in
 * initListeners each period button sets period, resets lastNo and reloads. initAdapter reads the
 * user's nick and encoded number and hides buttons according to the saved button settings.
 * loadList sends period and lastNo, replaces the rows on refresh, updates the header from the
 * first row and my_ranking, and stores the server's last_no. Every caller passes refresh=true, and
 * none requests a further page.
 */
package app.point;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;
import com.google.gson.JsonObject;
import common.util.JsonUtils;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PointRankFragment extends BaseFragment implements GListView.RowRenderer {

    /**
     * Passed to getVoteRankingList as its method argument.
     */
    public String method = "GET";

    public GListView listView = null;
    public View headerView = null;

    public TextView updateDateText = null;

    public TextView weekButton = null;
    public TextView monthButton = null;
    public TextView allButton = null;
    public TextView myRankText = null;

    public PointRankFragment() {
    }

    /**
     * 0 requests the first page. Every button click, onRefresh and onResume reset it to 0 before
     * loading.
     */
    public int lastNo = 0;

    /**
     * One of "week", "month" or "all", set by the button handlers and sent with every request; it
     * starts as week.
     */
    public String period = "week";
    public String nick = "";
    /**
     * Filled in initAdapter from the encoded user number. render compares each row's member_no
     * with it to highlight the user's own row.
     */
    public String memberNo = "";

    public final void loadList(final boolean refresh) {
        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getVoteRankingList(AppPrefs.getInstance().getUserNoEnc(getContext()), method, 100, lastNo, period);
        final Dialog dialog = JsonUtils.showLoading(getContext(), null);
        call.enqueue(new ApiCallback(getContext(), call.toString()) {
            @Override
            public void onResult(int errorCode, String errorMessage, JSONObject data) {

                JsonUtils.dismissLoading(dialog);
                // On a nonzero error code the server message is shown, and the rows, header and
                // cursor are left as they were.
                if (errorCode != 0) {
                    new DialogHelper().showMessage(PointRankFragment.this.getContext(), errorMessage);
                    return;
                }

                JSONObject dataObj = JsonUtils.getJsonObject(data, "data");
                JSONArray list = JsonUtils.getJsonArray(dataObj, "list");
                if (refresh) {
                    listView.clearItems();
                }

                JSONObject myrank = JsonUtils.getJsonObject(dataObj, "my_ranking");

                lastNo = JsonUtils.optInt(dataObj, "last_no", 0);

                // Rows are appended after the optional clear, so a refresh shows only this page.
                listView.appendItems(list);
                if (list.length() > 0) {
                    // The header's update time comes from the first row's reg_dttm, formatted with
                    // the pattern "yyyy-MM-dd a hh:mm". An empty list leaves the previous text.
                    JSONObject obj = JsonUtils.getJsonObject(list, 0);
                    String strUpdateOn = "순위는 하루 한번씩 업데이트 됩니다." + "\n최근 업데이트 : " + FormatUtils.formatDate(JsonUtils.getString(obj, "reg_dttm"), "yyyy-MM-dd a hh:mm");
                    updateDateText.setText(strUpdateOn);
                }


                setMyRank(myrank);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                JsonUtils.dismissLoading(dialog);
            }
        });
    }

    /**
     * Builds an HTML string from the escaped nick and the rank, then renders it through
     * Html.fromHtml. Escaping keeps markup characters in a nick from being parsed as tags.
     */
    private void setMyRank(JSONObject myrank) {

        int rank = JsonUtils.optInt(myrank, "rank", 0);
        String safeNick = TextUtils.htmlEncode(nick);
        // A rank of 3 gives the nick followed by a red bold "3위". A rank of 0, or a missing rank,
        // gives the red no-rank message.
        String strRank = rank > 0 ? (safeNick + " <font color='red'><b>" + rank + "위</b></font>") :  safeNick + " <font color='red'>등록된 순위가 없습니다.</font>";

        myRankText.setText(Html.fromHtml(strRank));

    }

    @Override
    public void loadLayout() {
        inflateView(R.layout.frg_point);
    }

    @Override
    public void initViews() {
        listView = (GListView) findView(R.id.list);
        headerView =JsonUtils.inflate(getContext(), R.layout.header_rank, null);
        listView.addHeaderView(headerView);

        updateDateText = headerView.findViewById(R.id.txtUpdateDate);
        weekButton = (TextView)  headerView.findViewById(R.id.txtSeqWeek);
        monthButton= (TextView)  headerView.findViewById(R.id.txtSeqMonth);
        allButton= (TextView)  headerView.findViewById(R.id.txtSeqAll);
        myRankText = (TextView)  headerView.findViewById(R.id.txtMyRank);

    }

    @Override
    public void initListeners() {
        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "week";
                lastNo=0;
                // Each button highlights itself and clears the other two backgrounds, so only the
                // chosen period is marked.
                weekButton.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                monthButton.setBackground(null);
                allButton.setBackground(null);
                loadList(true);
            }
        });
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "month";
                lastNo=0;
                monthButton.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                weekButton.setBackground(null);
                allButton.setBackground(null);
                loadList(true);
            }
        });
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "all";
                lastNo=0;
                allButton.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                monthButton.setBackground(null);
                weekButton.setBackground(null);
                loadList(true);
            }
        });
    }

    @Override
    public void initAdapter() {
        listView.setRowRenderer(R.layout.row_point_rank, this);

        myRankText.setText("");



        nick = JsonUtils.getString(AppPrefs.getInstance().getUserInfo(getContext()), "nick");
        memberNo = AppPrefs.getInstance().getUserNoEnc(getContext());


        JSONObject btnInfo;
        try {
            // If reading the saved button settings throws, an empty JSONObject is used instead.
            btnInfo = AppPrefs.getInstance().getJsonObjectPref(getContext(), "spu.pn.user", "SPU_K_BTN_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            btnInfo = new JSONObject();
        }
        String week_btn = JsonUtils.getString(btnInfo, "btn_week");
        String month_btn = JsonUtils.getString(btnInfo, "btn_month");
        // Only the exact value "N" hides a button, and "N".equals also handles a null result.
        if ("N".equals(week_btn)) {
            weekButton.setVisibility(View.GONE);
        }
        if ("N".equals(month_btn)) {
            monthButton.setVisibility(View.GONE);
        }
        //전체는 무조건 숨김
        allButton.setVisibility(View.GONE);
    }
    @Override
    public void onRefresh() {
        if (listView == null) {
            initViews();
        }
        lastNo = 0;
        listView.clearItems();
        loadList(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the current period from the first page with refresh=true, which
        // replaces the rows.
        lastNo = 0;
        loadList(true);
    }

    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {

        JSONObject data = adapter.getItem(position);

        TextView txtRank = (TextView) convertView.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) convertView.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);
        // This local memberNo shadows the field, which is why the comparison below reads
        // this.memberNo.
        String memberNo= JsonUtils.getString(data, "member_no");
        // The nick is trimmed and HTML-escaped before the level is appended, so nick "abc" at lv 5
        // becomes "abc Lv.5".
        String strNick = TextUtils.htmlEncode(JsonUtils.getString(data, "nick").trim()) + " Lv." + JsonUtils.getString(data, "lv");
        // The user's own row is wrapped in orange bold font tags before Html.fromHtml renders it.
        strNick = memberNo.equals(this.memberNo) ? "<font color='#ff9900'><b>" + strNick + "</b></font>" : strNick;
        int point = JsonUtils.getInt(data, "vote_sum");
        String rank = JsonUtils.getString(data, "rank");


        txtRank.setText(rank);
        txtNick.setText(Html.fromHtml(strNick));
        // vote_sum is read as an int and shown with the 장 suffix, so 120 becomes "120장".
        txtPoint.setText(point + "장");


        return convertView;
    }


}
