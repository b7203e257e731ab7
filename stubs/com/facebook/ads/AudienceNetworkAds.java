package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's init: initialize succeeds at once on the main looper.
 * A test sets failLoads to make every Audience Network load fail. No network.
 */
public class AudienceNetworkAds {
    public static boolean failLoads = false;
    public static boolean initialized = false;

    public static boolean isInitialized(Context context) { return initialized; }

    public static InitSettingsBuilder buildInitSettings(Context context) { return new InitSettingsBuilder(); }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }

    public static class InitSettingsBuilder {
        InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) { this.listener = listener; return this; }

        /**
         * This always reports success on the main looper and sets initialized, whatever the device
         * or network; the real SDK can report a failed InitResult.
         */
        public void initialize() {
            post(new Runnable() {
                @Override public void run() {
                    initialized = true;
                    if (listener != null) listener.onInitialized(new InitResult(true, "Initialized (stand-in)"));
                }
            });
        }
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        public final boolean success;
        public final String message;

        public InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() { return success; }
        public String getMessage() { return message; }

        @Override
        public String toString() { return "InitResult{success=" + success + ", message=" + message + "}"; }
    }
}
