/*
 * Runs a report form: the user picks a reason from AccuseReasons, may type text and may attach up
 * to three photos, then everything goes out as one multipart request through
 * ApiService.uploadAccusation. isAuthorized reads the target from intent extras, onDataReady binds
 * the views, onLayoutReady wires listeners onto those views, and onLoaded sets the title and links
 * each PhotoSlot to its image view. Photo picks go through SelectPhotoManager, whose onImageSaved
 * callback fills photos[photoIndex]. photoIndex is shared state that updatePhotoIndex recomputes
 * before each pick. The server reply is handled by ReportSubmitCallback, which also gets the
 * progress dialog.
 */
package com.solvira.mytrot_dongwon.atv.etc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SquareImageView;
import common.util.JsonUtils;
import app.activity.BaseActivity;
import app.billing.ui.ReportRemoveListener;
import app.billing.ui.ReportSubmitCallback;
import app.photo.PhotoSlot;
import app.api.RetrofitClient;
import app.api.ApiService;
import com.shared.app.util.AccuseReasons;
import app.util.DialogHelper;
import app.util.AppUtils;
import app.util.SelectPhotoManager;
import app.util.AppPrefs;
import app.util.FormatUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import com.yalantis.ucrop.UCrop;

/**
 * Acts as the SelectPhotoManager.PhotoCallback, so cropped images come back through onImageSaved.
 */
public class AtvReport extends BaseActivity implements SelectPhotoManager.PhotoCallback {
    public ScrollView scrollView = null;
    public RelativeLayout baseReason = null;
    public TextView txtReason = null;
    public EditText edtContent = null;
    public RelativeLayout basePhone = null;
    public Button btnFile = null;
    public SquareImageView img01 = null;
    public SquareImageView img02 = null;
    public SquareImageView img03 = null;
    public RelativeLayout baseBottom = null;
    public Button btnConfirm = null;
    public View basePhoto01 = null;
    public View basePhoto02 = null;

    /**
     * Slot 0, 1 and 2 pair with img01, img02 and img03 in onLoaded and are sent as pic1, pic2 and
     * pic3.
     */
    public PhotoSlot[] photos = new PhotoSlot[]{new PhotoSlot(), new PhotoSlot(), new PhotoSlot()};

    public SelectPhotoManager photoPicker = null;
    
    /**
     * isAuthorized overwrites this, using -1 when the extra is missing, and that value is sent as
     * text.
     */
    public int boardNo = 0;
    /**
     * Zero means no reason is chosen yet; the confirm handler refuses any value below 1.
     */
    public int reasonCode = 0; 
    /**
     * Replaced from the intent; "M" gives the member title, and "B" hides the basePhoto01 and
     * basePhoto02 rows.
     */
    public String accusePart = "B";
    public String memberNo = "";
    public String artistBoardId = "";
    
    /**
     * The slot that the next saved image is written into; onImageSaved advances it after each
     * accepted image.
     */
    public int photoIndex = 0;

    /**
     * Counts the filled slots and clamps the result to 2 so that it stays a valid index. With one
     * photo the index is 1; with three photos the count of 3 clamps to 2, so a new pick replaces
     * the third slot.
     */
    public final void updatePhotoIndex() {
    	int object_count = 0;
    	for (PhotoSlot i : photos) {
            if (i.hasImage()) {
            	object_count++;
            }
        }
    	photoIndex = object_count;
    	if (photoIndex > 2) {
    		photoIndex = 2;
    	}
    }

    // An empty slot opens the gallery; a filled slot asks to delete its photo.
    public static void onPhotoClick(AtvReport report, int index) {
        if (!report.photos[index].hasImage()) {
            // Recomputed before picking so that the returned image lands after the slots that are
            // already filled.
            report.updatePhotoIndex();
            report.photoPicker.checkPermissionAndPick();
        } else {
            DialogHelper alert = new DialogHelper();
            // The listener is given the activity and the slot index that the choice refers to.
            alert.listener = new ReportRemoveListener(report, index);
            alert.showChoiceDialog(report, "\uc0ad\uc81c \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", false,
                    new String[]{"\ud655\uc778", "\ucde8\uc18c"});
        }
    }
    
    @Override
    public void onDataReady() {
        
        // Every listener in onLayoutReady and every slot link in onLoaded uses these references.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        baseReason = (RelativeLayout) findViewById(R.id.baseReason);
        txtReason = (TextView) findViewById(R.id.txtReason);
        edtContent = (EditText) findViewById(R.id.edtContent);
        basePhone = (RelativeLayout) findViewById(R.id.basePhone);
        btnFile = (Button) findViewById(R.id.btnFile);
        img01 = (SquareImageView) findViewById(R.id.img01);
        img02 = (SquareImageView) findViewById(R.id.img02);
        img03 = (SquareImageView) findViewById(R.id.img03);
        baseBottom = (RelativeLayout) findViewById(R.id.base_bottom);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        basePhoto01 = (View) findViewById(R.id.basePhoto01);
        basePhoto02 = (View) findViewById(R.id.basePhoto02);
    }

    @Override
    public void onLayoutReady() {
        edtContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Scrolls the ScrollView so the edit field is brought into view when tapped.
				AppUtils.scrollToView(edtContent, scrollView, 0);
			}
		});
        
    	btnFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	updatePhotoIndex();
        		photoPicker.checkPermissionAndPick();
            }
        });
        img01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	AtvReport.onPhotoClick(AtvReport.this, 0);
            }
        });
        img02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	AtvReport.onPhotoClick(AtvReport.this, 1);
            }
        });
        img03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	AtvReport.onPhotoClick(AtvReport.this, 2);
            }
        });
        
        baseReason.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder ab = new AlertDialog.Builder(AtvReport.this);
				
				// The labels keep the order of AccuseReasons.reasons, so a row position i in the
				// dialog maps back through getCode(i).
				String[] arrItem = new String[AccuseReasons.reasons.length];
				for (int i=0; i<AccuseReasons.reasons.length; i++) {
					arrItem[i] = AccuseReasons.reasons[i].name;
				}
				
				ab.setItems(arrItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						reasonCode = AccuseReasons.getCode(i);
						String text = "-";
						// If the name lookup throws, the label falls back to "-" while the code is
						// still stored.
						try {
							text = AccuseReasons.reasons[i].name;
						} catch (Exception e) {
							e.printStackTrace();
						}
						txtReason.setText(text);
						// Switches the label to black once a reason has been chosen.
						txtReason.setTextColor(AtvReport.this.getResources().getColor(R.color.black));
					}
				});
				ab.show();
			}
		});
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Blocks submission until a reason code of at least 1 has been set by the reason
            	// dialog.
            	if (reasonCode < 1) {
            		DialogHelper d = new DialogHelper();
                    d.showMessage(AtvReport.this, "\uc2e0\uace0\uc0ac\uc720\ub97c \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
                    return;
            	}
            	
            	
            	String s_accuse_type = reasonCode + "";
            	String s_content = edtContent.getText().toString();
            	File f1 = null;
            	File f2 = null;
            	File f3 = null;
            	// Copies each slot's imageFile in order; a slot with no file passes null, which
            	// accuseApply skips.
            	int counter = 0;
            	for (PhotoSlot i : photos) {
                    counter++;
                    if (counter == 1) {
                    	f1 = i.imageFile;
                    } else if (counter == 2) {
                    	f2 = i.imageFile;
                    } else if (counter == 3) {
                    	f3 = i.imageFile;
                    }
                }
            	accuseApply(s_accuse_type, s_content, f1, f2, f3, memberNo, accusePart, boardNo, artistBoardId);
            }
        });
    }

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_report);
    }

    @Override
    public boolean isAuthorized() {
    	// A missing string extra yields null and a missing board number yields -1; a blank member
    	// number or a blank report type makes this return false.
    	memberNo = getIntent().getStringExtra("EXTRAS_MEMBER_NO");
    	accusePart = getIntent().getStringExtra("EXTRAS_ACCUSE_TYPE");
        boardNo = getIntent().getIntExtra("EXTRAS_BOARD_NO", -1);
        artistBoardId = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");
		
    	if (FormatUtils.isBlank(memberNo)) {
    		return false;
    	} else if (FormatUtils.isBlank(accusePart)) {
    		return false;
    	}
        return true;
    }

    @Override
    public void onLoaded() {
    	if (accusePart.equals("M")) {
    		topTitleText.setText("회원 신고");
    	} else {
    		topTitleText.setText("갤러리 신고");
    		if (!FormatUtils.isBlank(artistBoardId)) {
    			topTitleText.setText("별방 신고");
    		}
    	}
    	
        topRightButton.setVisibility(View.GONE);
        
        // The picker is created once and reused; onActivityResult rebuilds it if it is null.
        if (photoPicker == null) {
            photoPicker = new SelectPhotoManager(this);
            photoPicker.callback = this;
        }
        photos[0].imageView = img01;
        photos[1].imageView = img02;
        photos[2].imageView = img03;
        
        img01.setBackground(getDrawable(R.drawable._s_background_rounding));
        img01.setClipToOutline(true);
        img02.setBackground(getDrawable(R.drawable._s_background_rounding));
        img02.setClipToOutline(true);
        img03.setBackground(getDrawable(R.drawable._s_background_rounding));
        img03.setClipToOutline(true);

        // For type "B" the two photo rows are hidden, while the three slots themselves stay wired.
        if (accusePart.equals("B")) {
        	basePhoto01.setVisibility(View.GONE);
        	basePhoto02.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful result is validated here; the crop and pick forwarding below runs for
        // any result code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // gallery pick
                case 2 :
                    if (data.getData() == null) {
                        new DialogHelper().showMessage(AtvReport.this, "\uc0ac\uc9c4\uc744 \uac00\uc838\uc624\ub294 \ub3d9\uc548 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.");
                        break;
                    }

                    // The slot's uri is stored before the file type is checked.
                    String path = data.getData().toString();

                    photos[photoIndex].uri = path;
                    String photoPath = AppUtils.getImagePath(this, data.getData());

                    if (!FormatUtils.isBlank(photoPath)) {
                        // The extension check runs only when a path could be resolved. Returning
                        // here also skips the forwarding below, so a rejected file never reaches
                        // photoPicker.
                        if (!photoPath.toLowerCase().endsWith("jpeg") && !photoPath.toLowerCase().endsWith("jpg") && !photoPath.toLowerCase().endsWith("png")) {
                            new DialogHelper().showMessage(AtvReport.this, "\uc0ac\uc9c4\uc740 jpg, png \ud615\ud0dc\uc758 \ud30c\uc77c\ub9cc \ub4f1\ub85d\ud558\uc2e4 \uc218 \uc788\uc2b5\ub2c8\ub2e4.");
                            return;
                        }
                    }
                    break;
            }
        }

        // 69: crop result, 2: gallery pick
        if (requestCode == UCrop.REQUEST_CROP || requestCode == 2) {
            // Both the crop result and the gallery result go to the picker, which later calls back
            // onImageSaved.
            if (photoPicker == null) {
                photoPicker = new SelectPhotoManager(this);
            }
            photoPicker.callback = this;
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (photoPicker != null) {
            // Removes the picker's working photo directory before the activity goes away.
            photoPicker.clearPhotoDir();
        }
        super.onDestroy();
    }

    @Override
    public void onImageSaved(Bitmap b, File f) {
        if (b != null && f != null) {
            BitmapFactory.Options option = AppUtils.getImageSize(this, Uri.fromFile(f));

            // Rejects the image if either side is 320 or less; for example, 1000×300 fails on its
            // height. The slot stays empty and photoIndex is unchanged.
            if (option.outWidth <= 320 || option.outHeight <= 320) {
                new DialogHelper().showMessage(this, getString(R.string.please_photo_width_01));
                return;
            }

            photos[photoIndex].setImage(b);
            photos[photoIndex].status = "MODY";
            photos[photoIndex].imageFile = f;
            // Advances so that a later save fills the next slot; both pick paths recompute it
            // anyway through updatePhotoIndex.
            photoIndex++;
        } else {
            // A missing bitmap or file clears the slot the pick was meant for.
            photos[photoIndex].reset();
        }
    }


    @Override
    public void onPermissionResult(int i, boolean isFail) {}

    @Override
    public void onError(int i, String fileID) {}

    private void accuseApply(String accuseType, String content, File file1, File file2, File file3, String memNo, String accuseCategory, int boardNo, String boardId) {
    	
    	// Blank text is replaced with a fixed default string so the content field is never empty.
    	if (FormatUtils.isBlank(content)) {
    		content = "빠른신고";
    	}
    	
		RequestBody accuse_name = RequestBody.create(MediaType.parse("text/plain"), "accuse.ins");
        // The user value from AppPrefs is sent as the access token field.
        RequestBody accessToken = RequestBody.create(MediaType.parse("text/plain"), AppPrefs.getInstance().getUserNoEnc(AtvReport.this));
        RequestBody mem_no = RequestBody.create(MediaType.parse("text/plain"), memNo);
        RequestBody part_cd = RequestBody.create(MediaType.parse("text/plain"), accuseCategory);
        RequestBody value = RequestBody.create(MediaType.parse("text/plain"), "" + accuseType);
        RequestBody contents = RequestBody.create(MediaType.parse("text/plain"), content);
        
        RequestBody board_no = RequestBody.create(MediaType.parse("text/plain"), "" + boardNo);
        
        // Concatenating a null boardId gives the text "null", so the blank check below replaces it
        // with an empty body whenever isBlank reports the id blank.
        RequestBody _board_id = RequestBody.create(MediaType.parse("text/plain"), "" + boardId);
        if (FormatUtils.isBlank(boardId)) {
        	_board_id = RequestBody.create(MediaType.parse("text/plain"), "");
        }

        // Holds one part per photo position, with null where no file exists, so the three photo
        // arguments of uploadAccusation always line up with pic1 to pic3.
        okhttp3.MultipartBody.Part photoParams[] = {null, null, null};
        
        if (file1 != null) {
        	RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
        	okhttp3.MultipartBody.Part item = okhttp3.MultipartBody.Part.createFormData("pic1", file1.getName(), requestFile);
        	photoParams[0] = item;
        }
        if (file2 != null) {
        	RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file2);
        	okhttp3.MultipartBody.Part item = okhttp3.MultipartBody.Part.createFormData("pic2", file2.getName(), requestFile);
        	photoParams[1] = item;
        }
        if (file3 != null) {
        	RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file3);
        	okhttp3.MultipartBody.Part item = okhttp3.MultipartBody.Part.createFormData("pic3", file3.getName(), requestFile);
        	photoParams[2] = item;
        }

        // A new Retrofit service is built for each submit; all text fields go as separate
        // plain-text parts.
        Call<JsonObject> api = RetrofitClient.createRetrofit().create(ApiService.class).uploadAccusation(accuse_name, accessToken, mem_no, part_cd, value, contents, board_no, photoParams[0], photoParams[1], photoParams[2], _board_id);
        // The progress dialog is shown before enqueueing and handed to ReportSubmitCallback
        // together with the call's description.
        Dialog loading = JsonUtils.showProgress(AtvReport.this, null);
        api.enqueue(new ReportSubmitCallback(AtvReport.this, AtvReport.this, api.toString(), loading));
    }
}
