/*
 * Acts on the star post screen's more-options menu. Option 0 opens the report screen for this
 * post. Option 1 goes through a confirm dialog before calling recommend. Other indexes do nothing.
 */
package app.star;

import android.content.DialogInterface;
import android.content.Intent;

import app.ads.DialogClickListener;
import app.util.DialogHelper;

import com.solvira.mytrot_dongwon.atv.etc.AtvReport;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

public class StarMoreOptionsListener implements DialogClickListener {
    public final AtvStarInfo starInfo;

    public StarMoreOptionsListener(AtvStarInfo starInfo) {
        this.starInfo = starInfo;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent();
            intent.setClass(starInfo, AtvReport.class);
            // The report screen receives the writer's memberNo and this boardNo, with the accuse
            // type fixed to "B".
            intent.putExtra("EXTRAS_MEMBER_NO", starInfo.memberNo);
            intent.putExtra("EXTRAS_BOARD_NO", starInfo.boardNo);
            intent.putExtra("EXTRAS_ACCUSE_TYPE", "B");
            starInfo.startActivity(intent);
        } else if (which == 1) {
            // Option 1 asks before blocking all of the writer's posts. recommend runs only
            // when the confirm dialog reports which 1.
            DialogHelper helper = new DialogHelper();
            helper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        starInfo.recommend();
                    }
                }
            };
            helper.showMessage(starInfo, "작성자의 글을 모두 차단 하시겠습니까?");
        }
    }
}
