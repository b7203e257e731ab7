/*
 * Cycles the shared repeat mode on each click, from none to circle_repeat to vod_repeat and back
 * to none. Each step swaps the play-all icon and shows a toast naming the new mode.
 */
package app.vod.listener;

import android.view.View;

import app.util.DialogHelper;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodRepeatClickListener implements View.OnClickListener {

    public final AtvVod vod;

    public VodRepeatClickListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View v) {
        // repeatMode is static, so the change applies to every AtvVod. A value outside the three
        // cases, such as null, matches no branch and leaves everything unchanged.
        if (AtvVod.repeatMode == AtvVod.RepeatMode.none) {
            AtvVod.repeatMode = AtvVod.RepeatMode.circle_repeat;
            vod.playAllButton.setImageResource(R.drawable._s_btn_play_all);
            AtvVod.asContext(vod);
            DialogHelper.showToast(vod, "전체 음악을 반복합니다.", 1);
        } else if (AtvVod.repeatMode == AtvVod.RepeatMode.circle_repeat) {
            AtvVod.repeatMode = AtvVod.RepeatMode.vod_repeat;
            vod.playAllButton.setImageResource(R.drawable._s_btn_play_one);
            AtvVod.asContext(vod);
            DialogHelper.showToast(vod, "현재 음악을 반복합니다.", 1);
        } else if (AtvVod.repeatMode == AtvVod.RepeatMode.vod_repeat) {
            AtvVod.repeatMode = AtvVod.RepeatMode.none;
            vod.playAllButton.setImageResource(R.drawable._s_btn_play_none);
            AtvVod.asContext(vod);
            DialogHelper.showToast(vod, "반복을 사용하지 않습니다.", 1);
        }
    }
}
