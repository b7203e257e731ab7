/*
 * Shows the artist vote ranking as a list under a header with the user's ticket and point balance,
 * a rewarded-ad button, period and gender filters, and a favorite-first toggle. loadVoteList
 * fetches the ranking for the current rankOrder and rankGender, numbers the rows and appends them.
 * render draws each row, puts house or AdMob banners at fixed row slots and attaches a
 * VoteItemClickListener, whose dialogs call castVote. applyVoteResult folds a vote into the row
 * and the header. Fields such as voteCnt, adTicketAmount, adPointAmount and lastAdShowTimeMillis
 * are shared by these callbacks, the ad listener and the refresh handler.
 */
package app.board.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdKind;
import app.ads.AdListener2;
import app.ads.AdType;
import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.InterstitialManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.util.JsonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

@SuppressLint("ValidFragment")
public class VoteFragment extends BaseFragment implements GListView.RowRenderer {
    public GListView listView = null;
    public View headerView = null;
    public TextView voteText = null;

    /**
     * Header area whose click shows an ad, subject to the gap check in initListeners.
     */
    public View adBaseView = null;
    /**
     * Kept so onDestroy can tell whether the static InterstitialManager.globalListener is still
     * this fragment's listener.
     */
    private AdListener2 adListener = null;
    public TextView adText = null;
    public TextView adText2 = null;
    public Button checkButton = null;

    // sys
    public String rankOrder = "vote_cnt"; // vote_cnt, vote_cnt_week, vote_cnt_month,
    /**
     * The empty string means no gender filter; it is shown as 전체성별 and sent as-is with the list
     * request.
     */
    public String rankGender = ""; // M, F
    public TextView rankOrderText = null;
    public TextView rankGenderText = null;

    /**
     * Posts a header and ad-text refresh; created once in onResume, and its pending messages are
     * dropped in onPause.
     */
    public Handler refresh;
    /**
     * Milliseconds before the refresh message fires after each onResume.
     */
    public int delay = 3000;


    /**
     * Cached ticket count, set from user data in updateHeader and reduced in applyVoteResult;
     * VoteItemClickListener reads it to choose between the confirm dialog and the amount dialog.
     */
    public int voteCnt = 0;
    /**
     * Tickets granted per ad; loadVoteList sets -1 when the response lacks it, and updateAdState
     * then quotes the stored ticket amount instead.
     */
    public int adTicketAmount = 1;

    /**
     * Both timers are created in onResume only while null and are cancelled and nulled in
     * onDestroyView, so a recreated view gets fresh timers.
     */
    public CountDownTimer mCDT = null;
    public CountDownTimer mCDT2 = null;

    /**
     * Wall-clock time of the last shown ad in ms; a value below 1 means none, which getElapsedSec
     * reports as 0 seconds.
     */
    public long lastAdShowTimeMillis = -1;
    /**
     * Points granted per ad; -1 when the list response lacks point_amount.
     */
    public double adPointAmount = 1;
    /**
     * Paging cursor sent with the list request; -1 is sent for a fresh list and is reset on every
     * clearing reload.
     */
    public int lastNo = -1;
    /**
     * Stays none unless initAdapter finds the full-screen preference is not Y, and then becomes
     * reward; it is passed to every settings.showAd call.
     */
    public AdKind adType = AdKind.none;

    @SuppressLint("ValidFragment")
    public VoteFragment() {
    }

    /**
     * Looks up all header widgets in the inflated header_vote view rather than the fragment
     * layout. initAdapter and initListeners use these fields, so this must run before them.
     */
    @Override
    public void initViews() {
        listView = (GListView) findView(R.id.list);
        headerView = JsonUtils.inflate(getContext(), R.layout.header_vote, null);
        listView.addHeaderView(headerView);
        voteText = headerView.findViewById(R.id.txtTicket);
        adBaseView = headerView.findViewById(R.id.baseAd);

        adText = headerView.findViewById(R.id.txtAdDesc01);
        adText2 = headerView.findViewById(R.id.txtAdDesc02);
        checkButton = headerView.findViewById(R.id.btnCheckFavorite);

        rankOrderText = headerView.findViewById(R.id.txtSeq);
        rankGenderText = headerView.findViewById(R.id.txtGender);
    }

    @Override
    public void initAdapter() {

        // Any value other than Y selects rewarded ads; with Y, adType stays none.
        if (!AppPrefs.getInstance().getUseAdFullScreen(getContext()).equals("Y")) {
            adType = AdKind.reward;
        }

        // Restores the last ad time from preferences; getElapsedSec and the ad click check compare
        // against it.
        lastAdShowTimeMillis = AppPrefs.getInstance().getClickAdTime(getContext());

        JsonUtils.optInt(AppPrefs.getInstance().getUserInfo(getContext()), "lv", 0);

        AppPrefs.getInstance().getAvailableBoardLevel(getContext());

        adText.setText("동영상 광고");

        // The saved filters default to monthly ranking and all genders. The setters relabel the
        // header and write the values back.
        String savedRankOrder = AppPrefs.getInstance().getStringPref(getContext(), "spu.pn.sys", "SPU_K_RANK_SEQ", "vote_cnt_month");
        String savedRankGender = AppPrefs.getInstance().getStringPref(getContext(), "spu.pn.sys", "SPU_K_RANK_GENDER", "");
        setRankOrder(savedRankOrder);
        setRankGender(savedRankGender);

        listView.setRowRenderer(R.layout.row_vote, this);

        // The toggle is restored before loadVoteList, because the list callback reads
        // checkButton.isSelected() to decide on favorite-first ordering.
        boolean checkedFavorite = AppPrefs.getInstance().getCheckedFavoriteVote(getContext());
        checkButton.setSelected(checkedFavorite);

        loadVoteList(true);

        updateAdState(true); // show reward btn

        settings.showAd(false, adType);
    }

    /**
     * Empties the list at once and resets the cursor. loadVoteList(true) clears the rows again
     * when the response arrives.
     */
    @Override
    public void onRefresh() {
        try {
            if (listView != null) {
                listView.clearItems();
            }
            lastNo = -1;
            loadVoteList(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void loadLayout() {
        inflateView(R.layout.frg_artist);
    }

    /**
     * Returns whole seconds since the last ad, truncated: 90,500 ms ago gives 90. It returns 0
     * when no ad time is known, which callers treat as no gap to wait out.
     */
    public final long getElapsedSec() {
        if (lastAdShowTimeMillis < 1) return 0; // first start

        long curTime = System.currentTimeMillis();
        long diffTime = (curTime - lastAdShowTimeMillis) / 1000;
        return diffTime;
    }

    /**
     * Clears the static listener only when it still is this fragment's one, so a listener
     * registered since then by another screen stays in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (InterstitialManager.globalListener == adListener) {
            InterstitialManager.globalListener = null;
        }
    }

    /**
     * Stops both countdowns with the view; onResume recreates them because the fields are nulled
     * here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mCDT != null) {
            mCDT.cancel();
            mCDT = null;
        }

        if (mCDT2 != null) {
            mCDT2.cancel();
            mCDT2 = null;
        }
    }

    /**
     * Drops the pending refresh message; onResume posts a new one, so the header refresh runs once
     * per resume after delay ms.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (refresh != null) {
            refresh.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Built once and reused. new Handler() binds to the calling thread's Looper, here the main
        // thread. Each message rereads the stored user info, redraws the header and reshows the ad
        // text.
        if (refresh == null) {
            refresh = new Handler() {
                public void handleMessage(Message msg) {
                    JSONObject userInfo = AppPrefs.getInstance().getUserInfo(getContext());

                    // update text
                    updateHeader(userInfo);
                    //update ad state
                    updateAdState(true);
                }
            };

        }


        if (refresh != null) {
            refresh.sendEmptyMessageDelayed(0, delay);
        }


        // 4 * 60 * 60 * 1000 ms is four hours; this timer ticks every 30 s and is started 5 s
        // later by AdTimerStarter.
        if (mCDT == null) {
            mCDT = new AdCountdownTimer(this, 4 * 60 * 60 * 1000, 30000);
            new Handler().postDelayed(new AdTimerStarter(this), 5000);
        }

        // Four hours with 1 s ticks, started one second later by RefreshTimerStarter.
        if (mCDT2 == null) {
            mCDT2 = new RefreshCountdownTimer(this, 4 * 60 * 60 * 1000, 1000);
            new Handler().postDelayed(new RefreshTimerStarter(this), 1000);
        }
    }

    /**
     * rankOrder is both the list request's sort key and the JSON field render reads for each row's
     * count, so it should be vote_cnt, vote_cnt_week or vote_cnt_month. Any other value is still
     * stored and sent, but the label keeps its old text.
     */
    public final void setRankOrder(String sequence) {
        rankOrder = sequence;
        if (rankOrder.equals("vote_cnt_week")) {
            rankOrderText.setText("주간");
        } else if (rankOrder.equals("vote_cnt_month")) {
            rankOrderText.setText("월간");
        } else if (rankOrder.equals("vote_cnt")) {
            rankOrderText.setText("누적");
        }

        AppPrefs.getInstance().putStringPref(getContext(), "spu.pn.sys", "SPU_K_RANK_SEQ", sequence);
    }

    /**
     * Only "", M and F relabel the header; any other value is still stored and sent with the next
     * list request.
     */
    public final void setRankGender(String sex) {
        rankGender = sex;
        if (rankGender.equals("")) {
            rankGenderText.setText("전체성별");
        } else if (rankGender.equals("M")) {
            rankGenderText.setText("남자");
        } else if (rankGender.equals("F")) {
            rankGenderText.setText("여자");
        }

        AppPrefs.getInstance().putStringPref(getContext(), "spu.pn.sys", "SPU_K_RANK_GENDER", sex);
    }

    /**
     * Requests up to 99999 rows after lastNo with the current filters. On response it numbers the
     * rows in server order, optionally repeats the favorite at the top, appends the rows, stores
     * the ad reward amounts and starts the ticket info request. onFailure does nothing, so the
     * list stays as it was.
     */
    public final void loadVoteList(final boolean isClear) {
        // Resetting here means a clearing reload always sends -1 as the cursor.
        if (isClear) {
            lastNo = -1;
        }

        ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
        String encUSerNo = AppPrefs.getInstance().getUserNoEnc(getContext());
        Call<JsonObject> api = service.getArtistVoteList(encUSerNo, 99999, lastNo, rankOrder, rankGender);
        api.enqueue(new ApiCallback(getContext(), api.toString()) {
            @Override
            public void onResult(int status, String message, JSONObject data) {
                try {


                    JSONObject dataObj = JsonUtils.getJsonObject(data, "data");
                    JSONArray datas = JsonUtils.getJsonArray(dataObj, "list_data");

                    // Clearing waits for the response, so the old rows stay visible while the
                    // request is in flight.
                    if (isClear) {
                        listView.clearItems();
                    }

                    // update pos value;
                    if (datas.length() > 0) {
                        // An empty page leaves lastNo unchanged.
                        lastNo = JsonUtils.getInt(dataObj, "last_no");
                    }

                    // rank is 1-based server order and is written before any reordering, so a
                    // favorite copied to the top keeps its real rank; the third row stays 3.
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject item = JsonUtils.getJsonObjectAt(datas, i);
                        JsonUtils.putValue(item, "rank", i + 1);
                    }

                    boolean isFav = checkButton.isSelected();
                    int favoriteNo = JsonUtils.getInt(AppPrefs.getInstance().getUserInfo(getContext()), "artist_no");

                    // really bad code..
                    if (isFav && favoriteNo > 0) {
                        // Each item keeps its place, and the favorite, when not already first, is
                        // also inserted at index 0. Favorite C in [A, B, C] gives [C, A, B, C].
                        // Both entries are the same JSONObject, so a vote applied through either
                        // row updates both.
                        List<JSONObject> temp = new ArrayList<JSONObject>();
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject item = JsonUtils.getJsonObjectAt(datas, i);
                            int itemNo = JsonUtils.getInt(item, "no");

                            temp.add(item);

                            if (i > 0 && favoriteNo == itemNo) {
                                temp.add(0, item);
                            }
                        }

                        // Copied back into a JSONArray because appendItems takes one.
                        JSONArray tempAry = new JSONArray();
                        for (int i = 0; i < temp.size(); i++) {
                            tempAry.put(i, temp.get(i));
                        }
                        datas = tempAry;
                    }


                    listView.appendItems(datas);


                    //update data
                    adTicketAmount = JsonUtils.optInt(dataObj, "amount_ticket_ad", -1);
                    // A missing amount_ticket_ad or point_amount becomes -1. updateAdState quotes
                    // these values only when both are positive.
                    adPointAmount = JsonUtils.optDouble(dataObj, "point_amount", -1);

                    AppPrefs.getInstance().putIntPref(getContext(), "spu.pn.sys", "SPU_K_AD_TICKET_AMOUNT", adTicketAmount);
                    // The double becomes a Float through its decimal string for the float
                    // preference; -1 is stored as -1.0.
                    AppPrefs.getInstance().putFloatPref(getContext(), "spu.pn.sys", "SPU_K_AD_POINT_AMOUNT", Float.valueOf(String.valueOf(adPointAmount)));

                    //refresh text
                    updateAdState(false);
                    // Every list load is followed by a ticket info request with its own progress
                    // dialog.
                    fetchAdRewardInfo();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    public void initListeners() {
        // Receives ad callbacks through the static InterstitialManager.globalListener assigned
        // below.
        AdListener2 f = new AdListener2() {
            @Override
            public void onAdResult(AdType type, boolean isShow) {
                String msg = "_txtAd, FrgVote setActiveAdText, adName : " + type + ", isActive " + isShow;
                updateAdState(isShow);
            }

            @Override
            public void onAdData(JSONObject data, int ticketAmount, double pointAmount) {
                getHostActivity();

                // Only positive amounts replace the current ones, so a callback with 0 or -1 keeps
                // what loadVoteList or an earlier ad set.
                if (ticketAmount > 0) {
                    adTicketAmount = ticketAmount;
                }
                if (pointAmount > 0) {
                    adPointAmount = pointAmount;
                }
                // Header text and preference writes are posted to the UI thread. The refresh
                // message sent after them then rereads the stored user info and redraws the header
                // again.
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateHeader(data);

                        AppPrefs.getInstance().putIntPref(getContext(), "spu.pn.sys", "SPU_K_AD_TICKET_AMOUNT", adTicketAmount);
                        AppPrefs.getInstance().putFloatPref(getContext(), "spu.pn.sys", "SPU_K_AD_POINT_AMOUNT", Float.valueOf(String.valueOf(adPointAmount)));
                    }
                });

                if (refresh != null) {
                    refresh.sendEmptyMessageDelayed(0, 0);
                }
            }
        };

        // Assigned to both the field and the static slot so onDestroy can later compare them.
        InterstitialManager.globalListener = adListener = f;


        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is saved even when no favorite artist is set. In that case the
                // list is not reloaded and the message asks the user to pick one.
                checkButton.setSelected(!checkButton.isSelected());
                boolean isChecked = checkButton.isSelected();
                AppPrefs.getInstance().putBooleanPref(getContext(), "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_VOTE", isChecked);

                int favoriteNo = JsonUtils.getInt(AppPrefs.getInstance().getUserInfo(getContext()), "artist_no");
                if (favoriteNo < 1) {
                    new DialogHelper().showMessage(getContext(), "더보기 화면에서 최애 가수를 설정해주세요.");
                } else {
                    loadVoteList(true);
                }

            }
        });

        rankOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog indexes 0, 1 and 2 map to weekly, monthly and cumulative; any other index
                // reloads with the order unchanged.
                String[] choiceData = new String[]{"주간", "월간", "누적"};
                DialogHelper dlg = new DialogHelper();
                dlg.listener = new DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            setRankOrder("vote_cnt_week");
                        } else if (which == 1) {
                            setRankOrder("vote_cnt_month");
                        } else if (which == 2) {
                            setRankOrder("vote_cnt");
                        }

                        loadVoteList(true);
                    }
                };
                dlg.showListDialog(getContext(), choiceData);
            }
        });

        rankGenderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 clears the gender filter to the empty string, 1 is M and 2 is F; each
                // choice reloads from the start.
                String[] choiceData = new String[]{"전체성별", "남자", "여자"};
                DialogHelper dlg = new DialogHelper();
                dlg.listener = new DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            setRankGender("");
                        } else if (which == 1) {
                            setRankGender("M");
                        } else if (which == 2) {
                            setRankGender("F");
                        }

                        loadVoteList(true);
                    }
                };
                dlg.showListDialog(getContext(), choiceData);
            }
        });

        adBaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is allowed when the limit flag is not Y while full-screen ads are Y, when
                // no ad time is known, or when the gap has passed. For example, with the limit
                // flag Y, a 300 s gap and 120 s elapsed, all three fail and the toast below is
                // shown.
                long sec = getElapsedSec();
                long waitSec = AppPrefs.getInstance().getClickAdGap(getContext());
                System.currentTimeMillis();
                AppPrefs.getInstance().getAdViewLimitYn(getContext());
                AppPrefs.getInstance().getUseAdFullScreen(getContext());

                if ((!"Y".equals(AppPrefs.getInstance().getAdViewLimitYn(getContext())) && AppPrefs.getInstance().getUseAdFullScreen(getContext()).equals("Y"))
                        || lastAdShowTimeMillis <= 0 || sec >= waitSec) {
                    // The ad text is redrawn in its inactive form now and in its active form 3 s
                    // later, whether or not an ad was actually shown.
                    boolean isShown = settings.showAd(true, adType);
                    updateAdState(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateAdState(true);
                        }
                    }, 3000);

                    // Only a shown ad restarts the gap. The time goes to the field and to the
                    // spu.pn.user preferences with a synchronous commit.
                    if (isShown) {
                        lastAdShowTimeMillis = System.currentTimeMillis();
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("spu.pn.user", 0).edit();
                        editor.putLong("SPU_K_CLICK_AD_VIEW", lastAdShowTimeMillis);
                        editor.commit();
                    }
                    return;
                }

                // too soon since the last ad: tell the user the required gap
                String gap;
                // Minutes are truncated: a 90 s gap reads 1분 and a 45 s gap reads 45초.
                if (waitSec >= 60) {
                    gap = (waitSec / 60) + "분";
                } else {
                    gap = waitSec + "초";
                }
                DialogHelper.showToast(getContext(), "동영상 광고는 " + gap + " 이내 연속으로 시청할 수 없습니다.", 2);
            }
        });

    }


    /**
     * Binds one row by reusing convertView directly, so convertView must be a non-null row_vote
     * view. Because views are recycled, each call sets every image and visibility again instead of
     * relying on the previous state.
     */
    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {

        JSONObject item = adapter.getItem(position);
        View adView = convertView;


        CircleImageView imageView = convertView.findViewById(R.id.imgProfile);
        TextView txtTitle = convertView.findViewById(R.id.txtArtist);
        TextView txtCnt = convertView.findViewById(R.id.txtVoteCount);
        TextView txtMyCnt = convertView.findViewById(R.id.txtMyCount);
        View baseLine = convertView.findViewById(R.id.baseLine);

        final String name = JsonUtils.getString(item, "name");
        String imgPath = JsonUtils.getUrl(item, "pic");

        int artistNo = JsonUtils.optInt(item, "no", 0);
        // The count column follows the selected period because rankOrder is also the item key;
        // with vote_cnt_week it shows the weekly total.
        int voteCnt = JsonUtils.optInt(item, rankOrder, 0);
        int myCnt = JsonUtils.optInt(item, "my_vote_cnt", 0);

        txtTitle.setText(JsonUtils.optInt(item, "rank", 0) + ". " + name);
        txtCnt.setText(FormatUtils.formatWon(voteCnt));
        txtMyCnt.setText(FormatUtils.formatWon(myCnt));

        if (!FormatUtils.isBlank(imgPath)) {
            RequestCreator request = Picasso.with(getContext()).load(imgPath);
            request.noFade();
            request.placeholder(R.drawable.img_noimg);
            request.into(imageView, null);
        } else {
            // Cancels any pending load for this recycled view so an image from an earlier row
            // cannot land after the placeholder is set.
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.img_noimg);
        }


        // banner logic
        View adBody = adView.findViewById(R.id.adViewBody);
        AdView adView1 = (AdView) adView.findViewById(R.id.adView);
        WebView webView = (WebView) adView.findViewById(R.id.webView);

        ImageView imgAd = (ImageView) adView.findViewById(R.id.imgAd);
        View adHouse = adView.findViewById(R.id.baseAdHouse);

        // Banner slots repeat every 24 rows. Positions 2, 26 and 50 get a house banner, and 14, 38
        // and 62 get an AdMob banner, but only when the user has no remove-ad item and full-screen
        // ads are Y.
        int bannerIndex = 2;
        int admobIndex = 14;

        int row = (position % 24);

        // Reset on every bind, since a recycled view may have shown a house banner before.
        adHouse.setVisibility(View.GONE); // default
        if ((row == bannerIndex || row == admobIndex) && !AppPrefs.getInstance().hasRemoveAdItem(getContext()) && AppPrefs.getInstance().getUseAdFullScreen(getContext()).equals("Y")) {
            if (row == bannerIndex) {
                AppPrefs prefs = AppPrefs.getInstance();
                Context context = getContext();
                JSONArray banner = new JSONArray();
                try {
                    // Falls back to the empty array if reading the stored list throws.
                    banner = prefs.getJsonArrayPref(context, "spu.pn.sys", "SPU_K_BANNER_LIST");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // rotate the stored banners so the next row shows another one
                if (banner.length() > 1) {
                    // With [A, B, C] stored, the first item is appended and then removed from the
                    // front, so [B, C, A] is saved and B is shown. Each bind of slot 2 moves the
                    // list on by one. A single stored banner is never rotated.
                    JSONObject first = JsonUtils.getJsonObjectAt(banner, 0);
                    int len = banner.length();
                    try {
                        banner.remove(len);
                        banner.put(len, first);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    banner.remove(0);
                    prefs.putJsonArrayPref(context, "spu.pn.sys", "SPU_K_BANNER_LIST", banner);
                }

                JSONObject banner1 = JsonUtils.getJsonObjectAt(banner, 0);

                String img_url = JsonUtils.getUrl(banner1, "img_url");
                String click_url = JsonUtils.getUrl(banner1, "click_url");
                String no = JsonUtils.getString(banner1, "no");


                adBody.setVisibility(View.VISIBLE);

                RequestCreator request = Picasso.with(getContext()).load(img_url);
                request.noFade();
                request.placeholder(R.drawable.img_noimg);
                request.into(imgAd, null);

                adHouse.setVisibility(View.VISIBLE);
                adView1.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);


                // Logs the click as AH_ROW_ plus the banner no and hands the progress dialog to
                // DismissCallback. It opens click_url with ACTION_VIEW at once, without waiting
                // for the log request.
                imgAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String id = "AH_ROW_" + no;
                        ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
                        Call<JsonObject> api = service.addLogClick(AppPrefs.getInstance().getUserNoEnc(getContext()), id);
                        Dialog progress = JsonUtils.showProgress(getContext(), null);
                        api.enqueue(new DismissCallback(VoteFragment.this, getContext(), api.toString(), progress));

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(click_url));
                        startActivity(intent);
                    }
                });


            } else if (row == admobIndex) {
                adBody.setVisibility(View.VISIBLE);
                // A new AdRequest is loaded on every bind of an AdMob slot, including when a view
                // is recycled.
                AdRequest adRequest = new AdRequest.Builder().build();
                adView1.loadAd(adRequest);
                adView1.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                adBody.setVisibility(View.GONE);
            }
        } else {
            // no ads
            adBody.setVisibility(View.GONE);
        }


        // click logic
        convertView.setOnClickListener(new VoteItemClickListener(this, position, artistNo, name));

        return convertView;
    }

    /**
     * Sends a vote of voteAmount for artist my_vote_number. VoteResultCallback receives the
     * progress dialog together with the name, amount, row position and artist number.
     */
    public void castVote(final int position, int my_vote_number, final String my_vote_name, int voteAmount) {
        ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
        String encUSerNo = AppPrefs.getInstance().getUserNoEnc(getContext());
        Call<JsonObject> api = service.doVote(encUSerNo, my_vote_number, voteAmount);
        Dialog progress = JsonUtils.showProgressDialog(getContext(), null, false);

        api.enqueue(new VoteResultCallback(this, getContext(), api.toString(), progress, my_vote_name, voteAmount, position, my_vote_number));
    }

    // 광고 관련
    public final void updateAdState(boolean isShow) {
        // Returns without touching any view when settings is not set.
        if (settings == null) return;
        // isShow with a positive pending ad count picks the red highlighted offer. When both
        // reward amounts are positive, that offer quotes them; otherwise it quotes the stored
        // ticket amount. In every other case the plain offer text is used.
        int cachedCount = settings.pendingAdCount();

        String name = "";
        String description = "";

        if (isShow && cachedCount > 0) {
            if (adTicketAmount > 0 && adPointAmount > 0) {
                description = "동영상 광고를 시청하고 <font color='red'>투표권 " + adTicketAmount + "장</font>"
                        + "과 <font color='red'> 포인트 " + FormatUtils.formatWon(adPointAmount) + "P</font>를 받으세요";
            } else {
                description = "동영상 광고를 시청하고 <font color='red'>투표권 " + AppPrefs.getInstance().getTicketAdAmount(getContext()) + "장</font>"
                        + "과 <font color='red'>포인트</font>를 받으세요";
            }
        } else {
            if (cachedCount >= 1 && isShow) {
                description = "";
            } else {
                description = "동영상 광고를 시청하고 투표권 " + AppPrefs.getInstance().getTicketAdAmount(getContext()) + "장과 포인트 " + FormatUtils.formatWon(adPointAmount) + "P를 받으세요";
            }
        }

        // Elapsed time and gap feed the title only when the limit flag is Y or full-screen ads are
        // not Y. Then a 300 s gap with 120 s elapsed reads (5분당 1회 가능), 180초 전. With no ad time
        // known, sec is 0 and no countdown is added.
        long sec = this.getElapsedSec();
        long waitSec = AppPrefs.getInstance().getClickAdGap(getContext());

        if ("Y".equals(AppPrefs.getInstance().getAdViewLimitYn(getContext())) || !AppPrefs.getInstance().getUseAdFullScreen(getContext()).equals("Y")) {
            if (waitSec >= 60) {
                name = "동영상 광고<font color='gray'>(" + (waitSec / 60) + "분당 1회 가능)</font>";
            } else {
                name = "동영상 광고<font color='gray'>(" + (waitSec) + "초당 1회 가능)</font>";
            }

            if (sec > 0) {
                name += (sec < waitSec ? (", " + (waitSec - sec) + "초 전") : "");
            }
        } else {
            name = "동영상 광고";
        }

        adText.setText(Html.fromHtml(name));


        if (!FormatUtils.isBlank(description)) {
            adText2.setText(Html.fromHtml(description));
        }
    }


    /**
     * Requests the user's ticket info; VoteDataCallback gets the reply together with the progress
     * dialog shown here.
     */
    public void fetchAdRewardInfo() {
        ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
        String encUSerNo = AppPrefs.getInstance().getUserNoEnc(getContext());
        Call<JsonObject> api = service.getMyVoteTicketInfo(encUSerNo);

        Dialog progress = JsonUtils.showProgress(getContext(), null);
        api.enqueue(new VoteDataCallback(this, getContext(), api.toString(), progress));
    }

    /* Header */
    public final void updateHeader(JSONObject data) {


        // With null data, voteCnt keeps its last value and the points show as 0.
        double point = 0.0;
        String voteDttm = "";
        if (data != null) {
            voteCnt = JsonUtils.optInt(data, "vote_cnt", 0);
            point = JsonUtils.optDouble(data, "point", 0);
            voteDttm = JsonUtils.optString(data, "vote_dttm_remain", "");
        }


        // No tickets and no remaining wait, blank or 00:00:00, trigger an initVoteTicket request;
        // for example vote_cnt 0 with 00:00:00 remaining. A positive count or a running time such
        // as 01:20:00 skips it.
        if ((voteCnt < 1) && (FormatUtils.isBlank(voteDttm) || voteDttm.equals("00:00:00"))) {
            ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
            Call<JsonObject> api = service.initVoteTicket(AppPrefs.getInstance().getUserNoEnc(getContext()));
            Dialog progress = JsonUtils.showProgress(getContext(), null);
            api.enqueue(new VoteCompleteCallback(this, getContext(), api.toString(), progress));
        }

        // Both numbers go through formatWon, giving 투표권 : N장 | 포인트 : P P.
        String cntText = "투표권 : " + FormatUtils.formatWon(voteCnt) + "장";
        String pointText = " | 포인트 : " + FormatUtils.formatWon(point) + " P";
        String text = cntText + pointText;

        voteText.setText(text);
    }

    /**
     * Applies a vote locally without reloading. All three period totals and my_vote_cnt grow by
     * my_vote_cnt, so whichever period render shows is right; weekly 100 plus 3 votes gives 103.
     * Ranks and row order stay as they are until the next load.
     */
    public void applyVoteResult(final int position, int my_artist_no, int my_vote_cnt) {
        JSONObject dataItem = listView.getItemAt(position);
        int voteCnt = JsonUtils.optInt(dataItem, "vote_cnt", 0);
        int voteCntWeek = JsonUtils.optInt(dataItem, "vote_cnt_week", 0);
        int voteCntMonth = JsonUtils.optInt(dataItem, "vote_cnt_month", 0);
        int myVoteCnt = JsonUtils.optInt(dataItem, "my_vote_cnt", 0);

        JsonUtils.putValue(dataItem, "vote_cnt", voteCnt + my_vote_cnt);
        JsonUtils.putValue(dataItem, "vote_cnt_week", voteCntWeek + my_vote_cnt);
        JsonUtils.putValue(dataItem, "vote_cnt_month", voteCntMonth + my_vote_cnt);
        JsonUtils.putValue(dataItem, "my_vote_cnt", myVoteCnt + my_vote_cnt);

        // Rows are redrawn from the mutated JSON objects; an exception here is printed and the
        // header is still updated.
        try {
            listView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tickets spent are subtracted from the cached count and saved into the stored user
        // info, which updateHeader then reads back. If the count drops below 1, that call can send
        // the initVoteTicket request.
        this.voteCnt -= my_vote_cnt;

        JSONObject userInfo = AppPrefs.getInstance().getUserInfo(getContext());
        JsonUtils.putValue(userInfo, "vote_cnt", this.voteCnt);
        AppPrefs.getInstance().saveLoginUser(getContext(), userInfo);

        updateHeader(userInfo);
    }


}
