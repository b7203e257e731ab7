/*
 * Reacts to the star post's option menu. Option 0 asks for confirmation with a delete prompt, and
 * only a click reporting which 1 in that prompt calls loadBoard. Other options do nothing here.
 */
package app.star;

import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.util.DialogHelper;

import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

public class StarDeleteConfirmListener implements DialogClickListener {
    public final AtvStarInfo starInfo;

    public StarDeleteConfirmListener(AtvStarInfo starInfo) {
        this.starInfo = starInfo;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DialogHelper helper = new DialogHelper();
            helper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    // Here which belongs to the confirm dialog and shadows the outer parameter.
                    if (which == 1) {
                        starInfo.loadBoard();
                    }
                }
            };
            helper.showMessage(starInfo, "삭제 하시겠습니까?");
        }
    }
}
