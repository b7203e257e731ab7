/*
 * Shows a paged list of artists with their video counts per category, using a header row and a
 * per-row renderer on GListView. loadArtists requests one page from the artist vote list API,
 * keyed by lastNo, and appends the returned rows. Bottom scrolls and onResume ask for the next
 * page, while onRefresh empties the list and restarts from lastNo -1. The loading and hasMore
 * flags stop bottom scrolls from sending a second request while one is open, and stop paging after
 * an empty page. Tapping a row opens the artist's video screen with that row's JSON, number and
 * name.
 */
package app.fragment.vod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.FormatUtils;

import common.util.JsonUtils;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.artist.AtvArtistVod;
import com.solvira.mytrot_dongwon.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ArtistListFragment extends BaseFragment implements GListView.RowRenderer {
    public GListView listView = null;
    public View headerView = null;
    public int lastNo = -1;
    /**
     * Cleared by an empty page; a request in flight sets loading, so bottom scrolls don't ask twice.
     */
    public boolean hasMore = true;
    public boolean loading = false;
    public ArtistListFragment() {
    }

    public void loadLayout() {
        inflateView(R.layout.frg_artist);
    }

    public void initViews() {
        // If loadLayout failed, findView returns null and addHeaderView throws. onCreate's catch
        // absorbs that and skips initAdapter and initListeners.
        listView = (GListView) findView(R.id.list);
        headerView = JsonUtils.inflate(this.getContext(), R.layout.header_artist, null);
        listView.addHeaderView(headerView);
    }

    @Override
    public void initAdapter() {
        listView.setRowRenderer(R.layout.row_artist, this);
    }

    /**
     * Resets paging before loading with clear, so the request asks for lastNo -1 again. A load
     * with clear is sent even while another page is still in flight.
     */
    @Override
    public void onRefresh() {
        try {
            if(listView != null)
                listView.clearItems();
            this.lastNo = -1;
            hasMore = true;
            loadArtists(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String logMsg = String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwarded to GListView before its atBottom flag is read below.
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String logMsg = String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                // A scroll callback that finds the list at the bottom asks for the next page.
                boolean atBottom = listView.atBottom;
                boolean atTop = listView.atTop;
                if(atBottom) {
                    loadArtists(false);
                }
                return;
            }

        });
    }

    /**
     * A load with clear always sends a request. A load without clear is dropped while another is
     * in flight, or once an empty page has arrived. The mode serial, sort key and empty search
     * word are fixed values in every request.
     */
    public final void loadArtists(final boolean clear) {
        if(!clear && (loading || !hasMore))
            return;
        loading = true;
        String userNoEnc = AppPrefs.getInstance().getUserNoEnc(getContext());
        ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
        int modeSerial = 99999;
        String sortKey = "vod_cnt";
        String searchWord = "";
        retrofit2.Call<JsonObject> apiCall = service.getArtistVoteList(userNoEnc, modeSerial, this.lastNo, sortKey, searchWord);
        apiCall.enqueue(new ApiCallback(getContext(), apiCall.toString()) {
            @Override
            public void onResult(int ret, String msg, JSONObject data) {
                // loading is cleared on both reply and failure, so the next bottom scroll can ask
                // again. After a failure lastNo is unchanged, so the same page is requested again.
                loading = false;
                JSONObject jRoot = JsonUtils.getJSONObject(data, "data");
                JSONArray listData = JsonUtils.getJSONArray(jRoot, "list_data");
                // An empty page leaves lastNo unchanged and ends paging until a refresh.
                if(listData.length() > 0) {
                    lastNo = JsonUtils.getInt(jRoot, "last_no");
                } else {
                    hasMore = false;
                }
                // Rows are also cleared here, when the reply arrives. A refresh therefore shows an
                // empty list until then, and afterwards only the new page.
                if (listView != null) {
                    if(clear)
                        listView.clearItems();
                    listView.appendItems(listData);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                loading = false;
            }

        });
    }

    /**
     * On the first show lastNo is -1, so this loads the first page. On later resumes it appends
     * the page after lastNo, or does nothing if paging has ended or a load is in flight.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadArtists(false);
    }

    /**
     * Fills the view passed in as revertView as-is, so it must be an inflated row_artist view.
     */
    @Override
    public View render(final GListView.JsonListAdapter adapter, int position, View revertView, ViewGroup parent) {
        final JSONObject item = adapter.getItem(position);

        View view = revertView;
        CircleImageView imgAlbum = view.findViewById(R.id.imgProfile);
        TextView txtArtistName = view.findViewById(R.id.txtArtist);
        TextView txtTrotCount = view.findViewById(R.id.txtTrotCount);
        TextView txtEntCount = view.findViewById(R.id.txtEntCount);
        TextView txtEtcCount = view.findViewById(R.id.txtEtcCount);

        txtArtistName.setText(JsonUtils.getString(item, "name"));

        txtTrotCount.setText(FormatUtils.formatNumber(JsonUtils.getString(item, "vod_tro_cnt")));
        txtEntCount.setText(FormatUtils.formatNumber(JsonUtils.getString(item, "vod_ent_cnt")));
        txtEtcCount.setText(FormatUtils.formatNumber(JsonUtils.getString(item, "vod_etc_cnt")));

        final String picUrl = JsonUtils.optString(item, "pic");

        View adViewBody = view.findViewById(R.id.adViewBody);

        AdView adView = view.findViewById(R.id.adView);
        // banner ad on every 24th row, unless ads were removed
        if((position % 24 == 2) && !AppPrefs.getInstance().hasRemoveAdItem(getContext()) && AppPrefs.getInstance().getUseAdFullScreen(getContext()).equals("Y")) {
            adViewBody.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adViewBody.setVisibility(View.GONE);
        }

        if(!FormatUtils.isBlank(picUrl)) {
            RequestCreator request = Picasso.with(getContext()).load(picUrl);
            request.noFade();
            request.placeholder(R.drawable.img_noimg);
            request.into(imgAlbum, null);
        } else {
            imgAlbum.setImageResource(R.drawable.img_noimg);
        }

        // Each render installs a new listener bound to this row's item, replacing whatever
        // listener the recycled view had.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AtvArtistVod.class);

                intent.putExtra("EXTRAS_JSON_STRING", item.toString());
                intent.putExtra("EXTRAS_ARTIST_NO", JsonUtils.getInt(item, "no"));
                intent.putExtra("EXTRAS_TITLE", JsonUtils.getString(item, "name"));
                startActivity(intent);
            }

        });

        return view;
    }
}
