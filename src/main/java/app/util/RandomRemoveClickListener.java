/*
 * Tears off one wrap slot per tap: after a short vibration it hides and removes a random slot from
 * owner.slotImages, shows the reload view when the count reaches owner.itemCount, and once none
 * are left requests the reward for owner.pageNo.
 */
package app.util;

import android.app.Dialog;
import android.os.Vibrator;
import android.view.View;

import java.util.Random;

import app.api.ApiService;
import app.api.RetrofitClient;
import common.util.JsonUtils;

public class RandomRemoveClickListener implements View.OnClickListener {
	
	public final NativeAdPage owner;
	
	public RandomRemoveClickListener(NativeAdPage specialAdPage) {
		owner = specialAdPage;
	}
	
	@Override
	public void onClick(View v) {
		
		Vibrator vibrator = owner.vibrator;
		if ( vibrator != null ) {
			
			// With repeat -1 the pattern plays once: a 100 ms wait, then 50 ms of vibration.
			vibrator.vibrate(new long[] {100,50}, -1);
		}

		if ( owner.slotImages.size() == 0 ) {

			return;
		}

		Random rand = new Random();
		int randomNumber = 0;

		while ( owner.slotImages.size() > 1 ) {

			// The bound is size minus one, so indices run from 0 to size-2; with 2 slots left
			// index 0 is always chosen, and with 1 left the loop is skipped and index 0 is
			// removed.
			randomNumber = rand.nextInt(owner.slotImages.size() - 1);

			if ( owner.slotImages.size() > randomNumber ) {

				break;
			}
		}

		int size = owner.slotImages.size();

		if ( size > randomNumber ) {

			owner.slotImages.get(randomNumber).setVisibility(View.INVISIBLE);
			owner.slotImages.remove(randomNumber);
		}

		if ( owner.slotImages.size() == owner.itemCount ) {
			owner.emptyView.setVisibility(View.VISIBLE);
		}

		if ( owner.slotImages.size() == 0 ) {

			// 모든 포장을 뜯으면 서버에 보상 요청
			ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);

			retrofit2.Call<com.google.gson.JsonObject> call = apiService.playPpobkkiAd(AppPrefs.getInstance().getUserNoEnc(owner.context), owner.pageNo);

			Dialog dialog = JsonUtils.showLoadingDialog(owner.context, null, false);

			call.enqueue(new MemberLoginCallback(owner, owner.context, call.toString(), dialog));
		}
	}

}
