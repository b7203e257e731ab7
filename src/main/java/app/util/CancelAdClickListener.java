/*
 * Handles the close button of NativeAdPage by asking for confirmation; only a choice reported as 1
 * notifies the page's listener with -1 and dismisses the full-screen page dialog.
 */
package app.util;

import android.content.DialogInterface;
import android.view.View;

import app.ads.DialogClickListener;

public class CancelAdClickListener implements android.view.View.OnClickListener {
	
	public final NativeAdPage owner;
	
	public CancelAdClickListener(NativeAdPage specialAdPage) {
		owner = specialAdPage;
	}
	
	@Override
	public void onClick(View v) {
		
		DialogHelper helper = new DialogHelper();
		
		helper.listener = new DialogClickListener() {

			@Override
			public void onDialogClick(DialogInterface dialog, int which) {
				
				if (which == 1) {
					
					if (owner.listener != null) {
						
						// -1 is the same value DialogCancelListener sends when the page is
						// cancelled, so the listener sees both exits alike.
						owner.listener.onDialogClick(dialog, -1);
					}
					owner.loadingDialog.dismiss();
				}
			}
		};
		
		String[] buttonText = {"확인", "취소"};
		
		helper.showChoiceDialog(owner.context, "선물 포장 광고를 중단하시겠습니까?", true, buttonText);
	}
}
