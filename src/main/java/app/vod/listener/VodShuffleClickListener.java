/*
 * Toggles the shuffle button and sets the shared play order from its new state: random when
 * selected, none otherwise. Each change shows a toast.
 */
package app.vod.listener;

import android.view.View;

import app.util.DialogHelper;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodShuffleClickListener implements View.OnClickListener {

    public final AtvVod vod;

    public VodShuffleClickListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View v) {
        // The selected state is flipped first and then read back, so the button alone decides
        // which branch runs.
        vod.playRandomButton.setSelected(!vod.playRandomButton.isSelected());
        if (vod.playRandomButton.isSelected()) {
            AtvVod.playOrder = AtvVod.PlayOrder.random;
            AtvVod.asContext(vod);
            DialogHelper.showToast(vod, "셔플을 사용합니다.", 1);
        } else {
            AtvVod.playOrder = AtvVod.PlayOrder.none;
            AtvVod.asContext(vod);
            DialogHelper.showToast(vod, "셔플을 사용하지 않습니다.", 1);
        }
    }
}
