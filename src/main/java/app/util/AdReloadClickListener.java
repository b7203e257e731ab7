/*
 * Handles a tap on the page's reload view by hiding it and requesting two fresh native ads with
 * autoLoad switched off.
 */
package app.util;

import android.view.View;

public class AdReloadClickListener implements View.OnClickListener {
	
	public final NativeAdPage owner;
	
	public AdReloadClickListener(NativeAdPage specialAdPage) {
		owner = specialAdPage;
	}
	
	@Override
	public void onClick(View v) {
		
		owner.autoLoad = false;
		
		owner.emptyView.setVisibility(View.GONE);
		
		owner.adLoader.loadAds(owner.adRequest, 2);
	}
	
}
