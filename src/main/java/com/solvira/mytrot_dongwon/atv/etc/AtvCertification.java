/*
 * Shows an activity certificate for one artist and the signed-in user. The user can save the
 * certificate view as a JPEG in the device's DCIM folder, or share the saved image through the
 * system chooser. The artist number, name, photo URL and certificate type come from intent extras
 * read in isAuthorized, and onLoaded then uses them for the server request and the photo load.
 * Storage permission is requested in onLoaded and tracked in hasPermission. Both buttons check
 * that flag; without it they show a message whose confirmation asks for permission again.
 */
package com.solvira.mytrot_dongwon.atv.etc;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.ads.DialogClickListener;
import app.billing.ui.CertificationRequestCallback;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.MediaScanClient;
import app.util.MediaScanHolder;

import common.util.JsonUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AtvCertification extends BaseActivity {

    public View certificateView = null;
    public CircleImageView profileImage = null;
    public TextView artistText, nickText, playCountText, voteCountText, donateCountText, boardCount01Text, boardCount02Text, belmeTixCountText, dateText = null;
    public Button downloadButton = null;
    public Button shareButton = null;
    /**
     * Replaced in isAuthorized by EXTRAS_ARTIST_NO, which gives -1 when the extra is absent, so
     * this 7 never reaches the request.
     */
    public int artistNo = 7;
    public String artistName = "";
    public String imageUrl = "";
    /**
     * Also replaced in isAuthorized, where getStringExtra returns null if EXTRAS_TYPE is missing.
     */
    public String certType = "today";
    /**
     * Set once in the constructor, so every save and share from one instance writes the same file
     * name and overwrites the earlier file.
     */
    public String fileName;

    /**
     * Stays false until the permission listener reports a grant. Both buttons read it on each tap.
     */
    public boolean hasPermission = false;

    public AtvCertification() {
        // Builds "MYTROT_" plus year, month and day, then "_", then hour, minute and second, each
        // part but the year padded to two digits. Calendar months start at 0, hence the +1, so the
        // third month becomes "03". Calendar.HOUR is the hour on a 12-hour clock, 0 to 11. Adding
        // 0 days leaves the current time.
        DecimalFormat format = new DecimalFormat("00");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        fileName = "MYTROT_" + Integer.toString(calendar.get(Calendar.YEAR)) + format.format(calendar.get(Calendar.MONTH) + 1)
                + format.format(calendar.get(Calendar.DATE)) + "_" + format.format(calendar.get(Calendar.HOUR))
                + format.format(calendar.get(Calendar.MINUTE)) + format.format(calendar.get(Calendar.SECOND));
    }

    @Override
    public void onBindLayout() {
        this.addLayout(R.layout.atv_certification);
    }

    @Override
    public boolean isAuthorized() {
        Intent intent = getIntent();
        // Stores the extras in fields that onLoaded and showPoints read later. Returning true
        // always lets the activity go on.
        artistNo = intent.getIntExtra("EXTRAS_ARTIST_NO", -1);
        artistName = intent.getStringExtra("EXTRAS_ARTIST_NAME");
        imageUrl = intent.getStringExtra("EXTRAS_URL");
        certType = intent.getStringExtra("EXTRAS_TYPE");

      return true;
    }

    @Override
    public void onDataReady() {
        this.certificateView = findViewById(R.id.base_certi);
        this.profileImage = (CircleImageView) findViewById(R.id.imgProfile);
        this.artistText = (TextView) findViewById(R.id.txtArtist);
        this.nickText = (TextView) findViewById(R.id.txtMyNick);
        this.playCountText = findViewById(R.id.txtPlayCount);
        this.voteCountText = findViewById(R.id.txtVoteCount);
        this.donateCountText = findViewById(R.id.txtDonateCount);
        this.boardCount01Text = findViewById(R.id.txtBoardCount01);
        this.boardCount02Text = findViewById(R.id.txtBoardCount02);
        this.belmeTixCountText = findViewById(R.id.txtBelmeTixCount);
        this.dateText = (TextView) findViewById(R.id.txtDate);
        downloadButton = (Button) findViewById(R.id.btnDownload);
        shareButton = (Button) findViewById(R.id.btnShare);
    }

    @Override
    public void onLayoutReady() {

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without permission no save is tried. Confirming the dialog calls
                // requestStoragePermission, and the user must tap again after granting.
                if (!hasPermission) {
                    DialogHelper helper = new DialogHelper();
                    helper.listener = new DialogClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int which) {
                            AtvCertification.this.requestStoragePermission();
                        }
                    };
                    helper.showMessage(AtvCertification.this, "저장 권한이 없습니다.");
                } else {
                    // saveCertificate returns an empty string when the view is null or the write
                    // fails, so this shows the failure toast.
                    String path = saveCertificate(certificateView, fileName);
                    if(FormatUtils.isBlank(path)) {
                        DialogHelper.showToast(AtvCertification.this, "저장 실패 했습니다.", 2);
                    } else {
                        DialogHelper.showToast(AtvCertification.this, "저장 되었습니다.", 2);
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!hasPermission) {
                    DialogHelper helper = new DialogHelper();
                    helper.listener = new DialogClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int which) {
                            AtvCertification.this.requestStoragePermission();
                        }
                    };
                    helper.showMessage(AtvCertification.this, "저장 권한이 없습니다.");
                } else {

                    String path = saveCertificate(certificateView, fileName);
                    if(FormatUtils.isBlank(path)) {
                        DialogHelper.showToast(AtvCertification.this, "저장 실패 했습니다.", 2);
                    } else {
                        // Sharing first saves the same file as the download button, then reads it
                        // back from the returned path.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);

                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri uri = null;
                        try {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            // insertImage adds the bitmap to the shared image store and returns
                            // its content URI as a string, or null on failure. Uri.parse throws on
                            // null, and the catch turns that into a null uri; a null bitmap from
                            // decodeFile also throws inside the try.
                            final String insertImage = MediaStore.Images.Media.insertImage(
                                    getContentResolver(), bitmap, "Title", null);

                            uri = Uri.parse(insertImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = null;
                        }

                        if (uri != null) {
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            AtvCertification.this.startActivity(Intent.createChooser(intent, "친구에게 공유하기"));
                        } else {
                            new DialogHelper().showMessage(AtvCertification.this, "공유하기 실패 했습니다.");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoaded() {
        topTitleText.setText("활동 인증서");
        topTitleBase.setVisibility(View.GONE);
        topBottomBase.setVisibility(View.GONE);

        final Call<JsonObject> apiCall = RetrofitClient.createRetrofit().create(ApiService.class).getMemberCertInfo(
                AppPrefs.getInstance().getUserNoEnc(AtvCertification.this),
                artistNo,
                certType
        );
        final Dialog loading = JsonUtils.showLoadingDialog(AtvCertification.this, null);
        // The callback is given this activity and the loading dialog, so dismissing the dialog and
        // using the reply are left to it.
        apiCall.enqueue(new CertificationRequestCallback(AtvCertification.this, this, apiCall.toString(), loading));

        // The profile photo loads from EXTRAS_URL without a fade and shows the placeholder until
        // it arrives.
        RequestCreator request = Picasso.with(AtvCertification.this).load(imageUrl);
        request.noFade();
        request.placeholder(R.drawable.img_noimg);
        request.into(this.profileImage, null);

        this.requestStoragePermission();

        // Runs with null right after the request is queued. Retrofit delivers the reply later on
        // the main thread, so the labels are filled before any server data exists.
        this.showPoints(null);

    }

    /**
     * Each count from userInfo is shown with a unit suffix; for example, a pnt_vote of 12 becomes
     * "12장". The nickname comes from the user info saved in preferences, not from userInfo.
     */
    public final void showPoints(JSONObject userInfo) {
        JSONObject myUserInfo = AppPrefs.getInstance().getJsonObjectPref(AtvCertification.this, "spu.pn.user", "SPU_K_USER_INFO");

        // 활동
        this.playCountText.setText(JsonUtils.getIntOrDefault(userInfo, "pnt_play", 0) + "회");
        this.voteCountText.setText(JsonUtils.getIntOrDefault(userInfo, "pnt_vote", 0) + "장");
        this.donateCountText.setText(JsonUtils.getIntOrDefault(userInfo, "pnt_donate", 0) + "P");
        this.boardCount01Text.setText(JsonUtils.getIntOrDefault(userInfo, "pnt_board1", 0) + "회");
        this.boardCount02Text.setText(JsonUtils.getIntOrDefault(userInfo, "pnt_board2", 0) + "회");
        this.belmeTixCountText.setText(JsonUtils.getIntOrDefault(userInfo, "pnt_belmetix", 0) + "회");

        this.artistText.setText(artistName);
        this.nickText.setText(JsonUtils.getString(myUserInfo, "nick"));

        // 서버에서 인증서 갱신 한 시간
        String date = JsonUtils.getString(userInfo, "date_st");
        // When the reply has no date_st, today's date from FormatUtils is shown instead.
        if(FormatUtils.isBlank(date)) {
            date = FormatUtils.today();
        }
        this.dateText.setText(date);
    }

    public final void requestStoragePermission() {
        TedPermission.Builder builder = TedPermission.with(this);
        // The listener runs once the check finishes. A denial still re-reads the permission state;
        // checkSelfPermission returning 0 (PERMISSION_GRANTED) means writes are allowed.
        builder.listener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                hasPermission = true;
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(AtvCertification.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0){
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }
            }
        };
        builder.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        builder.check();
    }

    /**
     * 뷰를 이미지로 저장한다.
     * 저장된 이미지만 스캔 한다. 재부팅 안해도 갤러리에서 조회 가능 하게 됨
     *
     * @return : 저장된 파일의 전체경로
     */
    public String saveCertificate(View viewer, String fileName) {
        if(viewer == null) {
            System.out.println("::::ERROR:::: view == NULL");
            return "";
        }

        // getDrawingCache can return null for a view that has not been drawn yet. compress then
        // throws inside the try, and an empty string is returned.
        viewer.buildDrawingCache();
        Bitmap captureView = viewer.getDrawingCache();
        File f = Environment.getExternalStoragePublicDirectory("/DCIM/Mytrot/");

        // mkdir creates only the final folder, so this relies on DCIM already existing. A failed
        // mkdir shows up later as the FileOutputStream throwing, which returns an empty string.
        if (f.exists() == false) {
            f.mkdir();
        }

        String storageFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/DCIM/Mytrot/";

        String file = storageFolder + fileName + ".jpg";
        // The stream is closed in finally even when compress returns false or throws. Quality here
        // is 80; the share path's own compress uses 100.
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!captureView.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                    return "";
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // The scan starts only after the file is fully written and closed. Any error during it is
        // logged, and the saved path is still returned.
        Context context = this.getApplicationContext();
        MediaScanHolder mediaStoreScanner = new MediaScanHolder(context);
        try {
            String filePath = storageFolder + fileName + ".jpg";
            if (mediaStoreScanner.scanner == null) {
                mediaStoreScanner.client = new MediaScanClient(mediaStoreScanner);
                mediaStoreScanner.scanner = new MediaScannerConnection(mediaStoreScanner.context, mediaStoreScanner.client);
            }
            mediaStoreScanner.filePath = filePath;
            // connect() only begins the connection; the scan of filePath is left to the client,
            // which is built around the holder.
            mediaStoreScanner.scanner.connect();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("::::ERROR:::: " + e);
        }

        return file;

    }
}
