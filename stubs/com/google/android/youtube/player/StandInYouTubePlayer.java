// Stand-in for the YouTube Android Player API: the player that YouTubePlayerView hands out. It plays nothing; it
// keeps the video it was asked to load (and every load in order), its playing state, and tells the registered
// PlayerStateChangeListener onLoading/onLoaded/onVideoStarted on a load (posted to the main looper, as the real
// player answers later). endVideo() is the end of the video (a test or runner calls it): onVideoEnded.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class StandInYouTubePlayer implements YouTubePlayer {

    public String videoId;
    public final List<String> loadedVideoIds = new ArrayList<String>();
    public boolean playing;
    public PlayerStateChangeListener stateListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void loadVideo(final String id, int timeMillis) {
        videoId = id;
        loadedVideoIds.add(id);
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerStateChangeListener l = stateListener;
                if (l == null || !id.equals(videoId)) {
                    return;
                }
                l.onLoading();
                l.onLoaded(id);
                l.onVideoStarted();
            }
        });
    }

    @Override
    public void play() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    /** The loaded video has played to its end. */
    public void endVideo() {
        playing = false;
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
    }
}
