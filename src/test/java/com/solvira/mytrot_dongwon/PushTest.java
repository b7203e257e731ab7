/*
 * Push tests hand a RemoteMessage to FirebaseInstanceIDService on a separate thread and read
 * notification 9999 from the shadow NotificationManager. They replay the notification's saved
 * content intent through AtvPush, AtvIntro and the landing screen to see what the push data
 * carried. The token test calls onNewToken directly, then checks the shared preference and the
 * member record after the next start.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.solvira.mytrot_dongwon.fcm.FirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push message builds the notification whose tap opens the app on the pushed screen; a new token is kept. */
public class PushTest extends AppTestBase {

    /** The message arrives as FCM hands it in: on the service, off the main thread. */
    private Notification receive(RemoteMessage message) throws Exception {
        FirebaseInstanceIDService service = Robolectric.setupService(FirebaseInstanceIDService.class);
        // A separate thread matches FCM delivering off the main thread; join waits at most 15 s,
        // and if the handler has not finished, no notification may be found yet.
        Thread fcm = new Thread(() -> service.onMessageReceived(message));
        fcm.start();
        fcm.join(15_000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(9999);
    }

    @Test
    public void boardPushShowsTheNotificationAndItsTapOpensThePost() throws Exception {
        signedInMember();
        // Type 40 with board_no routes the tap to a post; other_member_pic1 gives the notification
        // a large icon, which the next test, lacking it, does not get.
        RemoteMessage message = new RemoteMessage.Builder("device")
                .addData("type", "40")
                .addData("board_no", "7")
                .addData("content", "응원글에 댓글이 달렸습니다.")
                .addData("other_member_pic1", "/member/3.png")
                .build();
        Notification n = receive(message);
        assertNotNull(n);
        // The title is the app name, and the content fills both the short and the big text.
        assertEquals("채널", n.getChannelId());
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("응원글에 댓글이 달렸습니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("응원글에 댓글이 달렸습니다.", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(n.getLargeIcon());

        // getSavedIntent returns the Intent inside the PendingIntent, so the tap is replayed by
        // building AtvPush from it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AtvPush.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(AtvPush.class, tap).setup();
        AtvIntro intro = follow(AtvIntro.class);
        // The start_from_push action carries through intro to AtvVote, with the push data in the
        // push bundle; AtvVote then opens AtvStarInfo with board number 7 from the string "7".
        assertEquals("start_from_push", intro.getIntent().getAction());
        AtvVote vote = follow(AtvVote.class);
        assertEquals("start_from_push", vote.getIntent().getAction());
        Bundle push = vote.getIntent().getBundleExtra("push");
        assertEquals("7", push.getString("board_no"));
        Intent post = startedNext(AtvStarInfo.class);
        assertEquals(7, post.getIntExtra("EXTRAS_BOARD_NO", 0));
    }

    @Test
    public void pushWithoutPictureHasNoLargeIconAndOpensTheVoteHub() throws Exception {
        signedInMember();
        Notification n = receive(new RemoteMessage.Builder("device").addData("type", "1").addData("content", "투표가 시작되었습니다.").build());
        assertNull(n.getLargeIcon());
        Robolectric.buildActivity(AtvPush.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        follow(AtvIntro.class);
        AtvVote vote = follow(AtvVote.class);
        // Type 1 without board_no lands on AtvVote, and the content arrives unchanged in the push
        // bundle.
        assertEquals("투표가 시작되었습니다.", vote.getIntent().getBundleExtra("push").getString("content"));
    }

    @Test
    public void newTokenIsStoredAndSentAtTheNextStart() throws Exception {
        signedInMember();
        Robolectric.setupService(FirebaseInstanceIDService.class).onNewToken("token-42");
        // The token is kept under SPU_K_REGISTKEY at once, and the next start through AtvPush
        // sends it as the member's registration_key.
        assertEquals("token-42", app.getSharedPreferences("spu.pn.sys", 0).getString("SPU_K_REGISTKEY", ""));
        Robolectric.buildActivity(AtvPush.class, new Intent(Intent.ACTION_MAIN)).setup();
        follow(AtvIntro.class);
        follow(AtvVote.class);
        assertEquals("token-42", server.store.members.get(0).get("registration_key").getAsString());
    }

}
