package app.ads;

/**
 * Told when a full-screen ad the user asked for has closed, so the screen can continue its flow.
 */
public interface AdCallback {
    void onAdClosed();
}
