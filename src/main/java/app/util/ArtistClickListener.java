/*
 * Handles a tap on an artist name in the picker grid. It records the artist's number and shows its
 * name in the popup's name view, closes the picker dialog and clears its field, then passes the
 * artist JSON to the popup's item listener.
 */
package app.util;

import android.view.View;

import org.json.JSONObject;

import common.util.JsonUtils;

/**
 * 가수 이름을 클릭한 경우 처리하는 리스너
 */
public class ArtistClickListener implements View.OnClickListener {
    public final ArtistVotePopup popup;
    public final JSONObject artist;

    public ArtistClickListener(ArtistVotePopup popup, JSONObject artist) {
        this.popup = popup;
        this.artist = artist;
    }

    @Override
    public void onClick(View view) {
        if (this.popup.artistNameView != null) {
            this.popup.selectedArtistNo = JsonUtils.getInt(this.artist, "no");
            String artistName = JsonUtils.getString(this.artist, "name");
            this.popup.artistNameView.setText(artistName);
        }

        if (this.popup.voteDialog != null) {
            this.popup.voteDialog.dismiss();
            this.popup.voteDialog = null;
        }

        if (this.popup.itemListener != null) {
            this.popup.itemListener.onItemClick(null, -1, this.artist);
        }
    }
}
