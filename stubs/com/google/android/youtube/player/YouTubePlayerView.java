// Stand-in for the YouTube Android Player API: the player view. No video host can be reached, so initialize hands
// the listener a StandInYouTubePlayer (on the main looper, as the real view answers later) that records what it is
// asked to play and reports the state changes to the listener the code registers.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** The player handed out by initialize (null before). */
    public StandInYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final boolean restored = player != null;
        if (player == null) {
            player = new StandInYouTubePlayer();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, restored);
            }
        });
    }
}
