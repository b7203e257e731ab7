/*
 * Handles the post's overflow menu on the info screen. Item 0 opens the report screen for this
 * post, and item 1 asks before blocking the author through AtvBelmeTixInfo.blockWriter. Any other
 * index is ignored.
 */
package app.belmetix.callback;

import android.content.DialogInterface;
import android.content.Intent;

import app.ads.DialogClickListener;
import app.util.DialogHelper;

import com.solvira.mytrot_dongwon.atv.etc.AtvReport;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

public class RoomMenuListener implements DialogClickListener
{
    public final AtvBelmeTixInfo info;

    public RoomMenuListener(AtvBelmeTixInfo info) {
        this.info = info;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent();
            intent.setClass(info, AtvReport.class);
            // The report screen receives the writer, the board number and the artist board id, so
            // it can identify the post without reloading it.
            intent.putExtra("EXTRAS_MEMBER_NO", info.writerMemberNo);
            intent.putExtra("EXTRAS_BOARD_NO", info.boardNo);
            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", info.artistBoardId);
            // The accuse type is fixed to B for every report started from this menu.
            intent.putExtra("EXTRAS_ACCUSE_TYPE", "B");
            info.startActivity(intent);
        } else
        if (which == 1) {
            // Item 1 asks before blocking all of the author's posts; blockWriter runs only when the
            // confirm dialog reports button 1.
            DialogHelper dh = new DialogHelper();
            dh.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        AtvBelmeTixInfo.blockWriter(info);
                    }
                }
            };
            dh.showMessage(info, "작성자의 글을 모두 차단 하시겠습니까?");
        }
    }
}
