/*
 * Shows one star-room post with its comment list, lets the user comment, download, report, block
 * the writer or delete, and hands the latest post JSON back to the opener on close. The post
 * arrives as JSON in the intent, and isAuthorized picks the board number from it. onDataReady
 * finds the header and list views, and onLoaded wires the list and calls loadBoard. The loadBoard
 * response replaces boardData, fills comments and rebinds the header through refreshHeader. Server
 * calls go through static helpers that take the activity, so separate listener and callback
 * classes can reach them, while boardData, writerMemberNo and myMemberNo decide which buttons each
 * user sees.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import app.api.ApiCallback;
import app.api.RetrofitClient;
import app.api.ApiService;
import app.activity.BaseActivity;
import app.belmetix.callback.RoomRemoveCallback;
import app.belmetix.callback.RoomDeleteCallback;
import app.belmetix.callback.RoomItemDeleteCallback;
import app.belmetix.callback.DownloadCountCallback;
import app.belmetix.callback.RoomDeleteConfirmListener;
import app.belmetix.callback.RoomMenuListener;
import app.belmetix.callback.RoomReportCallback;
import app.belmetix.callback.RoomPostCallback;
import app.ads.DialogClickListener;
import app.ads.DialogInputListener;
import app.util.DialogHelper;
import app.util.PostListItem;
import app.util.AppPrefs;
import app.util.ReportDialog;
import app.util.FormatUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SquareImageView;
import com.solvira.mytrot_dongwon.widget.ItemNativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvBelmeTixInfo extends BaseActivity implements GListView.RowRenderer {

	/**
	 * Post header inflated from row_star_info in onDataReady and added above the comments in
	 * onLoaded; most header widgets below are found inside it.
	 */
	public View headerView = null;
	public View baseReport = null;
	public EditText edtReply = null;
	public Button btnSend = null;
	public TextView txtDownload = null;

	public SquareImageView img01 = null;
	public SquareImageView img02 = null;
	public SquareImageView img03 = null;
	public ImageView imgHeart = null;
	public TextView txtLike = null;
	public TextView txtRead = null;
	public TextView txtContent = null;
	public TextView txtNick = null;
	public TextView txtDate = null;

	public AdView adView = null;
	public ItemNativeAd itemNativeAd = null;

	public View baseBoardLine = null;
	public GListView listView = null;

	/**
	 * Post JSON, first from the intent and later replaced by view_data from loadBoard;
	 * finishWithResult hands it back to the caller.
	 */
	public JSONObject boardData = null;
	/**
	 * Post writer's member number, compared with the stored user number to choose between delete
	 * and report/block options.
	 */
	public String writerMemberNo = "";
	/**
	 * Current user's member number, read in onLoaded; render compares each comment author against
	 * it.
	 */
	public String myMemberNo = "";
	public int category = -1;

	/**
	 * Rows shown below the header; when the server sends none it holds one placeholder entry
	 * flagged IS_NO_DATA.
	 */
	public JSONArray comments = null;
	public PostListItem boardBinder = null;

	public String artistBoardId = "";
	/**
	 * Board number used by every server call; isAuthorized rejects the screen when it is not
	 * positive.
	 */
	public int boardNo = -1;
	/**
	 * Set by checkStoragePermission's listener, so it stays false until the permission check
	 * answers; the download link reads it.
	 */
	public boolean hasStoragePermission = false;

	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_star_info);
	}

	@Override
	public boolean isAuthorized() {
		Intent mIntent = getIntent();
		boardData = JsonUtils.parseObject(mIntent.getStringExtra("EXTRAS_JSON_STRING"));
		boardNo = JsonUtils.getInt(boardData, "no");
		writerMemberNo = JsonUtils.getString(boardData, "member_no");
		category = JsonUtils.getIntOrDefault(boardData, "category", -1);
		artistBoardId = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

		// a board number passed directly takes precedence over the one in the JSON
		int i_pn = mIntent.getIntExtra("EXTRAS_BOARD_NO", 0);
		if(i_pn > 0) {
			boardNo = i_pn;
		}
		// For example, JSON no 15 with no extra gives 15, an extra of 42 gives 42, and a result
		// that is not positive makes the screen unauthorized.
		return (boardNo > 0);
	}

	@Override
	public void onDataReady() {
		listView = (GListView) findViewById(R.id.list);

		edtReply = (EditText) findViewById(R.id.edtReply);
		btnSend = (Button) findViewById(R.id.btnSend);

		// The header is inflated without a parent because the list adds it later in onLoaded.
		headerView = View.inflate(this, R.layout.row_star_info, null);
		baseReport = headerView.findViewById(R.id.baseReport);
		img01 = (SquareImageView) headerView.findViewById(R.id.img01);
		img02 = (SquareImageView) headerView.findViewById(R.id.img02);
		img03 = (SquareImageView) headerView.findViewById(R.id.img03);

		imgHeart = (ImageView) headerView.findViewById(R.id.imgHeart);

		txtLike = (TextView) headerView.findViewById(R.id.txtLike);
		txtRead = (TextView) headerView.findViewById(R.id.txtRead);
		txtContent= (TextView) headerView.findViewById(R.id.txtContent);
		txtNick = (TextView) headerView.findViewById(R.id.txtNick);
		txtDate= (TextView) headerView.findViewById(R.id.txtDate);

		txtDownload = (TextView) headerView.findViewById(R.id.txtDownload);

		baseBoardLine = headerView.findViewById(R.id.baseBoardLine);

		adView = (AdView) headerView.findViewById(R.id.adView);
		itemNativeAd = (ItemNativeAd) headerView.findViewById(R.id.itemNativeAd);
	}

	@Override
	public void onLoaded() {
		topTitleText.setText("갤러리");
		topBottomBase.setVisibility(View.GONE);
		baseBoardLine.setVisibility(View.GONE);
		topBackButton.setVisibility(View.VISIBLE);

		topRightText.setText("\u302e\u302e\u302e");
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setVisibility(View.GONE);

		topRightButton.setImageResource(R.drawable.option);
		topRightButton.setBackgroundResource(R.drawable._s_btn_basic);
		topRightButton.setVisibility(View.VISIBLE);

		// The header goes in first, then each row_comment row is filled by render in this class.
		listView.addHeaderView(headerView);
		listView.setRowRenderer(R.layout.row_comment, this);

		boardBinder = new PostListItem();

		// myMemberNo must be set before rows render, since render uses it to choose between the
		// delete and report buttons.
		myMemberNo = AppPrefs.getInstance().getUserNoEnc(this);
		// refreshHeader first binds the intent's post data so the header shows something while
		// loadBoard runs.
		refreshHeader();
		checkStoragePermission();

		loadBoard(false);
	}

	@Override
	public void onLayoutReady() {
		topBackButton.setOnClickListener(null);
		topBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});

		topRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBoardOptions(AtvBelmeTixInfo.this);
			}
		});

		// Reports the post with type "B"; refreshHeader hides this button, so the header's
		// baseReport with type "M" is the visible path.
		topExtraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportDialog mAlert10 = new ReportDialog();
				mAlert10.keyListener = new DialogInputListener() {
					@Override
					public void onDialogInput(DialogInterface dialog, int which, String s_cont) {
						// A negative which ends here without sending anything.
						if(which < 0) {
							return;
						}

						report(AtvBelmeTixInfo.this, s_cont, "B", -1);
					}
				};
				mAlert10.show3(AtvBelmeTixInfo.this);
			}
		});

		baseReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportDialog mAlert10 = new ReportDialog();
				mAlert10.keyListener = new DialogInputListener() {
					@Override
					public void onDialogInput(DialogInterface dialog, int which, String s_cont) {
						if(which < 0) {
							return;
						}

						report(AtvBelmeTixInfo.this, s_cont, "M", -1);
					}
				};
				mAlert10.show3(AtvBelmeTixInfo.this);
			}
		});

		txtDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without storage permission the user only gets a message, and confirming it
				// re-runs the permission check; with permission the server download counter is
				// incremented and DownloadCountCallback takes the response.
				if(!hasStoragePermission) {
					DialogHelper mAlert01 = new DialogHelper();
					mAlert01.listener = new DialogClickListener() {
						@Override
						public void onDialogClick(DialogInterface dialog, int which) {
							requestStoragePermission(AtvBelmeTixInfo.this);
						}
					};
					mAlert01.showMessage(AtvBelmeTixInfo.this, "저장 권한이 없습니다.");
				}
				else {
					ApiService mAPIService = RetrofitClient.createRetrofit().create(ApiService.class);
					int no = JsonUtils.getInt(boardData, "no");
					Call<JsonObject> mAPI = mAPIService.incrementBoardStarDownload(AppPrefs.getInstance().getUserNoEnc(AtvBelmeTixInfo.this), no, artistBoardId);
					mAPI.enqueue(new DownloadCountCallback(AtvBelmeTixInfo.this, AtvBelmeTixInfo.this, mAPI.toString()));
				}
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed first, so input made only of spaces counts as blank and is
				// rejected before any request.
				String str_cont = edtReply.getText().toString().trim();
				if(FormatUtils.isBlank(str_cont)) {
					DialogHelper mAlert03 = new DialogHelper();
					mAlert03.showMessage(AtvBelmeTixInfo.this, "내용을 입력해 주세요.");
					return;
				}
				ApiService mAPIService = RetrofitClient.createRetrofit().create(ApiService.class);
				int no = JsonUtils.getInt(boardData, "no");
				Call<JsonObject> mAPI = mAPIService.insertBoardStarComment(AppPrefs.getInstance().getUserNoEnc(AtvBelmeTixInfo.this), no, artistBoardId, str_cont);
				// The progress dialog is handed to RoomPostCallback together with the activity,
				// which receives the reply.
				final Dialog mD_Progress = JsonUtils.showProgressDialog(AtvBelmeTixInfo.this, null, false);
				mAPI.enqueue(new RoomPostCallback(AtvBelmeTixInfo.this, AtvBelmeTixInfo.this, mAPI.toString(), mD_Progress));
			}
		});
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * Hands boardData back as EXTRAS_JSON_STRING with RESULT_OK so the opener gets the latest
	 * post, including the is_ilike flag merged by loadBoard; without boardData, or on an exception
	 * while building the result, the screen still finishes.
	 */
	public final void finishWithResult() {
		try {
			if(boardData != null) {
				Intent mIntent = new Intent();
				mIntent.putExtra("EXTRAS_JSON_STRING", boardData.toString());
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			}
			else {
				finish();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Static entry points like this take the activity as a parameter so listener and callback
	 * classes outside it can act on the screen.
	 */
	public static void closeScreen(AtvBelmeTixInfo info) {
		info.finishWithResult();
	}

	public static void requestStoragePermission(AtvBelmeTixInfo info) {
		info.checkStoragePermission();
	}

	/**
	 * The writer, matched by member number, sees delete and cancel, handled by
	 * RoomDeleteConfirmListener; everyone else sees report, block-writer and cancel, handled by
	 * RoomMenuListener.
	 */
	public static void showBoardOptions(AtvBelmeTixInfo info) {
		DialogHelper mAlert03 = new DialogHelper();
		String[] options = {"게시글 신고하기", "작성자의 글 모두 차단하기", "취소"};
		if(info.writerMemberNo.equals(AppPrefs.getInstance().getUserNoEnc(info))) {
			options = new String[]{"삭제하기", "취소"};
			mAlert03.listener = new RoomDeleteConfirmListener(info);
		}
		else {
			mAlert03.listener = new RoomMenuListener(info);
		}
		mAlert03.showListDialog(info, options);
	}

	/**
	 * Rebinds the header from boardData through PostListItem, then sets the download link, ads and
	 * option buttons; it runs on load and again after each loadBoard response.
	 */
	public final void refreshHeader() {
		boardBinder.bindView(this, boardData, headerView, listView.getAdapter(), true, artistBoardId);
		category = JsonUtils.getIntOrDefault(boardData, "category", 1);
		topTitleText.setText("별방 이야기");

		// The download link appears only when category is 2 and the full-screen-ad preference is
		// "Y"; for example, category 1 hides it whatever the preference.
		if(category == 2 && AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y")) {
			txtDownload.setVisibility(View.VISIBLE);
		}
		else {
			txtDownload.setVisibility(View.GONE);
		}

		// Users without the remove-ad item get a banner, swapped for the native ad once the list
		// holds more than one item; with the item the banner is hidden.
		if(!AppPrefs.getInstance().hasRemoveAdItem(this)) {
			AdRequest mAdRequest = new AdRequest.Builder().build();
			adView.loadAd(mAdRequest);
			adView.setVisibility(View.VISIBLE);
			listView.getCountAll();
			if(listView.getCountAll() > 1) {
				adView.setVisibility(View.GONE);
				itemNativeAd.setVisibility(View.VISIBLE);
			}
			else {
				adView.setVisibility(View.VISIBLE);
				itemNativeAd.setVisibility(View.GONE);
			}
		}
		else {
			adView.setVisibility(View.GONE);
		}
		topExtraButton.setVisibility(View.GONE);

		// the writer gets no report area; everyone gets the option button (delete for the writer,
		// report and block-writer for the others)
		if(writerMemberNo.equals(AppPrefs.getInstance().getUserNoEnc(this))) {
			baseReport.setVisibility(View.GONE);
			topRightButton.setVisibility(View.VISIBLE);
		}
		else {
			topRightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the post and its comments in one request; on success it replaces boardData and
	 * writerMemberNo, appends the comments and refreshes the header, and on failure only the
	 * progress dialog is closed.
	 */
	public final void loadBoard(final boolean is_scroll_down) {
		ApiService mAPIService = RetrofitClient.createRetrofit().create(ApiService.class);
		Call<JsonObject> mAPI = mAPIService.viewBoardStar(AppPrefs.getInstance().getUserNoEnc(this), boardNo, artistBoardId, -1, 2000, "recent");
			final Dialog mD_Progress = JsonUtils.showProgress(this, null);
			mAPI.enqueue(new ApiCallback(this, mAPI.toString()) {
			@Override
			public void onResult(int mCode, String mMessage, JSONObject response) {
				JsonUtils.dismissProgress(mD_Progress);
				JSONObject mData = JsonUtils.getObject(response, "data");
				// is_ilike comes outside view_data, so it is copied into boardData, where the
				// header binder and the returned result can see it.
				int is_ilike = JsonUtils.getInt(mData, "is_ilike");
				boardData = JsonUtils.getObject(mData, "view_data");
				JSONObject mMember = JsonUtils.getObject(boardData, "member_info");
				writerMemberNo = JsonUtils.getString(mMember, "member_no");
				JsonUtils.put(boardData, "is_ilike", Integer.valueOf(is_ilike));
				JSONObject mCommentWrapData = JsonUtils.getObject(mData, "comment_data");
				comments = JsonUtils.getArray(mCommentWrapData, "list_data");
				// without comments a single placeholder row is shown
				if(comments == null || comments.length() < 1) {
					comments = new JSONArray();
					JSONObject newData = new JSONObject();
					JsonUtils.put(newData, "cont", "첫 번째 댓글을 남겨주세요~");
					JsonUtils.put(newData, "IS_NO_DATA", "Y");
					comments.put(newData);
				}
				listView.appendItems(comments);
				refreshHeader();
				// When asked, scrolls to position 1 after a 500 ms delay posted through a Handler.
				if(is_scroll_down == true) {
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.smoothScrollToPosition(1);
						}
					}, 500);
				}
				baseBoardLine.setVisibility((listView.getCount() < 1 ? View.GONE : View.VISIBLE));
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				JsonUtils.dismissProgress(mD_Progress);
			}
		});
	}

	/**
	 * Deletes the whole post by board number; RoomDeleteCallback gets the progress dialog and the
	 * activity.
	 */
	public static void deleteBoard(AtvBelmeTixInfo info) {
		Call<JsonObject> mAPI = RetrofitClient.createRetrofit().create(ApiService.class).deleteBoardStar(AppPrefs.getInstance().getUserNoEnc(info), info.boardNo, info.artistBoardId);
			final Dialog mD_Progress = JsonUtils.showProgress(info, null);
			mAPI.enqueue(new RoomDeleteCallback(info, info, mAPI.toString(), mD_Progress));
	}

	/**
	 * Asks the server to block this post's writer, keyed by board number rather than by member
	 * number.
	 */
	public static void blockWriter(AtvBelmeTixInfo info) {
		Call<JsonObject> mAPI = RetrofitClient.createRetrofit().create(ApiService.class).blockMemberByBoard(AppPrefs.getInstance().getUserNoEnc(info), info.boardNo, info.artistBoardId);
			final Dialog mD_Progress = JsonUtils.showProgress(info, null);
			mAPI.enqueue(new RoomRemoveCallback(info, info, mAPI.toString(), mD_Progress));
	}

	/**
	 * Sends a report about writerMemberNo with the given type and reason; comment_no is -1 for
	 * post reports and the comment's number for reports sent by ReportReasonListener.
	 */
	public static void report(AtvBelmeTixInfo info, String s_cont, String report_type, int comment_no) {
		Call<JsonObject> mAPI = RetrofitClient.createRetrofit().create(ApiService.class).submitAccusationText(AppPrefs.getInstance().getUserNoEnc(info), info.writerMemberNo, report_type, "99", s_cont, info.boardNo, info.artistBoardId, comment_no);
			final Dialog mD_Progress = JsonUtils.showProgress(info, null);
			mAPI.enqueue(new RoomReportCallback(info, info, mAPI.toString(), mD_Progress));
	}

	/**
	 * position is passed to RoomItemDeleteCallback with the progress dialog; the server request
	 * itself uses only comment_no.
	 */
	public static void deleteComment(AtvBelmeTixInfo info, int position, int comment_no) {
		Call<JsonObject> mAPI = RetrofitClient.createRetrofit().create(ApiService.class).deleteBoardStarComment(AppPrefs.getInstance().getUserNoEnc(info), comment_no, info.artistBoardId);
			final Dialog mD_Progress = JsonUtils.showProgress(info, null);
			mAPI.enqueue(new RoomItemDeleteCallback(info, info, mAPI.toString(), mD_Progress, position));
	}

	@Override
	public View render(GListView.JsonListAdapter adapter, int position, View currentView, ViewGroup parent) {
		JSONObject mRow = adapter.getItem(position);
		JSONObject mAuthor = JsonUtils.getObject(mRow, "member_info");
		String is_no_data = JsonUtils.getString(mRow, "IS_NO_DATA");

		TextView txtUserName = (TextView) currentView.findViewById(R.id.txtUserName);
		TextView txt_comment = (TextView) currentView.findViewById(R.id.txtComment);
		TextView txt_datetime = (TextView) currentView.findViewById(R.id.txtDate);
		TextView txtNoData = (TextView) currentView.findViewById(R.id.txtNoData);
		ImageButton btnOption = (ImageButton) currentView.findViewById(R.id.btnOption);
		ImageButton imgReport = (ImageButton) currentView.findViewById(R.id.btnReportComment);
		View baseAdBody = currentView.findViewById(R.id.adViewBody);
		AdView adView = (AdView) currentView.findViewById(R.id.adView);
		View lineView = (View) currentView.findViewById(R.id.baseLine);

		// Both buttons are reset first so a reused row view never keeps a button from its previous
		// item; only the branch below turns one back on, and the placeholder shows neither.
		btnOption.setVisibility(View.GONE);
		imgReport.setVisibility(View.GONE);

		int comment_no = JsonUtils.getInt(mRow, "no");
		if(is_no_data.equals("Y") == true) {
			txtUserName.setVisibility(View.GONE);
			txt_datetime.setVisibility(View.GONE);
			txt_comment.setVisibility(View.GONE);
			txtNoData.setText(JsonUtils.getString(mRow, "cont"));
			txtNoData.setVisibility(View.VISIBLE);
			baseAdBody.setVisibility(View.GONE);
		}
		else {
			String mem_no = JsonUtils.getString(mAuthor, "member_no");
			String member_name = JsonUtils.getString(mAuthor, "nick");
			String created_date = FormatUtils.timeAgo(JsonUtils.getString(mRow, "reg_dttm"));
			// The name line reads like "nick Lv.3".
			txtUserName.setText(member_name + " Lv." + JsonUtils.getString(mAuthor, "lv"));
			txt_datetime.setText(created_date);
			txtUserName.setVisibility(View.VISIBLE);
			txt_datetime.setVisibility(View.VISIBLE);
			txt_comment.setVisibility(View.VISIBLE);
			txtNoData.setVisibility(View.GONE);

			txt_comment.setLinksClickable(true);
			txt_comment.setMovementMethod(LinkMovementMethod.getInstance());
			txt_comment.setText(Html.fromHtml(JsonUtils.getString(mRow, "cont")));
			// An inline ad shows at positions 2, 26, 50 and so on (position % 24 == 2), unless the
			// user owns the remove-ad item.
			if(position % 24 == 2 && !AppPrefs.getInstance().hasRemoveAdItem(this)) {
				baseAdBody.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
			else {
				baseAdBody.setVisibility(View.GONE);
			}

			// own comments can be deleted, others can be reported
			if(mem_no.equals(myMemberNo)) {
				btnOption.setVisibility(View.VISIBLE);
			}
			else {
				imgReport.setVisibility(View.VISIBLE);
			}
		}

		// The divider is hidden on the last row: with 5 rows, position 4 meets 4 >= 5 - 1.
		if(position >= adapter.getCount() - 1) {
			lineView.setVisibility(View.INVISIBLE);
		}
		else {
			lineView.setVisibility(View.VISIBLE);
		}

		// Listeners are rebuilt on every render so they carry this row's position and comment
		// number, even on a reused view.
		btnOption.setOnClickListener(new CommentOptionListener(this, position, comment_no));
		imgReport.setOnClickListener(new ReportCommentListener(this, comment_no));
		return currentView;
	}

	/**
	 * Asks TedPermission for WRITE_EXTERNAL_STORAGE; the answer arrives through the listener
	 * rather than as a return value, so hasStoragePermission changes later.
	 */
	public final void checkStoragePermission() {
		com.gun0912.tedpermission.TedPermission.Builder mPermission = com.gun0912.tedpermission.TedPermission.with(this);
			mPermission.listener = new com.gun0912.tedpermission.PermissionListener() {
			@Override
			public void onPermissionGranted() {
				hasStoragePermission = true;
			}
			@Override
			public void onPermissionDenied(List<String> perms) {
				// On denial the actual permission state is checked again, so a permission already
				// held still counts as granted.
				if(androidx.core.content.ContextCompat.checkSelfPermission(AtvBelmeTixInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					hasStoragePermission = true;
				}
				else {
					hasStoragePermission = false;
				}
			}
		};
		mPermission.permissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		mPermission.check();
	}
}
