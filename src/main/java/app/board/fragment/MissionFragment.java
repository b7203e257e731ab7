/*
 * Shows the member's daily missions in a list under a header that describes the reward, and lets
 * the user claim the reward or open the screen that advances each mission. loadMissions fetches
 * the data on resume and on refresh, fills the header and the rows, and a loading flag keeps one
 * fetch in flight at a time. A row click opens another screen. For three mission codes it first
 * shows a full ad and acts later in the ad-closed callback, using pendingMissionCode. Check
 * requests and the reward request each go to a separate callback class, and the ad-movie callback
 * reloads this list.
 */
package app.board.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ads.AdCallback;
import app.ads.AdKind;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;

import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_dongwon.atv.event.AtvEventPP;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.solvira.mytrot_dongwon.atv.web.AtvWeb;
import com.solvira.mytrot_dongwon.view.GListView;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

@SuppressLint("ValidFragment")
public class MissionFragment extends BaseFragment implements GListView.RowRenderer {

    public GListView listView = null;
    public View headerView = null;
    /**
     * Header text filled by loadMissions. It stays null until initViews runs, which loadMissions
     * checks before writing to it.
     */
    public TextView descriptionText = null;

    /**
     * reward_yn from the server. "Y" makes updateReceiveButton mark the reward as received. It
     * starts empty, so the equals checks work before any load.
     */
    public String rewardStatus = "";
    /**
     * URL template from podong_url. Every "[mt_member_no]" in it is replaced by the user number
     * before the web screen opens.
     */
    public String podongUrl = "";

    public Button receiveButton = null;

    /**
     * True while a mission fetch is in flight. loadMissions returns early while it is set, and
     * both reply paths clear it.
     */
    public boolean loading = false;
    /**
     * Mission code of the row that asked for an ad. The ad-closed callback reads this field, not
     * the row's own code, to decide what to open.
     */
    public String pendingMissionCode = "";

    public MissionFragment() {
        super();
    }

    @Override
    public void loadLayout() {
        this.inflateView(R.layout.frg_mission);
    }

    @Override
    public void initViews() {

        this.listView = (GListView) this.findView(R.id.list);
        this.receiveButton = (Button) this.findView(R.id.btnReceive);

        this.headerView = JsonUtils.inflateLayout(getContext(), R.layout.header_mission, null);
        this.descriptionText = (TextView) headerView.findViewById(R.id.txtMissionDesc);

        //header
        listView.addHeaderView(headerView);

        // Registers row_mission as the row layout and this fragment's render as the code that
        // fills each row.
        listView.setRowRenderer(R.layout.row_mission, this);
    }

    @Override
    public void initListeners() {

        receiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MissionFragment.this.doReceiveMission();
            }
        });
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void onRefresh() {
        // Reloads from scratch. Exceptions are printed, not thrown.
        try {
            loadMissions(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up progress made in the screens that rows open.
        this.loadMissions(true);
    }

    /**
     * Fetches the member's missions with the encrypted user number while a loading dialog shows.
     * With reload true, existing rows are cleared before the new list is appended.
     */
    public final void loadMissions(final boolean reload) {

        // A call made while a fetch is in flight returns at once, so onResume and onRefresh cannot
        // stack requests.
        if (this.loading)
            return;

        this.loading = true;
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        final Call<JsonObject> apiCall = apiService.getMemberMission(AppPrefs.getInstance().getUserNoEnc(this.getContext()));

        final Dialog dialog = JsonUtils.showLoading(this.getContext(), null);
        apiCall.enqueue(new ApiCallback(this.getContext(), apiCall.toString()) {

            @Override
            public void onResult(int responseCode, String message, JSONObject jsonObject) {
                try {
                    // The flag and dialog are cleared before parsing, so an exception in the
                    // parsing below does not block later loads.
                    loading = false;
                    JsonUtils.dismissDialog(dialog);

                    JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                    // Defaults to -1 when success_cnt is absent. The count line below appears only
                    // for values above 0.
                    int successCount = JsonUtils.getInt(data, "success_cnt", -1);

                    JSONArray list = JsonUtils.getJsonArray(data, "list");
                    JSONObject reward = JsonUtils.getJsonObject(data, "reward");

                    rewardStatus = JsonUtils.getString(data, "reward_yn");
                    podongUrl = JsonUtils.getString(data, "podong_url");

                    // Only "Y" changes the button. Any other value leaves its text as it was.
                    if (rewardStatus.equals("Y"))
                        updateReceiveButton(MissionFragment.this);

                    if (descriptionText != null) {

                        int voteCount = JsonUtils.getIntValue(reward, "reward_vote");
                        int pointCount = JsonUtils.getIntValue(reward, "reward_point");

                        // Header HTML: the reward_vote and reward_point values are shown in red,
                        // e.g. 5 and 100 appear as 5장 and 100P. Html.fromHtml renders the tags.
                        String desc = "오늘의 미션 모두를 100% 달성 시<br>";
                        desc += String.format("<b>투표권 <font color='red'>%d장</font></b>과 <b>포인트 <font color='red'>%dP</font></b>를 선물로 드려요~"
                                , voteCount
                                , pointCount
                        );

                        if (successCount > 0) {
                            desc += "<br>오늘 <font color='red'><b>" + FormatUtils.formatWon(successCount) + "명</b></font>이 미션 달성 보상을 받았습니다.";
                        }

                        descriptionText.setText(Html.fromHtml(desc));
                    }

                    // Clearing first makes the fetched list replace the old rows; without reload
                    // the rows would be appended to the existing ones.
                    if (reload && listView != null)
                        listView.clearItems();

                    listView.appendItems(list);
                    // Shows the empty-state view when no rows remain after appending.
                    listView.setNoDataVisibility(listView.getCountAll() < 1);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                loading = false;
                JsonUtils.dismissDialog(dialog);
            }
        });
    }

    /**
     * Static so MissionRewardCallback can call it with the fragment. It only acts when
     * rewardStatus is "Y": it sets the received label and black text. No shown code reverts it.
     */
    public static void updateReceiveButton(MissionFragment fragment) {
        boolean received = fragment.rewardStatus.equals("Y");
        if (received) {
            fragment.receiveButton.setText("미션 보상 받기 완료");
            fragment.receiveButton.setTextColor(fragment.getResources().getColor(R.color.black));
        }
    }

    //보상 받기
    private void doReceiveMission() {

        // Requests the mission bonus. MissionRewardCallback closes the loading dialog and handles
        // the reply.
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        final Call<JsonObject> apiCall = apiService.getMissionBonus(AppPrefs.getInstance().getUserNoEnc(this.getContext()));

        final Dialog dialog = JsonUtils.showLoading(this.getContext(), null);
        apiCall.enqueue(new MissionRewardCallback(this, this.getContext(), apiCall.toString(), dialog));
    }

    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {

        // Fills one row from its JSON item and attaches a click handler chosen by the item's code.
        final JSONObject item = adapter.getItem(position);

        View baseRow = convertView.findViewById(R.id.baseRow);
        TextView missionText = (TextView) convertView.findViewById(R.id.txtMission);
        TextView missionStatus = (TextView) convertView.findViewById(R.id.txtMissionStatus);

        final String code = JsonUtils.getString(item, "code");
        String name = JsonUtils.getString(item, "name");
        String unit = JsonUtils.getString(item, "unit"); //단위
        int stat = JsonUtils.getInt(item, "stat", 0);
        // stat and cnt default to 0, so a row missing both counts as complete.
        int cnt = JsonUtils.getInt(item, "cnt", 0);

        String completeYn = JsonUtils.getString(item, "complete_yn");

        //보여질 이름
        missionText.setText(name + " - " + cnt + unit);

        //수행과정, 미완료
        if (stat < cnt && !completeYn.equals("Y")) {
            // A row is in progress only while stat is below cnt and complete_yn is not "Y". For
            // example, stat 2 and cnt 5 shows "2 / 5" in orange; stat 5, cnt 5 or complete_yn "Y"
            // shows the completed gray style.
            missionStatus.setText(String.format("%d / %d", stat, cnt));
            missionStatus.setBackgroundResource(R.drawable.bg_typebox_ent);
            missionStatus.setTextColor(getResources().getColor(R.color.tangerine));

            //현재 미션 수행중 row 배경
            baseRow.setBackgroundResource(R.drawable.btn_orange);

        } //완료
        else {

            missionStatus.setText("완료");
            missionStatus.setBackgroundResource(R.drawable.bg_typebox_sing);
            missionStatus.setTextColor(getResources().getColor(R.color.violet_blue));

            //완료된 미션 row 배경
            baseRow.setBackgroundResource(R.drawable.btn_gray);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reset on every click, so a code from an earlier ad row cannot carry over to a
                // row that needs no ad.
                MissionFragment.this.pendingMissionCode = "";

                if ("READ_PODONG".equals(code)
                        || "READ_LUCKY".equals(code)
                        || "READ_AD_MOVIE".equals(code)) {

                    // Stored on the fragment because the ad-closed callback runs later and reads
                    // this field.
                    MissionFragment.this.pendingMissionCode = code;

                    // With an ad pending, the action waits for the ad to close. Otherwise a toast
                    // shows alert_ad_no_fill and nothing opens.
                    if (settings != null && settings.pendingAdCount() > 0) {

                        // Set anew on each click and cleared at the end of onAdClosed, so a later
                        // ad close does not repeat this action.
                        settings.secondaryCallback = new AdCallback() {
                            @Override
                            public void onAdClosed() {

                                if ("READ_PODONG".equals(pendingMissionCode)) {

                                    // Sends the podong check before opening the page.
                                    // PodongCallback ignores the reply.
                                    MissionFragment.this.doCheckPodong();

                                    int userNum = AppPrefs.getInstance().getUserNumber(MissionFragment.this.getContext());
                                    // For example, with user number 42 every "[mt_member_no]" in
                                    // podongUrl becomes 42.
                                    String targetUrl = MissionFragment.this.podongUrl.replace("[mt_member_no]", String.valueOf(userNum));

                                    Intent intent = new Intent();
                                    intent.setClass(MissionFragment.this.getContext(), AtvWeb.class);
                                    intent.putExtra("EXTRAS_TYPE", "READ_PODONG");
                                    intent.putExtra("EXTRAS_URL", targetUrl);
                                    MissionFragment.this.startActivity(intent);

                                } else if ("READ_LUCKY".equals(pendingMissionCode)) {

                                    Intent intent = new Intent();
                                    intent.setClass(MissionFragment.this.getContext(), AtvLuckyNumber.class);
                                    MissionFragment.this.startActivity(intent);

                                } else if ("READ_AD_MOVIE".equals(pendingMissionCode)) {

                                    //광고 영상 시청
                                    MissionFragment.this.doCheckAdMovie();
                                }

                                settings.secondaryCallback = null;
                            }
                        };

                        // The callback is stored before the full ad is requested, so it is already
                        // in place when the ad closes.
                        settings.showAd(true, AdKind.full);
                    } else
                        DialogHelper.showToast(
                                MissionFragment.this.getContext()
                                , MissionFragment.this.getString(R.string.alert_ad_no_fill)
                                , 2
                        );

                } else if ("READ_BLOG".equals(code)) {

                    //블로그 읽기
                    Intent intent = new Intent();
                    intent.setClass(MissionFragment.this.getContext(), AtvWeb.class);
                    intent.putExtra("EXTRAS_TYPE", "blog");
                    MissionFragment.this.startActivity(intent);

                    // The blog check is sent right after the web screen starts. BlogReadCallback
                    // ignores its reply.
                    doCheckBlog();
                } else if ("GET_CERTI".equals(code)) {

                    //참여인증서 발급받기
                    Intent intent = new Intent();
                    intent.setClass(MissionFragment.this.getContext(), AtvMore.class);
                    MissionFragment.this.startActivity(intent);
                    // After starting AtvMore, finishAffinity closes this activity and those below
                    // it in the task that share its affinity.
                    MissionFragment.this.getActivity().finishAffinity();
                } else if ("PPOBKKI".equals(code)) {

                    Intent intent = new Intent();
                    intent.setClass(MissionFragment.this.getContext(), AtvEventPP.class);
                    MissionFragment.this.startActivity(intent);
                } else if ("VOTE".equals(code) //투표하기
                        || "GET_AD_BONUS".equals(code)) {   //광고 보기 후 보너스 받기

                    Intent intent = new Intent();
                    intent.setClass(MissionFragment.this.getContext(), AtvVote.class);
                    MissionFragment.this.startActivity(intent);
                } else if ("DONATION".equals(code)) {   //후원하기

                    Intent intent = new Intent();
                    intent.setClass(MissionFragment.this.getContext(), AtvVote.class);
                    // DONATION opens AtvVote with EXTRAS_FRG_INDEX 1, CHEERUP_WRTE with 2, and
                    // VOTE or GET_AD_BONUS without it. An unmatched code does nothing beyond
                    // resetting pendingMissionCode.
                    intent.putExtra("EXTRAS_FRG_INDEX", 1);
                    MissionFragment.this.startActivity(intent);
                } else if ("CHEERUP_WRTE".equals(code)) {  //응원글 쓰기

                    Intent intent = new Intent();
                    intent.setClass(MissionFragment.this.getContext(), AtvVote.class);
                    intent.putExtra("EXTRAS_FRG_INDEX", 2);
                    MissionFragment.this.startActivity(intent);
                }
            }
        });

        // The same convertView comes back filled in. Its click listener is replaced on every
        // render, so it always matches the current item.
        return convertView;
    }

    /**
     * Each check method builds a new Retrofit service and sends the encrypted user number. Of the
     * three checks, only the ad-movie one reloads the list afterwards.
     */
    private void doCheckPodong() {

        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        final Call<JsonObject> apiCall = apiService.checkMissionPodong(AppPrefs.getInstance().getUserNoEnc(this.getContext()));

        apiCall.enqueue(new PodongCallback(this, this.getContext(), apiCall.toString()));
    }

    private void doCheckBlog() {

        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        final Call<JsonObject> apiCall = apiService.checkMissionViewBlog(AppPrefs.getInstance().getUserNoEnc(this.getContext()));

        apiCall.enqueue(new BlogReadCallback(this, this.getContext(), apiCall.toString()));
    }

    private void doCheckAdMovie() {

        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        final Call<JsonObject> apiCall = apiService.checkMissionAdMovie(AppPrefs.getInstance().getUserNoEnc(this.getContext()));

        apiCall.enqueue(new AdMovieCallback(this, this.getContext(), apiCall.toString()));
    }
}
