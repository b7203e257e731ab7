/*
 * Shows a paged list of videos whose header has four sort buttons: recent, title, play and
 * editor_score. loadVods fetches one page by sortType and lastNo and appends it both to the list
 * and to vodList. Each row is bound by SongRowBinder and opens its video through VodClickListener.
 * A sort change or a refresh resets lastNo and hasMore, then loads with clear. loadSeq drops
 * replies from a superseded load, and pendingLoads holds bottom-scroll paging back while any
 * request is open. openVod saves vodList to preferences before starting the player screen.
 */
package app.fragment.vod;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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
import app.util.SongRowBinder;

import common.util.JsonUtils;

import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.vod.AtvVod;
import com.solvira.mytrot_dongwon.view.GListView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VodListFragment extends BaseFragment implements GListView.RowRenderer {
    public GListView listView = null;
    public View headerView = null;
    public TextView recentButton = null;
    public TextView nameButton = null;
    public TextView playButton = null;
    public TextView scoreButton = null;
    /**
     * Paging cursor sent to the API. "-1" asks for the first page, and each non-empty reply
     * replaces it with the server's last_no, or an empty string if that is absent.
     */
    public String lastNo = "-1";
    public String sortType = "recent";
    public SongRowBinder adapter = null;

    /**
     * Every row loaded since the last reset (a load with clear); bindRow and openVod use it.
     */
    public JSONArray vodList = null;
    public int vodNo = -1;
    /**
     * Cleared by an empty page. While it is false loadVods sends nothing, even with clear, so
     * every reset sets it back to true first.
     */
    public boolean hasMore = true;
    /**
     * Requests sent by loadVods that have not yet had a reply; paging waits while any are open.
     */
    private int pendingLoads = 0;
    /**
     * Raised by every load with clear; a reply to a request made before it is dropped.
     */
    private int loadSeq = 0;

    public void loadLayout() {
        inflateView(R.layout.frg_artist);
    }

    public void initViews() {
        listView = (GListView) findView(R.id.list);
        try {
            headerView = JsonUtils.inflate(getContext(), R.layout.header_trot, null);
            if (headerView != null) {
                recentButton = (TextView) headerView.findViewById(R.id.txtSeqRecent);
                nameButton = (TextView) headerView.findViewById(R.id.txtSeqName);
                playButton = (TextView) headerView.findViewById(R.id.txtSeqPlay);
                scoreButton = (TextView) headerView.findViewById(R.id.txtSeqScore);
                listView.addHeaderView(headerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after initViews, so the header buttons already exist; if the header failed to inflate,
     * scoreButton is null and the exception skips the later steps. adapter is created here because
     * render uses it for every row. The first page is requested here, not in onResume.
     */
    public void initAdapter() {
        scoreButton.setVisibility(View.VISIBLE);
        listView.setRowRenderer(R.layout.row_vod, this);
        adapter = new SongRowBinder();
        loadVods(true);

    }

    @Override
    public void onRefresh() {
        try {
            // hasMore and lastNo must be reset first, or loadVods(true) would return at once after
            // an empty page.
            hasMore = true;
            this.lastNo = "-1";
            if(listView == null)
                initViews();
            if(listView != null)
                listView.clearItems();
            loadVods(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initListeners() {
        // Each sort button sets its key, resets paging, highlights itself, clears the other three
        // backgrounds and reloads with clear. The old rows stay until the reply arrives.
        recentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortType = "recent";
                hasMore = true;
                lastNo = "-1";
                recentButton.setBackground(VodListFragment.this.getContext().getDrawable(R.drawable.bg_typebox_ent));
                nameButton.setBackground(null);
                playButton.setBackground(null);
                scoreButton.setBackground(null);
                loadVods(true);
            }
        });
        nameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortType = "title";
                hasMore = true;
                lastNo = "-1";
                nameButton.setBackground(VodListFragment.this.getContext().getDrawable(R.drawable.bg_typebox_ent));
                recentButton.setBackground(null);
                playButton.setBackground(null);
                scoreButton.setBackground(null);
                loadVods(true);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortType = "play";
                hasMore = true;
                lastNo = "-1";
                playButton.setBackground(VodListFragment.this.getContext().getDrawable(R.drawable.bg_typebox_ent));
                recentButton.setBackground(null);
                nameButton.setBackground(null);
                scoreButton.setBackground(null);
                loadVods(true);
            }
        });
        scoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortType = "editor_score";
                hasMore = true;
                lastNo = "-1";
                scoreButton.setBackground(VodListFragment.this.getContext().getDrawable(R.drawable.bg_typebox_ent));
                recentButton.setBackground(null);
                nameButton.setBackground(null);
                playButton.setBackground(null);
                loadVods(true);
            }
        });

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String logMsg = String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String logMsg = String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                boolean atBottom = listView.atBottom;
                boolean atTop = listView.atTop;
                if(atBottom) {
                    loadVods(false);

                }
                return;
            }
        });

    }

    /**
     * Every load needs hasMore, and a load without clear also waits until no request is open. A
     * load with clear raises loadSeq, so replies to every earlier request are ignored; a load
     * without clear keeps the current value. For example, if a page request is in flight with seq
     * 3 and a sort click makes loadSeq 4, the page reply sees 3 != 4 and is dropped.
     */
    public final void loadVods(final boolean clear) {
        if(hasMore == false || (!clear && pendingLoads > 0))
            return;

        String userNoEnc = AppPrefs.getInstance().getUserNoEnc(getContext());
        ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
        int modeSerial = this.vodNo;
        String searchType = "";
        int memberNo = 30;
        String cateNo = "";
        String artistNo = "";

        retrofit2.Call<JsonObject> apiCall = service.getArtistVodList(userNoEnc, modeSerial, searchType, sortType, memberNo, lastNo, cateNo, artistNo);
        Dialog dialog = JsonUtils.showProgress(this.getContext(), null);
        pendingLoads++;
        final int seq = clear ? ++loadSeq : loadSeq;

        apiCall.enqueue(new ApiCallback(this.getContext(), apiCall.toString()) {
            @Override
            public void onResult(int ret, String msg, JSONObject data) {
                // Counted down before the seq check, so a dropped reply still frees paging, and
                // the progress dialog is dismissed either way.
                pendingLoads--;
                try {
                    JsonUtils.dismissProgress(dialog);
                    if (seq != loadSeq)
                        return;
                    JSONObject jRoot = JsonUtils.getJSONObject(data, "data");
                    JSONArray page = JsonUtils.getJSONArray(jRoot, "list_data");
                    // For a current load with clear, the old rows and vodList are replaced only at
                    // this point. vodList is also created on the first reply if it is still null.
                    if(clear && listView != null)
                        listView.clearItems();
                    if(clear || vodList == null)
                        vodList = new JSONArray();
                    // An empty page ends paging and leaves lastNo as it was. With clear, this
                    // leaves both the list and vodList empty.
                    if(page.length() < 1) {
                        hasMore = false;
                        return;
                    }
                    lastNo = JsonUtils.getStringOrDefault(jRoot, "last_no", "");

                    for (int i = 0; i < page.length(); i++)
                        vodList.put(page.get(i));
                    if (listView != null) {
                        listView.appendItems(page);
                        listView.setNoDataVisibility(listView.getCountAll() < 1);
                    }
                    if(clear) {
                        // After a reset the list scrolls back to the top half a second later, on a
                        // Handler bound to the current thread's looper.
                        new Handler().postDelayed(new Runnable() {public void run() { if (listView != null) listView.smoothScrollToPosition(0);}}, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // A failed request keeps lastNo unchanged, so the next bottom scroll asks for the
                // same page again.
                pendingLoads--;
                JsonUtils.dismissProgress(dialog);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the row through SongRowBinder, which also receives the full vodList and the list's
     * adapter. A new VodClickListener captures this row's no.
     */
    @Override
    public View render(final GListView.JsonListAdapter jsonAdapter, int position, View revertView, ViewGroup parent) {
        final JSONObject item = jsonAdapter.getItem(position);

        final int vodNo = JsonUtils.getInt(item, "no");
        View view = revertView;
        adapter.bindRow(getContext(), item, this.vodList, view, position, listView.getAdapter(), -1, true);

        view.setOnClickListener(new VodClickListener(this, vodNo));
        return view;
    }

    /**
     * Saves the whole vodList to preferences before starting the player. The intent itself carries
     * only vodNo and an empty title.
     */
    public static void openVod(VodListFragment frg, int vodNo) {
        AppPrefs.getInstance().saveYoutubeJsonArray(frg.getContext(), frg.vodList);

        Intent intent = new Intent();
        intent.setClass(frg.getContext(), AtvVod.class);
        intent.putExtra("EXTRAS_VOD_NO", vodNo);
        intent.putExtra("EXTRAS_TITLE", "");
        frg.startActivity(intent);
    }
}
