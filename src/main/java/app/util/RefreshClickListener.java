/*
 * Backs both the refresh and retry buttons by reloading the gift box from the server, whose reply
 * also increments owner.requestCount.
 */
package app.util;

import android.view.View;

public class RefreshClickListener implements android.view.View.OnClickListener {
	
	public final NativeAdPage owner;
	
	public RefreshClickListener(NativeAdPage specialAdPage) {
		owner = specialAdPage;
	}
	
	@Override
	public void onClick(View v) {
		
		owner.loadGiftBox();
	}
	
}
