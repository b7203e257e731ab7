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
import common.app.core.api.ApiClient;
import app.api.ApiService;
import app.activity.BaseActivity;
import common.app.core.ui.board.BlockWriterCallback;
import common.app.core.ui.board.DeleteBoardCallback;
import common.app.core.ui.board.DeleteCommentCallback;
import common.app.core.ui.board.DownloadCallback;
import common.app.core.ui.board.MyBoardOptionListener;
import common.app.core.ui.board.OtherBoardOptionListener;
import common.app.core.ui.board.ReportCallback;
import common.app.core.ui.board.WriteCommentCallback;
import app.ads.DialogClickListener;
import common.app.core.listener.InputDialogListener;
import common.app.core.helper.AlertPopup;
import common.app.core.helper.BoardBinder;
import common.app.core.helper.Prefs;
import common.app.core.helper.ReportPopup;
import common.app.core.helper.StringUtils;
import c.f.e.t;
import j.b_2;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.solvira.mytrot_dongwon.view.SquareImageView;
import com.solvira.mytrot_dongwon.widget.ItemNativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvBelmeTixInfo extends BaseActivity implements GListView.RowBinder {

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

	public JSONObject boardData = null;
	public String writerMemberNo = "";
	public String myMemberNo = "";
	public int category = -1;

	public JSONArray comments = null;
	public BoardBinder boardBinder = null;

	public String artistBoardId = "";
	public int boardNo = -1;
	public boolean hasStoragePermission = false;

	@Override
	public void initLayout() {
		setContentLayout(R.layout.atv_star_info);
	}

	@Override
	public boolean readIntent() {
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
		return (boardNo > 0);
	}

	@Override
	public void initView() {
		listView = (GListView) findViewById(R.id.list);

		edtReply = (EditText) findViewById(R.id.edtReply);
		btnSend = (Button) findViewById(R.id.btnSend);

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
	public void initData() {
		txtTopTitle.setText("갤러리");
		viewTopExtra.setVisibility(View.GONE);
		baseBoardLine.setVisibility(View.GONE);
		btnTopBack.setVisibility(View.VISIBLE);

		txtTopMore.setText("\u302e\u302e\u302e");
		txtTopMore.setVisibility(View.VISIBLE);
		txtTopMore.setVisibility(View.GONE);

		btnTopOption.setImageResource(R.drawable.option);
		btnTopOption.setBackgroundResource(R.drawable._s_btn_basic);
		btnTopOption.setVisibility(View.VISIBLE);

		listView.addHeaderView(headerView);
		listView.setRowLayout(R.layout.row_comment, this);

		boardBinder = new BoardBinder();

		myMemberNo = Prefs.getInstance().getMemberNo(this);
		refreshHeader();
		checkStoragePermission();

		loadBoard(false);
	}

	@Override
	public void initListener() {
		btnTopBack.setOnClickListener(null);
		btnTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});

		btnTopOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBoardOptions(AtvBelmeTixInfo.this);
			}
		});

		btnTopReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportPopup mAlert10 = new ReportPopup();
				mAlert10.listener = new InputDialogListener() {
					@Override
					public void onInputResult(DialogInterface dialog, int which, String s_cont) {
						if(which < 0) {
							return;
						}

						report(AtvBelmeTixInfo.this, s_cont, "B", -1);
					}
				};
				mAlert10.show(AtvBelmeTixInfo.this);
			}
		});

		baseReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportPopup mAlert10 = new ReportPopup();
				mAlert10.listener = new InputDialogListener() {
					@Override
					public void onInputResult(DialogInterface dialog, int which, String s_cont) {
						if(which < 0) {
							return;
						}

						report(AtvBelmeTixInfo.this, s_cont, "M", -1);
					}
				};
				mAlert10.show(AtvBelmeTixInfo.this);
			}
		});

		txtDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!hasStoragePermission) {
					AlertPopup mAlert01 = new AlertPopup();
					mAlert01.listener = new DialogClickListener() {
						@Override
						public void onDialogClick(DialogInterface dialog, int which) {
							requestStoragePermission(AtvBelmeTixInfo.this);
						}
					};
					mAlert01.showMessage(AtvBelmeTixInfo.this, "저장 권한이 없습니다.");
				}
				else {
					ApiService mAPIService = ApiClient.getInstance().create(ApiService.class);
					int no = JsonUtils.getInt(boardData, "no");
					b_2<t> mAPI = mAPIService.download(Prefs.getInstance().getMemberNo(AtvBelmeTixInfo.this), no, artistBoardId);
					mAPI.a(new DownloadCallback(AtvBelmeTixInfo.this, AtvBelmeTixInfo.this, mAPI.toString()));
				}
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str_cont = edtReply.getText().toString().trim();
				if(StringUtils.isEmpty(str_cont)) {
					AlertPopup mAlert03 = new AlertPopup();
					mAlert03.showMessage(AtvBelmeTixInfo.this, "내용을 입력해 주세요.");
					return;
				}
				ApiService mAPIService = ApiClient.getInstance().create(ApiService.class);
				int no = JsonUtils.getInt(boardData, "no");
				b_2<t> mAPI = mAPIService.writeComment(Prefs.getInstance().getMemberNo(AtvBelmeTixInfo.this), no, artistBoardId, str_cont);
				final Dialog mD_Progress = JsonUtils.showProgressDialog(AtvBelmeTixInfo.this, null, false);
				mAPI.a(new WriteCommentCallback(AtvBelmeTixInfo.this, AtvBelmeTixInfo.this, mAPI.toString(), mD_Progress));
			}
		});
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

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

	public static void closeScreen(AtvBelmeTixInfo info) {
		info.finishWithResult();
	}

	public static void requestStoragePermission(AtvBelmeTixInfo info) {
		info.checkStoragePermission();
	}

	public static void showBoardOptions(AtvBelmeTixInfo info) {
		AlertPopup mAlert03 = new AlertPopup();
		String[] options = {"게시글 신고하기", "작성자의 글 모두 차단하기", "취소"};
		if(info.writerMemberNo.equals(Prefs.getInstance().getMemberNo(info))) {
			options = new String[]{"삭제하기", "취소"};
			mAlert03.listener = new MyBoardOptionListener(info);
		}
		else {
			mAlert03.listener = new OtherBoardOptionListener(info);
		}
		mAlert03.showList(info, options);
	}

	public final void refreshHeader() {
		boardBinder.bind(this, boardData, headerView, listView.getAdapter(), true, artistBoardId);
		category = JsonUtils.getIntOrDefault(boardData, "category", 1);
		txtTopTitle.setText("별방 이야기");

		if(category == 2 && Prefs.getInstance().getDownloadYn(this).equals("Y")) {
			txtDownload.setVisibility(View.VISIBLE);
		}
		else {
			txtDownload.setVisibility(View.GONE);
		}

		if(!Prefs.getInstance().isAdFree(this)) {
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
		btnTopReport.setVisibility(View.GONE);

		// only the writer gets the option button instead of the report area
		if(writerMemberNo.equals(Prefs.getInstance().getMemberNo(this))) {
			baseReport.setVisibility(View.GONE);
			btnTopOption.setVisibility(View.VISIBLE);
		}
		else {
			btnTopOption.setVisibility(View.GONE);
		}
	}

	public final void loadBoard(final boolean is_scroll_down) {
		ApiService mAPIService = ApiClient.getInstance().create(ApiService.class);
		b_2<t> mAPI = mAPIService.getBoard(Prefs.getInstance().getMemberNo(this), boardNo, artistBoardId, -1, 2000, "recent");
			final Dialog mD_Progress = JsonUtils.showProgress(this, null);
			mAPI.a(new ApiCallback(this, mAPI.toString()) {
			@Override
			public void onSuccess(int mCode, String mMessage, JSONObject response) {
				JsonUtils.dismissProgress(mD_Progress);
				JSONObject mData = JsonUtils.getObject(response, "data");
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
				listView.setItems(comments);
				refreshHeader();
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
			public void onFailure(b_2<t> call, Throwable t) {
				JsonUtils.dismissProgress(mD_Progress);
			}
		});
	}

	public static void deleteBoard(AtvBelmeTixInfo info) {
		b_2<t> mAPI = ApiClient.getInstance().create(ApiService.class).deleteBoard(Prefs.getInstance().getMemberNo(info), info.boardNo, info.artistBoardId);
			final Dialog mD_Progress = JsonUtils.showProgress(info, null);
			mAPI.a(new DeleteBoardCallback(info, info, mAPI.toString(), mD_Progress));
	}

	public static void blockWriter(AtvBelmeTixInfo info) {
		b_2<t> mAPI = ApiClient.getInstance().create(ApiService.class).blockWriter(Prefs.getInstance().getMemberNo(info), info.boardNo, info.artistBoardId);
			final Dialog mD_Progress = JsonUtils.showProgress(info, null);
			mAPI.a(new BlockWriterCallback(info, info, mAPI.toString(), mD_Progress));
	}

	public static void report(AtvBelmeTixInfo info, String s_cont, String report_type, int comment_no) {
		b_2<t> mAPI = ApiClient.getInstance().create(ApiService.class).report(Prefs.getInstance().getMemberNo(info), info.writerMemberNo, report_type, "99", s_cont, info.boardNo, info.artistBoardId, comment_no);
			final Dialog mD_Progress = JsonUtils.showProgress(info, null);
			mAPI.a(new ReportCallback(info, info, mAPI.toString(), mD_Progress));
	}

	public static void deleteComment(AtvBelmeTixInfo info, int position, int comment_no) {
		b_2<t> mAPI = ApiClient.getInstance().create(ApiService.class).deleteComment(Prefs.getInstance().getMemberNo(info), comment_no, info.artistBoardId);
			final Dialog mD_Progress = JsonUtils.showProgress(info, null);
			mAPI.a(new DeleteCommentCallback(info, info, mAPI.toString(), mD_Progress, position));
	}

	@Override
	public View getRowView(GListView.JsonAdapter adapter, int position, View currentView, ViewGroup parent) {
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
			String created_date = StringUtils.formatDate(JsonUtils.getString(mRow, "reg_dttm"));
			txtUserName.setText(member_name + " Lv." + JsonUtils.getString(mAuthor, "lv"));
			txt_datetime.setText(created_date);
			txtUserName.setVisibility(View.VISIBLE);
			txt_datetime.setVisibility(View.VISIBLE);
			txt_comment.setVisibility(View.VISIBLE);
			txtNoData.setVisibility(View.GONE);

			txt_comment.setLinksClickable(true);
			txt_comment.setMovementMethod(LinkMovementMethod.getInstance());
			txt_comment.setText(Html.fromHtml(JsonUtils.getString(mRow, "cont")));
			if(position % 24 == 2 && !Prefs.getInstance().isAdFree(this)) {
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

		if(position >= adapter.getCount() - 1) {
			lineView.setVisibility(View.INVISIBLE);
		}
		else {
			lineView.setVisibility(View.VISIBLE);
		}

		btnOption.setOnClickListener(new CommentOptionListener(this, position, comment_no));
		imgReport.setOnClickListener(new ReportCommentListener(this, comment_no));
		return currentView;
	}

	public final void checkStoragePermission() {
		c.g.a.e_2.b_2 mPermission = c.g.a.e_2.a(this);
			mPermission.a = new c.g.a.b_2() {
			@Override
			public void a() {
				hasStoragePermission = true;
			}
			@Override
			public void a(List<String> perms) {
				if(b.i.f.a_2.a(AtvBelmeTixInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					hasStoragePermission = true;
				}
				else {
					hasStoragePermission = false;
				}
			}
		};
		mPermission.b = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		mPermission.a();
	}
}
