/*
 * Shows a paged list of posts for one artist's board, lets the user like a post, open its detail
 * screen or write a new one, and shows banner and interstitial ads between these actions.
 * isAuthorized resolves the artist from intent extras or saved user info. onDataReady binds the
 * list views, onLayoutReady wires the write button and scroll paging, and onLoaded installs render
 * as the row renderer and fetches the first page. loadList pages through the server with the
 * lastNo cursor, guarded by the loading and hasMore flags. onActivityResult either reloads from
 * scratch after a write or patches the tapped row with what the detail screen returned.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.belmetix.callback.BelmeTixSilentCallback;
import app.ads.AdCallback;
import app.ads.AdKind;
import app.ads.AdType;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.FormatUtils;
import app.util.InterstitialManager;

import common.util.JsonUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.star.AtvStarWrite;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SquareImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvBelmeTix extends BaseActivity implements GListView.RowRenderer {

    /**
     * Stays -1 until isAuthorized fills it from extras or saved user info; only a value above 0
     * lets the screen open.
     */
    public int artistNo = -1;
    public String artistName = "";
    public String artistBoardId = "";
    public GListView list = null;

    public View baseNoData = null;
    public TextView txtNoData = null;

    /**
     * Paging cursor sent to getBoardStarList and replaced by the server's last_no after each page;
     * set back to "-1" before a full reload.
     */
    public String lastNo = "-1";
    /**
     * Only "recent" is ever assigned here; scroll paging is skipped when it equals "st".
     */
    public String orderType = "recent";
    /**
     * True while a list request is in flight, so repeated bottom-of-list scroll events send at
     * most one request at a time.
     */
    public boolean loading = false;

    public JSONArray listData = null;
    /**
     * Cleared when a page comes back empty, which stops further paging until a successful write
     * resets it.
     */
    public boolean hasMore = true;

    /**
     * Set on row tap and read when the detail screen returns with request code 7419, to find which
     * row to update or remove.
     */
    public int clickedPosition = -1;

    @Override
    public View render(GListView.JsonListAdapter j_adt, int p, View v, ViewGroup vg) {
        final int position = p;
        final View view = v;
        final JSONObject listItem = j_adt.getItem(p);
        int intNo = JsonUtils.getInt(listItem, "no");

        CircleImageView imgProfile = view.findViewById(R.id.imgProfile);
        com.solvira.mytrot_dongwon.view.SquareImageView img01 = view.findViewById(R.id.img01);
        TextView txtNickname = view.findViewById(R.id.txtNickname);
        TextView txtMessage = view.findViewById(R.id.txtMessage);
        TextView txtDate = view.findViewById(R.id.txtDate);
        TextView txtLike = view.findViewById(R.id.txtLike);
        TextView txtHate = view.findViewById(R.id.txtHate);
        TextView txtComment = view.findViewById(R.id.txtComment);

        View baseLine = view.findViewById(R.id.baseLine);
        View baseLeft = view.findViewById(R.id.baseLeft);
        View baseRight = view.findViewById(R.id.baseRight);

        String img01v = JsonUtils.optString(listItem, "img01");
        // The post's "no" value; it is what requestLike sends as the board number.
        final int rowNo = intNo;
        int myLikeCntV = JsonUtils.getIntOrDefault(listItem, "my_like_cnt", 0);

        int boardNo = JsonUtils.getInt(listItem, "board_no");

        baseLeft.setVisibility(View.GONE);
        baseRight.setVisibility(View.VISIBLE);

        // The raw content goes through FormatUtils.toHtmlText and then Html.fromHtml, so the text
        // is displayed as HTML markup.
        String strMessage = FormatUtils.toHtmlText(JsonUtils.getString(listItem, "cont"));

        String strRegdate = JsonUtils.getString(listItem, "reg_dttm");

        // Nickname and level are joined, e.g. nick "star" and lv "3" show as "star Lv.3".
        txtNickname.setText(JsonUtils.getString(listItem, "nick") + " Lv." + JsonUtils.getString(listItem, "lv"));
        txtMessage.setText(Html.fromHtml(strMessage));
        txtDate.setText(FormatUtils.formatDateAmPm(strRegdate));

        // A positive my_like_cnt means the current user liked the post, so the count is bolded and
        // the filled heart is shown.
        if (myLikeCntV > 0) {
            txtLike.setText(Html.fromHtml("좋아요 <b>" + FormatUtils.formatNumber(JsonUtils.getString(listItem, "like_cnt")) + "<b>"));
            txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_on, 0, 0, 0);
        }
        else {
            txtLike.setText(Html.fromHtml("좋아요 " + FormatUtils.formatNumber(JsonUtils.getString(listItem, "like_cnt"))));
            txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_off, 0, 0, 0);
        }
        txtHate.setText("싫어요 " + FormatUtils.formatNumber(JsonUtils.getString(listItem, "hate_cnt")));
        txtComment.setText("댓글 " + FormatUtils.formatNumber(JsonUtils.getString(listItem, "comment_cnt")));


        // The image appears only when img01 is not blank; the rounded background plus
        // clipToOutline gives it rounded corners, and the placeholder shows while Picasso loads.
        if (!FormatUtils.isBlank(img01v)) {
            img01.setBackground(getDrawable(R.drawable._s_background_rounding));
            img01.setClipToOutline(true);
            Picasso loader = Picasso.with(this);
            RequestCreator imgReq = loader.load(img01v);
            imgReq.noFade();
            imgReq.placeholder(R.drawable.img_noimg);
            imgReq.into(img01, null);
            img01.setVisibility(View.VISIBLE);
        }
        else {
            img01.setVisibility(View.GONE);
        }

        // The dislike count is filled in but hidden on every row.
        txtHate.setVisibility(View.GONE);


        // banner ------------------------------------------------------------------------
        View adViewBody = (View) view.findViewById(R.id.adViewBody);
        AdView adView = (AdView) view.findViewById(R.id.adView);

        // Banner slots fall on positions 2, 26, 50 and so on (every 24 rows); all other rows hide
        // the ad area so a recycled ad row shows no stale banner.
        if (position % 24 == 2) {
            if (AppPrefs.getInstance().hasRemoveAdItem(this)) {
                adViewBody.setVisibility(View.GONE);
            }
            else {
                adViewBody.setVisibility(View.VISIBLE);

                FrameLayout adViewContainer = (FrameLayout) view.findViewById(R.id.adViewContainer);
                // The row view may be recycled, so any AdView left from an earlier binding is
                // destroyed and removed first; walking backward keeps indices valid while
                // removing.
                for (int i = adViewContainer.getChildCount() - 1; i >= 0; i--) {
                    View oldChild = adViewContainer.getChildAt(i);
                    if (oldChild instanceof AdView) {
                        ((AdView) oldChild).destroy();
                        adViewContainer.removeViewAt(i);
                    }
                }
                AdView adView2 = new AdView(this);
                adView2.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adViewContainer.addView(adView2);

                AdRequest adRequest = new AdRequest.Builder().build();
                AdSize adSize = getAdSize();
                // The size from getAdSize is set before loadAd is called.
                adView2.setAdSize(adSize);
                adView2.loadAd(adRequest);
            }
        }
        else {
            adViewBody.setVisibility(View.GONE);
        }

        // banner ------------------------------------------------------------------------

        txtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The server request goes out first, then the row is updated locally without
                    // waiting for the response.
                    requestLike(AtvBelmeTix.this, position, rowNo);

                    JSONObject listItem = list.getItemAt(position);

                    int like_cnt = JsonUtils.getInt(listItem, "like_cnt");
                    int my_like_cnt = 0;

                    // Toggles the like: with like_cnt 5 and my_like_cnt 0 a click gives 6 and 1,
                    // and a second click gives 5 and 0.
                    if (JsonUtils.getIntOrDefault(listItem, "my_like_cnt", 0) < 1) {
                        like_cnt += 1;
                        my_like_cnt = 1;
                    }
                    else {
                        like_cnt -= 1;
                    }

                    JsonUtils.put(listItem, "like_cnt", Integer.valueOf(like_cnt));
                    JsonUtils.put(listItem, "my_like_cnt", Integer.valueOf(my_like_cnt));

                    // Redraws the list so render picks up the new count and heart icon.
                    list.getAdapter().notifyDataSetChanged();
                } catch (Exception e) { }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Remembered so onActivityResult can find this row when the detail screen returns.
                clickedPosition = position;

                Intent intent = new Intent();
                intent.setClass( (AtvBelmeTix) AtvBelmeTix.this, AtvBelmeTixInfo.class);
                intent.putExtra("EXTRAS_ARTIST_BOARD_ID", artistBoardId);
                // The whole row JSON is passed, so the detail screen receives the post data it is
                // opened with.
                intent.putExtra("EXTRAS_JSON_STRING", listItem.toString());

                AtvBelmeTix.this.startActivityForResult(intent, 7419);
            }
        });

        return view;
    }

    /**
     * Sends a like request for boardNo on the current artist board, using the value from
     * getUserNoEnc, and hands the response to BelmeTixSilentCallback.
     */
    public static void requestLike(AtvBelmeTix context, int position, int boardNo) {

        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).incrementBoardStarLike(AppPrefs.getInstance().getUserNoEnc(context), boardNo, context.artistBoardId);
        call.enqueue(new BelmeTixSilentCallback(context, context, call.toString()));
    }

    @Override
    public void onLayoutReady() {
        findViewById(R.id.btnWrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press increments a stored counter; an interstitial is shown only when one
                // is queued and the counter is a multiple of the repeat value, e.g. with repeat 3
                // on presses 3, 6 and 9.
                int count = AppPrefs.getInstance().incrementBoardEnterCount(AtvBelmeTix.this);
                int repeatAd = AppPrefs.getInstance().getRepeatPpobkkiAd(AtvBelmeTix.this);

                if (getInterstitialAd() != null && interstitialAdManager.fullQueueSize() > 0 && (count % repeatAd) == 0) {
                    // Opening the writer waits until the ad closes; the callback clears itself
                    // first so later ads do not reopen the writer.
                    interstitialAdManager.secondaryCallback = new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            AtvBelmeTix.getInterstitialAdHolder().secondaryCallback = null;

                            Intent intent = new Intent();
                            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", artistBoardId);
                            intent.putExtra("EXTRAS_ARTIST_NO", artistNo);
                            intent.setClass( (AtvBelmeTix) AtvBelmeTix.this, AtvStarWrite.class);

                            AtvBelmeTix.this.startActivityForResult(intent, 3333);
                        }
                    };
                    // 광고표시,
                    interstitialAdManager.showAd(true, AdKind.full);
                    // Prevents the writer from also being opened right away below while the ad is
                    // showing.
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("EXTRAS_ARTIST_BOARD_ID", artistBoardId);
                intent.putExtra("EXTRAS_ARTIST_NO", artistNo);
                intent.setClass( (AtvBelmeTix) AtvBelmeTix.this, AtvStarWrite.class);

                // Request code 3333 makes onActivityResult reload the list after a successful
                // write.
                AtvBelmeTix.this.startActivityForResult(intent, 3333);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The event is forwarded to the list before its atBottom flag is read.
                list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                // Reaching the bottom asks for the next page; loadList ignores the call while a
                // request is running or after the last page.
                if (list.atBottom && (!orderType.equals("st"))) {
                    loadList(false);
                }

                if (list.atTop) {
                }
            }
        });
    }

    @Override
    public void onDataReady() {
        // Later setup uses list, including the scroll listener and the row renderer, so it must be
        // bound here before those run.
        list = (GListView) findViewById(R.id.list);
        baseNoData = findViewById(R.id.baseNoData);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtNoData.setText("별방에서 첫 게시글을 작성해주세요.");
        list.setNoData(baseNoData);
    }

    @Override
    public boolean isAuthorized() {
        // Extras are tried first; if artistNo is below 1 or the name or board id is blank, all
        // three values are replaced from the saved user info.
        artistNo = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        artistName = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        artistBoardId = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        if (artistNo >= 1 && !FormatUtils.isBlank(artistName) && !FormatUtils.isBlank(artistBoardId)) {

        }
        else {
            JSONObject userInfo = AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");
            artistNo = JsonUtils.getInt(userInfo, "artist_no");
            artistName = JsonUtils.getString(userInfo, "artist_name");
            artistBoardId = JsonUtils.getString(userInfo, "artist_board_id");
        }

        // Only a positive artist number lets the screen proceed.
        if (artistNo > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Both getters return the same shared interstitial manager used by the write button.
     */
    public static InterstitialManager getInterstitialAd() {
        return interstitialAdManager;
    }

    public static InterstitialManager getInterstitialAdHolder() {
        return interstitialAdManager;
    }

    @Override
    public void onLoaded() {
        // Sets the title, hides the bottom area, registers render for row_board rows, loads the
        // first page as a full reload and preloads an interstitial.
        topTitleText.setText("별방 이야기");
        topBottomBase.setVisibility(View.GONE);
        list.setRowRenderer(R.layout.row_board, this);

        loadList(true);

        interstitialAdManager.preloadAd(AdType.none);
    }

    @Override
    public void onBindLayout() {
        addLayout(R.layout.frg_borad);
    }

    /**
     * Requests 30 posts after lastNo with a loading dialog; a true argument clears the list before
     * appending and scrolls back to the top afterward.
     */
    public final void loadList(boolean isButtonClick) {
        if (!hasMore) {
            return;
        } else if (loading) {
            return;
        }
        loading = true;
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        Call<JsonObject> call = apiService.getBoardStarList(AppPrefs.getInstance().getUserNoEnc(this), artistBoardId, 30, lastNo);

        final Dialog dialog = JsonUtils.showLoading(this, null);

        call.enqueue(new ApiCallback(this, call.toString()) {
            @Override
            public void onResult(int code, String message, JSONObject json) {
                try {
                    // The flag is reset and the dialog dismissed before parsing, so a parsing
                    // error cannot leave either stuck.
                    loading = false;

                    JsonUtils.dismissDialog(dialog);

                    JSONObject data = JsonUtils.getJsonObject(json, "data");

                    listData = JsonUtils.getJsonArray(data, "list_data");
                    // The cursor is advanced from the response before the empty-page check.
                    lastNo = JsonUtils.getString(data, "last_no");

                    if (isButtonClick) {
                        list.clearItems();
                    }

                    // An empty page marks the end of the list and adds nothing.
                    if (listData.length() < 1) {
                        hasMore = false;
                        return;
                    }


                    list.appendItems(listData);
                    // The no-data view shows only when the list holds no rows at all.
                    list.setNoDataVisibility(list.getCountAll() < 1);

                    if (isButtonClick) {
                        // The scroll to the top waits 500 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                list.smoothScrollToPosition(0);
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Resets the flag so a later scroll can retry; hasMore and lastNo are left
                // unchanged.
                loading = false;
                JsonUtils.dismissDialog(dialog);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3333) {
                try {
                    // After a new post, paging state goes back to the start and the list is
                    // cleared and reloaded, so the new post appears at the top.
                    orderType = "recent";
                    hasMore = true;
                    lastNo = "-1";
                    loadList(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == 7419) {
                try {
                    // The detail screen returns the post's current state as a JSON string.
                    String uri = data.getStringExtra("EXTRAS_JSON_STRING");
                    JSONObject result = JsonUtils.parseJson(uri);

                    JSONObject listItem = list.getAdapter().getItem(clickedPosition);
                    int is_ilike = JsonUtils.getInt(result, "is_ilike");
                    int like_cnt = JsonUtils.getInt(result, "like_cnt");
                    int comment_cnt = JsonUtils.getInt(result, "comment_cnt");
                    String del_yn = JsonUtils.getString(result, "del_yn");

                    // A post deleted on the detail screen is removed; otherwise its like state and
                    // counts are copied over, e.g. is_ilike 1 and like_cnt 12 make the row show
                    // the filled heart and 12.
                    if ("Y".equals(del_yn)) {
                        list.getAdapter().remove(listItem);
                    }
                    else {
                        JsonUtils.put(listItem, "is_ilike", Integer.valueOf(is_ilike));
                        // is_ilike is also written to my_like_cnt because render and the like
                        // toggle read my_like_cnt.
                        JsonUtils.put(listItem, "my_like_cnt", Integer.valueOf(is_ilike));
                        JsonUtils.put(listItem, "like_cnt", Integer.valueOf(like_cnt));
                        JsonUtils.put(listItem, "comment_cnt", Integer.valueOf(comment_cnt));
                    }

                    list.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
