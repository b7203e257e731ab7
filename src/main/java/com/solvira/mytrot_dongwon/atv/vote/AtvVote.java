/*
 * Hosts the main voting screen as a ViewPager of fragments whose tab bar, a SlideTabView, is kept
 * in step with the pager in both directions. The base class drives it through hooks: isAuthorized
 * reads the starting tab, onDataReady finds the tab bar and pager, onLayoutReady wires their
 * listeners, and onLoaded builds the tabs and fragments. Listeners set in onLayoutReady use
 * slideTab and viewPager from onDataReady, so onDataReady must run first. onLoaded picks three or
 * five tabs from the stored user level, then starts a mission fetch and handles a push launch. One
 * second later it shows an attendance, mission or notice prompt and bumps a stored home-entry
 * counter.
 */
package com.solvira.mytrot_dongwon.atv.vote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import app.activity.BaseActivity;
import app.vote.listener.VoteAttendListener;
import app.vote.listener.VoteConfigCallback;
import app.vote.listener.VoteRewardCallback;
import app.pager.FragmentAdapter;
import app.fragment.BaseFragment;
import app.board.fragment.BoardListFragment;
import app.board.fragment.MissionFragment;
import app.board.fragment.ScheduleFragment;
import app.board.fragment.VoteFragment;
import app.board.fragment.VsListFragment;
import app.ads.AdKind;
import app.ads.DialogClickListener;
import app.ads.ItemClickListener;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.InterstitialManager;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.PrefStore;
import common.util.JsonUtils;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.attend.AtvAttend;
import com.solvira.mytrot_dongwon.atv.etc.AtvAlrim;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreNotice;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

public class AtvVote extends BaseActivity {

    /**
     * Stays -1 until a page is selected by swipe or through selectTab; both paths write it.
     */
    public int selectedTab = -1;
    /**
     * Stays null until onLoaded, so a selectTab call before then throws inside its try and is only
     * logged.
     */
    public FragmentAdapter pagerAdapter = null;
    public SlideTabView slideTab = null;
    public ViewPager viewPager = null;
    /**
     * The same index drives both the tab bar and the pager, so it must be below the tab count,
     * which is 3 or 5.
     */
    public int initialTab = 0;
    /**
     * Set false only in onLoaded, when the user's level is below the board level. This decides
     * whether there are 3 or 5 tabs, and whether the mission tab is index 2 or 4.
     */
    public boolean fullTabs = true;

    @Override
    public void onBindLayout() {

        addLayout(R.layout.atv_artist);

    }

    @Override
    public boolean isAuthorized() {

        Intent intent = getIntent();
        // Defaults to 0, the vote tab, when the launching intent carries no extra.
        int extrasIndex = intent.getIntExtra("EXTRAS_FRG_INDEX", 0);

        initialTab = extrasIndex;

        // Always returns true, so this hook never blocks the screen; it only records the starting
        // tab.
        return true;

    }

    @Override
    public void onDataReady() {


        slideTab = findViewById(R.id.slideTab);
        viewPager = findViewById(R.id.pager);

    }

    @Override
    public void onLayoutReady() {

        topBackButton.setVisibility(View.VISIBLE);
        // The back button is used here as the alarm button: it opens AtvAlrim and hides the
        // new-alarm badge.
        topBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                intent.setClass(AtvVote.this, AtvAlrim.class);

                startActivity(intent);

                // getTopTextAlt returns newAlarmText, the same view as getTopText, so this clears
                // the badge seen on this screen.
                getTopTextAlt(AtvVote.this).setVisibility(View.GONE);

            }
        });

        topRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogHelper dialog = new DialogHelper();
                // Only which values 1 and 2 act: 1 goes through showAd, so attendance follows a
                // watched ad; 2 opens the attendance screen at once. Any other value does nothing.
                dialog.listener = new DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            AtvVote.showAd(AtvVote.this);
                        } else if (which == 2) {
                            AtvVote.openAttend(AtvVote.this);
                        }
                    }
                };

                String message = "광고 시청 후, 출석 처리됩니다.\n\n출석하시겠습니까?\n\n'바로이동'을 선택하시면 광고 시청 없이 바로 이동합니다.";

                dialog.showChoiceDialog(AtvVote.this, message, false, new String[]{"확인", "바로이동", "취소"});

            }
        });

        // Returns false so the touch still reaches the tab view's own handling; the action
        // branches have no effect.
        slideTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                } else {
                    motionEvent.getAction();
                }

                return false;
            }
        });

        slideTab.setOnClickJsonListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, JSONObject item) {

                // Taps go through selectTab, which also moves the pager and refreshes the chosen
                // fragment.
                AtvVote.selectTab(AtvVote.this, position);

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the tab bar in step when the user swipes rather than taps.
                selectedTab = position;

                slideTab.setTabOn(position);

                Fragment fragment = pagerAdapter.fragments.get(position);

                BaseFragment baseFragment = (BaseFragment) fragment;

                /* 데이터 갱신하는 페이지 탭 */
                if ((selectedTab == 0 || selectedTab == 1 || selectedTab == 3) && baseFragment != null) {
                    baseFragment.onRefresh();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoaded() {

        /* 광고 로딩 */

        if(BaseActivity.interstitialAdManager.pendingAdCount() < 1) {
            BaseActivity.interstitialAdManager.showAd(false, AdKind.none);
        }

        /* 기능 셑업 */

        menuIndex = 2;
        isMainScreen = true;

        topTitleText.setText("마이트롯");
        topBackButton.setVisibility(View.VISIBLE);
        topBackButton.setImageResource(R.drawable.bt_top_alim_over);

        topRightButton.setVisibility(View.GONE);

        topRightText.setText("출석부");
        topRightText.setVisibility(View.VISIBLE);

        // Built fresh on each onLoaded; the order of its fragment list must match the order of the
        // tab labels added below.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());

        /**
         * 회원 정보의 레벨과 이용 가능 레벨을 비교하여
         * 이용 권한이 없는 사용자라면 탭 구성(응원, vs)을 변경
         * **/

        PrefStore pref = AppPrefs.getInstance();

        // The stored member JSON supplies "lv", which is compared with the board level allowed for
        // the support and VS tabs.
        JSONObject oMemberInfo = pref.getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");

        int eventLevel = AppPrefs.getInstance().getAvailableBoardLevel(this);
        int userLevel = JsonUtils.getInt(oMemberInfo, "lv");

        // For example, lv 1 against a board level of 3 gives fullTabs false, and the tabs become
        // vote, donation and mission.
        if(userLevel < eventLevel) {
            fullTabs = false;
        }

        int numberOfTabs = (!fullTabs) ? 3 : 5;

        slideTab.setTabViewCount(numberOfTabs);
        // Tab labels are added in the same order as fragments at the adapter step: vote, donation,
        // support, VS, mission, with the middle two only when fullTabs is true.
        slideTab.addTab("투표");
        slideTab.addTab("기부");

        if(fullTabs) {
            slideTab.addTab("응원");
            slideTab.addTab("VS");
        }

        slideTab.addTab("미션");
        slideTab.setTabOn(initialTab);

        BaseFragment voteFragment = new VoteFragment();
        // The vote and mission fragments receive the shared interstitial manager through their
        // settings field.
        voteFragment.settings = BaseActivity.interstitialAdManager;

        ScheduleFragment scheduleFragment = new ScheduleFragment();
        BoardListFragment talkListFragment = new BoardListFragment();
        VsListFragment vsListFragment = new VsListFragment();

        BaseFragment missionFragment = new MissionFragment();
        missionFragment.settings = BaseActivity.interstitialAdManager;

        /* setup fragmentAdapter */

        pagerAdapter.fragments.add(voteFragment);
        pagerAdapter.fragments.add(scheduleFragment);

        if(fullTabs) {

            pagerAdapter.fragments.add(talkListFragment);
            pagerAdapter.fragments.add(vsListFragment);

        }

        pagerAdapter.fragments.add(missionFragment);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialTab);

        int delay = 1000;

        // Runs the popups one second after setup. The isFinishing check keeps dialogs off an
        // activity that is closing.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if(isFinishing()) {
                    return;
                }

                /* 팝업, 기타 사항 */

                String SPK_ATTEND = AppPrefs.getInstance().getStringPref(AtvVote.this, "spu.pn.sys", "SPU_K_ATTEND_DATE", "");

                String today = FormatUtils.today();

                // Defaults to 1, so on a first run the attended-day branch sees 1 % 20 == 1 and
                // offers the mission prompt.
                int homeExit = AppPrefs.getInstance().getIntPref(AtvVote.this, "spu.pn.sys", "SPU_K_ENTER_HOME_COUNT", 1);

                if(!today.equals(SPK_ATTEND)) {

                    AtvVote.getDefaultIndex();

                    DialogHelper dialog = new DialogHelper();
                    dialog.listener = new DialogClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int which) {
                            if(which == 1) {
                                AtvVote.showAd(AtvVote.this);
                            }
                        }
                    };

                    // Choosing which value 1 runs showAd, so attendance is recorded through the ad
                    // callback; any other value does nothing.
                    dialog.showChoiceDialog(AtvVote.this, "출석 체크를 바로 할까요?", false, new String[] {"확인", "취소"});

                    // The app version check sends the encoded user number, "1", the version name
                    // and the app code. Its response goes to VoteConfigCallback together with the
                    // progress dialog shown here.
                    Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class)
                            .checkAppVersion(AppPrefs.getInstance().getUserNoEnc(AtvVote.this), "1", AppUtils.getVersionName(AtvVote.this), "MYTROT_DONGWON");
                    Dialog progressDialog = JsonUtils.showProgress(AtvVote.this, null);
                    call.enqueue(new VoteConfigCallback(AtvVote.this, AtvVote.this, call.toString(), progressDialog));

                } else {

                    // The counter runs modulo 20. Counts 1, 21, 41 … offer the mission tab, and
                    // counts 5, 25, 45 … check for a new notice. The counter also advances on days
                    // when attendance is pending, so those entries use up counts without either
                    // prompt.
                    int standard = homeExit % 20;

                    // 홈 진입 20회마다 미션 팝업
                    if(standard == 1) {

                        DialogHelper dialog = new DialogHelper();
                        dialog.listener = new DialogClickListener() {
                            @Override
                            public void onDialogClick(DialogInterface dialog, int which) {
                                if(which == 1) {
                                    // The mission tab sits last, so its index depends on how many
                                    // tabs were built.
                                    selectTab(AtvVote.this, (fullTabs) ? 4 : 2);
                                }
                            }
                        };

                        dialog.showChoiceDialog(AtvVote.this, "오늘의 미션을 확인해보시겠습니까?", false, new String[] {"확인", "취소"});

                    } else if(standard == 5) { // 새 공지사항 확인 여부 체크

                        int LATEST_NOTICE_NO = AppPrefs.getInstance().getIntPref(AtvVote.this, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO", 0);
                        int VIEW_LATEST_NOTICE_NO = AppPrefs.getInstance().getIntPref(AtvVote.this, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO_VIEWED", 0);
                        // Both numbers default to 0, so no notice prompt appears until a latest
                        // notice number greater than the viewed one has been stored.
                        if (LATEST_NOTICE_NO > VIEW_LATEST_NOTICE_NO) {

                            DialogHelper dialog = new DialogHelper();
                            dialog.listener = new DialogClickListener() {
                                @Override
                                public void onDialogClick(DialogInterface dialog, int which) {
                                    if (which == 1) {
                                        Intent intent = new Intent();
                                        intent.setClass(AtvVote.this, AtvMoreNotice.class);
                                        intent.putExtra("EXTRAS_TYPE", "notice");
                                        startActivity(intent);
                                    }
                                }
                            };
                            dialog.showChoiceDialog(AtvVote.this, "새로 등록된 공지사항이 있습니다. \n\n확인해 보시겠습니까?", false, new String[]{"확인", "취소"});

                        }
                    }
                }

                // Stored after whichever branch ran, so every delayed run advances the count by
                // exactly one.
                int updateCount = homeExit+1;

                AppPrefs.getInstance().putIntPref(AtvVote.this, "spu.pn.sys", "SPU_K_ENTER_HOME_COUNT", updateCount);

            }

        }, delay);

        // The mission fetch starts at once on every onLoaded, alongside the delayed popup block,
        // and VoteRewardCallback receives its progress dialog.
        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getMemberMission(AppPrefs.getInstance().getUserNoEnc(this));
        Dialog progressDialog = JsonUtils.showProgress(this, null);
        call.enqueue(new VoteRewardCallback(this, this, call.toString(), progressDialog));

        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle bundle = null;

        // Only the "start_from_push" action is handled; any other action leaves the screen as it
        // is.
        if (!"start_from_push".equals(action)) {

        } else if (intent.getExtras() != null) {

            bundle = intent.getExtras().getBundle("push");

            if(bundle != null) {

                String subject = bundle.getString("subject");
                String type = bundle.getString("type");
                String content = bundle.getString("content");

                // A blank or missing type maps to 0; a non-numeric value throws
                // NumberFormatException, which is not caught here.
                int aps = FormatUtils.isBlank(type) ? 0 : Integer.parseInt(type);

                subject = bundle.getString("subject");
                type = bundle.getString("type");
                content = bundle.getString("content");
                int boardNo = FormatUtils.isBlank(bundle.getString("board_no")) ? 0 : Integer.parseInt(bundle.getString("board_no"));

                Intent detail = new Intent();

                // Only push types 40 and 41 open the star info screen with the board number; every
                // other type stays on this screen.
                if(aps == 40 || aps == 41) {

                    detail.setClass(this, AtvStarInfo.class);
                    detail.putExtra("EXTRAS_BOARD_NO", boardNo);

                    startActivity(detail);

                }

            }

        }

    }

    /* 출석부 */

    public static void openAttend(AtvVote context) {
        Intent intent = new Intent();
        intent.setClass(context, AtvAttend.class);
        context.startActivity(intent);
    }

    /**
     * When an interstitial is pending, VoteAttendListener becomes the primary callback, so
     * attendance follows the full-screen ad. Otherwise a no-fill toast is shown and nothing is
     * recorded.
     */
    public static void showAd(AtvVote context) {
        // 대기중인  광고가 있을때

        if (BaseActivity.interstitialAdManager.pendingAdCount() > 0) {

            BaseActivity.interstitialAdManager.primaryCallback = new VoteAttendListener(context);
            BaseActivity.interstitialAdManager.showAd(true, AdKind.full);

        } else {

            DialogHelper.showToast(context, context.getString(R.string.alert_ad_no_fill), 2);
        }
    }

    /**
     * Sets the index, moves the pager, highlights the tab and refreshes the fragment. If the page
     * actually changes, ViewPager also calls onPageSelected, so tabs 0, 1 and 3 can refresh twice.
     * A bad index or a null adapter is caught and only logged.
     */
    public static void selectTab(AtvVote context, int tabIndex) {

        try {
            context.selectedTab = tabIndex;

            context.viewPager.setCurrentItem(tabIndex);
            context.slideTab.setTabOn(tabIndex);

            Fragment fragment = context.pagerAdapter.fragments.get(tabIndex);

            BaseFragment baseFragment = (BaseFragment) fragment;

            if(baseFragment != null) {
                baseFragment.onRefresh();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always returns 0, the vote tab.
     */
    public static int getDefaultIndex() {
        return 0;
    }

    public static TextView getTopText(AtvVote e) {
        return e.newAlarmText;
    }

    public static TextView getTopTextAlt(AtvVote e) {
        return e.newAlarmText;
    }

    /**
     * Returns the interstitial manager shared through BaseActivity, the same one given to the vote
     * and mission fragments.
     */
    public static InterstitialManager getSharedState() {
        return BaseActivity.interstitialAdManager;
    }

}
