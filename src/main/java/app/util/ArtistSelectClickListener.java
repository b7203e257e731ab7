/*
 * Every click is handed to the host popup's showArtistPopup, using the context the host holds
 * rather than the clicked view's.
 */
package app.util;

import android.view.View;

/**
 * 클릭 시 가수 팝업을 다시 표시
 */
public class ArtistSelectClickListener implements View.OnClickListener {
    public final ArtistVotePopup host;

    public ArtistSelectClickListener(ArtistVotePopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.showArtistPopup(host.context);
    }
}
