/*
 * Shows donations in three tabs as a list under a header that holds the user's vote tickets and
 * points, a donation summary and a favourite-artist toggle: ongoing (0), completed (1) and
 * completion status (2). Tab clicks set tabIndex and call loadTab, which highlights the tab and
 * then either calls loadPage for ongoing donations or enqueues a request whose DonatePageCallback
 * or DonateListCallback fills the list. render draws each row from its JSON item and reads
 * tabIndex to pick the layout and the click action, so tabIndex must be set before the list is
 * reloaded. progressDialog is shared by every load and is closed by whichever callback answers.
 */
package app.board.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.ArtistVotePopup;
import app.util.CancelClickListener;
import app.util.DialogHelper;
import app.util.DonatePointListener;
import app.util.FormatUtils;
import common.util.JsonUtils;
import app.util.PointToggleListener;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.etc.AtvDonateDetail;
import com.solvira.mytrot_dongwon.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

@SuppressLint("ValidFragment")
public class ScheduleFragment extends BaseFragment implements GListView.RowRenderer {
    /**
     * Set in initViews. The callbacks clear and append rows on it, so it must exist before any
     * load starts.
     */
    public GListView listView = null;

    // 헤더 정보를 배치할 레이어 뷰
    public View headerView = null;

    // 기부 요약 표시영역
    public TextView summaryText = null;

    // 헤더 탭 및 투표권 정보
    public TextView ticketText = null;
    public TextView ingText = null;
    public TextView doneText = null;
    public TextView stText = null;

    public Button favoriteButton = null;
    /**
     * 0 is ongoing, 1 completed and 2 status. It is read both when loading and at every row
     * render, so changing it alone does not redraw rows already shown.
     */
    public int tabIndex = 0;
    /**
     * Uptime in milliseconds of the last loadPage call, used to drop calls that come less than 600
     * ms apart. Its starting value of 0 lets the first call through.
     */
    public long lastLoadTime = 0L;

    /**
     * Holds only the most recent loading dialog. A second load started before the first returns
     * overwrites it, and each callback dismisses whatever is held at that moment.
     */
    public Dialog progressDialog = null;

    public ScheduleFragment() {
        super();
    }

    @Override
    public void loadLayout() {
        inflateView(R.layout.frg_artist);
    }

    @Override
    public void initViews() {
        // The header is added before initAdapter sets the row renderer. Its views are looked up
        // from the header, not from the fragment layout.
        listView = (GListView) findView(R.id.list);

        headerView = JsonUtils.inflate(getContext(), R.layout.header_donate, null);
        listView.addHeaderView(headerView);

        ticketText = headerView.findViewById(R.id.txtTicket);
        ingText = headerView.findViewById(R.id.txtSeqIng);
        doneText = headerView.findViewById(R.id.txtSeqDone);
        stText = headerView.findViewById(R.id.txtSeqST);
        summaryText = headerView.findViewById(R.id.txtDonateSummary);

        favoriteButton = headerView.findViewById(R.id.btnCheckFavorite);
    }

    @Override
    public void initListeners() {
        // The new toggle state is saved at once, even when the user has no favourite artist and no
        // reload follows.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteButton.setSelected(!favoriteButton.isSelected());
                boolean checked = favoriteButton.isSelected();

                // Stored under the same file and key that initAdapter reads back to restore the
                // toggle.
                AppPrefs.getInstance().putBooleanPref(getContext(), "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_DONATE", checked);

                // 로그인 사용자의 최애 정보 확인
                JSONObject userInfo = AppPrefs.getInstance().getUserInfo(getContext());
                int artistNo = JsonUtils.getInt(userInfo, "artist_no");
                // An artist_no below 1 means no favourite is set, and in that case the list is not
                // reloaded.
                if (artistNo < 1) {
                    DialogHelper helper = new DialogHelper();
                    helper.showMessage(getContext(), "더보기 화면에서 최애 가수를 설정해주세요.");
                    return;
                }

                // Reloads the current tab. The favourite ordering only takes effect in tab 0,
                // where loadPage reads the button state.
                loadTab(true);
            }
        });

        ingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click sets tabIndex before calling loadTab, so loadTab and render both
                // see the new tab. Passing true also makes loadTab show a loading dialog.
                tabIndex = 0;
                loadTab(true);
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 1;
                loadTab(true);
            }
        });

        stText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 2;
                loadTab(true);
            }
        });
    }

    @Override
    public void initAdapter() {
        // Rows use row_donate and are drawn by this fragment's render method.
        listView.setRowRenderer(R.layout.row_donate, this);
        summaryText.setText("");

        Context context = getContext();
        // Reads the same file name and key that the favourite button passes to AppPrefs, and is
        // false when nothing is stored.
        boolean checked = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_CHECKED_FAVORITE_DONATE", false);
        favoriteButton.setSelected(checked);
        updateTicketInfo();

        // load
        loadPage(true, false);
    }

    @Override
    public void onRefresh() {
        // Clears the rows, redraws the ticket line from stored user info and returns to tab 0.
        // loadTab(false) then loads ongoing donations without a loading dialog.
        try {
            if (listView != null) {
                listView.clearItems();
            }
            updateTicketInfo();
            tabIndex = 0;
            loadTab(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the header line from the vote_cnt and point values of the user info saved in
     * preferences, using 0 for either when it is missing. The text view is looked up again if it
     * is still null, which needs headerView to be inflated. Any exception is printed and the text
     * is left as it was.
     */
    public final void updateTicketInfo() {
        try {
            JSONObject userInfo = AppPrefs.getInstance().getUserInfo(getContext());
            int ticket = JsonUtils.getIntOrDefault(userInfo, "vote_cnt", 0);
            double point = JsonUtils.getDoubleOrDefault(userInfo, "point", 0.0d);
            if (ticketText == null) {
                ticketText = headerView.findViewById(R.id.txtTicket);
            }
            ticketText.setText("투표권 : " + FormatUtils.formatWon((double) ticket) + "장 | 포인트 : " + FormatUtils.formatWon(point) + " P");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static entry point that the donation popup's listener uses to reload ongoing donations. It
     * only forwards to loadPage, so the 600 ms throttle applies here too.
     */
    public static void loadFromTab(ScheduleFragment owner, boolean reload, boolean showProgress) {
        owner.loadPage(reload, showProgress);
    }

    /**
     * Fills the header summary from done_data: donate_price is passed through
     * FormatUtils.formatNumber, and donate_count fills the %d slot. It is static and takes the
     * fragment so that the separate callback classes can call it.
     */
    public static void showDonateSummary(ScheduleFragment owner, JSONObject doneData) {
        String donatePrice = JsonUtils.getString(doneData, "donate_price");   // 사용금액
        int donateCount = JsonUtils.getInt(doneData, "donate_count");         // 완료기부금

        // 사용금액으로 표기
        owner.summaryText.setText(String.format("%s원 (%d회)", FormatUtils.formatNumber(donatePrice), donateCount));
    }

    /**
     * Clears all three tab backgrounds, then highlights only the one for tabIndex and starts its
     * load. Tab 0 goes through loadPage with reload always true, and the argument decides only
     * whether a loading dialog is shown. Tabs 1 and 2 always replace the rows, and there too the
     * argument decides only the dialog.
     */
    public final void loadTab(boolean reload) {
        ingText.setBackground(null);
        doneText.setBackground(null);
        stText.setBackground(null);

        switch (tabIndex) {
            case 0:
                // The favourite toggle is shown only on the ongoing tab, because only loadPage
                // applies it.
                favoriteButton.setVisibility(View.VISIBLE);
                ingText.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                loadPage(true, reload);
                break;
            case 1:
                favoriteButton.setVisibility(View.GONE);
                doneText.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                // Requests the completed list for the encoded user number with 99999 and -1 as the
                // remaining arguments. DonatePageCallback handles the reply and replaces the rows.
                Call<JsonObject> responseApiCallDone
                        = RetrofitClient.createRetrofit().create(ApiService.class).getDonateDoneList(AppPrefs.getInstance().getUserNoEnc(getContext()), 99999, -1);
                if (reload) {
                    progressDialog = JsonUtils.showLoading(getContext(), null);
                }
                responseApiCallDone.enqueue(new DonatePageCallback(this, getContext(), responseApiCallDone.toString(), true));
                break;
            case 2:
                favoriteButton.setVisibility(View.GONE);
                stText.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                // The status list takes only the user number, and DonateListCallback replaces the
                // rows when it answers.
                Call<JsonObject> responseApiCallList = RetrofitClient.createRetrofit().create(ApiService.class).getDonateDoneStatusList(AppPrefs.getInstance().getUserNoEnc(getContext()));

                if (reload) {
                    progressDialog = JsonUtils.showLoading(getContext(), null);
                }
                responseApiCallList.enqueue(new DonateListCallback(this, getContext(), responseApiCallList.toString(), true));
                break;
            default:
                break;
        }
    }

    /**
     * Loads ongoing donations unless the previous call came less than 600 ms before this one.
     * lastLoadTime is updated before the check, so every call, even a dropped one, restarts the
     * window: calls at 1000, 1400 and 1900 ms run only the first.
     */
    public final void loadPage(final boolean reload, boolean showProgress) {
        long now = SystemClock.uptimeMillis();
        long diff = now - lastLoadTime;
        lastLoadTime = now;
        if (diff < 600) {
            return;
        }

        // 진행중 기부 목록 조회
        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getDonateIngList(AppPrefs.getInstance().getUserNoEnc(getContext()), 99999, -1);
        // showProgress and reload are independent. initAdapter reloads without a dialog, while the
        // popup's reload shows one.
        if (showProgress) {
            progressDialog = JsonUtils.showLoading(getContext(), null);
        }
        // The anonymous callback captures reload and reads this fragment's fields when the reply
        // arrives, so the views set in initViews must still be present then.
        call.enqueue(new ApiCallback(getContext(), call.toString()) {
            @Override
            public void onResult(int resultCode, String resultMessage, JSONObject responseObject) {
                // Dismissed first, so the spinner closes even when the parsing below throws.
                JsonUtils.dismissDialog(progressDialog);
                try {
                    JSONObject data = JsonUtils.getJSONObject(responseObject, "data");
                    JSONArray dataArray = JsonUtils.getJSONArray(data, "list_data");
                    // Rows are cleared only after data and list_data have been read, so a reply
                    // that throws while they are read leaves the old rows in place.
                    if (reload) {
                        listView.clearItems();
                    }

                    JSONObject userInfo = JsonUtils.getJSONObject(data, "user_info");
                    JSONObject userStat = JsonUtils.getJSONObject(data, "done_data");

                    // 세션 로그인 정보 갱신
                    if (userInfo != null) {
                        // When the reply carries user_info, it is saved as the login user and the
                        // ticket line is redrawn from it, so later reads of the stored user see
                        // the fresh points.
                        AppPrefs.getInstance().saveLoginUser(getContext(), userInfo);
                        updateTicketInfo();
                    }

                    // 기부 요약 영역 갱신
                    showDonateSummary(ScheduleFragment.this, userStat);

                    // 화면갱신
                    boolean isFavorite = favoriteButton.isSelected();
                    // artist_no comes from this reply's user_info, and each item's no field is
                    // matched against it.
                    int artistNo = JsonUtils.getInt(userInfo, "artist_no");
                    // With the toggle on and a favourite set, rows are copied in order, and each
                    // row at index 1 or later whose no equals artist_no is also inserted at the
                    // front. For example, rows 5, 7, 9 with artist_no 9 become 9, 5, 7, 9. With
                    // artist_no 5 they stay 5, 7, 9, because index 0 is never inserted again.
                    if (isFavorite && artistNo > 0) {
                        // 최애 가수 항목을 목록 맨 앞에 한 번 더 추가
                        int no;
                        ArrayList<JSONObject> tempList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject favorite = JsonUtils.getJsonObjectAt(dataArray, i);
                            no = JsonUtils.getInt(favorite, "no");
                            tempList.add(favorite);
                            if (i > 0 && artistNo == no) {
                                tempList.add(0, favorite);
                            }
                        }
                        // The reordered rows are put into a new JSONArray, which is then passed to
                        // appendItems.
                        dataArray = new JSONArray();
                        for (int i = 0; i < tempList.size(); i++) {
                            dataArray.put(i, tempList.get(i));
                        }
                    }
                    listView.appendItems(dataArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure the list and header are left unchanged, and only the dialog is
                // closed.
                JsonUtils.dismissDialog(progressDialog);
            }
        });
    }


    /**
     * Draws one row from its JSON item. Most views are set both ways across branches (shown or
     * hidden, image or placeholder), so the row does not rely on what the view showed before. The
     * click action is rebound on each render, and the listener reads tabIndex when the row is
     * clicked, not when it was drawn.
     */
    @Override
    public View render(GListView.JsonListAdapter jsonListAdapter, int position, View view, ViewGroup viewGroup) {
        final JSONObject item = jsonListAdapter.getItem(position);
        CircleImageView imageProfile = view.findViewById(R.id.imgProfile);
        TextView txtArtist = view.findViewById(R.id.txtArtist);
        TextView txtVoteCount = view.findViewById(R.id.txtVoteCount);
        TextView txtMyCount = view.findViewById(R.id.txtMyCount);
        TextView txtDonateTarget = view.findViewById(R.id.txtDonateTarget);
        TextView txtDonatePer = view.findViewById(R.id.txtDonatePer);

        View baseDonate = view.findViewById(R.id.baseDonate);
        View baseDonateDate = view.findViewById(R.id.baseDonateDate);
        final TextView txtDonateDateTitle = view.findViewById(R.id.txtDonateDateTitle); // 모금 일정 및 기간
        TextView txtDonateDate = view.findViewById(R.id.txtDonateDate);
        View baseLine = view.findViewById(R.id.baseLine);

        // Ongoing and status rows carry the artist number in no; completed rows replace it below
        // with artist_no.
        int artistNo = JsonUtils.getIntOrDefault(item, "no", 0); // 가수번호
        final String artistName = JsonUtils.getString(item, "name"); // 가수명
        String pic = JsonUtils.getStringOrEmpty(item, "pic");

        final String refUrl = JsonUtils.getStringOrEmpty(item, "img01");
        final int donateCounts = JsonUtils.getIntOrDefault(item, "counts", 0); // 기부 완료 횟수

        // The same no field is also used as the goal number sent to the detail screen for
        // completed rows.
        final int donateGoalNo = JsonUtils.getIntOrDefault(item, "no", 0); // 기부참여번호(기부목표번호)
        final int donateNth = JsonUtils.getIntOrDefault(item, "donate_nth", 0); // 현재 회차
        final int donateCurPoint = JsonUtils.getIntOrDefault(item, "donate_cur_point", 0); // 회차별 총 포인트
        int donateMyPoint = JsonUtils.getIntOrDefault(item, "donate_my_point", 0); // 회차별 내 사용 포인트

        final int donateGoal = JsonUtils.getIntOrDefault(item, "donate_goal_point", 0); // 회차별 목표 포인트

        // 완료 탭은 가수번호를 artist_no에서 가져옴
        if (tabIndex == 1) {
            artistNo = JsonUtils.getIntOrDefault(item, "artist_no", 0);
        }

        // ads
        final View adLayer = view.findViewById(R.id.adViewBody);
        final AdView adView = view.findViewById(R.id.adView);
        WebView webView = view.findViewById(R.id.webView);
        // An ad slot can appear at positions 2, 26, 50 and so on, every 24 rows from 2. It is
        // filled only when the user lacks the ad-removal item and the full-screen ad setting is
        // "Y".
        if (position % 24 == 2 && !AppPrefs.getInstance().hasRemoveAdItem(getContext())) {
            String useAdFull = AppPrefs.getInstance().getUseAdFullScreen(getContext());
            if (useAdFull.equals("Y")) {
                // view ads
                adLayer.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                // close ads
                adLayer.setVisibility(View.GONE);
            }
        } else {
            adLayer.setVisibility(View.GONE);
        }

        // tabIndex
        switch (tabIndex) {
            // Completed and status rows show the date block instead of the progress block.
            case 1:
            case 2:
                baseDonate.setVisibility(View.GONE);
                baseDonateDate.setVisibility(View.VISIBLE);
                break;
            default:
                baseDonate.setVisibility(View.VISIBLE);
                baseDonateDate.setVisibility(View.GONE);
                break;
        }

        if (tabIndex == 0) {
            baseDonateDate.setVisibility(View.GONE);
        } else {
            baseDonateDate.setVisibility(View.VISIBLE);
        }

        // 가수명 세팅
        txtArtist.setText(artistName);
        // 총 포인트
        txtVoteCount.setText(FormatUtils.formatWon((double) donateCurPoint) + " P");
        // myCount
        txtMyCount.setText(FormatUtils.formatWon((double) donateMyPoint) + " P");

        // donation
        String donateTitle = donateNth + "차 목표 <font color='#7d4fd9'><b>" + FormatUtils.formatWon((double) donateGoal) + " P</b></font>";
        txtDonateTarget.setText(Html.fromHtml(donateTitle));

        // Date and title text are set only for tabs 1 and 2. On tab 0 the date block is hidden, so
        // its old text is not seen.
        if (tabIndex == 1 || tabIndex == 2) {
            txtDonateDateTitle.setText(donateNth + "차 모금 기간");

            String donateDtFrom = JsonUtils.getString(item, "donate_reg_dttm");
            // Timestamps are cut to their first 10 characters, and blank or shorter values are
            // shown unchanged.
            if (!FormatUtils.isBlank(donateDtFrom) && donateDtFrom.length() >= 10) {
                donateDtFrom = donateDtFrom.substring(0, 10);
            }

            String donateDtTo = JsonUtils.getString(item, "donate_end_dttm");
            if (!FormatUtils.isBlank(donateDtTo) && donateDtTo.length() >= 10) {
                donateDtTo = donateDtTo.substring(0, 10);
            }

            String donation_date = donateDtFrom + " ~ " + donateDtTo;
            txtDonateDate.setText(donation_date);

            // Tab 2 replaces the period title with the number of completed donations taken from
            // counts.
            if (tabIndex == 1) {
                txtDonateDateTitle.setText(donateNth + "차 모금 기간");
            } else if (tabIndex == 2) {
                txtDonateDateTitle.setText(Html.fromHtml(String.format("총 <font color='#7d4fd9'><b>%d회</b></font> 기부 완료", donateCounts)));
            }
        }

        // Progress is the current total as a percentage of the goal, with two decimals: 2500 out
        // of 10000 gives 25.00%. When no points have been collected, 0.00% is shown directly.
        if (donateCurPoint > 0) {
            double donatePer = donateCurPoint * 1.0d;
            donatePer = donatePer / (donateGoal * 1.0d) * 100.0d;
            txtDonatePer.setText(String.format("%.2f", donatePer) + "%");
        } else {
            txtDonatePer.setText(String.format("%.2f", 0.0d) + "%");
        }

        // profile
        if (!FormatUtils.isBlank(pic)) {
            // With a picture URL, Picasso loads it behind the placeholder. Without one, any
            // pending load into this view is cancelled before the placeholder is set, so an
            // earlier, slower load cannot replace it later.
            RequestCreator request = Picasso.with(getContext()).load(pic);
            request.noFade();
            request.placeholder(R.drawable.img_noimg);
            request.into(imageProfile, null);
        } else {
            Picasso.with(getContext()).cancelRequest(imageProfile);
            imageProfile.setImageResource(R.drawable.img_noimg);
        }

        // 항목 클릭
        final int selectedArtistNo = artistNo;
        // The artist number chosen above is copied into a final local for the listener. The branch
        // below is picked from tabIndex at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabIndex == 0) {
                    String donateYn = JsonUtils.getString(item, "donate_active_yn");
                    // Ongoing rows whose donate_active_yn is not "Y" only show a closed message
                    // and open no popup.
                    if (!donateYn.equals("Y")) {
                        DialogHelper helper = new DialogHelper();
                        helper.showMessage(getContext(), "기부 모금이 종료되었습니다.");
                        return;
                    }

                    ArtistVotePopup popup = new ArtistVotePopup();
                    // When the popup reports a dialog click, ongoing donations are reloaded with a
                    // loading dialog through loadFromTab.
                    popup.listener = new DialogClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int which) {
                            loadFromTab(ScheduleFragment.this, true, true);
                        }
                    };
                    Context context = getContext();
                    popup.context = context;
                    popup.selectedArtistNo = selectedArtistNo;

                    // 기부 포인트 입력 팝업
                    Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                    // The dialog's buttons are handed to listeners that share the popup object,
                    // which carries the context and the chosen artist number.
                    dialog.setContentView(R.layout.alert_donate);
                    TextView txtHintDonate = dialog.findViewById(R.id.txtHintDonate);
                    TextView txtMyPoint = dialog.findViewById(R.id.txtMyPoint);
                    TextView txtDonateNth = dialog.findViewById(R.id.txtDonateNth);
                    TextView txtPointTarget = dialog.findViewById(R.id.txtPointTarget);
                    TextView txtCurrentPoint = dialog.findViewById(R.id.txtCurrentPoint);
                    Button btnCheck = dialog.findViewById(R.id.btnCheck);
                    EditText edtDonate = dialog.findViewById(R.id.edtDonate);
                    Button btnCancel = dialog.findViewById(R.id.btnCancel);
                    Button btnConfirm = dialog.findViewById(R.id.btnConfirm);

                    txtHintDonate.setText(Html.fromHtml("<b>[NAME]</b> 님 이름으로<br>기부할 포인트를 입력해주세요."
                            .replace("[NAME]", artistName)));
                    // The user's points are read from the stored user info, then loadStat is given
                    // the same text view and the point key.
                    double myPoint = JsonUtils.getDouble(AppPrefs.getInstance().getUserInfo(popup.context), "point");
                    txtDonateNth.setText(donateNth + "차 목표");
                    txtMyPoint.setText(FormatUtils.formatWon(myPoint) + " P");
                    txtPointTarget.setText(FormatUtils.formatWon((double) donateGoal) + " P");
                    txtCurrentPoint.setText(donateCurPoint + " P");
                    popup.loadStat(txtMyPoint, "point");
                    btnCheck.setOnClickListener(new PointToggleListener(popup, btnCheck, edtDonate));
                    btnConfirm.setOnClickListener(new DonatePointListener(popup, edtDonate, dialog));
                    btnCancel.setOnClickListener(new CancelClickListener(popup, dialog));
                    // Not cancelable, so back presses and outside touches do not close it; only
                    // its buttons' listeners can.
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (tabIndex == 1) {
                    // Completed rows open the detail screen with the artist number, name, current
                    // round, goal number and the img01 URL.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvDonateDetail.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", selectedArtistNo);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artistName);
                    intent.putExtra("EXTRAS_DONATE_NTH", donateNth);
                    intent.putExtra("EXTRAS_DONATE_GOAL_NO", donateGoalNo);
                    intent.putExtra("EXTRAS_URL", refUrl);
                    startActivity(intent);
                } else if (tabIndex == 2) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvDonateDetail.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", selectedArtistNo);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artistName);
                    // Status rows send the completion count in place of the round, and -1 as the
                    // goal number.
                    intent.putExtra("EXTRAS_DONATE_NTH", donateCounts);
                    intent.putExtra("EXTRAS_DONATE_GOAL_NO", -1);
                    intent.putExtra("EXTRAS_URL", refUrl);
                    startActivity(intent);
                }
            }
        });
        return view;
    }
}
