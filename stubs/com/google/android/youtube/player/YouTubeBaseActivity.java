// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar, not served by any registry):
// the activity base class that hosts YouTubePlayerView. The video host can't be had; this is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
