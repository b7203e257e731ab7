/*
 * Collects a text request, plus up to three photos when the type is "2", and sends it as one
 * multipart upload with the method value "shuttle.put". isAuthorized reads the type from the
 * intent extra "EXTRAS_TYPE". For "1", onLoaded hides the attachment area and shows a search link;
 * for any other value it shows three photo slots. Tapping a slot stores its index in
 * selectedPhotoIndex and opens a menu. The picker result arrives in onActivityResult, which checks
 * it and passes it to SelectPhotoManager, and onImageSaved then fills the slot at that stored
 * index. Back, cancel and the search link ask for confirmation before discarding typed text, and
 * onDestroy clears the picker's photo directory.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.more.ReqCallback;
import app.more.ReqClickListener;
import app.ads.DialogClickListener;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.photo.PhotoSlot;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.SelectPhotoManager;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SquareImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import java.io.File;
import java.util.ArrayList;
import com.yalantis.ucrop.UCrop;

public class AtvMoreReq extends BaseActivity implements SelectPhotoManager.PhotoCallback
{
	/**
	 * Replaced by the intent extra in isAuthorized; "1" gives the video form with no attachments,
	 * and only "2" uploads the slot photos.
	 */
	public String requestType = "1";
	/**
	 * -1 means no slot has been chosen yet; showPhotoMenu sets it to 0–2, onActivityResult rejects
	 * a pick while it is negative, and onImageSaved indexes photoSlots with it.
	 */
	public int selectedPhotoIndex = -1;
	public EditText contentsEdit = null;
	public Button cancelButton = null;
	public Button confirmButton = null;
	public TextView tipText = null;
	public TextView gotoSearchText = null;
	/**
	 * Slot i is bound to photoView(i+1) and is sent as form field pic(i+1).
	 */
	public PhotoSlot[] photoSlots = { new PhotoSlot(), new PhotoSlot(), new PhotoSlot() };
	public View attachLayout = null;
	public SquareImageView photoView1 = null;
	public SquareImageView photoView2 = null;
	public SquareImageView photoView3 = null;
	/**
	 * Created lazily in onLoaded, showPhotoMenu and onActivityResult, whichever runs first; every
	 * path sets this activity as its callback so onImageSaved is reached.
	 */
	public SelectPhotoManager photoPicker = null;
	
	

	@Override
	public boolean isAuthorized()
	{
		// Used only to read the request type before layout setup; it always returns true.
		requestType = this.getIntent().getStringExtra("EXTRAS_TYPE");
		return true;
	}
	

	@Override
	public void onBindLayout() 
	{
		addLayout(R.layout.atv_req);
	}

	@Override
	public void onDataReady()
	{
		contentsEdit     = (EditText)     findViewById(R.id.edtContents);
		cancelButton     = (Button)       findViewById(R.id.btnCancel);
		confirmButton    = (Button)       findViewById(R.id.btnConfirm);
		tipText          = (TextView)     findViewById(R.id.txtTip);
		gotoSearchText   = (TextView)     findViewById(R.id.txtGotoSearch);
		photoView1       = (SquareImageView) findViewById(R.id.imgAttach01);
		photoView2       = (SquareImageView) findViewById(R.id.imgAttach02);
		photoView3       = (SquareImageView) findViewById(R.id.imgAttach03);
		attachLayout     = (View)         findViewById(R.id.baseFiles);
	}

	@Override
	public void onLoaded()
	{
		topBackButton .setVisibility(View.VISIBLE);
		topRightButton.setVisibility(View.GONE);
		topBottomBase .setVisibility(View.GONE);
		gotoSearchText.setText(Html.fromHtml("<b><u>검색 바로 가기</u></b>"));
		
		
		// The title, hint and visible parts all switch on this one comparison.
		if(requestType.equals("1"))
		{
			topTitleText.setText("트롯 영상 추가해 주세요.");
			attachLayout  .setVisibility(View.GONE);	
		}
		else
		{
			topTitleText.setText("문의하기");
			
			attachLayout   .setVisibility(View.VISIBLE);
			gotoSearchText .setVisibility(View.GONE);
			tipText			.setVisibility(View.GONE);
			contentsEdit   .setHint("문의하실 내용을 입력해 주세요.");


			// The rounded background plus clipping to the outline makes each slot's image show
			// with rounded corners.
			photoView1.setBackground(getDrawable(R.drawable._s_background_rounding));
			photoView1.setClipToOutline(true);

			photoView2.setBackground(getDrawable(R.drawable._s_background_rounding));
			photoView2.setClipToOutline(true);

			photoView3.setBackground(getDrawable(R.drawable._s_background_rounding));
			photoView3.setClipToOutline(true);

			// Linking each slot to its view lets setImage and reset in the slot update what is
			// shown.
			photoSlots[0].imageView = photoView1;
			photoSlots[1].imageView = photoView2;
			photoSlots[2].imageView = photoView3;
			
			if(photoPicker == null)
			{
				photoPicker = new SelectPhotoManager(this);
				photoPicker.callback = this;
			}
		}
	}

	@Override
	public void onLayoutReady()
	{
		topBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				handleBack();				
			}
		});
		
		gotoSearchText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// Leaving with typed text goes through a choice dialog; only a choice reported as
				// 1 sets RESULT_OK and finishes, and empty text leaves at once.
				if(FormatUtils.isBlank(contentsEdit.getText().toString()) == false)
				{
					DialogHelper dialog = new DialogHelper();
					dialog.listener = new DialogClickListener() {
						@Override
						public void onDialogClick(DialogInterface dlg, int which)
						{
							if(which == 1)
							{
								setResult(Activity.RESULT_OK);
								finish();
							}
						}
					};
					dialog.showChoiceDialog(AtvMoreReq.this, "입력 중인 내용이 있습니다.\n\n검색 화면으로 이동하시겠습니까?\n\n입력 중인 내용은 삭제됩니다.", true, new String[] { "이동", "취소" });
				}
				else
				{
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String _contents = contentsEdit.getText().toString();
				
				// Blank content stops the send before any photo check or network call.
				if(FormatUtils.isBlank(_contents))
				{
					DialogHelper dialog = new DialogHelper();
					dialog.showMessage(AtvMoreReq.this, "내용을 입력해 주세요.");
	                return;
	            }
				
	            File _photo01 = null;
	            File _photo02 = null;
	            File _photo03 = null;


	            // For any type other than "2", all three files stay null, so no photo parts are
	            // built.
	            if(requestType.equals("2"))
	            {
	            	// The counter maps slot order to the three locals: the first slot becomes
	            	// _photo01, the second _photo02, the third _photo03.
	            	int i = 0;
					for(PhotoSlot slot : photoSlots)
					{
						i++;
						if(i == 1)      _photo01 = slot.imageFile;
						else if(i == 2) _photo02 = slot.imageFile;
						else if(i == 3) _photo03 = slot.imageFile;
					}
					
					// Rejects the same picked image in two slots by comparing uri strings. Slots
					// without a file or uri are skipped. For example, if slots 0 and 2 hold the
					// same uri, the message is shown and nothing is sent.
					ArrayList<String> lists = new ArrayList<String>();
					for(PhotoSlot slot : photoSlots)
					{
						if(slot.imageFile == null) continue;
						if(FormatUtils.isBlank(slot.uri)) continue;
						
						if(lists.contains(slot.uri))
						{
			                DialogHelper dialog = new DialogHelper();
			                dialog.showMessage(AtvMoreReq.this, "중복되는 사진이 있습니다.\n동일한 사진은 1장만 등록해 주세요.");
			                return;
						}
						
						lists.add(slot.uri);
					}
	            }

				
				RequestBody  method  = null;
				RequestBody  userNo = null;
				RequestBody  type  = null;
				RequestBody  contents = null;
				MultipartBody.Part part1  = null;
				MultipartBody.Part part2  = null;
				MultipartBody.Part part3  = null;
				
				// Each text field goes as a text/plain part; the type is sent as the string held
				// in requestType.
				method   = RequestBody.create(MediaType.parse("text/plain"), 	 "shuttle.put");
				userNo   = RequestBody.create(MediaType.parse("text/plain"),   AppPrefs.getInstance().getUserNoEnc(AtvMoreReq.this));
				type     = RequestBody.create(MediaType.parse("text/plain"),	 String.valueOf(requestType));
				contents = RequestBody.create(MediaType.parse("text/plain"),	 _contents);
				
				// Empty slots leave their part null, so the call below always takes all three part
				// arguments.
				if(_photo01 != null)
				{
					RequestBody photo01 = RequestBody.create(MediaType.parse("multipart/form-data"), _photo01);
					// The part name "pic1" plus the file's own name form the multipart form-data
					// entry.
					part1 = MultipartBody.Part.createFormData("pic1", _photo01.getName(), photo01);
	            }
				if(_photo02 != null) 
				{
					RequestBody photo02 = RequestBody.create(MediaType.parse("multipart/form-data"), _photo02);
					part2 = MultipartBody.Part.createFormData("pic2", _photo02.getName(), photo02);
	            }
				if(_photo03 != null) 
				{
					RequestBody photo03 = RequestBody.create(MediaType.parse("multipart/form-data"), _photo03);
					part3 = MultipartBody.Part.createFormData("pic3", _photo03.getName(), photo03);
	            }
				
	            
	            // A new Retrofit client and service are built on every send.
	            ApiService api = RetrofitClient.createRetrofit().create(ApiService.class);
				Call<JsonObject> call = api.putShuttle(method, userNo, type, contents, part1, part2, part3);
				

				// The progress dialog, this activity and the call's string form go to ReqCallback;
				// enqueue runs the request asynchronously and delivers its result to that
				// callback.
				Dialog dialog = JsonUtils.showProgress(AtvMoreReq.this, null);
				ReqCallback callback = new ReqCallback(AtvMoreReq.this, AtvMoreReq.this, call.toString(), dialog);
				call.enqueue(callback);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		
		
		
		// Each view passes its own fixed index, which becomes selectedPhotoIndex for the picked
		// image.
		photoView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				showPhotoMenu(AtvMoreReq.this, 0);
			}
		});
		photoView2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				showPhotoMenu(AtvMoreReq.this, 1);
			}
		});
		photoView3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				showPhotoMenu(AtvMoreReq.this, 2);
			}
		});
	}
 	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
        
        // Checks run only for a successful result with request code 2. Any check that returns here
        // stops the pick from reaching the picker below.
        if(resultCode == Activity.RESULT_OK && requestCode == 2)
        {
	        // With no data uri, this shows a message without returning, so the result is still
	        // passed on below.
	        if(data.getData() == null)
	        {
	            DialogHelper dialog = new DialogHelper();
				dialog.showMessage(this, "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요.");
	        }
	        else
	        {
	        	if(selectedPhotoIndex < 0)
	        	{
					DialogHelper dialog = new DialogHelper();
					dialog.showMessage(this, "사진을 다시 선택해주세요.");
	        		return;
	        	}
	        	
	        	// The MIME type is taken from the file path that the uri resolves to.
	        	String imageType = AppUtils.getMimeType(AppUtils.getImagePath(this, data.getData()));
	        	
	        	// an unknown (blank) type is let through; only known non-image types are rejected
	        	if(FormatUtils.isBlank(imageType) == false && !imageType.toLowerCase().endsWith("jpeg") && !imageType.toLowerCase().endsWith("jpg") && !imageType.toLowerCase().endsWith("png"))
	        	{
					DialogHelper dialog = new DialogHelper();
					dialog.showMessage(this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
	        		return;
	        	}
	        }
        }

        // Both the pick result and UCrop's crop result are handed to the picker, including non-OK
        // results.
        if(requestCode == UCrop.REQUEST_CROP || requestCode == 2)
        {
        	if(photoPicker == null) photoPicker = new SelectPhotoManager(this);
        	photoPicker.callback = this;
        	photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }
    


    
    @Override
    public void onBackPressed()
    {
    	handleBack();
    }

    /**
     * Used by the top back button, the cancel button and the system back key, so all three ask the
     * same question when text has been typed.
     */
    public final void handleBack()
    {
		if(FormatUtils.isBlank(contentsEdit.getText().toString()) == false)
		{
			DialogHelper dialog = new DialogHelper();
			dialog.listener = new DialogClickListener() {
				@Override
				public void onDialogClick(DialogInterface dlg, int which)
				{
					// Only a choice reported as 1 closes the screen; any other choice keeps the
					// typed text.
					if(which == 1)
					{
						finish();
					}
				}
			};
			dialog.showChoiceDialog(this, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true, new String[] { "확인", "아니오, 계속 입력합니다." });
		}
		else
		{
			finish();
		}
    }

    @Override
    public void onDestroy()
    {
    	// The picker's photo directory is cleared before the base class finishes its teardown.
    	if(photoPicker != null) photoPicker.clearPhotoDir();
    	super.onDestroy();
    }
    
    // 사진 변경
    public static void showPhotoMenu(AtvMoreReq activity, int position)
    {
    	// 이미지 교체 메뉴
    	activity.selectedPhotoIndex = position;
    	// Storing the index before the menu opens tells onImageSaved which slot to fill.
    	System.out.println("onPhotoSelected, _selectedPhotoIndex : " + activity.selectedPhotoIndex);
    	
    	if(activity.photoPicker == null)
    	{
			activity.photoPicker = new SelectPhotoManager(activity);
			activity.photoPicker.callback = activity;
    	}

    	String[] items;
    	items = new String[] { "앨범에서 선택", "취소" };
    	// A slot that already has an image gets a three-item menu with the delete entry; otherwise
    	// the menu has two items. ReqClickListener receives the activity to act on the choice.
    	if(activity.photoSlots[position].hasImage())
    	{
        	items = new String[] { "앨범에서 선택", "삭제", "취소" };
    	}

    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setItems(items, new ReqClickListener(activity));
	    builder.show();
    }


    
	@Override
	public void onImageSaved(Bitmap bitmap, File saveFile)
	{
		// A null bitmap or file resets the slot at selectedPhotoIndex.
		if(bitmap != null && saveFile != null)
		{
			int imageWidth = 0;
			int imageHeight = 0;
	        boolean isImageSizeOK = false;
	        
	        
	        // Only the file's bounds are read through the returned options, and both sides must be
	        // over 320. For example, 640×480 is accepted, but 640×320 is refused because 320 is
	        // not greater than 320.
	        BitmapFactory.Options options = AppUtils.getImageSize(this, Uri.fromFile(saveFile));
	        
	        
	        imageWidth = options.outWidth;
	        imageHeight = options.outHeight;
	        if(imageWidth > 320 && imageHeight > 320) isImageSizeOK = true;
	        
	        
	        if(isImageSizeOK == false)
	        {
				DialogHelper dialog = new DialogHelper();
				dialog.showMessage(this, getString(R.string.please_photo_width_01));
	        }
	        else
	        {
	        	photoSlots[selectedPhotoIndex].setImage(bitmap);
				photoSlots[selectedPhotoIndex].status = "MODY";
				photoSlots[selectedPhotoIndex].imageFile = saveFile;
				// The uri comes from the picker's static captureUri; the duplicate check on send
				// compares these strings.
				photoSlots[selectedPhotoIndex].uri = String.valueOf(SelectPhotoManager.captureUri);
			}
		}
		else
		{
			photoSlots[selectedPhotoIndex].reset();
		}
	}


	/**
	 * Picker errors and permission results are accepted but do nothing here.
	 */
	@Override public void onError(int errorCode, String errorMessage) {}

	@Override public void onPermissionResult(int requestCode, boolean granted) {}
}
