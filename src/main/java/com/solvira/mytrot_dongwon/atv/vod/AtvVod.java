/*
 * Plays a list of YouTube videos loaded from stored preferences and shows them in a list in which
 * the playing row is highlighted. onCreate loads the array, picks the start row from the intent
 * extra and initializes the player, with the listener and button handlers each given this
 * activity. playCurrent loads the selected video, marks its row and starts a randomly delayed
 * point-report timer. advanceIndex moves the shared static index according to repeat mode and play
 * order. Leaving the screen reports the end of play for the current video number before finishing.
 */
package com.solvira.mytrot_dongwon.atv.vod;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import common.util.JsonUtils;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.vod.listener.VodAdHideClickListener;
import app.vod.listener.VodAdListener;
import app.vod.listener.VodAdShowClickListener;
import app.vod.listener.VodListScroller;
import app.vod.listener.VodLoadTask;
import app.vod.listener.VodPointCallback;
import app.vod.listener.VodResetClickListener;
import app.vod.listener.VodPlayClickListener;
import app.vod.listener.VodRepeatClickListener;
import app.vod.listener.VodShuffleClickListener;
import app.ads.DialogClickListener;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.AppPrefs;
import app.util.SongRowBinder;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 유튜브(VOD) 재생 화면
 */
public class AtvVod extends YouTubeBaseActivity implements GListView.RowRenderer {

    /**
     * Both player fields are looked up from the same view id, so they refer to one view;
     * initialize is called through this one.
     */
    public YouTubePlayerView youtubePlayer;
    public GListView vodList = null;
    /**
     * Reset to false at the end of requestVod, right after the request is enqueued rather than
     * when its response arrives.
     */
    public boolean isRequesting = false;
    public YouTubePlayerView youtubePlayerAlt;
    public WindowManager.LayoutParams windowParams;
    public ImageButton playAllButton = null;
    public ImageButton playPrevButton = null;
    public ImageButton pauseButton = null;
    public ImageButton playButton = null;
    public ImageButton playNextButton = null;
    public ImageButton playRandomButton = null;


    public YouTubePlayer player = null;
    public JSONArray vodArray;
    /**
     * Static, so the index, repeat mode and play order outlive this activity and carry into the
     * next one; onCreate starts from the first row unless a row matches the extra.
     */
    public static int currentIndex = -1;
    /**
     * Read by advanceIndex, where vod_repeat stops automatic advances from changing the index.
     */
    public static RepeatMode repeatMode = RepeatMode.none;
    /**
     * With random, advanceIndex draws any index, the current one included, instead of stepping by
     * one.
     */
    public static PlayOrder playOrder = PlayOrder.none;

    /**
     * Binds each list row's views; render passes it the row data, the whole array, the adapter and
     * the current index.
     */
    public SongRowBinder adHelper = null;

    public enum RepeatMode {
        none, circle_repeat, vod_repeat
    }

    public enum PlayOrder {
        none, random
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_vod);

        youtubePlayer = (YouTubePlayerView) findViewById(R.id.viewYoutube);
        youtubePlayerAlt = (YouTubePlayerView) findViewById(R.id.viewYoutube);
        vodList = (GListView) findViewById(R.id.list);
        playAllButton = (ImageButton) findViewById(R.id.btnPlayAll);
        playPrevButton = (ImageButton) findViewById(R.id.btnPlayBefore);
        pauseButton = (ImageButton) findViewById(R.id.btnPause);
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        playNextButton = (ImageButton) findViewById(R.id.btnPlayNext);
        playRandomButton = (ImageButton) findViewById(R.id.btnPlayRandom);

        adHelper = new SongRowBinder();

        {
            // If reading the preference throws, vodArray stays this empty array, so the list shows
            // no rows and the matching loop below does nothing.
            JSONArray array = new JSONArray();
            try {
                array = AppPrefs.getInstance().getJsonArrayPref(this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            vodArray = array;
        }

        {
            // Defaults to -1 when the extra is absent; if no row matches, playback starts at row
            // 0.
            int extrasVodNo = getIntent().getIntExtra("EXTRAS_VOD_NO", -1);
            currentIndex = 0;

            for (int i = 0; i < vodArray.length(); i++) {
                JSONObject obj = JsonUtils.getObject(vodArray, i);

                // vodNo (많이 쓰는, 일반)
                int vodNo = 0;
                String fieldName = JsonUtils.getString(obj, "vod_no_col_name");
                String colVodNo = "vod_no"; // 조회 기본
                vodNo = JsonUtils.getInt(obj, "vod_no");
                vodNo = JsonUtils.getInt(obj, "no");
                // The row's vod_no_col_name picks the key: "vod_no" reads vod_no and any other
                // value reads no, and only this last read decides the match (for example, a row
                // with vod_no_col_name "x" and no 12 matches extra 12).
                if ("vod_no".equals(fieldName)) {
                    colVodNo = "vod_no";
                } else {
                    colVodNo = "no";
                }
                vodNo = JsonUtils.getInt(obj, colVodNo);

                if (vodNo == extrasVodNo) {
                    currentIndex = i;
                    break;
                }
            }
        }

        vodList.setRowRenderer(R.layout.row_vod, this);
        vodList.appendItems(vodArray);
        // The pause button starts hidden, so the play button being visible marks the paused state
        // that onBackPressed tests.
        pauseButton.setVisibility(View.GONE);

        if (repeatMode == RepeatMode.none) {
            playAllButton.setImageResource(R.drawable._s_btn_play_none);
        }

        youtubePlayer.initialize("develop", new VodAdListener(this));
        playButton.setOnClickListener(new VodAdHideClickListener(this));
        pauseButton.setOnClickListener(new VodAdShowClickListener(this));
        playPrevButton.setOnClickListener(new VodResetClickListener(this));
        playNextButton.setOnClickListener(new VodPlayClickListener(this));
        playRandomButton.setOnClickListener(new VodShuffleClickListener(this));
        playAllButton.setOnClickListener(new VodRepeatClickListener(this));

        // Keeps a reference to the window's current layout attributes for other code that holds
        // this activity.
        windowParams = getWindow().getAttributes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result of isPlaying is not used here.
        if (player != null) {
            player.isPlaying();
        }

        // The screen is kept on only when this setting is "Y"; onPause and onDestroy clear the
        // same flag under the same check.
        if (AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y")) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // 광고 노출 타이머 태스크
    public Handler handler = new Handler();
    /**
     * Posted by playCurrent 15 to 29 seconds after each play starts. It requests video points for
     * the current video unless playback has stopped or the user owns the remove-ad item. Any
     * exception is printed and dropped.
     */
    public Runnable adTimerTask = new Runnable() {
        @Override
        public void run() {
            try {
                // 재생 중이 아니면 중단 (플레이어가 없으면 계속 진행)
                if (player != null && !player.isPlaying()) {
                    return;
                }

                // vodNo
                int vodNo = currentVodNo();

                AtvVod instance = AtvVod.this;
                if (AppPrefs.getInstance().hasRemoveAdItem(instance)) {
                    return;
                }

                String userNoEnc = AppPrefs.getInstance().getUserNoEnc(instance);
                Call<JsonObject> reportCall = RetrofitClient.createRetrofit().create(ApiService.class).getVodPoint(userNoEnc, vodNo);
                String callId = reportCall.toString();
                reportCall.enqueue(new VodPointCallback(instance, instance, callId));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the activity itself typed as a Context, for callers that hold an AtvVod.
     */
    public static Context asContext(AtvVod vod) {
        return vod;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending ad timer so it cannot fire while the screen is paused; playCurrent
        // schedules a new one on the next play.
        if (adTimerTask != null && handler != null) {
            handler.removeCallbacks(adTimerTask);
        }

        if (this.player != null && this.player.isPlaying()) { // 재생 중이면
            // 정지
            this.player.pause();

            // Swaps the buttons so the UI shows the paused state that the player was put into.
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }

        if (AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y")) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y")) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the rows after a configuration change so they are laid out for the new
        // configuration.
        if (vodList != null && vodList.getAdapter() != null) {
            vodList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // When already paused, the end of play is reported and the screen closes at once, without
        // asking.
        if (playButton.getVisibility() == View.VISIBLE) { // 일시정지 상태 이면,
            requestVod(currentVodNo());
            finish();
            return;
        }

        String msg = getString(R.string.alert_youtube);
        DialogHelper helper = new DialogHelper();
        helper.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                // Only choice index 1 ends play through stopAndFinish; any other choice leaves the
                // screen open.
                if (which == 1) {
                    // 재생 종료
                    stopAndFinish(AtvVod.this);
                }
            }
        };
        helper.showChoiceDialog(AtvVod.this, msg, true, new String[]{"확인", "취소"});
    }

    // 재생 종료
    public static void stopAndFinish(AtvVod vod) {
        vod.requestVod(vod.currentVodNo());
        vod.finish();
    }

    /**
     * Sends the end-of-play report for the given video number; both callbacks are empty, so the
     * result and any failure are ignored.
     */
    public final void requestVod(int vodNo) {
        String userNoEnc = AppPrefs.getInstance().getUserNoEnc(this);
        Call<JsonObject> reportCall = RetrofitClient.createRetrofit().create(ApiService.class).endArtistVodPlay(userNoEnc, vodNo);
        String callId = reportCall.toString();
        reportCall.enqueue(new ApiCallback(AtvVod.this, callId) {

            @Override
            public void onResult(int resultCode, String resultMessage, JSONObject json) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
            }

        });

        isRequesting = false;
    }

    // 재생
    public static void playCurrent(AtvVod vod) {
        try {
            // With an empty array no id is read. An out-of-range index, such as 5 in a list of 5
            // after advanceIndex stepped past the end, is reset to 0, which gives forward play its
            // wrap-around.
            int len = vod.vodArray.length();
            String youtubeId = "";
            if (len >= 1) {
                if (currentIndex < 0 || currentIndex >= len) {
                    currentIndex = 0;
                }

                // youtubeId
                {
                    JSONObject obj = JsonUtils.getObject(vod.vodArray, currentIndex);
                    youtubeId = JsonUtils.getString(obj, "youtube_id");
                }
            }

            // 재생 시작
            if (vod.player != null) {
                vod.player.loadVideo(youtubeId, 0);
            }

            // [체크 상태] 변경 처리
            for (int i = 0; i < vod.vodArray.length(); i++) {
                JSONObject obj = JsonUtils.getObject(vod.vodArray, i);
                JsonUtils.put(obj, "is_play", "N");
            }
            JsonUtils.put(JsonUtils.getObject(vod.vodArray, currentIndex), "is_play", "Y");

            // 그리드 재생성
            vod.vodList.getAdapter().notifyDataSetChanged();

            // 스크롤
            new Handler().postDelayed(new VodListScroller(vod), 200);

            new Handler().postDelayed(new VodLoadTask(vod), 400);

            // 광고 노출
            if (AppPrefs.getInstance().getStringPref(vod, "spu.pn.sys"
                    , "SPU_K_USE_AD_YOUTUBE", "N").equals("Y")) {
                // nextInt(30) gives 0 to 29 and anything below 15 is raised to 15, so 15 is the
                // most likely delay. For example, a draw of 7 becomes 15 and fires after 15000 ms.
                int randomSecond = (new Random()).nextInt(30);
                if (randomSecond < 15) {
                    randomSecond = 15; //15~29 (15초 미만 금지)
                }
                int millisec = randomSecond * 1000; // 밀리초
                if (vod.handler != null && vod.adTimerTask != null) {
                    // Removing first leaves only one pending timer, so a quick change of video
                    // restarts the delay instead of adding a second report.
                    vod.handler.removeCallbacks(vod.adTimerTask);
                    vod.handler.postDelayed(vod.adTimerTask, millisec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only changes currentIndex; callers run playCurrent afterwards. isByUser false means an
     * automatic advance, which the vod_repeat mode skips so the same video plays again.
     */
    public static void advanceIndex(AtvVod vod, boolean isByUser, boolean isNext) {
        if (isByUser == false) { // 자동 재생시
            // 한곡 반복 모드 이면, 변경 없음
            if (repeatMode == RepeatMode.vod_repeat) {
                return;
            }
        }

        if (playOrder == PlayOrder.random) { // 랜덤 재생
            // 재생 랜덤 처리
            int len = vod.vodArray.length();
            if (len >= 1) {
                currentIndex = (new Random()).nextInt(len);
            }
        } else { // 순차 재생
            if (isNext) {
                // There is no upper bound here; for example, in a list of 5, index 4 becomes 5,
                // which playCurrent resets to 0.
                currentIndex += 1; // 다음으로
            } else {
                currentIndex -= 1; // 이전으로
                if (currentIndex < 0) {
                    // Going back from 0 wraps to the last row; for example, in a list of 5, index
                    // -1 becomes 4.
                    currentIndex = vod.vodArray.length() - 1; // 끝으로
                }
            }
        }
    }

    /**
     * Uses the same column rule as the onCreate match: the vod_no key only when vod_no_col_name is
     * "vod_no", otherwise the no key.
     */
    public final int currentVodNo() {
        // vodNo (많이 쓰는, 일반)
        JSONObject obj = JsonUtils.getObject(vodArray, currentIndex);
        int vodNo = 0;
        String fieldName = JsonUtils.getString(obj, "vod_no_col_name");
        String colVodNo = "vod_no"; // 조회 기본
        if ("vod_no".equals(fieldName)) {
            colVodNo = "vod_no";
        } else {
            colVodNo = "no";
        }
        vodNo = JsonUtils.getInt(obj, colVodNo);

        return vodNo;
    }

    @Override
    public View render(GListView.JsonListAdapter adapter, final int position, View cv, ViewGroup parent) {
        JSONObject obj = adapter.getItem(position);

        // 일반 곡 표시
        adHelper.bindRow(this, obj, vodArray, cv, position, vodList.getAdapter(), currentIndex, !AppPrefs.getInstance().getStringPref(this, "spu.pn.sys"
                , "SPU_K_USE_AD_YOUTUBE", "N").equals("Y"));

        // Row Click
        View baseRow = cv.findViewById(R.id.baseRowVod);
        String isPlay = JsonUtils.optString(obj, "is_play", "N");
        // A blank flag leaves the row's background unchanged, while "N" sets white and any other
        // value sets the playing color.
        if (FormatUtils.isBlank(isPlay)) {
        } else if (isPlay.equals("N")) {
            baseRow.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            baseRow.setBackgroundColor(getResources().getColor(R.color.play_row));
        }
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows do nothing when tapped until the player exists; a tap selects that row and
                // plays it through the same path as the buttons.
                if (player != null) {
                    currentIndex = position;
                    playCurrent(AtvVod.this);
                }
            }
        });

        return cv;
    }
}
