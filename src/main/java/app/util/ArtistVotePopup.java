/*
 * Builds the dialogs of an artist voting screen: a three-column artist picker, a notice popup and
 * a phone verification popup. It also has helpers that fetch member stats and send member updates.
 * showVotePopup creates voteDialog and its grid. loadArtistList then fills the grid from a list
 * cached in shared preferences for the current hour, or from the server, and sortFavoriteFirst can
 * move the user's favorite artist to the front. bindArtistCell binds each grid cell, and its
 * listeners later read and clear this popup's public fields such as voteDialog and
 * selectedArtistNo. The show methods set context, which the loaders, input filter and nickname
 * watcher read.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GMultiListView;
import com.solvira.mytrot_dongwon.view.SquareImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import common.util.JsonUtils;
import retrofit2.Call;

/**
 * 가수 선택 팝업
 */
public class ArtistVotePopup extends DialogHelper {

	/**
	 * Set by each show method and read by every callback, listener and filter that runs
	 * afterwards, so it holds the context of the most recently shown popup.
	 */
	public Context context;

	/**
	 * Holds -1 until an artist name is tapped; ArtistClickListener then stores that artist's "no"
	 * here.
	 */
	public int selectedArtistNo = -1;

	public TextView artistNameView 		= null;
	public TextView txtTip03 = null;
	public TextView countView 				= null;
	public ImageButton        closeButton  = null;
	public GMultiListView artistList   = null;
	/**
	 * Nulled when the picker is closed by a name tap or the close button, so a later check for
	 * null tells whether the picker is still open.
	 */
	public Dialog voteDialog 				= null;
	public Dialog phoneAuthDialog = null;
	/**
	 * Kept as a field rather than a local so the verify-button listener reads the current code
	 * field of the phone popup.
	 */
	public EditText authCodeInput = null;

	// 이모지 제한
	public InputFilter emojiFilter = new InputFilter() {
		// Returning "" drops the inserted text, and returning null keeps it unchanged.
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			for (int i = start; i < end; i++) {

				// matches() needs the whole inserted source to be surrogate characters, so pasted
				// text that mixes emoji with letters is not caught. The check looks at the whole
				// source each time, so every pass of the loop gives the same result.
				Matcher emojiObj = Pattern.compile("[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+")
						.matcher(source);

				// '-'가 포함된 입력은 예외처리
				Matcher exObj = Pattern.compile(".*-.*").matcher(source.toString());

				// A source that contains '-' is accepted even when it is made only of surrogate
				// characters.
				if(emojiObj.matches() && !exObj.matches()){
					DialogHelper h = new DialogHelper();
					h.showMessage(context, "이모티콘은 입력할 수 없습니다.");
					return "";
				}
			}

			return null;
		}
	};


	// 가수 선택 팝업 보여주기
	public void showVotePopup(final Context context, boolean buttonClose, String title, boolean showHeader) {
		this.context = context;
		// The dialog is created before any lookups because the close listener and
		// ArtistClickListener dismiss it through the voteDialog field.
		voteDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		voteDialog.setContentView(R.layout.alert_vote_artist);
		ImageButton btnClose = (ImageButton) voteDialog.findViewById(R.id.btnClose);
		btnClose.setVisibility(buttonClose ? View.VISIBLE : View.GONE);
		TextView titleView = (TextView) voteDialog.findViewById(R.id.txtTopTitle);
		artistList = (GMultiListView) voteDialog.findViewById(R.id.multiList);
		
		// 헤더
		View header = JsonUtils.inflate(context, R.layout.header_artist_popup, null);
		final Button favoriteButton = (Button) header.findViewById(R.id.btnCheckFavorite);
		// The favorite-first choice persists between openings in the "spu.pn.sys" preferences, and
		// the button starts in the state that was saved last.
		boolean isChecked = context.getSharedPreferences("spu.pn.sys", 0).getBoolean("SPU_K_CHECKED_FAVORITE_POPUP_ARTIST", false);
		favoriteButton.setSelected(isChecked);
		
		if (!FormatUtils.isBlank(title))
			titleView.setText(title);

		// With showHeader false, the favorite toggle is never attached, so the list keeps the
		// saved ordering choice.
		if(showHeader)
			artistList.addHeaderView(header);

		// Each adapter item is a list of up to three artist objects, which the renderer below
		// spreads across three cells.
		artistList.setRowItemCounts(3);


		GMultiListView.MultiRowRenderer rowRenderer = new GMultiListView.MultiRowRenderer() {

			@Override
			public View render(GMultiListView.MultiJsonAdapter adapter, final int position, View row, ViewGroup group) {
				
				ArrayList<JSONObject> itemList = (ArrayList<JSONObject>) adapter.getItem(position);

				SquareImageView img1 = (SquareImageView) row.findViewById(R.id.img01);
				SquareImageView img2 = (SquareImageView) row.findViewById(R.id.img02);
				SquareImageView img3 = (SquareImageView) row.findViewById(R.id.img03);

				TextView txtName1 = (TextView) row.findViewById(R.id.txtName01);
				TextView txtName2 = (TextView) row.findViewById(R.id.txtName02);
				TextView txtName3 = (TextView) row.findViewById(R.id.txtName03);

				JSONObject actor1 = null;
				JSONObject actor2 = null;
				JSONObject actor3 = null;

				// A final row with fewer than three artists passes null for the empty cells to
				// bindArtistCell.
				if (itemList.size() > 0) actor1 = itemList.get(0);
				if (itemList.size() > 1) actor2 = itemList.get(1);
				if (itemList.size() > 2) actor3 = itemList.get(2);

				ArtistVotePopup.bindArtistCell(ArtistVotePopup.this, img1, txtName1, actor1);
				ArtistVotePopup.bindArtistCell(ArtistVotePopup.this, img2, txtName2, actor2);
				ArtistVotePopup.bindArtistCell(ArtistVotePopup.this, img3, txtName3, actor3);

				return row;
			}
		};
		artistList.layoutResId = R.layout.row_vote_artist;
		artistList.renderer = rowRenderer;
		
		final boolean checkedFavorite = isChecked;

		// JSONArray 가수 리스트 로드
		loadArtistList(checkedFavorite);

		// 즐겨찾기 버튼
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The new state is stored before the favorite-artist check, so it is saved even
				// when the list is not reordered.
				boolean selected = ! favoriteButton.isSelected();// 반대로....
				favoriteButton.setSelected(selected);
				AppPrefs.getInstance().putBooleanPref(ArtistVotePopup.this.context, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_POPUP_ARTIST", selected);
				
				JSONObject userInfo = AppPrefs.getInstance().getUserInfo(ArtistVotePopup.this.context);
				int artistNo = JsonUtils.getInt(userInfo, "artist_no");
				
				// With no favorite artist set, the message is shown and the list keeps its current
				// order; sortFavoriteFirst would make no change anyway.
				if(!(artistNo > 0)){
					DialogHelper h = new DialogHelper();
					h.showMessage(ArtistVotePopup.this.context, "더보기 화면에서 최애 가수를 설정해주세요.");
					
					return;
				}
				
				ArtistVotePopup.this.loadArtistList(selected);
			}
		});

		// 닫기버튼
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (voteDialog != null) {
					voteDialog.dismiss();
					voteDialog = null;
				}

				if (itemListener != null) {
					// A null artist with position -1 tells the item listener that the picker was
					// closed without a choice, while ArtistClickListener passes the chosen artist.
					itemListener.onItemClick(null, -1, null);
				}
			}
		});

		// The picker can be closed with back only when the close button is shown; otherwise the
		// user must pick an artist.
		voteDialog.setCancelable(buttonClose);
		voteDialog.show();
	}

	public void showArtistPopup(Context context) {
		showVotePopup(context,false,"",true);
	}

	// 유튜브 안내 메시지 팝업
	public void showYoutubeMessage(Context context) {

		this.context = context;
		final Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.alert_youtube_msg);

		// 확인버튼
		Button btnOk = (Button) d.findViewById(R.id.btnConfirm);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (listener != null) {
					// Code 1 reports the confirm tap to the DialogHelper listener before the
					// dialog closes.
					listener.onDialogClick(d, 1);
				}

				d.dismiss();
			}
		});

		d.setCancelable(false);
		d.show();
	}

	/**
	 * Binds one grid cell. The name click selects the artist through ArtistClickListener, and the
	 * image click goes to ItemSelectListener. The image only gets a listener when the artist has a
	 * picture.
	 */
	public static void bindArtistCell(ArtistVotePopup popup, SquareImageView imageView, TextView nameView, final JSONObject artist) {
		String pic = JsonUtils.getImageUrl(artist, "pic");

		nameView.setText(JsonUtils.getString(artist, "name"));
		nameView.setOnClickListener(new ArtistClickListener(popup, artist));

		// A cell with no picture URL, including a null cell in a short row, hides its image but
		// keeps its space in the row.
		if (FormatUtils.isBlank(pic)) {
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setBackground(popup.context.getDrawable(R.drawable._s_background_rounding));
			imageView.setClipToOutline(true);

			RequestCreator r = Picasso.with(popup.context).load(pic);
			r.noFade();
			r.placeholder(R.drawable.img_noimg);
			r.into(imageView, null);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(new ItemSelectListener(popup, artist));
		}
	}

	public final void loadArtistList(final boolean checkedFavorite) {
		// The cached list is reused only if this stored stamp equals the current "yyyy-MM-dd HH"
		// stamp, so it is refetched at most once per clock hour.
		String artistListDate = AppPrefs.getInstance().getStringPref(this.context, "spu.pn.sys", "SPU_K_ARTIST_LIST_DATE", "");
		DecimalFormat format = new DecimalFormat("00");
		Calendar calendar = Calendar.getInstance();
		// Adding zero days leaves the calendar at the current time.
		calendar.add(Calendar.DATE, 0);

		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String month = format.format(calendar.get(Calendar.MONTH) + 1);
		String day = format.format(calendar.get(Calendar.DATE));
		// Calendar.HOUR_OF_DAY is the 24-hour field, so 14:10 gives "14" and 02:10 gives "02".
		String hour = format.format(calendar.get(Calendar.HOUR_OF_DAY));

		final String newArtistListDate = year + "-" + month + "-"
				+ day + " " + hour;
		JSONArray artistList = null;
		try {
			// A read error is ignored here and leaves artistList null, which forces a server
			// fetch.
			artistList = AppPrefs.getInstance().getJsonArrayPref(this.context, "spu.pn.sys", "SPU_K_ARTIST_LIST_V2");
		} catch (Exception e) {
		}


		// For example, a stamp stored at 14:50 still matches at 14:59 but not at 15:00, so the
		// next call fetches again. An empty cached array also forces a fetch.
		if (artistListDate.equals(newArtistListDate) && artistList != null && artistList.length() >= 1) {
			JSONArray jSavedArtistList = sortFavoriteFirst(checkedFavorite, artistList);
			
			// 새로고침
			this.artistList.clearItems();
			this.artistList.appendItems(jSavedArtistList);
		} else {
			// 서버에서 가수 목록 받아서 화면 표시
			ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
			// Only the shown arguments go to the server; this class does not read them back.
			Call<JsonObject> call = service.getArtistVoteList(AppPrefs.getInstance().getUserNoEnc(this.context), 99999, -1, "sort", "");
			call.enqueue(new ApiCallback(this.context, call.toString()) {

				@Override
				public void onResult(int resultCode, String resultMessage, JSONObject json) {
					try {
						ArtistVotePopup.this.artistList.clearItems();

						final JSONObject data = JsonUtils.getJSONObject(json, "data");
						final JSONArray jArtistList = JsonUtils.getJSONArray(data, "list_data");

						// 로컬에 리스트 저장 날짜 기록
						AppPrefs.getInstance().putStringPref(ArtistVotePopup.this.context, "spu.pn.sys", "SPU_K_ARTIST_LIST_DATE", String.valueOf(newArtistListDate));

						// JSONArray 가수 리스트 임시저장(기존거 덮어씌우기)
						AppPrefs.getInstance().putJsonArrayPref(ArtistVotePopup.this.context, "spu.pn.sys", "SPU_K_ARTIST_LIST_V2", jArtistList);

						// 최애 가수를 맨 앞으로 정렬
						JSONArray jArtistListDraw = sortFavoriteFirst(checkedFavorite, jArtistList);

						// 화면에 다시 가수리스트 그려주기
						ArtistVotePopup.this.artistList.clearItems();
						ArtistVotePopup.this.artistList.appendItems(jArtistListDraw);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {

				}
			});
		}
	}
	
	/**
	 * Returns the input array unchanged unless the favorite toggle is on and the user has a
	 * favorite artist with a positive number.
	 */
	public final JSONArray sortFavoriteFirst(boolean checkedFavorite, JSONArray artistList){
		
		JSONObject userInfo = AppPrefs.getInstance().getUserInfo(this.context);
		int artistNo = JsonUtils.getInt(userInfo,"artist_no");
		
		if (checkedFavorite && artistNo > 0) {
			List<JSONObject> jArtistListDrawTemp = new ArrayList<JSONObject>();

			for (int i = 0; i < artistList.length(); i++) {
				JSONObject item = JsonUtils.getJSONObjectAt(artistList, i);
				int jArtistListDrawArtistNo = JsonUtils.getInt(item, "no");

				// Each item is appended first, so the temp list holds i+1 items and a match sits
				// at index i. remove(i) therefore takes off the item just added before it is put
				// at the front. For example, with artist numbers [5, 7, 9] and favorite 7: at i=1
				// the list is [5, 7], then [5], then [7, 5], and it ends as [7, 5, 9]. Any later
				// duplicate of the favorite is also moved to the front.
				jArtistListDrawTemp.add(item);

				if (artistNo == jArtistListDrawArtistNo) {

					jArtistListDrawTemp.remove(i);
					jArtistListDrawTemp.add(0, item);
				}
			}

			JSONArray jArtistListTemp = new JSONArray();

			for (int i = 0; i < jArtistListDrawTemp.size(); i++) {
				try {
					jArtistListTemp.put(i, jArtistListDrawTemp.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			artistList = jArtistListTemp;
		}
		
		return artistList;
	}


	// 전화번호 인증 팝업
	public void showPhoneAuth(Context context) {
		this.context = context;
		phoneAuthDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		phoneAuthDialog.setContentView(R.layout.alert_auth_phone);
		final EditText edtPhone 	= (EditText) phoneAuthDialog.findViewById(R.id.edtPhone);
		authCodeInput 				= (EditText) phoneAuthDialog.findViewById(R.id.edtPhoneAuth);
		Button btnAuth 				= (Button) phoneAuthDialog.findViewById(R.id.btnAuth);
		Button btnAuthNumber 		= (Button) phoneAuthDialog.findViewById(R.id.btnAuthNumber);
		Button btnCancel 			= (Button) phoneAuthDialog.findViewById(R.id.btnCancel);
		
		btnAuth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				JSONObject userInfo = AppPrefs.getInstance().getUserInfo(ArtistVotePopup.this.context);
				String myPhone = JsonUtils.getString(userInfo, "phone");
				String phone = edtPhone.getText().toString();
				
				// Checks run in order: empty, then shorter than 11 characters, then equal to the
				// stored phone. Only input that passes all three sends a PIN request.
				if (FormatUtils.isBlank(phone)) {
					DialogHelper h = new DialogHelper();
					h.showMessage(ArtistVotePopup.this.context, "핸드폰 번호를 입력해주세요.");
					return;
				}
				
				if (phone.length() < 11) {
					DialogHelper h = new DialogHelper();
					h.showMessage(ArtistVotePopup.this.context, "핸드폰 번호가 유효하지 않습니다.");
					return;
				}
				
				if(phone.equals(myPhone)){
					DialogHelper h = new DialogHelper();
					h.showMessage(ArtistVotePopup.this.context, "현재 등록된 번호와 동일합니다.");
					return;
				}
				
				Dialog loadingDialog = JsonUtils.showLoadingDialog(ArtistVotePopup.this.context, null);

				ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
				Call<JsonObject> call = service.sendAuthPin(phone);
				// The loading dialog is handed to the callback, which is left to close it when the
				// request ends.
				call.enqueue(new DialogRequestCallback(ArtistVotePopup.this, ArtistVotePopup.this.context, call.toString(), loadingDialog));
			}
		});
		
		btnAuthNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// The PIN is verified against whatever number is in the phone field now, which may
				// differ from the number the PIN was sent to.
				String phone = edtPhone.getText().toString();
				String authCode = ArtistVotePopup.this.authCodeInput.getText().toString();

				if (FormatUtils.isBlank(authCode)) {
					DialogHelper h = new DialogHelper();
					h.showMessage(ArtistVotePopup.this.context, "인증 번호를 입력해주세요.");
					return;
				}

				// Codes shorter than 6 characters are rejected before any request; longer codes
				// are sent as they are.
				if (authCode.length() < 6) {
					DialogHelper h = new DialogHelper();
					h.showMessage(ArtistVotePopup.this.context, "인증 번호가 유효하지 않습니다.");
					return;
				}

				Dialog loadingDialog = JsonUtils.showLoadingDialog(ArtistVotePopup.this.context, null);

				ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
				Call<JsonObject> call = service.verifyAuthPin(phone,authCode,"MYTROT_DONGWON");
				call.enqueue(new ProfileUpdateHandler(ArtistVotePopup.this, ArtistVotePopup.this.context, call.toString(), loadingDialog, phone));
			}
		});

		// 취소버튼
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (listener != null) {
					// Code -1 reports the cancel tap, and phoneAuthDialog stays assigned after it
					// is dismissed.
					listener.onDialogClick(phoneAuthDialog, -1);
				}

				phoneAuthDialog.dismiss();
			}
		});

		phoneAuthDialog.setCancelable(false);
		phoneAuthDialog.show();
	}

	/**
	 * type picks the field to show: "point" writes the value with a " P" suffix, "vote_cnt" writes
	 * it with " 장", and any other type only refreshes the saved user.
	 */
	public final void loadStat(final TextView target, final String type) {
		// 서버에서 최신 회원포인트 받기
		ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
		Call<JsonObject> call = service.getMemberByNo(AppPrefs.getInstance().getUserNoEnc(this.context));
		call.enqueue(new ApiCallback(this.context, call.toString()) {
			
			@Override
			public void onResult(int resultCode, String resultMessage, JSONObject json) {
				JSONObject data = JsonUtils.getJSONObject(json, "data");

				// Any nonzero result code leaves both the saved user and the target text
				// unchanged.
				if(resultCode == 0){
					try {
						// The fetched member data replaces the saved login user before the view is
						// updated, even when type matches neither case.
						AppPrefs.getInstance().saveLoginUser(ArtistVotePopup.this.context, data);

						if (type.equals("point")) {
							double point = JsonUtils.getDouble(data, "point");
							String strValue = FormatUtils.formatWon(point);
							target.setText(strValue + " P");
						} else if (type.equals("vote_cnt")) {
							double voteCnt = JsonUtils.getDouble(data, "vote_cnt");
							String strValue = FormatUtils.formatWon(voteCnt);
							target.setText(strValue + " 장");
						}
						
					} catch (Exception e) {
						e.printStackTrace();  
					}
				}
				
			}
			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				
			}
			
		});
	}

	// 입력값과 기기 정보를 서버로 전송
	public static void requestMemberUpdate(ArtistVotePopup popup, String value) {
		// Sends the user number, the value, the device's Android ID and its registration key. The
		// loading dialog goes to MemberUpdateCallback.
		Dialog loadingDialog = JsonUtils.showLoadingDialog(popup.context, null);

		ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
		Call<JsonObject> call = service.chooseMember(AppPrefs.getInstance().getUserNoEnc(popup.context), value, "MYTROT_DONGWON",
				AppPrefs.getInstance().getAndroidId(popup.context), AppPrefs.getInstance().getRegistKey(popup.context));
		call.enqueue(new MemberUpdateCallback(popup, popup.context, call.toString(), loadingDialog));
	}

	public class NicknameWatcher implements TextWatcher {
		public EditText input  	   = null;
		public String   previousText = null;

		public NicknameWatcher(EditText input) {
			this.input = input;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Stores the text before each edit so that afterTextChanged can restore it when the
			// new text is rejected.
			this.previousText = s.toString();
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(final Editable s) {
			// An empty field is always accepted, so clearing the nickname never shows a message.
			if (s.length() == 0) {
				return;
			}

			// 한글, 영문, 숫자와 일부 특수문자만 허용한다
			Pattern ps = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅎ가-힣ㅏ-ㅣ\\u318D\\u119E\\u11A2\\u2022\\u2025a\\u00B7\\uFE55]+$");

			Matcher ms = ps.matcher(s.toString());

			if (!ms.find()) {
				// setText runs this watcher again on the restored text. The length checks below
				// keep the cursor position inside the restored text.
				this.input.setText(this.previousText);

				if (this.input.getText().length() > 0 && this.previousText.length() > 0
						&& this.input.getText().length() >= this.previousText.length() - 1) {

					this.input.setSelection(this.previousText.length() - 1);
				}

				DialogHelper h = new DialogHelper();
				h.showMessage(ArtistVotePopup.this.context, "기호는 입력할 수 없습니다.");
			}
			else {
				// Text of 11 or more allowed characters is rolled back to the text before the
				// edit, and the cursor is placed at its end.
				if (s.toString().length() > 10) {
					try {
						this.input.setText(this.previousText);
						this.input.setSelection(this.input.getText().toString().length());
					} catch (Exception e) {
					}

					DialogHelper h = new DialogHelper();
					h.showMessage(ArtistVotePopup.this.context, "닉네임은 10자 이하로 입력바랍니다.");
				}
			}
		}
	}
}
