package app.util;

import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the view down after any focus change, gained or lost, and after a tap (the write dialog's contents field).
 */
public class ScrollOnFocusListener implements View.OnFocusChangeListener, View.OnClickListener {

	public final ScrollView scrollView;

	public ScrollOnFocusListener(ArtistVotePopup popup, ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onClick(View v) {
		onFocusChange(v, true);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The delay lets the layout settle, for example after the keyboard opens.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// ScrollView clamps this value to its content height.
					scrollView.scrollTo(0, 2000);
				} catch (Exception e) {
				}
			}
		}, 500);
	}
}
