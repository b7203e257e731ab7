/*
 * Shows one post and its comments: the post is drawn into a header view above a list whose rows
 * are comments, and the screen sends the requests to comment, download, delete, report and block.
 * The post arrives as JSON in the launching intent, is replaced by the server copy when
 * loadComments returns, and goes back to the caller as the activity result on exit. The lifecycle
 * hooks share fields: onLayoutReady and onLoaded use the views that onDataReady looks up, so
 * onDataReady must already have run. Each network call is a Retrofit request whose callback object
 * receives this activity. Comment rows get their delete and report buttons from listener chains in
 * this package.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import common.util.JsonUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import app.activity.BaseActivity;
import app.star.StarCommentCallback;
import app.star.StarDeleteCallback;
import app.star.StarDeleteConfirmListener;
import app.star.StarDownloadCallback;
import app.star.StarHideCallback;
import app.star.StarListItemRemoveCallback;
import app.star.StarMoreOptionsListener;
import app.star.StarReportCallback;
import app.ads.DialogClickListener;
import app.ads.DialogInputListener;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.PostListItem;
import app.util.ReportDialog;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SquareImageView;
import com.solvira.mytrot_dongwon.widget.ItemNativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvStarInfo extends BaseActivity implements GListView.RowRenderer {

    /**
     * Inflated from row_star_info and added as the list header in onLoaded; every photo, text and
     * ad field below is looked up inside it, not in the activity layout.
     */
    public View headerView = null;

    public SquareImageView photoOne;
    public SquareImageView photoTwo;
    public SquareImageView photoThree;

    public ImageView heartIcon;

    public TextView likeCountText;
    public TextView readCountText;
    public TextView contentText;
    public TextView nickText;
    public TextView dateText;

    public View reportLayout = null;

    public EditText replyInput = null;
    public Button sendButton = null;

    public TextView downloadText = null;
    public AdView adView = null;
    public ItemNativeAd nativeAdView = null;

    public View boardLine = null;

    public GListView commentList = null;

    /**
     * The post JSON: parsed from the intent in isAuthorized, replaced by the server's view_data in
     * loadComments, and handed back to the caller by finishWithResult.
     */
    public JSONObject viewData = null;
    /**
     * Member number of the post's author; refreshHeader and showPostMenu compare it with the
     * current user to choose owner or visitor controls, and sendReport names it as the reported
     * member.
     */
    public String memberNo = "";

    /**
     * Current user's member number, read in onLoaded before any row renders; render compares each
     * comment's author with it.
     */
    public String loginMemberNo = "";
    /**
     * Chooses the title and the download link in refreshHeader: 1, 2 and 3 have their own titles,
     * and only 2 can show the download link.
     */
    public int category = -1;

    public JSONArray commentData = null;

    public PostListItem commentRenderer = null;

    /**
     * Post number sent with the load, delete, block and report requests; isAuthorized lets the
     * screen open only when it is positive.
     */
    public int boardNo = -1;

    /**
     * Stays false until a permission callback sets it; requestDownload refuses to run while it is
     * false.
     */
    public boolean storagePermitted = false;

    /**
     * System back takes the same path as the top back button, so the caller also gets the current
     * post JSON.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public final void finishWithResult() {

        try{

            // With no post JSON the activity finishes without setting a result, so the caller sees
            // Android's default RESULT_CANCELED.
            if (viewData != null) {
                Intent data = new Intent();
                data.putExtra("EXTRAS_JSON_STRING", viewData.toString());

                setResult(RESULT_OK, data);
                finish();
                return;
            }

            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Reads the post number from the intent JSON's "no" and lets a positive EXTRAS_BOARD_NO
     * override it; for example JSON no 15 with extra 0 gives 15, and with extra 42 gives 42.
     */
    @Override
    public boolean isAuthorized()
    {
        viewData = JsonUtils.parseJsonObject(getIntent().getStringExtra("EXTRAS_JSON_STRING"));
        boardNo = JsonUtils.getInt(viewData, "no");
        memberNo = JsonUtils.getString(viewData, "member_no");
        category = JsonUtils.getInt(viewData, "category", -1);

        int brdNo = getIntent().getIntExtra("EXTRAS_BOARD_NO", 0);
        if (brdNo > 0) {
            boardNo = brdNo;
        }

        // The screen is allowed only when one of the two sources produced a positive number.
        return boardNo > 0;
    }


    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_star_info);
    }

    @Override
    public void onLayoutReady() {
        // The top back button now goes through finishWithResult, so the caller gets the updated
        // post JSON back.
        topBackButton.setOnClickListener(null);
        topBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });

        // The option button opens the post menu; its entries depend on whether the current user
        // wrote the post.
        topRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostMenu();
            }
        });

        // downloadText, sendButton and reportLayout are set in onDataReady; if it has not run yet
        // these calls throw.
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDownload();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // The header's report link and the extra top button both open the post report dialog;
        // refreshHeader hides the extra button.
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callReport();
            }
        });

        topExtraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callReport();
            }
        });
    }

    @Override
    public void onDataReady() {
        commentList = (GListView)findViewById(R.id.list);
        replyInput = (EditText) findViewById(R.id.edtReply);
        sendButton = (Button) findViewById(R.id.btnSend);


        // Inflated without a parent because it is attached to the list later through
        // addHeaderView.
        headerView = View.inflate(AtvStarInfo.this, R.layout.row_star_info, null);

        reportLayout = headerView.findViewById(R.id.baseReport);

        photoOne = (SquareImageView)headerView.findViewById(R.id.img01);
        photoTwo = (SquareImageView)headerView.findViewById(R.id.img02);
        photoThree = (SquareImageView)headerView.findViewById(R.id.img03);

        heartIcon = (ImageView)headerView.findViewById(R.id.imgHeart);

        likeCountText = (TextView)headerView.findViewById(R.id.txtLike);
        readCountText = (TextView)headerView.findViewById(R.id.txtRead);
        contentText =  (TextView)headerView.findViewById(R.id.txtContent);

        nickText = (TextView)headerView.findViewById(R.id.txtNick);
        dateText =  (TextView)headerView.findViewById(R.id.txtDate);

        downloadText = (TextView)headerView.findViewById(R.id.txtDownload);

        boardLine = headerView.findViewById(R.id.baseBoardLine);

        adView = (AdView)headerView.findViewById(R.id.adView);
        nativeAdView = (ItemNativeAd)headerView.findViewById(R.id.itemNativeAd);

    }

    @Override
    public void onLoaded() {

        // Default title; refreshHeader replaces it for categories 1 to 3, and any other category
        // keeps it.
        topTitleText.setText("갤러리");
        topBottomBase.setVisibility(View.GONE);

        boardLine.setVisibility(View.GONE);

        topBackButton.setVisibility(View.VISIBLE);

        topRightText.setText("〮〮〮");
        topRightText.setVisibility(View.VISIBLE);

        topRightText.setVisibility(View.GONE);

        topRightButton.setImageResource(R.drawable.option);
        topRightButton.setBackgroundResource(R.drawable._s_btn_basic);
        topRightButton.setVisibility(View.VISIBLE);

        // The header is added and the row renderer set before refreshHeader and loadComments run,
        // because both touch the list.
        commentList.addHeaderView(headerView);
        commentList.setRowRenderer(R.layout.row_comment, this);

        commentRenderer = new PostListItem();

        // Read before loadComments fills the list, so render can already tell own comments from
        // others.
        loginMemberNo = AppPrefs.getInstance().getUserNoEnc(this);

        // First draw uses the intent JSON, so the post is visible while the request is still
        // running; loadComments redraws it with server data.
        refreshHeader();

        requestStoragePermission();
        loadComments(false);
    }

    /**
     * Asks for write storage permission and records the outcome in storagePermitted, which gates
     * downloads.
     */
    public final void requestStoragePermission() {

        com.gun0912.tedpermission.TedPermission.Builder builder = com.gun0912.tedpermission.TedPermission.with(this);
        builder.listener = new com.gun0912.tedpermission.PermissionListener()
        {
            @Override
            public void onPermissionGranted()
            {
                storagePermitted = true;
            }
            @Override
            public void onPermissionDenied(List<String> permissions)
            {
                // A denial from the library is checked against the real permission state, so the
                // flag turns true whenever the system already grants the permission.
                if (androidx.core.content.ContextCompat.checkSelfPermission(AtvStarInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    storagePermitted = true;
                }
                else {
                    storagePermitted = false;
                }
            }
        };
        builder.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        builder.check();
    }

    /**
     * Binds the post into the header and sets the title, download link, ads and owner controls; it
     * runs once from onLoaded and again after every load.
     */
    public final void refreshHeader() {
        commentRenderer.bindView(AtvStarInfo.this, viewData, headerView, commentList.getAdapter(), true, "");

        // A missing category counts as 1, which selects the first title.
        category = JsonUtils.getInt(viewData, "category", 1);
        if (category == 1) {
            topTitleText.setText("응원글");
        }
        else if (category == 2) {
            topTitleText.setText("갤러리");
        }
        else if (category == 3) {
            topTitleText.setText("홍보 인증 상세");
        }

        // The download link shows only for category 2 posts when the full-screen ad setting is
        // "Y".
        if (category == 2 && AppPrefs.getInstance().getUseAdFullScreen(AtvStarInfo.this).equals("Y")) {
            downloadText.setVisibility(View.VISIBLE);
        }
        else {
            downloadText.setVisibility(View.GONE);
        }

        // Ads appear only when the user has no ad-removal item and the full-screen ad setting is
        // "Y"; otherwise the banner is hidden.
        if (!AppPrefs.getInstance().hasRemoveAdItem(this) && AppPrefs.getInstance().getUseAdFullScreen(AtvStarInfo.this).equals("Y")) {
            //광고 보임
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);

            adView.setVisibility(View.VISIBLE);

            commentList.getCountAll();
            // With more than one item counted by getCountAll, the native ad replaces the banner;
            // otherwise the banner stays and the native ad hides.
            if (commentList.getCountAll() > 1) {
                //광고 안보임
                adView.setVisibility(View.GONE);
                //광고 보임
                nativeAdView.setVisibility(View.VISIBLE);
            }
            else {
                //광고 보임
                adView.setVisibility(View.VISIBLE);
                //광고 안보임
                nativeAdView.setVisibility(View.GONE);
            }

        }
        else {
            //광고 안보임
            adView.setVisibility(View.GONE);
        }

        topExtraButton.setVisibility(View.GONE);


        // The author of the post gets no report link. Everyone gets the menu button: its list holds
        // delete for the author, and report and block-author for the others.
        if (memberNo.equals(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this))) {
            reportLayout.setVisibility(View.GONE);
            topRightButton.setVisibility(View.VISIBLE);
        }
        else {
            topRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener reads the picked index, so each items array must keep its order: the owner sees
     * two entries, everyone else three.
     */
    public void showPostMenu() {
        DialogHelper dh = new DialogHelper();
        String[] items = {"게시글 신고하기", "작성자의 글 모두 차단하기", "취소"};
        if (memberNo.equals(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this))) {
            items = new String[]{"삭제하기", "취소"};
            dh.setListener(new StarDeleteConfirmListener(AtvStarInfo.this));
        }
        else {
            dh.setListener(new StarMoreOptionsListener(AtvStarInfo.this));
        }

        dh.showListDialog(AtvStarInfo.this, items);
    }

    public void backClick() {
        finishWithResult();
    }

    /**
     * Sends the delete request for this post; StarDeleteCallback receives the activity and the
     * progress dialog and handles the reply.
     */
    public void loadBoard() {

        ApiService api = RetrofitClient.createRetrofit().create(ApiService.class);
        retrofit2.Call<JsonObject> call = api.deleteBoard(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this), boardNo);

        Dialog progress = JsonUtils.showProgress(AtvStarInfo.this, null);

        call.enqueue(new StarDeleteCallback(AtvStarInfo.this, AtvStarInfo.this, call.toString(), progress));
    }

    public final void loadComments(final boolean scrollToLast) {

        ApiService api = RetrofitClient.createRetrofit().create(ApiService.class);
        // Post and comments come back in one response; the -1, 2000 and "recent" arguments are
        // passed through unchanged.
        retrofit2.Call<JsonObject> call = api.viewBoard(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this), boardNo, -1, 2000, "recent");

        final Dialog progress = JsonUtils.showProgress(AtvStarInfo.this, null);

        call.enqueue(new ApiCallback(AtvStarInfo.this, call.toString()) {
            @Override
            public void onResult(int resultCode, String message, JSONObject data) {
                // The progress dialog is dismissed in both the success and failure callbacks, so
                // it never stays on screen after the request ends.
                JsonUtils.dismissProgress(progress);

                JSONObject rstData = JsonUtils.getJsonObject(data, "data");

                // The like flag comes in the outer data object and is copied into view_data below,
                // so the header binding and the returned result both carry it.
                int isLike = JsonUtils.getInt(rstData, "is_ilike");

                viewData = JsonUtils.getJsonObject(rstData, "view_data");

                JSONObject memberInfo = JsonUtils.getJsonObject(viewData, "member_info");

                // The author is taken from view_data's member_info here, replacing the top-level
                // member_no read from the intent.
                memberNo = JsonUtils.getString(memberInfo, "member_no");

                JsonUtils.put(viewData, "is_ilike", isLike);

                JSONObject commentInfo = JsonUtils.getJsonObject(rstData, "comment_data");
                commentData = JsonUtils.getJsonArray(commentInfo, "list_data");

                // An empty or missing comment list becomes one placeholder row marked IS_NO_DATA
                // "Y"; render shows its text in place of a comment.
                if (commentData == null || commentData.length() < 1) {
                    commentData = new JSONArray();

                    JSONObject noData = new JSONObject();
                    JsonUtils.put(noData, "cont", "첫 번째 댓글을 남겨주세요~");
                    JsonUtils.put(noData, "IS_NO_DATA", "Y");
                    commentData.put(noData);
                }

                commentList.appendItems(commentData);

                // Redrawn only after the list has rows, so the ad choice in refreshHeader sees the
                // new item count.
                refreshHeader();

                // The scroll is posted 500 ms later and moves to position 1; this method itself
                // only passes false from onLoaded.
                if (scrollToLast) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentList.smoothScrollToPosition(1);
                        }
                    }, 500);
                }

                boardLine.setVisibility(commentList.getCount() < 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                JsonUtils.dismissProgress(progress);
            }
        });

    }

    /**
     * Without storage permission it shows a message whose button asks for the permission again;
     * with permission it asks the server to count a download.
     */
    public void requestDownload() {
        if (!storagePermitted) {

            final DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.setListener(new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    requestStorageClick();
                }
            });
            dialogHelper.showMessage(AtvStarInfo.this, "저장 권한이 없습니다.");
            return;
        }

        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        // Uses "no" from the current post JSON, which hides the field of the same name.
        int boardNo = JsonUtils.getInt(viewData,"no");
        retrofit2.Call<JsonObject> request = apiService.incrementBoardDownload(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this), boardNo);

        request.enqueue(new StarDownloadCallback(AtvStarInfo.this, AtvStarInfo.this, request.toString()));

    }

    public void requestStorageClick() {
        requestStoragePermission();
    }

    /**
     * Input is trimmed before the blank check, so text made only of spaces is refused with a
     * message.
     */
    public void sendComment() {
        final String content = replyInput.getText().toString().trim();
        if (FormatUtils.isBlank(content)) {
            DialogHelper dh = new DialogHelper();
            dh.showMessage(AtvStarInfo.this, "내용을 입력해 주세요.");
            return;
        }

        ApiService api = RetrofitClient.createRetrofit().create(ApiService.class);
        int boardNo = JsonUtils.getInt(viewData, "no");
        retrofit2.Call<JsonObject> call = api.insertBoardComment(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this), boardNo, content);

        Dialog progress = JsonUtils.showProgress(AtvStarInfo.this, null, false);

        // StarCommentCallback receives the activity and the progress dialog and handles the reply.
        call.enqueue(new StarCommentCallback(AtvStarInfo.this, AtvStarInfo.this, call.toString(), progress));

    }

    /**
     * A negative button index from the report dialog means the user backed out and nothing is
     * sent; otherwise it files a post report, type "B", with comment number -1.
     */
    public void callReport() {

        ReportDialog reportDialog = new ReportDialog();
        reportDialog.setListener(new DialogInputListener() {
            @Override
            public void onDialogInput(DialogInterface dialog, int which, String text) {
                if (which < 0) {
                    return;
                }
                sendReport(text, "B", -1);
            }
        });
        reportDialog.show3(AtvStarInfo.this);
    }

    /**
     * Draws one comment row; views may be recycled, so every visibility is set on each call rather
     * than assumed.
     */
    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View convertView,
                       ViewGroup parent) {

        final JSONObject row = adapter.getItem(position);

        JSONObject memberInfo = JsonUtils.getJsonObject(row, "member_info");

        final String nobodyData = JsonUtils.getString(row, "IS_NO_DATA");

        TextView nickName =  (TextView) convertView.findViewById(R.id.txtUserName);
        TextView contentText =  (TextView) convertView.findViewById(R.id.txtComment);
        TextView content2Text =  (TextView) convertView.findViewById(R.id.txtDate);
        TextView noData = (TextView)convertView.findViewById(R.id.txtNoData);

        ImageButton btnOption = (ImageButton)convertView.findViewById(R.id.btnOption);
        ImageButton btnReport = (ImageButton)convertView.findViewById(R.id.btnReportComment);

        View adViewBody = convertView.findViewById(R.id.adViewBody);
        AdView adView = (AdView)convertView.findViewById(R.id.adView);

        View lineView = convertView.findViewById(R.id.baseLine);

        // Both buttons start hidden so a recycled row never keeps the previous row's button.
        btnOption.setVisibility(View.GONE);
        btnReport.setVisibility(View.GONE);

        final int commentNo = JsonUtils.getInt(row, "no");

        // The placeholder row hides name, date, comment and ad and shows only its message.
        if (nobodyData.equals("Y")) {
            nickName.setVisibility(View.GONE);
            content2Text.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);

            noData.setText(JsonUtils.getString(row, "cont"));
            noData.setVisibility(View.VISIBLE);

            adViewBody.setVisibility(View.GONE);
        }
        else {
            String mNo = JsonUtils.getString(memberInfo, "member_no");
            // The level is appended only when the full-screen ad setting is "Y"; nick "abc" with
            // lv "3" shows "abc Lv.3".
            nickName.setText(JsonUtils.getString(memberInfo, "nick") + (AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y") ? (" Lv." + JsonUtils.getString(memberInfo, "lv")) : ""));
            content2Text.setText(FormatUtils.timeAgo(JsonUtils.getString(row, "reg_dttm")));

            nickName.setVisibility(View.VISIBLE);
            content2Text.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);

            noData.setVisibility(View.GONE);

            contentText.setLinksClickable(true);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            // The comment is rendered as HTML, and LinkMovementMethod makes its links tappable.
            contentText.setText(Html.fromHtml(JsonUtils.getString(row, "cont")));

            //광고 위치
            if (position % 24 == 2 && !AppPrefs.getInstance().hasRemoveAdItem(this) && AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y")) {
                // Reached for positions 2, 26, 50 and so on, since position % 24 == 2, and only
                // under the same ad conditions as the header.
                adViewBody.setVisibility(View.VISIBLE);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                adView.loadAd(adRequest);
            }
            else {
                adViewBody.setVisibility(View.GONE);
            }

            // The comment's author gets the option button, which leads to delete; everyone else
            // gets the report button.
            if (mNo.equals(loginMemberNo)) {
                btnOption.setVisibility(View.VISIBLE);
            }
            else {
                btnReport.setVisibility(View.VISIBLE);
            }
        }

        lineView.setVisibility(View.VISIBLE);

        //삭제
        btnOption.setOnClickListener(new CommentOptionListener(AtvStarInfo.this, position, commentNo));

        // Both listeners are attached on every row, placeholder included; the visibility set above
        // decides which button can be tapped, and each one captures this row's comment number.
        btnReport.setOnClickListener(new ReportClickListener(AtvStarInfo.this, commentNo));

        return convertView;
    }

    /**
     * Sends the comment delete request; the row position goes to StarListItemRemoveCallback along
     * with the progress dialog.
     */
    public void deleteComment(final int position, final int commentNo) {
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
        retrofit2.Call<JsonObject> call = apiService.deleteBoardComment(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this), commentNo);

        Dialog progress = JsonUtils.showProgress(AtvStarInfo.this, null);

        call.enqueue(new StarListItemRemoveCallback(AtvStarInfo.this, AtvStarInfo.this, call.toString(), progress, position));

    }

    /**
     * Sends a block request for the current user against this post, with an empty third argument;
     * StarHideCallback handles the reply.
     */
    public void recommend() {
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);

        retrofit2.Call<JsonObject> call = apiService.blockMemberByBoard(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this), boardNo, "");
        Dialog progress = JsonUtils.showProgress(AtvStarInfo.this, null);
        call.enqueue(new StarHideCallback(AtvStarInfo.this, AtvStarInfo.this, call.toString(), progress));
    }

    public void sendReport(final String cont, final String tp, final int commentNo) {
        //tp = B (board), C (comment)

        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);

        // Always names the post author and this post; commentNo is -1 for post reports and the
        // comment's number for comment reports.
        retrofit2.Call<JsonObject> call = apiService.submitAccusationText(AppPrefs.getInstance().getUserNoEnc(AtvStarInfo.this), memberNo, tp, "99", cont, boardNo, "", commentNo);

        Dialog progress = JsonUtils.showProgress(AtvStarInfo.this, null);
        call.enqueue(new StarReportCallback(AtvStarInfo.this, AtvStarInfo.this, call.toString(), progress));
    }

}
