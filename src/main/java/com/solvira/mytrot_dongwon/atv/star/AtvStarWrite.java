/*
 * Activity screen for composing a gallery post from an attached image, a chosen artist, body text
 * and a UGC agreement tick, sent to the server as one multipart request. onBindLayout adds the
 * layout and onDataReady looks up the views, which onLayoutReady and onLoaded then use, so those
 * lookups must already have run. Photo selection goes through SelectPhotoManager: a tap on the
 * image calls checkPermissionAndPick, activity results are forwarded back to it, and onImageSaved
 * stores the accepted file in photoFile. A non-blank boardId from the intent switches the post to
 * the "boardStar.ins" action and makes the image and artist optional.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import app.activity.BaseActivity;
import app.star.StarWriteCallback;
import app.ads.DialogClickListener;
import app.ads.ItemClickListener;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AgreementDialog;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.ArtistVotePopup;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.SelectPhotoManager;
import common.util.JsonUtils;
import com.solvira.mytrot_dongwon.R;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

import java.io.File;

import org.json.JSONObject;
import com.yalantis.ucrop.UCrop;

public class AtvStarWrite extends BaseActivity implements SelectPhotoManager.PhotoCallback {

    public ScrollView scrollView = null;

    public ImageView attachImage = null;
    public EditText contentInput = null;
    public View artistLayout = null;
    public TextView artistName = null;
    public TextView tipTextOne = null;
    public Button writeButton = null;
    public TextView tipTextThree = null;
    public ImageButton agreeCheck = null;

    public SelectPhotoManager photoPicker = null;
    public File photoFile = null;

    /**
     * -1 means no artist chosen; when boardId is blank, submitting needs a value of at least 1.
     */
    public int artistNo = -1;

    public String boardId = "";

    @Override
    public void onLoaded() {
        boardId = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        menuIndex = 1;
        topTitleText.setText("갤러리 작성");

        topBottomBase.setVisibility(View.GONE);

        attachImage.setBackground(getDrawable(R.drawable._s_background_rounding));
        attachImage.setClipToOutline(true);

        // 유저 정보
        JSONObject userInfo = AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");
        // These locals shadow the fields of the same names, so the assignments below go through
        // this.
        int artistNo = JsonUtils.getInt(userInfo, "artist_no");
        String artistName = JsonUtils.getString(userInfo, "artist_name");

        // Preselects the artist only when the stored number is positive and the name is non-blank;
        // otherwise artistNo stays -1 and the user must pick one from the popup.
        if(artistNo > 0 && !FormatUtils.isBlank(artistName)){
            this.artistNo = artistNo;
            this.artistName.setText(artistName);
        }


        // Creates the picker only once and registers this activity so that onImageSaved receives
        // the picked file.
        if(photoPicker == null) {
            photoPicker = new SelectPhotoManager(this);
            photoPicker.callback = this;
        }

        // With a board id the artist row is hidden and the tip says the image is optional,
        // matching the checks the write button skips in that case.
        if(!FormatUtils.isBlank(boardId)){
            tipTextOne.setText("* 별방에서의 이미지는 필수가 아닌 선택입니다.");
            findViewById(R.id.baseArtistBody).setVisibility(View.GONE);
        }

        // The flag is written only after a post passes every check, so the box starts ticked on
        // later visits.
        boolean isCheck = getSharedPreferences("spu.pn.sys", MODE_PRIVATE).getBoolean("SPU_K_IS_AGREE_WRITE_BOARD", false);
        if(isCheck){
            agreeCheck.setSelected(true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // For a successful result of request 2, a null Uri or a MIME type ending in anything but
        // jpeg, jpg or png shows a message. A blank MIME type passes the check, and the early
        // return keeps a rejected file from reaching the picker.
        if(resultCode == RESULT_OK && requestCode == 2) {
            if(data.getData() == null){
                DialogHelper helper = new DialogHelper();
                helper.showMessage(this, "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요.");
            }else{
                String imgPath = AppUtils.getImagePath(this, data.getData());
                String mimeType = AppUtils.getMimeType(imgPath);
                if(!FormatUtils.isBlank(mimeType) && !mimeType.toLowerCase().endsWith("jpeg") && !mimeType.toLowerCase().endsWith("jpg") && !mimeType.toLowerCase().endsWith("png")){
                    DialogHelper helper = new DialogHelper();
                    helper.showMessage(this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
                    return;
                }
            }
        }

        // forward results to the photo picker
        if(requestCode == UCrop.REQUEST_CROP || requestCode == 2){
            // Crop results and request-2 results are both forwarded, including cancelled ones, so
            // the picker can continue its pick-then-crop flow.
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // 입력 중인 내용 여부 검사해서 pop-up
        confirmClose();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the picker's photo directory is cleared while the
        // activity still exists.
        if(photoPicker != null){
            photoPicker.clearPhotoDir();
        }
        super.onDestroy();
    }

    /**
     * Only the body text decides whether to ask. A chosen image or artist with empty text closes
     * at once.
     */
    public final void confirmClose(){

        // 내용 입력 여부 체크
        if(!FormatUtils.isBlank(contentInput.getText().toString())) {
            DialogHelper helper = new DialogHelper();
            helper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    // Only button index 1 closes the screen; any other choice keeps the draft
                    // open.
                    if (which == 1) {
                        finish();
                    }
                }
            };
            helper.showChoiceDialog(this, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true,
                    new String[]{"확인", "아니오, 계속 입력합니다."});
        }else{
            finish();
        }
    }

    @Override
    public void onLayoutReady() {
        // The top back button shares the confirmation used by the hardware back key.
        topBackButton.setOnClickListener((View v) -> confirmClose());

        // 아티스트 선택
        artistLayout.setOnClickListener((View v) -> {
            ArtistVotePopup popup = new ArtistVotePopup();
            popup.itemListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position, JSONObject item) {

                    if(item != null){
                        int artistNo = JsonUtils.getInt(item, "no");
                        String artistName = JsonUtils.getString(item, "name");

                        AtvStarWrite.this.artistNo = artistNo;
                        AtvStarWrite.this.artistName.setText(artistName);

                    }
                }
            };
            popup.showVotePopup(this, false, "", true);
        });

        contentInput.setOnClickListener((View v) -> {
            AppUtils.scrollToView(contentInput, scrollView, 0);
        });

        // 이미지 선택
        attachImage.setOnClickListener(v -> {
            photoPicker.checkPermissionAndPick();
        });

        // 약관 선택 이미지
        agreeCheck.setOnClickListener(v -> {
            // The listener is set after the dialog is shown. Index 1 ticks the box and any other
            // answer clears it, so dismissing also unticks.
            AgreementDialog dialog = new AgreementDialog();
            dialog.showAgreementDialog(this);
            dialog.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if(which == 1){
                        agreeCheck.setSelected(true);
                    }else{
                        agreeCheck.setSelected(false);
                    }
                }
            };
        });

        // 약관 선택 텍스트
        tipTextThree.setOnClickListener(v -> {
            AgreementDialog dialog = new AgreementDialog();
            dialog.showAgreementDialog(this);
            dialog.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if(which == 1){
                        agreeCheck.setSelected(true);
                    }else{
                        agreeCheck.setSelected(false);
                    }
                }
            };
        });

        contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs 500 ms after every focus change, whether focus was gained or lost.
                // ScrollView clamps scrollTo, so a 2000 px target just lands at the bottom of
                // shorter content, and any exception is swallowed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try{ scrollView.scrollTo(0,2000); }catch (java.lang.Exception e ){}
                    }
                }, 500);
            }
        });

        // A View keeps a single click listener, so this one takes the place of the scrollToView
        // listener set earlier.
        contentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try{ scrollView.scrollTo(0,2000); }catch (java.lang.Exception e ){}
                    }
                }, 500);
            }
        });

        // 글쓰기
        writeButton.setOnClickListener(v -> {

            // Checks run in a fixed order and stop at the first failure: image, then artist (only
            // without a board id), then agreement, blank text, and length. For example "ab" fails
            // the length check, while "a b" has length 3 and passes.
            String content = contentInput.getText().toString();

            if(FormatUtils.isBlank(boardId)) {
                if (photoFile == null) {
                    DialogHelper helper = new DialogHelper();
                    helper.showMessage(AtvStarWrite.this, "이미지를 선택해 주세요.");
                    return;
                }

                if(artistNo < 1){
                    DialogHelper helper = new DialogHelper();
                    helper.showMessage(AtvStarWrite.this, "가수를 선택해 주세요.");
                    return;
                }
            }

            if(!agreeCheck.isSelected()){
                DialogHelper helper = new DialogHelper();
                helper.showMessage(AtvStarWrite.this, "사용자 제작 콘텐츠(UGC) 약관에 동의해주세요.");
                return;
            }


            if(FormatUtils.isBlank(content)){
                DialogHelper helper = new DialogHelper();
                helper.showMessage(AtvStarWrite.this, "내용을 입력해 주세요.");
                return;
            }

            if(content.length() < 3){
                DialogHelper helper = new DialogHelper();
                helper.showMessage(AtvStarWrite.this, "내용을 최소 3자 이상 입력해 주세요.");
                return;
            }

            // Agreement is saved once validation passes, before the upload result is known.
            AppPrefs.getInstance().putBooleanPref(this, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", true);
            // 글쓰기

            // 유저 정보
            JSONObject userInfo = AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");
            String nickName = JsonUtils.getString(userInfo, "nick");

            content = contentInput.getText().toString();

            // Normalises a blank board id to an empty string, so the text part below always
            // carries a plain string.
            this.boardId = !FormatUtils.isBlank(boardId) ? boardId : "";

            // The action starts as "board.ins" and is replaced below when a board id is present.
            // With a board id and no artist chosen, the artist part carries "-1".
            RequestBody _action = RequestBody.create(MediaType.parse("text/plain"), "board.ins");
            RequestBody _boardId = RequestBody.create(MediaType.parse("text/plain"), boardId);
            RequestBody _unoEnc = RequestBody.create(MediaType.parse("text/plain"), AppPrefs.getInstance().getUserNoEnc(this));
            RequestBody _nick = RequestBody.create(MediaType.parse("text/plain"), nickName);
            RequestBody _content = RequestBody.create(MediaType.parse("text/plain"), content);
            RequestBody _gubun = RequestBody.create(MediaType.parse("text/plain"), "2");
            RequestBody _customArtistNo = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(artistNo));

            // The file part stays null when no photo was accepted, which validation allows only
            // when posting with a board id.
            MultipartBody.Part _filePart = null;
            if (photoFile != null) {
                RequestBody _fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
                _filePart = MultipartBody.Part.createFormData("pic1", photoFile.getName(), _fileBody);
            }

            if(!FormatUtils.isBlank(boardId)){
                _action =  RequestBody.create(MediaType.parse("text/plain"), "boardStar.ins");
            }

            ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
            // The order of the arguments must match the uploadBoard parameters, which are in a
            // different order from the declarations above.
            Call<JsonObject> callAPI = apiService.uploadBoard(_action, _unoEnc, _customArtistNo, _gubun, _nick, _content, _filePart, _boardId);

            // The progress dialog is passed to StarWriteCallback, together with the call's string
            // form, so the callback handles the response and the dialog.
            Dialog dialog = JsonUtils.showProgressDialog(this, null, false);
            Callback<JsonObject> callback = new StarWriteCallback(this, this, callAPI.toString(), dialog);
            callAPI.enqueue(callback);

        });
    }

    @Override
    public void onDataReady() {
        scrollView = findViewById(R.id.scrollView);

        attachImage = findViewById(R.id.imgAttach);
        contentInput = findViewById(R.id.edtContent);
        artistLayout = findViewById(R.id.baseArtist);
        artistName = findViewById(R.id.txtArtist);
        writeButton = findViewById(R.id.btnWrite);
        tipTextOne = findViewById(R.id.txtTip01);
        tipTextThree = findViewById(R.id.txtTip03);
        agreeCheck = findViewById(R.id.btnCheck);
    }

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_star_write);
    }

    @Override
    public void onImageSaved(Bitmap bitmap, File photoFile) {
        // Results with a null bitmap or null file are ignored and leave any earlier photo in
        // place.
        if(bitmap != null && photoFile != null){
            BitmapFactory.Options options = AppUtils.getImageSize(this, Uri.fromFile(photoFile));
            int w = options.outWidth;
            int h = options.outHeight;

            // Rejects an image if either side is 320 px or less. For example 1080×320 is rejected
            // and 321×321 is accepted. The previous photo stays because photoFile is assigned only
            // after this check.
            if(w <= 320 || h <= 320) {
                DialogHelper helper = new DialogHelper();
                helper.showMessage(this, getString(R.string.please_photo_width_01));
                return;
            }

            attachImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            attachImage.setImageBitmap(bitmap);
            this.photoFile = photoFile;
        }
    }

    @Override
    public void onError(int orginType, String message) {

    }

    @Override
    public void onPermissionResult(int requestRatio, boolean isOk) {

    }
}
