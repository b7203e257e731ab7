/*
 * Collects a promotion post (community name, description, optional URL and up to three photos) and
 * uploads it as one multipart request. The screen's setup hooks look up the views, attach click
 * handlers, bind the three image views to photoSlots and create the shared SelectPhotoManager. A
 * photo tap records the slot index in selectedPhotoIndex, and picker and crop results come back
 * through onActivityResult and onImageSaved, which fill that slot. On submit the fields and slots
 * are validated, and the request is handed to PromoWriteCallback with a progress dialog. A
 * marketing-sample prompt appears at most once per calendar day.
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
import android.widget.ScrollView;
import android.widget.TextView;

import common.util.JsonUtils;
import app.activity.BaseActivity;
import app.more.PromoWriteCallback;
import app.more.PromoWriteClickListener;
import app.more.PromoStarOpenListener;
import app.ads.DialogClickListener;
import app.util.DialogHelper;
import app.util.AppUtils;
import app.util.FormatUtils;
import app.util.AppPrefs;
import app.util.SelectPhotoManager;
import app.photo.PhotoSlot;
import app.api.RetrofitClient;
import app.api.ApiService;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SquareImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.yalantis.ucrop.UCrop;

// 홍보인증 글 작성 액티비티
public class AtvMorePromoWrite extends BaseActivity
implements SelectPhotoManager.PhotoCallback {

  /**
   * One slot per attach view, in fixed order: index 0 is attachImage1, 1 is attachImage2 and 2 is
   * attachImage3, as wired in onLoaded. Submit requires slot 0 to hold an image and treats slots 1
   * and 2 as optional.
   */
  public PhotoSlot[] photoSlots = new PhotoSlot[]{new PhotoSlot(), new PhotoSlot(), new PhotoSlot()};
  /**
   * Slot that the next photo result is written into. It is -1 until showPhotoOptions sets it;
   * onActivityResult rejects a gallery result while it is negative, but onImageSaved indexes
   * photoSlots with it directly.
   */
  public int selectedPhotoIndex = -1;

  // view list
  public ScrollView scrollView = null;
  public EditText titleEdit = null;
  public TextView exampleText = null;
  public TextView exampleTextSecond = null;
  public SquareImageView attachImage1 = null;
  public SquareImageView attachImage2 = null;
  public SquareImageView attachImage3 = null;
  public EditText contentEdit = null;
  public EditText urlEdit = null;
  public Button writeButton = null;

  // select photo
  public SelectPhotoManager photoPicker = null;

  /*
  ---------------------------------------
    promo write activity 초기화
  ---------------------------------------*/
  @Override
  public void onBindLayout()
  {
    this.addLayout( R.layout.atv_more_promo_write );
  }

  /*
  ---------------------------------------
    layout에서 데이터 가져오기
  ---------------------------------------*/
  @Override
  public void onDataReady()
  {
    // Each later hook dereferences these fields, so this lookup must run before onLayoutReady and
    // onLoaded.
    this.scrollView = this.findViewById( R.id.scrollView );
    this.titleEdit = this.findViewById( R.id.edtTitle );
    this.attachImage1 = this.findViewById( R.id.imgAttach01 );
    this.attachImage2 = this.findViewById( R.id.imgAttach02 );
    this.attachImage3 = this.findViewById( R.id.imgAttach03 );
    this.contentEdit = this.findViewById( R.id.edtContent );
    this.urlEdit = this.findViewById( R.id.edtUrl );
    this.writeButton = this.findViewById( R.id.btnWrite );
    this.exampleText = this.findViewById( R.id.txtExample );
    this.exampleTextSecond = this.findViewById( R.id.txtExample02 );
  } // func onDataReady

  /*
  ---------------------------------------
    layout 사용할 준비 완료
  ---------------------------------------*/
  @Override
  public void onLayoutReady()
  {
    // write button
    this.writeButton.setOnClickListener( new View.OnClickListener(){
      @Override
      public void onClick( View v )
      {
        // Checks run in order and stop at the first failure with a message, so the user sees one
        // problem at a time. For example, a title of "ab" fails the 3-character minimum, and
        // content of "good" (4 characters) fails the 5-character minimum.
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();

        if( FormatUtils.isBlank( title ) ){
          new DialogHelper().showMessage( AtvMorePromoWrite.this, "마이트롯을 홍보해주신 SNS 커뮤니티 이름을 입력해 주세요." );
          return;
        } // func if

        if( title.length() < 3 ){
          new DialogHelper().showMessage( AtvMorePromoWrite.this, "마이트롯을 홍보해주신 SNS 커뮤니티 이름을 최소 3자 이상 입력해 주세요." );
          return;
        } // func if

        if( FormatUtils.isBlank( content ) ){
          new DialogHelper().showMessage( AtvMorePromoWrite.this, "마이트롯을 홍보해주신 내용을 간략히 입력해 주세요." );
          return;
        } // func if

        if( content.length() < 5 ){
          new DialogHelper().showMessage( AtvMorePromoWrite.this, "마이트롯을 홍보해주신 내용을 간략히(5자 이상) 입력해 주세요." );
          return;
        } // func if

        // check photos
        File file1 = null;
        File file2 = null;
        File file3 = null;

        // check photo paths
        int cnt = 0;
        // Copies each slot's file into file1..file3 by position; an empty slot leaves its variable
        // null and produces no photo part later.
        for( PhotoSlot slot : photoSlots ){
          cnt++;
          if( cnt == 1 ) file1 = slot.imageFile;
          else if( cnt == 2 ) file2 = slot.imageFile;
          else if( cnt == 3 ) file3 = slot.imageFile;
        } // func for

        // check thumbnail image
        if( !photoSlots[ 0 ].hasImage() ){
          new DialogHelper().showMessage( AtvMorePromoWrite.this, "첫번째 사진을 등록해 주세요." );
          return;
        } // func if

        // check duplicate photo
        ArrayList<String> _uris = new ArrayList<>();
        // Compares the uri strings that onImageSaved stored, considering only slots that have both
        // a file and a non-blank uri; the second slot with an already-seen uri aborts the submit.
        for( PhotoSlot slot : photoSlots ){
          if( slot.imageFile != null && !FormatUtils.isBlank( slot.uri ) ){
            if( _uris.contains( slot.uri ) == true ){
              new DialogHelper().showMessage( AtvMorePromoWrite.this, "중복되는 사진이 있습니다.\n동일한 사진은 1장만 등록해 주세요." );
              return;
            } // func if
            _uris.add( slot.uri );
          } // func if
        } // func for

        // definitions...
        JSONObject userInfo = AppPrefs.getInstance().getJsonObjectPref( AtvMorePromoWrite.this, "spu.pn.user", "SPU_K_USER_INFO" );
        String nick = JsonUtils.getString( userInfo, "nick" );

        String _title = titleEdit.getText().toString();
        String _content = contentEdit.getText().toString();
        String _url = urlEdit.getText().toString();
        // Content was already validated as non-blank above, so this fallback to the title only
        // matters if those checks change.
        if( FormatUtils.isBlank( _content ) ) _content = _title;

        // process
        RequestBody m_action = RequestBody.create( MediaType.parse( "text/plain" ), "boardPromo.ins" );
        RequestBody m_userNo = RequestBody.create( MediaType.parse( "text/plain" ), AppPrefs.getInstance().getUserNoEnc( AtvMorePromoWrite.this ) );
        RequestBody m_nick = RequestBody.create( MediaType.parse( "text/plain" ), nick );
        RequestBody m_title = RequestBody.create( MediaType.parse( "text/plain" ), _title );
        RequestBody m_content = RequestBody.create( MediaType.parse( "text/plain" ), _content );
        RequestBody m_uurl = RequestBody.create( MediaType.parse( "text/plain" ), _url );

        MultipartBody.Part pic1 = null;
        // Each file part is named pic1, pic2 or pic3 by slot position, so the server sees the
        // photos in slot order; a missing slot passes null for that part.
        if( file1 != null ){
          file1.getAbsolutePath();
          RequestBody action1 = RequestBody.create( MediaType.parse( "multipart/form-data" ), file1 );
          pic1 = MultipartBody.Part.createFormData( "pic1", file1.getName(), action1 );
        } // func if

        MultipartBody.Part pic2 = null;
        if( file2 != null ){
          file2.getAbsolutePath();
          RequestBody action2 = RequestBody.create( MediaType.parse( "multipart/form-data" ), file2 );
          pic2 = MultipartBody.Part.createFormData( "pic2", file2.getName(), action2 );
        } // func if

        MultipartBody.Part pic3 = null;
        if( file3 != null ){
          file3.getAbsolutePath();
          RequestBody action3 = RequestBody.create( MediaType.parse( "multipart/form-data" ), file3 );
          pic3 = MultipartBody.Part.createFormData( "pic3", file3.getName(), action3 );
        } // func if

        // send to server
        Call<JsonObject> call = RetrofitClient.createRetrofit().create( ApiService.class )
                          .uploadBoardPromo(
                            m_action,
                            m_userNo,
                            m_nick,
                            m_title,
                            m_content,
                            m_uurl,
                            pic1,
                            pic2,
                            pic3
                            );
        // The progress dialog and the activity go to PromoWriteCallback, which handles the server
        // response for this request.
        Dialog progress = JsonUtils.showProgressDialog( AtvMorePromoWrite.this, null, false );
        call.enqueue( new PromoWriteCallback( AtvMorePromoWrite.this, AtvMorePromoWrite.this, call.toString(), progress ) );

      } // func onClick
    } ); // inner class call back

    // top menu
    this.topBackButton.setOnClickListener( new View.OnClickListener(){
    // Routes the top back button through the same unsaved-input check as the hardware back key.
    @Override public void onClick( View v ){ goBack( AtvMorePromoWrite.this ); }
    } ); // inner class call back

    // example for marketing
    this.exampleText.setOnClickListener( new View.OnClickListener(){
    @Override public void onClick( View v )
      {
        showMarketingSamples( AtvMorePromoWrite.this );
      } // func onClick
    } ); // inner class call back

    // promo photo
    this.attachImage1.setOnClickListener( new View.OnClickListener(){
    @Override public void onClick( View v )
      {
        // Indexes 0–2 passed here select which photoSlots entry the resulting picture fills.
        showPhotoOptions( AtvMorePromoWrite.this, 0 );
      } // func onClick
    } ); // inner class call back

    this.attachImage2.setOnClickListener( new View.OnClickListener(){
    @Override public void onClick( View v )
      {
        showPhotoOptions( AtvMorePromoWrite.this, 1 );
      } // func onClick
    } ); // inner class call back

    this.attachImage3.setOnClickListener( new View.OnClickListener(){
    @Override public void onClick( View v )
      {
        showPhotoOptions( AtvMorePromoWrite.this, 2 );
      } // func onClick
    } ); // inner class call back

    // 내용을 누르면 바로 스크롤이 되도록...
    this.contentEdit.setOnClickListener( new EditText.OnClickListener(){
    @Override public void onClick( View v ){
        // Scrolls the content field into view inside scrollView on tap, so it is not hidden while
        // typing.
        AppUtils.scrollToView( contentEdit, scrollView, 0 );
      } // fn
    } ); // fn Listener
  } // func onLayoutReady

  /*
  ---------------------------------------
    layout 로딩 완료
  ---------------------------------------*/
  @Override
  public void onLoaded()
  {
    // The index value 1 is consumed by BaseActivity; its meaning is defined there.
    this.menuIndex = 1;

    this.topTitleText.setText( "홍보 인증 등록" );
    this.topBottomBase.setVisibility( View.GONE );

    // The rounded drawable plus setClipToOutline makes each picked image clip to the rounded
    // outline instead of drawing square corners.
    this.attachImage1.setBackground( this.getDrawable( R.drawable._s_background_rounding  ) );
    this.attachImage1.setClipToOutline(true);

    this.attachImage2.setBackground( this.getDrawable( R.drawable._s_background_rounding  ) );
    this.attachImage2.setClipToOutline(true);

    this.attachImage3.setBackground( this.getDrawable( R.drawable._s_background_rounding  ) );
    this.attachImage3.setClipToOutline(true);

    // set photo slots
    this.photoSlots[ 0 ].imageView = this.attachImage1;
    this.photoSlots[ 1 ].imageView = this.attachImage2;
    this.photoSlots[ 2 ].imageView = this.attachImage3;

    // set image uri callback
    if ( this.photoPicker == null ) {
      this.photoPicker = new SelectPhotoManager( this );
      this.photoPicker.callback = this;
    }

    this.exampleText.setText( Html.fromHtml( "- <u><font color='#FF6300'>스크린샷 예시를 반드시 확인</font></u>해주시고, 업로드 바랍니다." ) );

    this.exampleTextSecond.setText(
      Html.fromHtml( "- <u><font color='#FF6300'>마이트롯 활동 인증서를 반드시 포함해서 홍보해주세요.</font></u>스크린샷에 포함되어 있어야 보상이 지급됩니다." )
    );

    // show message for marketing
    String currentDate = FormatUtils.today();

    // Once-per-day prompt: it shows only when today's date string differs from the stored one. The
    // date is saved only after a prompt is actually shown, so with an empty example list the check
    // repeats on every visit.
    if ( !currentDate.equals( AppPrefs.getInstance().getStringPref( this, "spu.pn.sys", "SPU_K_MARKETING_ALERT_DATE", "") ) ) {
      JSONArray exampleList = new JSONArray();
      try {
        exampleList = AppPrefs.getInstance().getJsonArrayPref( this, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY" );
      } catch ( Exception e ) {
        e.printStackTrace();
      }

      if (exampleList != null && exampleList.length() > 0) {
        DialogHelper helper = new DialogHelper();
        helper.listener = new DialogClickListener(){
          @Override
          public void onDialogClick( DialogInterface dialog, int which ){
          	// Opens the sample list only when the choice dialog reports button index 1.
          	if ( which == 1 )
              showMarketingSamples( AtvMorePromoWrite.this );
          } // fn inner method
        };
        helper.showChoiceDialog( this, "스크린샷 예시를 확인해보시겠습니까?", true, new String[]{ "확인", "취소" } );

        AppPrefs.getInstance().putStringPref( this, "spu.pn.sys", "SPU_K_MARKETING_ALERT_DATE", currentDate );
      } // func if
    } // func if
  } // func

  /*
  ---------------------------------------
    뒤로가기 버튼 처리
  ---------------------------------------*/
  @Override
  public void onBackPressed()
  {
    goBack( this );
  } // func onBackPressed

  /*
  ---------------------------------------
    활동이 끝나면
  ---------------------------------------*/
  @Override
  public void onDestroy()
  {
    // Clears the picker's photo directory before the activity is torn down, which removes the
    // files the slots pointed to.
    if ( this.photoPicker != null ) this.photoPicker.clearPhotoDir();

    super.onDestroy();
  } // func onDestroy

  /*
  ---------------------------------------
    내용이 입력되어 있는 경우 입력 중단 alert 창 컨트롤
  ---------------------------------------*/
  public static void goBack( final AtvMorePromoWrite activity )
  {
    // Static entry point so anonymous listeners and onBackPressed share one exit path.
    activity.confirmExit();
  } // func goBack

  /*
  ---------------------------------------
    내용이 입력되어 있는 경우 입력 중단 alert 창 컨트롤
  ---------------------------------------*/
  public final void confirmExit()
  {
    // Only the content field decides whether to confirm. For example, with a title and photos but
    // empty content, the screen finishes at once without a prompt.
    String content = this.contentEdit.getText().toString();

    if( !FormatUtils.isBlank( content ) ){
      DialogHelper helper = new DialogHelper();
      helper.listener = new DialogClickListener(){
      	@Override
      	public void onDialogClick( DialogInterface dialog, int which ){
      		// Finishes only when the dialog reports index 1; any other choice keeps the user on
      		// the screen.
      		if ( which == 1 ) finish();
      	} // fn
      };
    	helper.showChoiceDialog( this, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true, new String[]{ "확인", "아니오, 계속 입력합니다." } );
    } else finish();
  } // func confirmExit

  /*
  ---------------------------------------
    마케팅 예시 팝업 창
  ---------------------------------------*/
  public static void showMarketingSamples( AtvMorePromoWrite activity )
  {
    // If reading the stored array throws, the exception is printed and the empty array keeps the
    // method from showing anything.
    JSONArray exampleList = new JSONArray();
    try {
      exampleList = AppPrefs.getInstance().getJsonArrayPref( activity, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY" );
    } catch ( Exception e ) {
      e.printStackTrace();
    }

    if ( exampleList != null && exampleList.length() > 0 ) {
  		final DialogHelper dialog = new DialogHelper();

  		// Builds display titles in the same order as exampleList, so the list position the user
  		// picks maps directly to the matching example object passed to PromoStarOpenListener.
  		String[] exTitleList = new String[ exampleList.length() ];
    	for ( int i = 0; i < exampleList.length(); i++ ) {
        JSONObject exampleObject = JsonUtils.getJsonObject( exampleList, i );
    		exTitleList[ i ] = JsonUtils.getString( exampleObject, "title" );
    	} // func for

      dialog.listener = new PromoStarOpenListener( activity, exampleList );

      dialog.showListDialog( activity, exTitleList );
    } // func if
  } // func showMarketingSamples

  /*
  ---------------------------------------
    사진 선택 방식 선택 창 열기
  ---------------------------------------*/
  public static void showPhotoOptions( AtvMorePromoWrite activity, int index )
  {
    // Recorded before the dialog opens so that later picker, crop and save callbacks know which
    // slot to fill.
    activity.selectedPhotoIndex = index;

    System.out.println( "onPhotoSelected" );

    // prepare photo manager
    if ( activity.photoPicker == null ) {
      activity.photoPicker = new SelectPhotoManager( activity );
      activity.photoPicker.callback = activity;
    } // func if

    // 사진 선택 방식 선택 창 열기
    final String[] options;
    // A filled slot gets three options (album, delete, cancel) and an empty one gets two (album,
    // cancel). PromoWriteClickListener receives the chosen position, so item positions differ
    // between the two cases.
    if ( activity.photoSlots[ index ].hasImage() )
      options = new String[]{ "앨범에서 선택", "삭제", "취소" };
    else
      options = new String[]{ "앨범에서 선택", "취소" };

    AlertDialog.Builder builder = new AlertDialog.Builder( activity );
    builder.setItems( options, new PromoWriteClickListener( activity ) );
    builder.show();
  } // func showPhotoOptions

  @Override
  public void onError( int errorType, String message )
  {

  } // func onError

  @Override
  public void onImageSaved( Bitmap bitmap, File imageFile )
  {
    // A missing bitmap or file clears the selected slot, removing any earlier image there.
    if ( bitmap == null || imageFile == null ) {
      this.photoSlots[ this.selectedPhotoIndex ].reset();
      return;
    } // func if

    // check image size
    BitmapFactory.Options imgOptions = AppUtils.getImageSize( this, Uri.fromFile( imageFile ) );
    int width = imgOptions.outWidth;
    int height = imgOptions.outHeight;

    // error message
    if ( width <= 320 || height <= 320 ) {
      new DialogHelper().showMessage( this, this.getString( R.string.please_photo_width_01 ) );
      return;
    } // func if

    // set image
    this.photoSlots[ this.selectedPhotoIndex ].setImage( bitmap );
    // Marks the slot as modified and records the file used for upload and the uri used by the
    // duplicate check on submit.
    this.photoSlots[ this.selectedPhotoIndex ].status = "MODY";
    this.photoSlots[ this.selectedPhotoIndex ].imageFile = imageFile;
    // The uri is read from SelectPhotoManager's static captureUri, not derived from imageFile.
    this.photoSlots[ this.selectedPhotoIndex ].uri = String.valueOf( SelectPhotoManager.captureUri );
  } // func onImageSaved

  @Override
  public void onActivityResult( int requestCode, int resultCode, Intent data )
  {
    super.onActivityResult( requestCode, resultCode, data );

    // Request code 2 is the gallery pick. A successful result is validated here before being
    // forwarded; each failed check shows a message and returns, so the result never reaches the
    // picker.
    if ( resultCode == Activity.RESULT_OK && requestCode == 2 ) {
      if ( data.getData() == null ) {
        new DialogHelper().showMessage( this, "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요." );
      } else {
        if ( this.selectedPhotoIndex < 0 ) {
          new DialogHelper().showMessage( this, "사진을 다시 선택해주세요." );
          return;
        } // func if


        String eventImagePath = AppUtils.getImagePath( this, data.getData() );
        String contentType = AppUtils.getMimeType( eventImagePath );

        // allow only jpg or png files.
        if ( !FormatUtils.isBlank( contentType ) ) {
          if (
            !contentType.toLowerCase().endsWith( "jpeg" ) &&
            !contentType.toLowerCase().endsWith( "jpg" ) &&
            !contentType.toLowerCase().endsWith( "png" )
          ) {
            new DialogHelper().showMessage( this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다." );
            return;
          } // func if
        } // func if
      } // func if
    } // func if

    // Crop results and gallery results, including cancelled ones, are forwarded to the picker,
    // which reports back through onImageSaved or onError.
    if ( requestCode == UCrop.REQUEST_CROP || requestCode == 2 ) {
      if ( this.photoPicker == null ) this.photoPicker = new SelectPhotoManager( this );
      this.photoPicker.callback = this;
      this.photoPicker.onActivityResult( requestCode, resultCode, data );
    } // func if
  } // func onActivityResult

  @Override
  public void onPermissionResult( int requestCode, boolean hasPermissions )
  {

  } // func onPermissionResult
} // class AtvMorePromoWrite
