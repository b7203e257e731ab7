/*
 * Shows a gallery of posts as a two-column list, with a header holding an artist filter and three
 * sort buttons. setSortType resets paging and calls loadItems(true), which fetches 30 posts at a
 * time using lastNo as the cursor; scrolling to the bottom calls loadItems(false) for the next
 * page. requestSeq and loading together keep one live request and drop replies from a query that
 * was reset away. The write and detail screens are opened for a result, and onActivityResult
 * either reloads the list or patches the tapped post's counts in place.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.ads.AdCallback;
import app.ads.AdKind;
import app.ads.AdType;
import app.ads.ItemClickListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.ArtistVotePopup;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;
import common.text.StringUtils;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GMultiListView;
import com.solvira.mytrot_dongwon.view.SliderListView;
import com.solvira.mytrot_dongwon.view.SquareImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvStar extends BaseActivity implements GMultiListView.MultiRowRenderer {
    public SliderListView sliderList;
    public GMultiListView multiList = null;
    public View headerView = null;
    public TextView filterText = null;
    public TextView recentButton = null;
    public TextView commentButton = null;
    public TextView likeButton = null;
    /**
     * Paging cursor sent to the server; "-1" asks for the first page, and each reply's last_no
     * replaces it.
     */
    public String lastNo = "-1";
    public String sortType = "recent";
    /**
     * Selected artist number; any value below 1 means no filter, shown with the 전체 label.
     */
    public int filterNo = -1;
    public boolean hasMore = true;
    /**
     * True while a request is in flight, so repeated bottom-of-list scroll events send no
     * duplicate requests.
     */
    public boolean loading = false;
    /**
     * Bumped on every reset; each request captures it, and its callback ignores the reply if it
     * changed in the meantime.
     */
    private int requestSeq = 0;
    /**
     * The post whose image was last tapped; the detail screen's result is written back into this
     * same object.
     */
    public JSONObject selectedItem = null;

    @Override
    public void onLoaded() {
        isMainScreen = true;
        menuIndex = 3;

        topTitleText.setText("갤러리");

        filterText.setVisibility(View.VISIBLE);

        // Each adapter row holds two posts, which render splits into the left and right cells.
        multiList.setRowItemCounts(2);
        multiList.layoutResId = R.layout.row_star;
        multiList.renderer = this;

        // Triggers the first load; filterText, the sort buttons and multiList must already be
        // assigned in onDataReady, or these calls fail on null.
        setSortType( "recent" );

        interstitialAdManager.preloadAd(AdType.none);
    }

    @Override
    public void onLayoutReady() {
        findViewById(R.id.btnWrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 광고
                int curr = AppPrefs.getInstance().incrementBoardEnterCount(AtvStar.this);
                int max = AppPrefs.getInstance().getRepeatPpobkkiAd(AtvStar.this);

                // 광고가 있는 대기큐가 있고 화면에 표시할 차례라면 광고 표시를 우선한다.
                if(interstitialAdManager != null && ( interstitialAdManager.fullQueueSize() > 0 && curr%max == 0) ) {
                    // The write screen opens only after the ad closes; the callback clears itself
                    // first so later ads do not reopen the write screen.
                    interstitialAdManager.secondaryCallback = new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            interstitialAdManager.secondaryCallback = null;

                            Intent intent = new Intent();
                            intent.setClass( AtvStar.this, AtvStarWrite.class );
                            // Request code 3333 is matched in onActivityResult to reload by recent
                            // after a post is written.
                            startActivityForResult(intent, 3333);
                        }
                    };

                    interstitialAdManager.showAd(true, AdKind.full);

                } else {
                    Intent intent = new Intent();
                    intent.setClass( AtvStar.this, AtvStarWrite.class );
                    startActivityForResult(intent, 3333);
                }
            }
        });

        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 전체 인 경우만 필터를 추가한다.
                if (filterNo < 1) {
                    ArtistVotePopup popup = new ArtistVotePopup();
                    popup.itemListener = new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, JSONObject item) {
                            // A null item leaves the filter unchanged, but the list still reloads
                            // below.
                            if( item != null ) {
                                filterNo = JsonUtils.getInt( item, "no" );
                                String filterName = JsonUtils.getString( item, "name" );
                                // The label gains " X" while a filter is active; the next tap
                                // takes the else branch and clears it.
                                filterText.setText( filterName + " X" );
                            }
                            setSortType("recent");
                        }
                    };
                    popup.showVotePopup(AtvStar.this, false, "", true);

                } else {
                    filterNo = -1;
                    filterText.setText("전체");
                    setSortType("recent");
                }
            }
        });

        recentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSortType("recent");
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSortType("comment");
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSortType("popular");
            }
        });

        multiList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                String msg = String.format("onScrollStateChanged, scrollState : %d", i);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list's own onScroll runs before atBottom is read below.
                multiList.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);

                String msg = String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                if (multiList.atBottom) {
                    // loadItems skips the call while a request is running or after the last page,
                    // so repeated scroll events at the bottom send no extra requests.
                    loadItems(false);
                }
            }
        });
    }

    @Override
    public void onDataReady() {
        // Every view used by the other callbacks is looked up here, and the header is added to the
        // list before any data is appended.
        sliderList = (SliderListView) findViewById(R.id.sliderList);
        multiList = (GMultiListView) findViewById(R.id.multiList);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.header_gallery, null);
        multiList.addHeaderView(headerView);

        // The filter and sort controls live inside the inflated header, so they are found on
        // headerView rather than on the activity.
        filterText = (TextView) headerView.findViewById(R.id.txtFilter);
        recentButton = (TextView) headerView.findViewById(R.id.txtSeqRecent);
        commentButton = (TextView) headerView.findViewById(R.id.txtSeqComment);
        likeButton = (TextView) headerView.findViewById(R.id.txtSeqLike);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);

        String msg = "onActivityResult, data : " + dataIntent;

        // Results other than RESULT_OK, such as a back press, leave the list as it is.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 3333) {
                    setSortType( "recent" );
                }

                if (requestCode == 7419) {
                    // The detail screen returns its post as a JSON string under the same key that
                    // was used to send it.
                    JSONObject data = JsonUtils.parseJsonObject(dataIntent.getStringExtra("EXTRAS_JSON_STRING"));

                    String delYn = JsonUtils.getString(data, "del_yn");
                    int no = JsonUtils.getInt(data, "no");
                    int read_cnt = JsonUtils.getInt(data, "read_cnt");
                    int comment_cnt = JsonUtils.getInt(data, "comment_cnt");
                    int like_cnt = JsonUtils.getInt(data, "like_cnt");

                    // A deleted post is dropped by reloading from the first page. Otherwise only
                    // the three counters of the tapped post change, and notifyDataSetChanged
                    // redraws its row without a network call.
                    if ("Y".equals(delYn)) {
                        setSortType( "recent" );
                    } else if( selectedItem != null ) {
                        JsonUtils.putValue( selectedItem, "like_cnt", like_cnt );
                        JsonUtils.putValue( selectedItem, "comment_cnt", comment_cnt );
                        JsonUtils.putValue( selectedItem, "read_cnt", read_cnt );
                        multiList.getAdapter().notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_star);
    }

    @Override
    public View render(GMultiListView.MultiJsonAdapter adapter, int position, View view, ViewGroup viewGroup) {
        // Each adapter item is a list of one or two posts for this row; item2nd stays null when
        // the row has only one.
        ArrayList<JSONObject> items = (ArrayList<JSONObject>) adapter.getItem(position);

        int itemCount = items.size();

        JSONObject item1st = null;
        JSONObject item2nd = null;

        if (items.size() > 0)
            item1st = items.get(0);
        if (items.size() > 1)
            item2nd = items.get(1);

        SquareImageView img01 = (SquareImageView) view.findViewById(R.id.img01);
        SquareImageView img02 = (SquareImageView) view.findViewById(R.id.img02);
        TextView txtInfo01 = (TextView) view.findViewById(R.id.txtInfo01);
        TextView txtInfo02 = (TextView) view.findViewById(R.id.txtInfo02);

        // 개별 데이터를 바인드한다.
        bindItem(img01, txtInfo01, item1st);
        // bindItem hides both views of a cell whose image URL is blank.
        bindItem(img02, txtInfo02, item2nd);

        FrameLayout adLayout = view.findViewById(R.id.adViewContainer);
        // An inline ad goes into rows 2, 26, 50 and so on, one every 24 rows. It is skipped when
        // the user owns the ad-removal item or when the full-screen ad setting is not "Y".
        if (position % 24 == 2 && !AppPrefs.getInstance().hasRemoveAdItem(this) && AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y")) {
            adLayout.setVisibility(View.VISIBLE);

            // Row views are recycled, so the AdView is built and loaded only the first time this
            // container is used. Later binds reuse it, and rows off the 24-row pattern hide the
            // container instead.
            if (adLayout.getChildCount() == 0) {
                AdView adView = new AdView(this);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adLayout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();

                adView.setAdSize(getAdSize());
                adView.loadAd(adRequest);
            }

        } else {
            adLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * With reset true it clears the list and paging state and bumps requestSeq, so any reply still
     * in flight is ignored. It then returns early if no pages remain or a request is running.
     * Otherwise it shows a loading dialog and requests the next 30 posts after lastNo, for the
     * current sort and filter.
     */
    public final void loadItems(boolean reset) {
        if (reset) {
            hasMore = true;
            lastNo = "-1";
            requestSeq++;
            loading = false;

            multiList.clearItems();
        }

        if (hasMore == false)
            return;

        if (loading == true)
            return;

        loading = true;

        ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
        String userNoEnc = AppPrefs.getInstance().getUserNoEnc(AtvStar.this);

        // An empty string is sent as the filter when no artist is selected.
        final Call<JsonObject> result = service.getBoardList(userNoEnc, sortType, 30, String.valueOf(lastNo),
                2, filterNo < 1 ? "" : String.valueOf(filterNo));

        final Dialog dialog = JsonUtils.showLoading(this, null );
        final int seq = requestSeq;
        result.enqueue(new ApiCallback( this, result.toString())
        {
            @Override
            public void onResult(int code, String msg, JSONObject data)
            {
                JsonUtils.dismissLoading(dialog);
                // The dialog is dismissed even for stale replies. A stale reply must not touch
                // loading, which the reset already cleared for the newer request.
                if (seq != requestSeq) return;
                loading = false;

                // On a server error the message is shown and hasMore stays true, so the next
                // scroll to the bottom retries the same cursor.
                if (code != 0) {
                    (new DialogHelper()).showMessage( AtvStar.this, msg);
                    return;
                }

                JSONObject dataJson = JsonUtils.getJsonObject(data, "data");
                JSONArray listData = JsonUtils.getJsonArray(dataJson, "list_data");

                // An empty page marks the end; hasMore stays false until the next reset.
                if (listData.length() < 1) {
                    hasMore = false;
                    return;
                }

                // The cursor advances before the append, so the next loadItems(false) asks for the
                // page after this one.
                lastNo = JsonUtils.getString(dataJson, "last_no");

                multiList.appendItems(listData );
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                JsonUtils.dismissLoading(dialog);
                // A network failure only releases loading, so a later scroll can retry.
                if (seq != requestSeq) return;
                loading = false;
            }
        });
    }

    /**
     * Resetting hasMore and lastNo here repeats what loadItems(true) does. Only "recent",
     * "comment" and "popular" highlight a button and reload; any other value clears all three
     * highlights without loading.
     */
    public final void setSortType(String type) {
        sortType = type;
        hasMore = true;
        lastNo = "-1";

        recentButton.setBackground(null);
        commentButton.setBackground(null);
        likeButton.setBackground(null);

        if (sortType.equals("recent")) {
            recentButton.setBackground(getDrawable(R.drawable.bg_typebox_ent));
            loadItems(true);
        }

        if (sortType.equals("comment")) {
            commentButton.setBackground(getDrawable(R.drawable.bg_typebox_ent));
            loadItems( true );
        }

        if (sortType.equals("popular")) {
            likeButton.setBackground(getDrawable(R.drawable.bg_typebox_ent));
            loadItems(true);
        }
    }

    /**
     * Fills one cell from a post. It loads img01 with Picasso, attaches a tap handler that opens
     * the detail screen for request 7419, and writes the like, comment and read counts.
     */
    public final void bindItem(SquareImageView img, TextView txtInfo, JSONObject item) {
        String url = JsonUtils.getString(item, "img01");

        if (FormatUtils.isBlank(url)) {
            img.setVisibility(View.INVISIBLE);
            txtInfo.setVisibility(View.INVISIBLE);
            return;
        }

        // Relative paths are joined onto the storage host; a URL already starting with http is
        // used as is.
        if (false == url.startsWith("http")) url = StringUtils.buildUrl("https://storage.example", url);

        img.setBackground(getDrawable(R.drawable._s_background_rounding));
        // Clipping to the outline makes the image follow the rounded background's shape.
        img.setClipToOutline(true);

        RequestCreator imageRequest = Picasso.with(this).load(url);
        imageRequest.noFade();
        imageRequest.placeholder(R.drawable.img_noimg);
        imageRequest.into(img, null);
        img.setVisibility(View.VISIBLE);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembering the tapped object lets the 7419 result update this same post in
                // place.
                selectedItem = item;

                Intent intent = new Intent();
                intent.setClass( AtvStar.this, AtvStarInfo.class);
                intent.putExtra("EXTRAS_JSON_STRING", item.toString() );

                startActivityForResult(intent, 7419);
            }
        });

        txtInfo.setText(String.format("좋아요 %s | 댓글 %s | 조회 %s",
                FormatUtils.formatNumber(JsonUtils.getString(item, "like_cnt")),
                FormatUtils.formatNumber(JsonUtils.getString(item, "comment_cnt")),
                FormatUtils.formatNumber(JsonUtils.getString(item, "read_cnt"))));

        txtInfo.setVisibility(View.VISIBLE);
    }
}
