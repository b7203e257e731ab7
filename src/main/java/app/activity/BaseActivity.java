/*
 * Shared base for the app's screens. onCreate sets the common frame and lets the subclass add its
 * content through onBindLayout. It then binds the header and five bottom-menu views and, when
 * isAuthorized holds, runs onDataReady, onLoaded and onLayoutReady around setting up the static
 * interstitial manager, before wiring the menu clicks. Each bottom-menu tap opens its screen and
 * calls finishAffinity. Back presses on main screens go to the vote tab; from there they alternate
 * between a quit dialog and a press-twice toast, using a static counter shared by all instances.
 * It also hosts the review/store flow, the keyword search dialog and a login request that saves
 * the returned member data to preferences.
 */
package app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.CompleteListener;
import app.ads.DialogClickListener;
import app.ads.DialogInputListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.ConfirmClickListener;
import app.util.DialogHelper;
import app.util.InterstitialManager;
import app.util.KeywordRowBinder;
import app.util.ReviewClickListener;
import app.util.ReviewCountCallback;
import app.util.ReviewDialogState;
import app.util.SearchClickListener;
import app.util.SearchCloseListener;
import app.util.SearchDialog;
import app.util.SearchEditorListener;

import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.artist.AtvArtist;
import com.solvira.mytrot_dongwon.atv.artist.AtvArtistVod;
import com.solvira.mytrot_dongwon.atv.main.AtvMain;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.atv.star.AtvStar;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.solvira.mytrot_dongwon.view.GListView;
import com.google.android.gms.ads.AdSize;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;

import common.util.JsonUtils;

import retrofit2.Call;

import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseActivity extends androidx.fragment.app.FragmentActivity {
    public TextView alarmCountText;
    public View baseMenu01;
    public View baseMenu02;
    public View baseMenu03;
    public View baseMenu04;
    public View baseMenu05;
    public View topBottomBase;
    public View topTitleBase;
    public LinearLayout baseLinear = null;
    public ImageButton topBackButton;
    public ImageButton topRightButton;
    public ImageView topTitleImage;
    public TextView newAlarmText;
    public TextView topRightText;
    public TextView txtMenu01;
    public TextView txtMenu02;
    public TextView txtMenu03;
    public TextView txtMenu04;
    public TextView txtMenu05;
    public TextView topTitleText;
    public TextView tv_top_heart_count;
    public View topExtraButton;

    /**
     * When true, onCreate hides the back button after onLoaded, and onBackPressed uses tab and
     * exit handling instead of a plain back.
     */
    public boolean isMainScreen = false;
    /**
     * Zero-based tab of this screen: 0 to 4 map to baseMenu01 to baseMenu05 for highlighting. Any
     * value other than 0, 1, 3 or 4 highlights the third tab, and onBackPressed offers exit only
     * when this is 2.
     */
    public int menuIndex = 0;

    /**
     * Static, so one manager outlives each activity. onCreate re-points it at the newest activity
     * and clears its callbacks, and choosing quit in the exit dialog sets it to null.
     */
    public static InterstitialManager interstitialAdManager;
    /**
     * Static counter shared by every instance: onBackPressed shows the quit dialog when it is even
     * and takes the toast path when it is odd. Both that dialog path and every handler message
     * increment it.
     */
    public static int backPressCount = 0;

    /**
     * Cache filled lazily by getAdSize.
     */
    public AdSize adSize = null;
    /**
     * Runs right after baseLinear is found and before bindViews, so content added here through
     * addLayout is already inflated when the shared views are looked up.
     */
    public abstract void onBindLayout();

    /**
     * Runs only when isAuthorized returns true, before the interstitial manager is prepared.
     */
    public abstract void onDataReady();

    /**
     * Last subclass hook, after onLoaded and after main screens have hidden the back button.
     */
    public abstract void onLayoutReady();

    /**
     * Runs once the shared interstitial manager points at this activity, so subclasses can use it
     * here.
     */
    public abstract void onLoaded();

    /**
     * Looks up the shared header and bottom-menu views and sets the default header state: back
     * shown, right button and heart count hidden. A missing id makes the visibility calls throw
     * NullPointerException, which onCreate catches by finishing the activity.
     */
    public final void bindViews() {
        this.topTitleText = (TextView) findViewById(R.id.txtTopTitle);
        this.topTitleImage = (ImageView) findViewById(R.id.imgTopTitle);
        this.topRightButton = (ImageButton) findViewById(R.id.btnTopRight);
        this.topBackButton = (ImageButton) findViewById(R.id.btnTopBack);
        this.newAlarmText = (TextView) findViewById(R.id.txtAlrimNew);
        this.topTitleBase = findViewById(R.id.baseTopTitle);
        this.topBottomBase = findViewById(R.id.baseTopBottom);
        this.tv_top_heart_count = (TextView) findViewById(R.id.txtTopHeartCount);
        this.topRightText = (TextView) findViewById(R.id.txtTopRight);
        this.topExtraButton = findViewById(R.id.baseReportRight);
        this.alarmCountText = (TextView) findViewById(R.id.txtCountAlrim);
        this.baseMenu01 = findViewById(R.id.baseMenu01);
        this.baseMenu02 = findViewById(R.id.baseMenu02);
        this.baseMenu03 = findViewById(R.id.baseMenu03);
        this.baseMenu04 = findViewById(R.id.baseMenu04);
        this.baseMenu05 = findViewById(R.id.baseMenu05);
        this.txtMenu01 = (TextView) findViewById(R.id.txtMenu01);
        this.txtMenu02 = (TextView) findViewById(R.id.txtMenu02);
        this.txtMenu03 = (TextView) findViewById(R.id.txtMenu03);
        this.txtMenu04 = (TextView) findViewById(R.id.txtMenu04);
        this.txtMenu05 = (TextView) findViewById(R.id.txtMenu05);

        this.topBackButton.setVisibility(View.VISIBLE);
        this.topRightButton.setVisibility(View.GONE);
        this.tv_top_heart_count.setVisibility(View.GONE);

        // Hides the fourth tab when the stored user level "lv" is below the board level. For
        // example, lv 1 against board level 3 hides baseMenu04, while equal levels keep it.
        int myAccessLevel = JsonUtils.getInt(AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO"), "lv");
        int boardLevel = AppPrefs.getInstance().getAvailableBoardLevel(this);
        if (myAccessLevel < boardLevel) {
            this.baseMenu04.setVisibility(View.GONE);
        }
    }

    /**
     * Gives each of the five tabs a click that starts its screen and clears the task's earlier
     * activities. It then recolors and bolds the label chosen by menuIndex, rebuilding it from its
     * own text wrapped in <b> through Html.fromHtml.
     */
    public final void setMenuClicks() {
        JSONObject userObject = AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");

        this.baseMenu01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(BaseActivity.this, AtvMain.class);
                BaseActivity.this.startActivity(i);
                BaseActivity.this.finishAffinity();
            }
        });

        this.baseMenu02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(BaseActivity.this, AtvArtist.class);
                BaseActivity.this.startActivity(i);
                BaseActivity.this.finishAffinity();
            }
        });

        this.baseMenu03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(BaseActivity.this, AtvVote.class);
                BaseActivity.this.startActivity(i);
                BaseActivity.this.finishAffinity();
            }
        });

        this.baseMenu04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(BaseActivity.this, AtvStar.class);
                BaseActivity.this.startActivity(i);
                BaseActivity.this.finishAffinity();
            }
        });

        this.baseMenu05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(BaseActivity.this, AtvMore.class);
                BaseActivity.this.startActivity(i);
                BaseActivity.this.finishAffinity();
            }
        });

        // Case 2 shares the default branch, so an out-of-range menuIndex such as 7 highlights the
        // third tab.
        switch (menuIndex) {
            case 0:
                this.txtMenu01.setTextColor(getResources().getColor(R.color.purpley));
                this.txtMenu01.setText(Html.fromHtml("<b>" + this.txtMenu01.getText().toString() + "</b>"));
                break;
            case 1:
                this.txtMenu02.setTextColor(getResources().getColor(R.color.purpley));
                this.txtMenu02.setText(Html.fromHtml("<b>" + this.txtMenu02.getText().toString() + "</b>"));
                break;
            case 3:
                this.txtMenu04.setTextColor(getResources().getColor(R.color.purpley));
                this.txtMenu04.setText(Html.fromHtml("<b>" + this.txtMenu04.getText().toString() + "</b>"));
                break;
            case 4:
                this.txtMenu05.setTextColor(getResources().getColor(R.color.purpley));
                this.txtMenu05.setText(Html.fromHtml("<b>" + this.txtMenu05.getText().toString() + "</b>"));
                break;
            case 2:
            default:
                this.txtMenu03.setTextColor(getResources().getColor(R.color.purpley));
                this.txtMenu03.setText(Html.fromHtml("<b>" + this.txtMenu03.getText().toString() + "</b>"));
                break;
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for the anchored adaptive
     * banner. For example, 1080 px at density 2.75 gives 392.7, truncated to 392 by the int cast.
     */
    public final AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels / outMetrics.density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) widthPixels);
    }

    /**
     * Computes the banner size on first use and reuses it afterwards on this instance.
     */
    public AdSize getAdSize() {
        if (adSize == null) {
            adSize = createAdSize();
        }

        return adSize;
    }

    /**
     * Recreated on each startReview call; the native flow's listener reads it back once the review
     * info arrives.
     */
    public ReviewManager reviewManager = null;

    /**
     * With open_store true, goes straight to the store page. Otherwise SPU_K_REVIEW_TYPE decides:
     * "native" requests ReviewInfo and launches the in-app review on success, while any other
     * value, including the default "store", opens the store. A failed request does nothing more.
     */
    public void startReview(boolean open_store) {

        // Prefers the application context for the review manager, falling back to this activity
        // when it is null.
        Context cxt = getApplicationContext();
        if (cxt == null) {
            cxt = this;
        }
        reviewManager = ReviewManagerFactory.create(cxt);

        if (open_store) {
            openStore();
        } else {

            String reviewType = AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_REVIEW_TYPE", "store");
            if ("native".equals(reviewType)) {
                // request the review info, then launch the in-app review flow with it
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();

                OnCompleteListener<ReviewInfo> requestListener = new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                            String debug_info = reviewInfo.toString();
                            BaseActivity activity = BaseActivity.this;
                            ReviewManager manager = activity.reviewManager;
                            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                            ReviewDoneListener doneListener = new ReviewDoneListener(this);
                            flow.addOnCompleteListener(doneListener);
                        }
                    }
                };
                request.addOnCompleteListener(requestListener);

            } else {
                openStore();
            }
        }
    }

    /**
     * Hook for subclasses that defaults to true. When it returns false, onCreate shows a toast and
     * finishes instead of running the data and layout hooks.
     */
    public boolean isAuthorized() {
        return true;
    }

    /**
     * Inflates a layout into baseLinear, filling the parent; ids of 0 or below are ignored. It
     * needs baseLinear, which is only set in onCreate just before onBindLayout.
     */
    public void addLayout(int res_id) {
        if (res_id > 0) {
            View view_layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(res_id, null);
            if (view_layout != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                this.baseLinear.addView(view_layout, params);
            }
        }
    }

    public void openStore() {
        String link = "market://details?id=com.solvira.mytrot_dongwon";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Builds a full-screen translucent search dialog by filling a SearchDialog holder, wiring its
     * editor action, search and back buttons to helper listeners, and listing the saved keywords
     * from preferences. The input listener acts only on which 1, opening the VOD screen with the
     * keyword as title and search term and artist number -1.
     */
    public void showSearchDialog() {
        SearchDialog searchDialog = new SearchDialog();
        searchDialog.keyListener = new DialogInputListener() {
            @Override
            public void onDialogInput(DialogInterface dialog, int which, String keyword) {
                if (which == 1) {
                    Intent i = new Intent();
                    i.setClass(BaseActivity.this, AtvArtistVod.class);
                    i.putExtra("EXTRAS_ARTIST_NO", -1);
                    i.putExtra("EXTRAS_TITLE", keyword);
                    i.putExtra("EXTRAS_KEYWORD", keyword);
                    BaseActivity.this.startActivity(i);
                }
            }
        };
        searchDialog.context = this;
        searchDialog.dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        searchDialog.dialog.setContentView(R.layout.alert_search);
        searchDialog.btnBack = (ImageButton) searchDialog.dialog.findViewById(R.id.btnTopBack);
        searchDialog.btnSearch = (ImageButton) searchDialog.dialog.findViewById(R.id.btnSearch);
        searchDialog.edtKeyword = (EditText) searchDialog.dialog.findViewById(R.id.edtKeyword);
        searchDialog.listView = (GListView) searchDialog.dialog.findViewById(R.id.list);
        searchDialog.listView.setVisibility(View.VISIBLE);
        searchDialog.listView.setRowRenderer(R.layout.row_keyword, new KeywordRowBinder(searchDialog));
        searchDialog.edtKeyword.setOnEditorActionListener(new SearchEditorListener(searchDialog));
        searchDialog.btnSearch.setOnClickListener(new SearchClickListener(searchDialog));
        searchDialog.btnBack.setOnClickListener(new SearchCloseListener(searchDialog));
        JSONArray keywords = AppPrefs.getInstance().getJsonArrayPref(this, "spu.pn.user", "SPU_K_KEYWORD_LIST");
        searchDialog.listView.appendItems(keywords);
        searchDialog.dialog.setCancelable(true);
        searchDialog.dialog.show();
    }

    /**
     * Message 0 arrives two seconds after the exit toast and closes the press-again window. Every
     * handled message also increments backPressCount.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
                backPressPending = false;
            }

            backPressCount++;
        }
    };
    /**
     * True during the exit toast's two-second window; a back press inside it finishes the task.
     */
    public boolean backPressPending = false;

    /**
     * Non-main screens go back normally, and other main tabs jump to the vote tab, so exit is only
     * offered there. Trace from 0: the first press shows the dialog (count 1), the next shows the
     * toast, and the handler message two seconds later makes the count 2, so the following press
     * shows the dialog again.
     */
    @Override
    public void onBackPressed() {
        if (!this.isMainScreen) {
            super.onBackPressed();
        } else if (this.menuIndex != 2) {
            Intent i = new Intent();
            i.setClass(this, AtvVote.class);
            startActivity(i);
            finishAffinity();
        } else {
            ReviewDialogState exitDialog = new ReviewDialogState();
            // which 1 drops the shared interstitial manager and exits, 2 opens the store page, and
            // 3 opens a promotional web page and then exits. Other values do nothing.
            exitDialog.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        BaseActivity.interstitialAdManager = null;
                        BaseActivity.this.finishAffinity();
                    } else if (which == 2) {
                        BaseActivity.this.startReview(true);
                    } else if (which == 3) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("http://www.promo.example/ad.php?from=TROT"));
                        BaseActivity.this.startActivity(intent);
                        BaseActivity.this.finishAffinity();
                    }
                }
            };

            if (backPressCount % 2 == 0) {
                // every other time: show the quit dialog with the review prompt
                exitDialog.context = this;
                Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.alert_quit_review);
                exitDialog.btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
                exitDialog.btnStore = (Button) dialog.findViewById(R.id.btnStore);
                TextView hintView = (TextView) dialog.findViewById(R.id.txtHintReview);
                // When the review-reward flag is "Y", fetches this user's REVIEW click info behind
                // a progress dialog and shows the reward hint; ReviewCountCallback handles the
                // reply.
                if (AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N").equals("Y")) {
                    Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).getMyLogClickActionInfo(AppPrefs.getInstance().getUserNoEnc(exitDialog.context), "REVIEW");
                    Dialog progress = JsonUtils.showProgressDialog(exitDialog.context, null);
                    call.enqueue(new ReviewCountCallback(exitDialog, exitDialog.context, call.toString(), progress, "REVIEW"));
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
                exitDialog.btnConfirm.setOnClickListener(new ConfirmClickListener(exitDialog, dialog));
                exitDialog.btnStore.setOnClickListener(new ReviewClickListener(exitDialog, dialog));
                dialog.setCancelable(true);
                dialog.show();
                // Moves the counter to odd so the next press takes the toast path.
                backPressCount++;
            } else {
                // The first press arms a two-second window with a toast; a second press inside it
                // exits.
                if (!backPressPending) {
                    this.backPressPending = true;
                    Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    finishAffinity();
                }
            }
        }
    }

    /**
     * All setup runs in one try block, so any exception prints its trace and finishes the
     * activity. Order matters: baseLinear is found before onBindLayout can add content, bindViews
     * runs before the back button gets its listener, and onLoaded runs only after the interstitial
     * manager is ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.atv_base);

            // A positive stored user number is copied to RetrofitClient.cacheIndex; zero or below
            // leaves it unchanged.
            int user_number = AppPrefs.getInstance().getUserNumber(this);
            if (user_number > 0) {
                RetrofitClient.cacheIndex = user_number;
            }

            this.baseLinear = (LinearLayout) findViewById(R.id.baseLinear);
            this.onBindLayout();
            this.bindViews();
            this.topBackButton.setOnClickListener(new CloseClickListener(this));
            this.createAdSize();

            if (isAuthorized()) {
                this.onDataReady();
                try {
                    // Clears callbacks left by the previous activity before reusing the shared
                    // manager, then points it at this activity and its banner size.
                    if (interstitialAdManager != null) {
                        interstitialAdManager.primaryCallback = null;
                        interstitialAdManager.secondaryCallback = null;
                    }

                    if (interstitialAdManager == null) {
                        interstitialAdManager = new InterstitialManager(this, this);
                    }
                    interstitialAdManager.activity = this;
                    interstitialAdManager.context = this;
                    interstitialAdManager.adSize = getAdSize();
                    interstitialAdManager.primaryCallback = null;
                    interstitialAdManager.secondaryCallback = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.onLoaded();
                if (this.isMainScreen) {
                    this.topBackButton.setVisibility(View.GONE);
                }
                this.onLayoutReady();
            } else {
                DialogHelper.showToast(this, "다시 시도해 주세요.", Toast.LENGTH_LONG);
                this.finish();
            }

            // Still runs after the unauthorized branch calls finish(), because finish only
            // schedules the close.
            setMenuClicks();
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * Forwards the pause to IronSource and ignores any exception it throws.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            IronSource.onPause(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Turns off the transition animation, then resumes IronSource, ignoring its exceptions.
     */
    @Override
    public void onResume() {
        overridePendingTransition(0, 0);
        super.onResume();

        try {
            IronSource.onResume(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the login request. A nonzero code shows the server message and stops. Code 0 stores
     * the login flag, the user number, the whole data object and member_no under
     * SPU_K_USER_NO_ENC, then calls on_complete if one was given.
     */
    public void login(String login_mode, String password, String id, String sns_id, CompleteListener on_complete) {
        Call<JsonObject> call_login_member = RetrofitClient.createRetrofit().create(ApiService.class).loginMember(login_mode, password, id, sns_id);
        call_login_member.enqueue(new ApiCallback(this, call_login_member.toString()) {
            @Override
            public void onResult(int code, String msg, JSONObject root_obj) {
                if (code != 0) {
                    new DialogHelper().showMessage(BaseActivity.this, msg);
                    return;
                }
                JSONObject data_object = JsonUtils.getJsonObject(root_obj, "data");
                int user_number = JsonUtils.getInt(data_object, "no");
                String member_no = JsonUtils.getString(data_object, "member_no");
                AppPrefs.getInstance().putBooleanPref(BaseActivity.this, "spu.pn.sys", "SPU_K_IS_LOGIN", true);
                AppPrefs.getInstance().putIntPref(BaseActivity.this, "spu.pn.sys", "SPU_K_USER_NUMBER", user_number);
                AppPrefs.getInstance().saveLoginUser(BaseActivity.this, data_object);
                AppPrefs.getInstance().putStringPref(BaseActivity.this, "spu.pn.sys", "SPU_K_USER_NO_ENC", member_no);
                if (on_complete != null) {
                    on_complete.onComplete();
                }
            }
        });
    }
}
