/*
 * Shows a paged list of board posts, or a one-page table of per-artist statistics, beneath a
 * header of tabs, an artist filter and a tip link. Tab clicks, the filter, star-table row clicks
 * and refresh all go through selectBoardType, which resets the paging cursor, swaps the row layout
 * and starts loadBoards or loadStarBoards. Their answers are appended to the GListView, which
 * calls render for each row. Both loaders share loadSeq, lastNo, hasMore and boardItems, so a
 * newer request of either kind makes an older answer stale. Row clicks open a detail screen for a
 * result, and onActivityResult copies the returned like, comment and delete state back into the
 * clicked row.
 */
package app.board.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ads.DialogClickListener;
import app.ads.ItemClickListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.fragment.BaseFragment;
import app.util.AppPrefs;
import app.util.ArtistSelectClickListener;
import app.util.ArtistVotePopup;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.ScrollOnFocusListener;
import app.util.SelectToggleClickListener;
import app.util.ToggleDialogClickListener;
import app.util.WriteCancelClickListener;
import app.util.WriteSubmitListener;

import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixMain;
import com.solvira.mytrot_dongwon.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renders its own list rows through GListView.RowRenderer. initListeners and initAdapter use the
 * header views that initViews assigns, so initViews must run before either of them.
 */
@SuppressLint("ValidFragment")
public class BoardListFragment extends BaseFragment implements GListView.RowRenderer {
    /**
     * List that holds the header and the rows; render is installed as its renderer through
     * setRowRenderer.
     */
    public GListView boardList = null;
    /**
     * Header inflated in initViews and added to the list, so it scrolls together with the rows.
     */
    public View headerView = null;
    public TextView recentTab = null;
    public TextView nameTab = null;
    public TextView popularTab = null;
    public TextView starTab = null;
    public TextView filterText = null;
    public TextView tipText = null;
    /**
     * Paging cursor sent to the server; "-1" asks for the first page, and each answer's last_no
     * becomes the cursor for the next request.
     */
    public String lastNo = "-1";
    /**
     * Selects both the server query and the row layout that render expects, so it must change
     * together with setRowRenderer.
     */
    public String boardType = "recent"; // recent | popular | st
    /**
     * Artist filter; any value below 1 means no filter and is sent as an empty string.
     */
    public int artistNo = -1;
    /**
     * Blocks scroll-triggered loads while a loadBoards request is pending; a refresh ignores it.
     */
    public boolean loading = false;
    /**
     * Incremented by every request of either loader; a callback whose captured number no longer
     * matches drops its answer.
     */
    private int loadSeq = 0;
    /**
     * Holds only the most recent page from the server, not the whole list.
     */
    public JSONArray boardItems = null;
    /**
     * Cleared when a page comes back empty; after that both loaders return at once until
     * selectBoardType or onRefresh sets it again.
     */
    public boolean hasMore = true;
    /**
     * Sent with each board request, and the value 6 hides the filter in initAdapter.
     */
    public int listMode = 1;
    /**
     * Adapter position of the row last opened, read back in onActivityResult to find which item to
     * update.
     */
    public int clickedPosition = -1;

    @SuppressLint("ValidFragment")
    public BoardListFragment() {
        super();
    }

    /**
     * Switches to the given tab and restarts loading from the first page. The "recent" and
     * "popular" tabs share one row layout; "st" uses the statistics layout and loadStarBoards. Any
     * other value clears every tab highlight and loads nothing.
     */
    public final void selectBoardType(String type) {
        try {
            // The cursor is reset before the load begins, so the request always asks for the first
            // page.
            boardType = type;
            hasMore = true;
            lastNo = "-1";

            // Every tab loses its highlight first, so only the selected tab keeps one.
            recentTab.setBackground( null );
            nameTab.setBackground( null );
            popularTab.setBackground( null );
            starTab.setBackground( null );

            if( boardType.equals("recent") ) {
                recentTab.setBackground( getContext().getDrawable( R.drawable.bg_typebox_ent ) );
                // The row renderer is switched before loading so that render's branch on boardType
                // matches the layout that was inflated.
                boardList.setRowRenderer(R.layout.row_board, this);
                loadBoards(true);
            }

            if( boardType.equals("popular") ) {
                popularTab.setBackground( getContext().getDrawable( R.drawable.bg_typebox_ent ) );
                boardList.setRowRenderer(R.layout.row_board, this);
                loadBoards(true);
            }

            if( boardType.equals("st") ) {
                starTab.setBackground( getContext().getDrawable( R.drawable.bg_typebox_ent ) );
                boardList.setRowRenderer(R.layout.row_board_st, this);
                loadStarBoards(true);
            }
        } catch (Exception ignore) {
            // Any exception is printed and swallowed, leaving the tab state as far as it was set.
            ignore.printStackTrace();
        }
    }

    /**
     * Wires the header, write button, filter, tabs and scroll listener; each handler ends in
     * selectBoardType when it needs to reload.
     */
    @Override
    public void initListeners() {
        // The tip link needs an artist in the stored user info: with artist_no below 1 it shows a
        // message and stops, otherwise it opens AtvBelmeTixMain with the artist number, name and
        // board id.
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject userInfo = AppPrefs.getInstance().getUserInfo(getContext());
                int artistNo = JsonUtils.getInt(userInfo, "artist_no");
                String artistName = JsonUtils.getString(userInfo, "artist_name");
                String artistBoardId = JsonUtils.getString(userInfo, "artist_board_id");

                if (artistNo < 1) {
                    // The dialog's click handler opens AtvMore and then calls finishAffinity,
                    // which closes this activity and the ones below it in the task.
                    DialogHelper dialog = new DialogHelper();
                    dialog.listener = new DialogClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), AtvMore.class);
                            startActivity(intent);
                            getActivity().finishAffinity();
                        }
                    };
                    dialog.showMessage(getContext(), "최애 가수를 먼저 설정해주세요.");
                    return;
                }

                final Intent intent = new Intent();
                intent.putExtra("EXTRAS_ARTIST_NO", artistNo);
                intent.putExtra("EXTRAS_ARTIST_NAME", artistName);
                intent.putExtra("EXTRAS_ARTIST_BOARD_ID", artistBoardId);
                intent.setClass(getContext(), AtvBelmeTixMain.class);
                startActivity(intent);
            }
        });

        // Builds the write dialog by hand and gives one ArtistVotePopup to every button listener,
        // so they all read and change the same selected artist and agreement toggle.
        findView(R.id.btnWrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtistVotePopup popup = new ArtistVotePopup();
                // Runs when the popup reports back: clears the filter and reloads the recent tab
                // from the first page.
                popup.listener = new DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialogInterface, int which) {
                        artistNo = -1;
                        filterText.setText("전체");
                        selectBoardType("recent");
                    }
                };

                // 글쓰기 팝업
                Context context = popup.context = getContext();
                // A translucent full-screen dialog that holds the write form.
                Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.alert_write_board);

                RelativeLayout baseArtist = (RelativeLayout) dialog.findViewById(R.id.baseArtist);
                popup.artistNameView = (TextView) dialog.findViewById(R.id.txtArtist);
                EditText edtContents = (EditText) dialog.findViewById(R.id.edtContents);
                EditText edtNick = (EditText) dialog.findViewById(R.id.edtNick);
                popup.txtTip03 = (TextView) dialog.findViewById(R.id.txtTip03);
                popup.closeButton = (ImageButton) dialog.findViewById(R.id.btnCheck);
                dialog.findViewById(R.id.baseTip);
                ScrollView scrollView = (ScrollView) dialog.findViewById(com.wafour.ads.sdk.R.id.scrollView);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);

                // Stored user info fills in defaults: a known nickname is set and locked, and a
                // stored artist with a non-blank name becomes the preselected artist.
                JSONObject userInfo = AppPrefs.getInstance().getUserInfo(popup.context);
                String nick = JsonUtils.getString(userInfo, "nick");
                int myArtistNo = JsonUtils.getInt(userInfo, "artist_no");
                String myArtistName = JsonUtils.getString(userInfo, "artist_name");

                if (!FormatUtils.isBlank(nick)) {
                    edtNick.setText(nick);
                    edtNick.setEnabled(false);
                }

                if (myArtistNo > 0 && !FormatUtils.isBlank(myArtistName)) {
                    popup.selectedArtistNo = myArtistNo;
                    popup.artistNameView.setText(myArtistName);
                }

                // 글쓰기 동의 여부
                if (popup.context.getSharedPreferences("spu.pn.sys", 0).getBoolean("SPU_K_IS_AGREE_WRITE_BOARD", false)) {
                    // A stored agreement flag shows the agreement button as already selected.
                    popup.closeButton.setSelected(true);
                }

                // The same listener class handles both focus and clicks on the text box, so
                // tapping into it also triggers the scroll handling.
                edtContents.setOnFocusChangeListener(new ScrollOnFocusListener(popup, scrollView));
                edtContents.setOnClickListener(new ScrollOnFocusListener(popup, scrollView));
                popup.closeButton.setOnClickListener(new SelectToggleClickListener(popup));
                popup.txtTip03.setOnClickListener(new ToggleDialogClickListener(popup));
                baseArtist.setOnClickListener(new ArtistSelectClickListener(popup));
                // Submit receives the nickname and content fields together with the dialog, so it
                // can read the form and close the dialog.
                btnConfirm.setOnClickListener(new WriteSubmitListener(popup, edtNick, edtContents, dialog));
                btnCancel.setOnClickListener(new WriteCancelClickListener(popup, edtContents, dialog));

                // The dialog cannot be cancelled with the back key, so only the confirm and cancel
                // buttons close it.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        // Works as a toggle: with no filter it opens the artist picker, and with a filter set it
        // clears it back to the label shown for all artists.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (artistNo < 1) {
                    ArtistVotePopup popup = new ArtistVotePopup();
                    popup.itemListener = new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, JSONObject item) {
                            // A null item leaves the filter unchanged, yet the recent tab still
                            // reloads.
                            if (item != null) {
                                artistNo = JsonUtils.getInt(item, "no");
                                String artistName = JsonUtils.getString(item, "name");
                                filterText.setText(artistName + " X");
                            }

                            // Filtered lists are always shown on the recent tab, whichever tab was
                            // open before.
                            selectBoardType("recent");
                        }
                    };

                    popup.showArtistPopup(getContext());
                } else {
                    artistNo = -1;
                    filterText.setText("전체");
                    selectBoardType("recent");
                }
            }
        });

        recentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterText.setVisibility(View.VISIBLE);
                selectBoardType("recent");
            }
        });
        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterText.setVisibility(View.VISIBLE);
                selectBoardType("popular");
            }
        });
        // The statistics tab clears any artist filter and hides the filter label, since its table
        // is not filtered.
        starTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistNo = -1;
                filterText.setVisibility(View.GONE);
                selectBoardType("st");
            }
        });

        // Pages in more posts as the list scrolls.
        boardList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String.format("onScrollStateChanged, scrollState : %d", scrollState).toString();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The event is passed to the list first, and the atBottom flag is read after that
                // call.
                boardList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount).toString();

                boolean atBottom = boardList.atBottom;
                boolean atTop = boardList.atTop;

                // The statistics tab is skipped because loadStarBoards asks for every row in one
                // request and has no next page to fetch.
                if (atBottom == true && !boardType.equals("st")) {
                    loadBoards(false);
                }
            }
        });
    }

    /**
     * Finds the list and inflates the header; the tab and filter fields are read from the header,
     * not from the fragment layout.
     */
    @Override
    public void initViews() {
        boardList = (GListView) findView(R.id.list);

        headerView = JsonUtils.inflateView(getContext(), R.layout.header_trot, null);
        recentTab = (TextView) headerView.findViewById(R.id.txtSeqRecent);
        nameTab = (TextView) headerView.findViewById(R.id.txtSeqName);
        popularTab = (TextView) headerView.findViewById(R.id.txtSeqPlay);
        starTab = (TextView) headerView.findViewById(R.id.txtST);
        filterText = (TextView) headerView.findViewById(R.id.txtFilter);
        tipText = (TextView) headerView.findViewById(R.id.txtTip);

        // Attaching the header to the list makes it scroll with the rows.
        boardList.addHeaderView(headerView);
    }

    /**
     * Sets up the first screen: the post row layout, filter visibility by listMode, a hidden name
     * tab, and the tip text, then loads the first page.
     */
    @Override
    public void initAdapter() {
        boardList.setRowRenderer(R.layout.row_board, this);

        filterText.setVisibility(View.VISIBLE);
        // Only listMode 6 hides the filter.
        if (listMode == 6)
            filterText.setVisibility(View.GONE);

        nameTab.setVisibility(View.GONE);
        starTab.setVisibility(View.VISIBLE);

        // The tip is HTML so that its second line can be drawn underlined, bold and coloured.
        tipText.setText(Html.fromHtml("최애가수 팬들끼리만 이야기할 수 있는 별방이 생겼어요.<br>" +
                "<u><b><font color='#e49115'>" +
                "바로 이동하기" +
                "</font></b></u>"
        ));

        tipText.setVisibility(View.VISIBLE);

        // boardType starts as "recent", so this first load matches the row layout set above.
        loadBoards(true);
    }

    /**
     * Empties the list and reloads the current tab from its first page.
     */
    @Override
    public void onRefresh() {
        try {
            hasMore = true;
            lastNo = "-1";

            if (boardList != null)
                boardList.clearItems();

            // selectBoardType resets the cursor as well, and the reload it starts is a refresh, so
            // it gets past the loading guard.
            selectBoardType(boardType);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Inflates the fragment layout that holds the list found in initViews.
     */
    @Override
    public void loadLayout() {
        inflateView(R.layout.frg_borad);
    }

    /**
     * Takes the detail screen's result for the row recorded in clickedPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 7419 matches the request code used when the row opens AtvStarInfo, so results from other
        // requests are ignored here.
        if( resultCode == Activity.RESULT_OK && requestCode == 7419 ) {
            try {
                // The detail screen sends the post back as a JSON string in the same extra the row
                // used to open it.
                JSONObject board = JsonUtils.parseObject(data.getStringExtra("EXTRAS_JSON_STRING"));
                JSONObject modBoard = boardList.getAdapter().getItem(clickedPosition);

                int isLike = JsonUtils.getInt(board, "is_ilike");
                int likeCnt = JsonUtils.getInt(board, "like_cnt");
                int commentCnt = JsonUtils.getInt(board, "comment_cnt");
                String delYn = JsonUtils.getString(board, "del_yn");

                // A returned del_yn of "Y" removes the row, and any other value keeps it with
                // updated counts.
                if( "Y".equals(delYn) == true ) {
                    boardList.getAdapter().remove(modBoard);
                } else {
                    JsonUtils.putValue(modBoard, "is_ilike", isLike);
                    // my_like_cnt is set from is_ilike because render picks the heart icon and
                    // bold text from my_like_cnt.
                    JsonUtils.putValue(modBoard, "my_like_cnt", isLike);
                    JsonUtils.putValue(modBoard, "like_cnt", likeCnt);
                    JsonUtils.putValue(modBoard, "comment_cnt", commentCnt);
                }

                // A single notify redraws the list after either a removal or an update.
                boardList.getAdapter().notifyDataSetChanged();
            } catch(Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page of 30 posts for the current tab, cursor, listMode and artist filter.
     * Without refresh it is skipped while another board request is pending; with refresh it starts
     * anyway, and because the request number rises the older answer is dropped when it arrives.
     */
    private void loadBoards(boolean refresh) {
        // After an empty page nothing more is requested, even for a refresh, until the flag is
        // reset.
        if (hasMore == false)
            return;

        if (loading == true && !refresh)
            return;

        // Set before the request and cleared in onResult and onFailure of the latest request. A
        // refresh passes the guard; answers to older requests are then dropped.
        loading = true;
        final int seq = ++loadSeq;

        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        String userNo = AppPrefs.getInstance().getUserNoEnc(getContext());

        // The artist filter is sent as an empty string when unset; for example artistNo -1 becomes
        // "" and artistNo 12 becomes "12".
        Call<JsonObject> call = apiService.getBoardList(userNo,
                boardType,
                30,
                lastNo,
                listMode,
                artistNo < 1 ? "" : String.valueOf(artistNo)
        );

        // A progress dialog is shown for each request and closed in both callbacks.
        final Dialog progress = JsonUtils.showProgress(getContext(), null);
        call.enqueue(new ApiCallback(getContext(), call.toString()) {
            @Override
            public void onResult(int resCode, String resMsg, JSONObject data) {
                try {
                    // The dialog is closed before the staleness check, so a dropped answer still
                    // closes its own dialog.
                    JsonUtils.dismissDialog(progress);
                    if (seq != loadSeq)
                        return;
                    loading = false;

                    JSONObject resData = JsonUtils.getObject(data, "data");
                    boardItems = JsonUtils.getArray(resData, "list_data");
                    // The new cursor is stored before the items are appended, so the next scroll
                    // load continues from this page.
                    lastNo = JsonUtils.getString(resData, "last_no");

                    // Old rows are cleared only after the answer arrives, so the list keeps
                    // showing data while the request is pending.
                    if( refresh )
                        boardList.clearItems();

                    // An empty page turns off paging and leaves the list as it is.
                    if (boardItems.length() < 1) {
                        hasMore = false;
                    } else {
                        // Rows are appended after any existing rows; one refresh and two scroll
                        // loads can give up to 90 rows.
                        boardList.appendItems(boardItems);
                        boardList.setNoDataVisibility(boardList.getCountAll() < 1 ? true : false);

                        if( refresh ) {
                            // A refresh scrolls back to the top after a half-second delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    boardList.smoothScrollToPosition(0);
                                }
                            }, 500);
                        }
                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }

            // Clears the loading flag only for the latest request, and always closes the dialog.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (seq == loadSeq)
                    loading = false;
                JsonUtils.dismissDialog(progress);
            }
        });
    }

    /**
     * Fetches the artist statistics in one request with a limit of 99999 rows, sharing the paging
     * fields and the request counter with loadBoards. It does not read or set the loading flag.
     */
    private void loadStarBoards(boolean refresh) {
        if (hasMore == false)
            return;

        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        String userNo = AppPrefs.getInstance().getUserNoEnc(getContext());

        Call<JsonObject> call = apiService.getArtistStat(userNo, 99999);
        // Taking a new request number makes any pending loadBoards answer stale, and the reverse
        // holds as well.
        final int seq = ++loadSeq;

        final Dialog progress = JsonUtils.showProgress(getContext(), null);
        call.enqueue(new ApiCallback(getContext(), call.toString()) {
            @Override
            public void onResult(int resCode, String resMsg, JSONObject data) {
                try {
                    // As in loadBoards, the dialog closes before the staleness check.
                    JsonUtils.dismissDialog(progress);
                    if (seq != loadSeq)
                        return;

                    JSONObject resData = JsonUtils.getObject(data, "data");
                    boardItems = JsonUtils.getArray(resData, "list_data");
                    lastNo = JsonUtils.getString(resData, "last_no");

                    // A refresh replaces the rows; the statistics tab is reloaded only through
                    // selectBoardType.
                    if (refresh)
                        boardList.clearItems();

                    // An empty answer stops further loads until the tab is selected again.
                    if (boardItems.length() < 1) {
                        hasMore = false;
                    } else {
                        boardList.appendItems(boardItems);
                        boardList.setNoDataVisibility(boardList.getCountAll() < 1 ? true : false);

                        if (refresh) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    boardList.smoothScrollToPosition(0);
                                }
                            }, 500);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the dialog is closed.
                JsonUtils.dismissDialog(progress);
            }
        });
    }

    /**
     * Fills one recycled row and chooses its branch from boardType, which must match the layout
     * given to setRowRenderer. Every branch sets or hides each view it handles, because recycled
     * rows keep the state they had before.
     */
    @Override
    public View render(GListView.JsonListAdapter adapter, final int position, View convertView, ViewGroup parent) {
        // The item comes from the adapter by the position the list passes in.
        final JSONObject item = adapter.getItem(position);

        // 게시글 목록
        if (boardType.equals("st") == false) {
            // The post number is captured for the like and hate requests below.
            final int boardNo = JsonUtils.getInt(item, "no");

            // 뷰 선언
            CircleImageView imgProfile = (CircleImageView) convertView.findViewById(R.id.imgProfile);
            TextView txtNickname = (TextView) convertView.findViewById(R.id.txtNickname);
            TextView txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
            TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            TextView txtLike = (TextView) convertView.findViewById(R.id.txtLike);
            TextView txtHate = (TextView) convertView.findViewById(R.id.txtHate);
            TextView txtComment = (TextView) convertView.findViewById(R.id.txtComment);
            View baseLine = (View) convertView.findViewById(R.id.baseLine);

            // 문자열 추출
            String picUrl = JsonUtils.getOptString(item, "artist_pic");
            String artistName = JsonUtils.getString(item, "artist_name");
            // A missing my_like_cnt counts as 0, meaning the user has not liked the post.
            int myLikeCount = JsonUtils.getIntOr(item, "my_like_cnt", 0);
            int rank = JsonUtils.getInt(item, "board_no");
            String msg = JsonUtils.getString(item, "cont");
            String dateText = JsonUtils.getString(item, "reg_dttm");

            // The content is converted to HTML text and then shown through Html.fromHtml.
            msg = FormatUtils.toHtmlText(msg);

            // When this preference is "Y", the nickname gets the level appended, for example "nick
            // Lv.3"; otherwise only the nickname is shown.
            String userInfo = AppPrefs.getInstance().getUseAdFullScreen(getContext());
            if( userInfo.equals("Y") == true ) {
                txtNickname.setText(JsonUtils.getString(item, "nick") + " Lv." + JsonUtils.getString(item, "lv"));
            } else
                txtNickname.setText(JsonUtils.getString(item, "nick"));

            txtMessage.setText(Html.fromHtml(msg));
            txtDate.setText(FormatUtils.formatDateAmPm(dateText));

            // A post the user liked gets a bold count and the filled heart; otherwise a plain
            // count and the empty heart.
            String likeText = "";
            if( myLikeCount > 0 ) {
                likeText = "좋아요 <b>" + FormatUtils.formatNumber(JsonUtils.getString(item, "like_cnt")) + "<b>";
                txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_on, 0, 0, 0);
            } else {
                likeText = "좋아요 " + FormatUtils.formatNumber(JsonUtils.getString(item, "like_cnt"));
                txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_off, 0, 0, 0);
            }

            txtLike.setText(Html.fromHtml(likeText));
            txtHate.setText("싫어요 " + FormatUtils.formatNumber(JsonUtils.getString(item, "hate_cnt")));
            txtComment.setText("댓글 " + FormatUtils.formatNumber(JsonUtils.getString(item, "comment_cnt")));

            // A blank picture URL loads the placeholder drawable instead, so a recycled row never
            // keeps another post's image.
            if (FormatUtils.isBlank(picUrl) == false) {
                Picasso imageLoader = Picasso.with(getContext());
                RequestCreator iq = imageLoader.load(picUrl);
                iq.noFade();
                iq.placeholder(R.drawable.img_noimg);
                iq.into(imgProfile, null);
            } else {
                Picasso imageLoader = Picasso.with(getContext());
                RequestCreator iq = imageLoader.load(R.drawable.img_noimg);
                iq.noFade();
                iq.into(imgProfile, null);
            }

            // The hate count is hidden, though its text is still filled in above.
            txtHate.setVisibility(View.GONE);
            View adViewBody = (View) convertView.findViewById(R.id.adViewBody);
            AdView adView = (AdView) convertView.findViewById(R.id.adView);

            // An ad is shown at positions 2, 26, 50 and so on, for example 26 % 24 == 2, unless
            // the user owns the ad-removal item; other rows hide the ad area.
            if( (position % 24) == 2 && AppPrefs.getInstance().hasRemoveAdItem(getContext()) == false ) {
                adViewBody.setVisibility(View.VISIBLE);

                FrameLayout adViewContainer = (FrameLayout) convertView.findViewById(R.id.adViewContainer);
                // A recycled row may already hold an AdView, so it is destroyed and removed before
                // a new one is added.
                clearAdViews(adViewContainer);
                adView = new AdView(getContext());
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adViewContainer.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                // The ad size is built once with createAdSize and then reused for later rows.
                if( adSize == null )
                    adSize = createAdSize();

                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
            } else
                adViewBody.setVisibility(View.GONE);

            // Sends the like request and then updates the row at once without waiting for the
            // answer. For example, like_cnt 5 with my_like_cnt 0 becomes 6 and 1, and a second tap
            // brings it back to 5 and 0.
            txtLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        incrementBoardLike(boardNo);

                        // The item is read again by position when the row is tapped, so the toggle
                        // uses the current counts and not the ones captured when the row was
                        // drawn.
                        JSONObject like = boardList.getItemAt(position);
                        int likeCount = JsonUtils.getInt(like, "like_cnt");
                        int myLikeCount = JsonUtils.getIntOr(like, "my_like_cnt", 0);
                        boolean selected = false;

                        if (myLikeCount < 1) {
                            selected = true;
                            likeCount++;
                        } else {
                            selected = false;
                            likeCount--;
                        }

                        // Writing into the item in place changes the adapter's own data, so the
                        // notify redraws the row with the new counts.
                        JsonUtils.putValue(like, "like_cnt", likeCount);
                        JsonUtils.putValue(like, "my_like_cnt", selected == true ? 1 : 0);
                        boardList.getAdapter().notifyDataSetChanged();
                    } catch(Exception e) {}
                }
            });

            txtHate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementBoardHate(position, boardNo);
                }
            });

            // Records the position for onActivityResult and opens the detail screen with the whole
            // item as JSON.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position must be stored before the screen opens, since the result is
                    // matched to a row only through this field.
                    clickedPosition = position;

                    final Intent intent = new Intent();
                    intent.setClass(getContext(), AtvStarInfo.class);
                    intent.putExtra("EXTRAS_JSON_STRING", item.toString());
                    // The result comes back to onActivityResult under request code 7419.
                    startActivityForResult(intent, 7419);
                }
            });
        }
        // 가수별 통계
        else {
            // Statistics branch: each row shows an artist's rank, picture and totals, with the
            // user's own counts beside them.
            TextView txtRank = (TextView) convertView.findViewById(R.id.txtRank);
            CircleImageView imgProfile = (CircleImageView) convertView.findViewById(R.id.imgProfile);
            TextView txtArtist = (TextView) convertView.findViewById(R.id.txtArtist);
            TextView txtBoardCount = (TextView) convertView.findViewById(R.id.txtBoardCount);
            TextView txtBoardCountMy = (TextView) convertView.findViewById(R.id.txtBoardCountMy);
            TextView txtLikeCount = (TextView) convertView.findViewById(R.id.txtLikeCount);
            TextView txtLikeCountMy = (TextView) convertView.findViewById(R.id.txtLikeCountMy);
            TextView txtHateCount = (TextView) convertView.findViewById(R.id.txtHateCount);
            TextView txtHateCountMy = (TextView) convertView.findViewById(R.id.txtHateCountMy);
            View baseLine = (View) convertView.findViewById(R.id.baseLine);

            // Hate totals are hidden in this layout, though their text is still set below.
            txtHateCount.setVisibility(View.GONE);
            txtHateCountMy.setVisibility(View.GONE);

            View adViewBody = (View) convertView.findViewById(R.id.adViewBody);
            AdView adView = (AdView) convertView.findViewById(R.id.adView);

            // Besides the position and ad-removal checks, this branch shows an ad only when the
            // full-screen ad preference is "Y".
            if( (position % 24) == 2 && AppPrefs.getInstance().hasRemoveAdItem(getContext()) == false &&
                    AppPrefs.getInstance().getUseAdFullScreen(getContext()).equals("Y") == true ) {
                adViewBody.setVisibility(View.VISIBLE);

                FrameLayout adViewContainer = (FrameLayout) convertView.findViewById(R.id.adViewContainer);
                clearAdViews(adViewContainer);
                adView = new AdView(getContext());
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adViewContainer.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                if( adSize == null )
                    adSize = createAdSize();

                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
            } else
                adViewBody.setVisibility(View.GONE);

            // These locals shadow the fragment's fields and are captured by the click handler
            // below.
            final int artistNo = JsonUtils.getInt(item, "no");
            final String artistName = JsonUtils.getString(item, "name");
            String art_pic = JsonUtils.getOptString(item, "pic");
            String rank = JsonUtils.getString(item, "rank");

            // When "pic" is blank the row falls back to "artist_pic"; if both are blank the
            // picture is hidden.
            if( FormatUtils.isBlank(art_pic) == true )
                art_pic = JsonUtils.getOptString(item, "artist_pic");

            // The shown rank is the row position plus one, so the first row shows 1; the item's
            // "rank" value is not used.
            txtRank.setText(FormatUtils.formatWon(position + 1));
            txtArtist.setText(artistName);

            // Missing counts are shown as "0" rather than left empty.
            txtBoardCount.setText(FormatUtils.formatNumber(JsonUtils.getStringOr(item, "bbs_cnt", "0")));
            txtBoardCountMy.setText(FormatUtils.formatNumber(JsonUtils.getStringOr(item, "my_bbs_cnt", "0")));
            txtLikeCount.setText(FormatUtils.formatNumber(JsonUtils.getStringOr(item, "like_cnt", "0")));
            txtLikeCountMy.setText(FormatUtils.formatNumber(JsonUtils.getStringOr(item, "my_like_cnt", "0")));
            txtHateCount.setText(FormatUtils.formatNumber(JsonUtils.getStringOr(item, "hate_cnt", "0")));
            txtHateCountMy.setText(FormatUtils.formatNumber(JsonUtils.getStringOr(item, "my_hate_cnt", "0")));

            if (FormatUtils.isBlank(art_pic) == false) {
                Picasso imageLoader = Picasso.with(getContext());
                RequestCreator iq = imageLoader.load(art_pic);
                iq.noFade();
                iq.placeholder(R.drawable.img_noimg);
                iq.into(imgProfile, null);

                imgProfile.setVisibility(View.VISIBLE);
            } else
                imgProfile.setVisibility(View.GONE);

            // Tapping an artist filters the posts by that artist and switches to the recent tab.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer reference is needed because the local artistNo shadows the field.
                    BoardListFragment.this.artistNo = artistNo;
                    filterText.setText(artistName + " X");
                    filterText.setVisibility(View.VISIBLE);
                    // selectBoardType changes the row layout back to the post layout before the
                    // filtered list loads.
                    selectBoardType("recent");
                }
            });
        }

        return convertView;
    }

    /**
     * Destroys every AdView child before removing all children, so a removed ad is not left
     * running.
     */
    private void clearAdViews(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AdView)
                ((AdView) child).destroy();
        }
        // Removal comes after the loop, so the indexes stay valid while the loop reads the
        // children.
        container.removeAllViews();
    }

    /**
     * Sends the like request for one post; LikeCallback handles the answer, while the row has
     * already been updated by the caller.
     */
    private void incrementBoardLike(int boardNo) {
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        String userNo = AppPrefs.getInstance().getUserNoEnc(getContext());

        // The user is sent as the value returned by getUserNoEnc, as in the list requests.
        Call<JsonObject> call = apiService.incrementBoardLike(userNo, boardNo);
        call.enqueue(new LikeCallback(this, getContext(), call.toString()));
    }

    /**
     * Sends the hate request and passes the row position to DislikeCallback so the answer can be
     * matched to that row.
     */
    private void incrementBoardHate(int position, int boardNo) {
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        String userNo = AppPrefs.getInstance().getUserNoEnc(getContext());

        Call<JsonObject> call = apiService.incrementBoardHate(userNo, boardNo);
        call.enqueue(new DislikeCallback(this, getContext(), call.toString(), position));
    }
}
