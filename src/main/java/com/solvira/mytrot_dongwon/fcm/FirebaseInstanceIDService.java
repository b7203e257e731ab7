/*
 * Handles Firebase Cloud Messaging callbacks: each new registration token is stored in
 * preferences, and each data message becomes a system notification. onMessageReceived copies every
 * data entry into a Bundle and picks the target screen, AtvVote when any task's top activity class
 * starts with the app's package prefix and AtvPush otherwise. It wraps that target in a one-shot
 * PendingIntent. The notification uses the app name as its title, the content field as its body,
 * and an optional large icon downloaded from other_member_pic1. It is built with or without a
 * channel depending on the OS version, and both paths post under one fixed ID, so a new push
 * replaces the one before it.
 */
package com.solvira.mytrot_dongwon.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.util.AppPrefs;
import app.util.FormatUtils;
import app.util.ImageTransform;
import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class FirebaseInstanceIDService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        // Overwrites SPU_K_REGISTKEY in the spu.pn.sys store, so only the latest token is kept.
        AppPrefs.getInstance().putStringPref(this, "spu.pn.sys", "SPU_K_REGISTKEY", s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //FCM으로부터 수신한 데이터처리(전달받은 값중에서 data 값을 추출함)
        if (remoteMessage == null) return;

        // Messages without a data payload produce no notification here.
        if (remoteMessage.getData().size() > 0) {
            Bundle extra = new Bundle();

            for (String key : remoteMessage.getData().keySet()) {
                String value = remoteMessage.getData().get(key);
                String.format("sendNotification, %s : %s", key, value);
                // Every data value is kept as a string extra under its own key; the whole Bundle
                // is attached to the intent as "push".
                extra.putString(key, value);
            }

            Intent intent = new Intent(this, AtvPush.class);

            // 앱이 실행 중이면 바로 투표하기 화면으로 이동할 수 있게 해주자.
            ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
            // Scans up to 9999 tasks and stops at the first whose top activity class name starts
            // with the app's package prefix.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(9999);
            boolean isRun = false;
            for (int n = 0; n < taskInfo.size(); n++) {
                String packageName = taskInfo.get(n).topActivity.getPackageName();
                String className = taskInfo.get(n).topActivity.getClassName();
                if (taskInfo.get(n).topActivity.getClassName().startsWith("com.solvira.mytrot")) {
                    isRun = true;
                    break;
                }
            }

            // When the app is found running, the push opens AtvVote with action start_from_push
            // instead of AtvPush; the extras are attached to whichever intent is chosen.
            if (isRun) {
                intent = new Intent(this, AtvVote.class);
                intent.setAction("start_from_push");
            }

            intent.putExtra("push", extra);
            // CLEAR_TOP removes activities above the target when the target is already in the
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The current time is truncated to its low 32 bits, which may be negative, giving most
            // pushes a distinct request code rather than a shared PendingIntent. ONE_SHOT allows a
            // single use, and a mutability flag such as IMMUTABLE is required when targeting
            // Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis() /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            String title = getString(R.string.app_name);
            String type = remoteMessage.getData().get("type");
            String content = remoteMessage.getData().get("content");
            String memberPhoto = remoteMessage.getData().get("other_member_pic1");
            // A relative photo path is prefixed with JsonUtils.mediaHost(), so "/p/a.jpg" becomes
            // the media host plus "/p/a.jpg". Values that already start with "http", including
            // https, are kept as they are.
            if (!FormatUtils.isBlank(memberPhoto)) {
                if (!memberPhoto.startsWith("http")) {
                    memberPhoto = JsonUtils.mediaHost() + memberPhoto;
                }
            }


            // Notification channels exist only from API 26, hence the two builder paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Runs on every message. Recreating an existing channel ID leaves its importance,
                // lights and vibration as first created; only the name and description can change.
                NotificationChannel channel = new NotificationChannel("채널"
                        , "채널명", NotificationManager.IMPORTANCE_DEFAULT);

                //길게누르면 화면에 나오는 앱에대한 설명입니다.
                channel.setDescription("채널에 대한 설명.");

                // 노티피케이션 채널의 초기설정.
                channel.enableLights(true); // 불켜
                channel.enableVibration(true); // 진동여부
                channel.setShowBadge(false);
                // The pattern alternates off and on durations in milliseconds: wait 100, vibrate
                // 200, wait 100, vibrate 200.
                long[] pattern = {100, 200, 100, 200};
                channel.setVibrationPattern(pattern);

                notificationManager.createNotificationChannel(channel);
                NotificationCompat.Builder spBuilder = new NotificationCompat.Builder(this, "채널");
                spBuilder.setSmallIcon(R.drawable.app_icon); //required.
                // On API 26 and later the channel's vibration and defaults govern, so the
                // builder-level settings matter mainly on the older path.
                spBuilder.setVibrate(new long[]{300, 100, 300});

                spBuilder.setContentTitle(title);
                spBuilder.setContentText(content);
                spBuilder.setChannelId("채널");
                spBuilder.setContentIntent(pendingIntent);
                spBuilder.setAutoCancel(true);
                spBuilder.setColor(ContextCompat.getColor(this, R.color.white2));

                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(content);

                spBuilder.setStyle(style);
                // 3 is DEFAULT_SOUND (1) plus DEFAULT_VIBRATE (2).
                spBuilder.setDefaults(3);

                // get() downloads synchronously, blocking this callback until the image arrives.
                // Any failure is caught, and the notification is then posted without a large icon.
                try {
                    if (!FormatUtils.isBlank(memberPhoto) && memberPhoto.startsWith("http")) {
                        RequestCreator request = Picasso.with(this).load(memberPhoto);
                        request.placeholder(R.drawable.app_icon);
                        request.error(R.drawable.app_icon);
                        request.transform(new ImageTransform());
                        spBuilder.setLargeIcon(request.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed ID 9999 makes each push replace the previous notification instead of
                // stacking.
                nm.notify(9999 /* ID of notification */, spBuilder.build());

            } else {
                //SDK 26버전 미만인 경우 채널 설정을 설정할수없다.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "");

                builder.setSmallIcon(R.drawable.app_icon); //required.
                builder.setVibrate(new long[]{300, 100, 300});

                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);
                builder.setColor(ContextCompat.getColor(this, R.color.white2));

                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(content);

                builder.setStyle(style);
                builder.setDefaults(3);

                try {
                    if (!FormatUtils.isBlank(memberPhoto) && memberPhoto.startsWith("http")) {
                        RequestCreator request = Picasso.with(this).load(memberPhoto);
                        request.placeholder(R.drawable.app_icon);
                        request.error(R.drawable.app_icon);
                        request.transform(new ImageTransform());
                        builder.setLargeIcon(request.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Uses the same fixed ID as the channel path.
                nm.notify(9999 /* ID of notification */, builder.build());
            }


        }

    }



}
