/*
 * Receives the YouTube player once initialization finishes, stores it on the activity, starts the
 * current video when the player was not restored, and makes the end of each video advance the list
 * and play the next one. If initialization fails, the library's error dialog is shown instead.
 */
package app.vod.listener;

import android.app.Dialog;
import android.os.RemoteException;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodAdListener implements YouTubePlayer.OnInitializedListener {

    public final AtvVod vod;

    public VodAdListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean played) {
        // A null player leaves any earlier vod.player in place.
        if (player != null) {
            vod.player = player;
        }
        // The third argument is the library's restored flag, so only a fresh player needs
        // playCurrent to load a video.
        if (!played) {
            AtvVod.playCurrent(vod);
        }
        YouTubePlayer yt = player;
        YouTubePlayer.PlayerStateChangeListener cb = new YouTubePlayer.PlayerStateChangeListener() {
            @Override public void onLoading() { }
            @Override public void onLoaded(String videoId) { }
            @Override public void onAdStarted() { }
            @Override public void onVideoStarted() { }
            // 자동 재생: a finished video moves on as the repeat and shuffle modes say.
            @Override public void onVideoEnded() { AtvVod.advanceIndex(vod, false, true); AtvVod.playCurrent(vod); }
            @Override public void onError(YouTubePlayer.ErrorReason reason) { }
        };
        // Throwing null raises a NullPointerException, so a null player stops here after
        // playCurrent has already run, and no end-of-video listener is set.
        if (yt == null) {
            throw null;
        }
        yt.setPlayerStateChangeListener(cb);
    }

    /**
     * Shows only the dialog that getErrorDialog() returns, if any. Any exception is printed and
     * swallowed.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        try {
            error.toString();
            // The result's ordinal is passed as the request code for the dialog.
            Dialog dialog = error.getErrorDialog(vod, error.ordinal());
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
