/*
 * Reacts to a choice in the post's option list by opening a yes/no prompt. Only a confirmed prompt
 * starts the server delete through AtvBelmeTixInfo.deleteBoard, and any other item index does
 * nothing.
 */
package app.belmetix.callback;

import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.util.DialogHelper;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

public class RoomDeleteConfirmListener implements DialogClickListener
{
    public final AtvBelmeTixInfo info;

    public RoomDeleteConfirmListener(AtvBelmeTixInfo info) {
        this.info = info;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        // Only item 0 asks for confirmation, and deleteBoard runs only when that dialog reports
        // button 1.
        if (which == 0) {
            DialogHelper dh = new DialogHelper();
            // The inner listener captures info from the outer object, so the delete targets the
            // same screen that showed the menu.
            dh.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if (which == 1)
                        AtvBelmeTixInfo.deleteBoard(info);
                }
            };
            dh.showMessage(info, "삭제 하시겠습니까?");
        }
    }
}
