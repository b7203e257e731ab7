/*
 * Static helpers used across the app: a double-tap guard built on one shared timestamp, lookups of
 * an image's file path, bounds and MIME type through Android's content and MIME APIs, the app's
 * version name, and a delayed scroll that brings a nested view into a ScrollView.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 앱 공통 유틸리티
 */
public class AppUtils {
	/**
	 * Uptime in milliseconds of the last isFastClick() call, shared by every caller in the
	 * process.
	 */
	public static long isFastClick;
	

	/**
	 * [체크] 0.6초 미만의 빠른 더블클릭 판별
	 */
	public static boolean isFastClick() {
		long curClickTime = SystemClock.uptimeMillis();
		// Example: calls at 10000 and 10450 ms give 450, which is under 600, so the second counts
		// as fast; the timestamp is updated either way.
		long fastClickTime = curClickTime - isFastClick;
		isFastClick = curClickTime;
		
		// 0.6초 이내의 빠른 클릭 여부 반환
		return (fastClickTime < 600);
	}
	
	/**
	 * 절대경로(전체경로) 반환
	 */
	public static String getImagePath(Context cxt, Uri contentUri) {
		String result = "";
		Cursor cursor = null;
		
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			
			// query params : uri, projection, selection, selectionArgs, sortOrder
			cursor = cxt.getContentResolver().query(contentUri, proj, null, null, null);
			
			// A null cursor or a missing column throws here and is caught below, so the method
			// returns "" instead of a path.
			int column_idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			
			result = cursor.getString(column_idx);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	
	public static String getVersionName(Context cxt) {
		String version = "";
		
		try {
			PackageInfo pInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
			version = pInfo.versionName;
            
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version;
    }
	
	
	/**
	 * Uri에 연결된 이미지 파일 크기 정보를 반환
	 */
	public static BitmapFactory.Options getImageSize(Context cxt, Uri imageUri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		try {
			ContentResolver cr = cxt.getContentResolver();
			InputStream is = cr.openInputStream(imageUri);
			
			// Only the bounds are decoded, so outWidth and outHeight are filled without allocating
			// a bitmap; if the stream cannot be opened, the options are returned undecoded.
			options.inJustDecodeBounds = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeStream(is, null, options);
			
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return options;
	}
	
	
	
	/**
	 * URL에 해당하는 미디어 타입 반환
	 */
	public static String getMimeType(String url) {
		String type = null;
		
		// Blank input gives "", while a URL with no known extension gives null, so callers must
		// handle both.
		if (FormatUtils.isBlank(url)) {
			return "";
		}
		
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		
		return type;
	}
	
	
	public static void scrollToView(final View view, final ScrollView scrollView, final int offset) {
		// Walks up the parent chain, adding each view's top to the offset until the ScrollView is
		// reached; a child at top 40 inside a layout at top 200 yields 240.
		if (view != null && view != scrollView) {
			// 부모 뷰를 따라 올라가며 위치 오프셋을 누적
			scrollToView((View) view.getParent(), scrollView, view.getTop() + offset);
			
		} else if (scrollView != null) {
			// Found the scrollView
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 350 ms later on the looper of the thread that called scrollToView.
					scrollView.smoothScrollTo(0, offset);
				}
			}, 350);
		}	// end if
	}	// end scrollToView(...)
	
}
