/*
 * Shows one VS board post with its two competing video items, vote counts and comment list, and
 * lets the user vote, cancel a vote, post comments and delete their own comments. isAuthorized
 * reads the board number, and onDataReady inflates the header and looks up every view, so it must
 * run before onLoaded and onLayoutReady, which use those fields. loadComments fetches the post and
 * its comments in one request, passes view_data to bindVsInfo for the header and appends the
 * comments to the list, which render draws row by row. Votes go through onVoteClicked, which
 * checks myPickNo as set by bindVsInfo, and a successful pick reloads the whole screen.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import common.util.JsonUtils;
import com.google.gson.JsonObject;
import app.activity.BaseActivity;
import app.star.VsCommentCallback;
import app.star.VsDeleteListener;
import app.star.VsListItemRemoveCallback;
import app.ads.ViewClickListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.vod.AtvVod;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SliderListView;
import com.solvira.mytrot_dongwon.widget.ItemVsVod;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvVsInfo extends BaseActivity implements GListView.RowRenderer {
    /**
     * Stays -1 until isAuthorized replaces it with the intent extra, and every API call here sends
     * it.
     */
    public int boardNo = -1;

    public View headerView = null;
    public EditText replyEdit = null;
    public Button sendButton = null;
    public GListView listView = null;

    public TextView tip01Text = null;
    public TextView readText = null;
    public TextView titleText = null;
    public TextView nickText = null;
    public TextView contentText = null;
    public TextView picCountText = null;
    public TextView viewVodText = null;

    public ItemVsVod itemA = null;
    public ItemVsVod itemB = null;

    /**
     * Compared with each comment's member_no in render, so the option button appears only on the
     * user's own comments.
     */
    public String myMemberNo = "";
    /**
     * Rows handed to the list; when the server sends none this becomes a one-element placeholder
     * array.
     */
    public JSONArray commentList = null;
    /**
     * The item array from the last bindVsInfo, written to AppPrefs before the video screen opens.
     */
    public JSONArray vodItems = null;
    /**
     * item_no of the user's current pick, or -1 when there is none; onVoteClicked uses it to
     * choose between voting, cancelling and refusing.
     */
    public int myPickNo = -1;

    public boolean showAds = false;   // 광고 보여줄지 안보여줄지
    public SliderListView sliderList;
    public View noDataView;

    public TextView tip02Text;

    @Override
    public boolean isAuthorized() {
        // A missing extra yields 0, which fails the check below just like a negative number.
        boardNo = getIntent().getIntExtra("EXTRAS_BOARD_NO", 0);
        return boardNo > 0;
    }

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_vs_info);

    }

    @Override
    public void onDataReady() {
        replyEdit = findViewById(R.id.edtReply);
        sendButton = findViewById(R.id.btnSend);

        // Inflated with no parent because it becomes a list header row, so its child views are
        // looked up on headerView rather than on the activity.
        headerView = View.inflate(this, R.layout.row_vs_info, null);
        sliderList = findViewById(R.id.sliderList);
        listView = findViewById(R.id.list);
        noDataView = findViewById(R.id.baseNoData);

        tip01Text = headerView.findViewById(R.id.txtTip01);
        tip02Text = headerView.findViewById(R.id.txtTip02);
        readText = headerView.findViewById(R.id.txtRead);
        titleText = headerView.findViewById(R.id.txtTitle);
        nickText = headerView.findViewById(R.id.txtNick);
        contentText = headerView.findViewById(R.id.txtContent);
        picCountText = headerView.findViewById(R.id.txtPicCount);
        viewVodText = headerView.findViewById(R.id.txtViewVod);

        itemA = headerView.findViewById(R.id.itemVsVod_A);
        itemB = headerView.findViewById(R.id.itemVsVod_B);
    }


    @Override
    public void onLoaded() {

        topTitleText.setText("VS");
        topBottomBase.setVisibility(View.GONE);

        tip01Text.setVisibility(View.GONE);  // 기본은 핫 라벨 감춤
        // The header is added to the list itself, so it scrolls together with the comment rows.
        listView.addHeaderView(headerView);
        listView.setRowRenderer(R.layout.row_comment, this);

        myMemberNo = AppPrefs.getInstance().getUserNoEnc(this);
        // Binds the header once before any data arrives; loadComments binds it again with the
        // server's view_data.
        bindVsInfo(null);
        // false because the list is still empty on first load.
        loadComments(false);

    }

    @Override
    public void onLayoutReady() {
        // Both items report through the same handler; the tag is compared with myPickNo and sent
        // to the server as the item number.
        itemA.setOnClickViewListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int tag) {
                onVoteClicked(AtvVsInfo.this, tag);
            }
        });

        itemB.setOnClickViewListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int tag) {
                onVoteClicked(AtvVsInfo.this, tag);
            }
        });

        // 메센지 등록
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so input made only of whitespace also fails the blank check.
                String val = replyEdit.getText().toString().trim();
                if (FormatUtils.isBlank(val)) {
                    new DialogHelper().showMessage(AtvVsInfo.this, "내용을 입력해 주세요.");
                    return;
                }

                Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class)
                        .insertBoardComment(AppPrefs.getInstance().getUserNoEnc(AtvVsInfo.this),
                                AtvVsInfo.this.boardNo, val);

                Dialog mDialog = JsonUtils.showLoading(AtvVsInfo.this, null, false);
                call.enqueue(new VsCommentCallback(AtvVsInfo.this, AtvVsInfo.this, call.toString(), mDialog));
            }
        });


        viewVodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video screen gets the items through AppPrefs rather than the intent, and is
                // opened with vod number -1 and the title VS.
                AppPrefs.getInstance().putJsonArrayPref(AtvVsInfo.this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", vodItems);
                Intent intent = new Intent();
                intent.setClass(AtvVsInfo.this, AtvVod.class);
                intent.putExtra("EXTRAS_VOD_NO", -1);
                intent.putExtra("EXTRAS_TITLE", "VS");
                startActivity(intent);
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                String.format("onScrollStateChanged, scrollState : %d", i);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);  // top, bottom 이벤트 체크때문에 부른다
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d",
                        firstVisibleItem, visibleItemCount, totalItemCount);
                boolean atBottom = listView.atBottom;
                boolean atTop = listView.atTop;
            }
        });
    }


    /**
     * When clear is true the list is emptied before appending, so a reload after a vote does not
     * duplicate rows; false just appends.
     */
    public final void loadComments(boolean clear) {
        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).viewVs(
                AppPrefs.getInstance().getUserNoEnc(this), boardNo, 99999);


        // The dialog is hidden in both onResult and onFailure.
        Dialog mDialog = JsonUtils.showLoading(AtvVsInfo.this, null);
        call.enqueue(new ApiCallback(this, call.toString()) {
            @Override
            public void onResult(int resultCode, String msg, JSONObject response) {
                try {
                    // Hidden first, so a parsing exception further down still leaves no loading
                    // dialog on screen.
                    JsonUtils.hideLoading(mDialog);
                    if (clear) {
                        listView.clearItems();
                    }

                    JSONObject object = JsonUtils.getJSONObject(response, "data");
                    JSONObject viewData = JsonUtils.getJSONObject(object, "view_data");
                    JSONObject commentDataObject = JsonUtils.getJSONObject(object, "comment_data");
                    commentList = JsonUtils.getJSONArray(commentDataObject, "list_data");

                    // The header is rebound with fresh counts and pick even when there are no
                    // comments.
                    bindVsInfo(viewData);

                    // 댓글이 없을 때는 첫 번째 댓글 남겨달라고 만들어서 리스트에 붙인다.
                    if (commentList == null || commentList.length() < 1) {
                        commentList = new JSONArray();
                        JSONObject noDataObject = new JSONObject();
                        JsonUtils.putValue(noDataObject, "cont", "첫 번째 댓글을 남겨주세요~");
                        // render checks this flag to draw a message row instead of a comment.
                        JsonUtils.putValue(noDataObject, "IS_NO_DATA", "Y");
                        commentList.put(noDataObject);
                    }

                    listView.appendItems(commentList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                JsonUtils.hideLoading(mDialog);
            }
        });
    }

    /**
     * Items 0 and 1 of the post's item array become sides A and B, and both receive the total vote
     * count and the user's pick.
     */
    public final void bindVsInfo(JSONObject obj) {
        JSONObject memberInfo = JsonUtils.getJSONObject(obj, "member_info");

        // 사용자가 기존에 선택한 아이템이 있는지 체크해서 A or B 하나 선택한다
        JSONObject myPick = JsonUtils.getJSONObject(obj, "my_pick");
        // The pick is read from my_pick, so a post with no pick object leaves myPickNo at -1.
        myPickNo = JsonUtils.getInt(myPick, "item_no", -1);  // 자기가 pick한 아이템이 없을 경우 -1 반환

        int isHot = JsonUtils.getInt(obj, "is_hot", 0);  // 인기 게시물 여부
        int readCnt = JsonUtils.getInt(obj, "read_cnt", 0);
        int pickCnt = JsonUtils.getInt(obj, "vs_pick_cnt", 0);  // 투표수
        String regDate = JsonUtils.getString(obj, "reg_dttm");

        // Only is_hot equal to 1 shows the hot label; any other value hides it.
        tip01Text.setVisibility(isHot == 1 ? View.VISIBLE : View.GONE);  // Hot VS 라벨
        readText.setText(String.format("%s명 조회 | %s", FormatUtils.formatWon((double) readCnt), FormatUtils.timeAgo(regDate)));
        titleText.setText(JsonUtils.getString(obj, "title"));
        nickText.setText(String.format("%s Lv.%s", JsonUtils.getString(memberInfo, "nick"), JsonUtils.getString(memberInfo, "lv")));
        contentText.setText(JsonUtils.getString(obj, "cont"));
        picCountText.setText(FormatUtils.formatWon((double) pickCnt) + "명");

        // Kept in vodItems for the video screen opened from viewVodText.
        vodItems = JsonUtils.getJSONArray(obj, "item");
        JSONObject vod01 = JsonUtils.getJSONObjectAt(vodItems, 0);
        JSONObject vod02 = JsonUtils.getJSONObjectAt(vodItems, 1);

        itemA.bind(vod01, pickCnt, myPickNo);
        itemB.bind(vod02, pickCnt, myPickNo);
    }


    /**
     * 코멘트 삭제
     *
     * @param index
     *            어뎁터 아디템 인덱스
     * @param noDel
     *            삭제할 코멘트 no
     */
    public static void deleteComment(AtvVsInfo activity, int index, int noDel) {
        // The request needs only the member number and the comment no; index is handed to
        // VsListItemRemoveCallback together with the dialog.
        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class)
                .deleteBoardComment(AppPrefs.getInstance().getUserNoEnc(activity), noDel);

        Dialog mDialog = JsonUtils.showLoading(activity, null);
        call.enqueue(new VsListItemRemoveCallback(activity, activity, call.toString(), mDialog, index));
    }


    /**
     * VS 아이템을 Pick한다.
     *
     * @param itemNo Pick할 VOD 아이템 no
     */
    public final void pickVsItem(final int itemNo) {
        // Any reply that reaches onResult, whatever its resultCode, triggers loadComments(true),
        // which refreshes the counts and myPickNo and rebuilds the list.
        Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).incrementVsPick(
                AppPrefs.getInstance().getUserNoEnc(this),
                boardNo, itemNo);

        final Dialog mDialog = JsonUtils.showLoading(AtvVsInfo.this, null);
        call.enqueue(new ApiCallback(this, call.toString()) {
            @Override
            public void onResult(int resultCode, String msg, JSONObject response) {
                try {
                    JsonUtils.hideLoading(mDialog);

                    loadComments(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                JsonUtils.hideLoading(mDialog);
            }
        });
    }


    /**
     * Example: with myPickNo 5, tag 5 opens the cancel dialog and tag 7 shows the cancel-first
     * message; with myPickNo -1, tag 7 calls pickVsItem(7). Since the test is greater than 0, a
     * pick numbered 0 counts as no pick.
     */
    public static void onVoteClicked(AtvVsInfo activity, int tag) {
        int selectedNo = activity.myPickNo;
        if (selectedNo == tag) {
            DialogHelper dialog = new DialogHelper();
            // The listener is set before the dialog is shown, so the chosen button reaches
            // VsDeleteListener along with the tag.
            dialog.listener = new VsDeleteListener(activity, tag);
            dialog.showChoiceDialog(activity, "VS 투표를 취소하시겠습니까?",
                    false, new String[]{"투표 취소하기", "닫기"});
        } else if (selectedNo > 0) {
            new DialogHelper().showMessage(activity, "투표하셨던 내역을 먼저 취소해주세요.");
        } else {
            activity.pickVsItem(tag);
        }
    }


    /**
     * 코멘트 리스트의 행을 그린다
     */
    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View view, ViewGroup viewGroup) {
        // Rows are recycled, so every view's visibility is set on each call instead of relying on
        // the layout defaults.
        JSONObject object = adapter.getItem(position);
        JSONObject memberInfo = JsonUtils.getJSONObject(object, "member_info");
        String isNoData = JsonUtils.getString(object, "IS_NO_DATA");

        TextView userName = view.findViewById(R.id.txtUserName);
        TextView contentText = view.findViewById(R.id.txtComment);
        TextView dateText = view.findViewById(R.id.txtDate);
        TextView noDataText = view.findViewById(R.id.txtNoData);

        ImageButton optionButton = view.findViewById(R.id.btnOption);
        View adViewBody = view.findViewById(R.id.adViewBody);
        AdView adView = view.findViewById(R.id.adView);
        View baseLine = view.findViewById(R.id.baseLine);


        // Reset here so a recycled row that last showed the user's own comment does not keep the
        // button.
        optionButton.setVisibility(View.GONE);

        int itemNo = JsonUtils.getInt(object, "no");


        // The placeholder row shows only the message text and never an ad.
        if (isNoData.equals("Y")) {
            userName.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            noDataText.setText(JsonUtils.getString(object, "cont"));
            noDataText.setVisibility(View.VISIBLE);
            adViewBody.setVisibility(View.GONE);
        } else {
            String memberNo = JsonUtils.getString(memberInfo, "member_no");

            userName.setText(String.format("%s Lv.%s",
                    JsonUtils.getString(memberInfo, "nick"), JsonUtils.getString(memberInfo, "lv")));

            dateText.setText(FormatUtils.timeAgo(JsonUtils.getString(object, "reg_dttm")));

            userName.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);

            contentText.setLinksClickable(true);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            // cont is rendered as HTML, and LinkMovementMethod makes its links respond to taps.
            contentText.setText(Html.fromHtml(JsonUtils.getString(object, "cont")));

            // Ads appear only when showAds is set, at adapter positions 2, 26, 50 and so on, and
            // only if the user has no ad-removal item.
            if (showAds && position % 24 == 2 && !AppPrefs.getInstance().hasRemoveAdItem(this)) {
                adViewBody.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                adViewBody.setVisibility(View.GONE);
            }

            if (memberNo.equals(myMemberNo)) {
                optionButton.setVisibility(View.VISIBLE);
            }
        }

        // The last row hides its divider; INVISIBLE keeps the row's height the same as the others.
        if (position >= adapter.getCount() - 1) {
            baseLine.setVisibility(View.INVISIBLE);
        } else {
            baseLine.setVisibility(View.VISIBLE);
        }

        // Set on every row, the placeholder included, but the button is visible only on the user's
        // own comments.
        optionButton.setOnClickListener(new CommentOptionClickListener(this, position, itemNo));
        return view;
    }
}
