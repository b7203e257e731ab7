/*
 * Scrolls the list to the shared currentIndex. Lists of fewer than 20 items animate that row to
 * the top, and longer lists jump to it at once.
 */
package app.vod.listener;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodListScroller implements Runnable {

    public final AtvVod vod;

    public VodListScroller(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void run() {
        if (vod.vodList.getCountAll() < 20) {
            vod.vodList.smoothScrollToPositionFromTop(AtvVod.currentIndex, 0);
        } else {
            vod.vodList.setSelection(AtvVod.currentIndex);
        }
    }
}
