// Stand-in for the YouTube Android Player API: the player interface and its listener types (members the app calls).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId, int timeMillis);

    void play();

    void pause();

    boolean isPlaying();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * Only three reasons here, whereas the YouTube player API has more, such as NETWORK_ERROR and
     * EMBEDDING_DISABLED.
     */
    enum ErrorReason {
        INTERNAL_ERROR, NOT_PLAYABLE, UNKNOWN
    }
}
