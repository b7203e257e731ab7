/*
 * Click handler for a video row. If the stored alert date already equals today, it opens the video
 * at once. Otherwise it first shows the notice popup, and confirming that popup reaches openVod
 * through LoginConfirmListener.
 */
package app.fragment.vod;

import android.view.View;

import app.util.AppPrefs;
import app.util.ArtistVotePopup;
import app.util.FormatUtils;

public class VodClickListener implements View.OnClickListener {
    public final VodListFragment fragment;
    public final int vodNo;
    public VodClickListener(VodListFragment frg, int vodNo) {
        this.fragment = frg;
        this.vodNo = vodNo;
    }


    public void onClick(View v) {
        String today = FormatUtils.today();
        String alertDate = AppPrefs.getInstance().getYoutubeAlertDate(this.fragment.getContext());
        // the notice is shown at most once a day before playing
        if(today.equals(alertDate) == false) {
            ArtistVotePopup voteMsg = new ArtistVotePopup();
            voteMsg.listener = new LoginConfirmListener(this, today);
            voteMsg.showYoutubeMessage(this.fragment.getContext());
        }
        else {
            VodListFragment.openVod(fragment, vodNo);

        }

    }
}
