package com.solvira.mytrot_dongwon.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import b.i.e.h_2;
import b.i.e.i_2;

import c.m.a.u;
import c.m.a.y;

import app.util.FormatUtils;
import app.util.ImageTransform;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class FirebaseInstanceIDService extends FirebaseMessagingService {
    @Override
    public void a(String s) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //FCM으로부터 수신한 데이터처리(전달받은 값중에서 data 값을 추출함)
        if (remoteMessage == null) return;

        if (remoteMessage.b().size() > 0) {
            Bundle extra = new Bundle();

            for (String key : remoteMessage.b().keySet()) {
                String value = remoteMessage.b().get(key);
                String.format("sendNotification, %s : %s", key, value);
                extra.putString(key, value);
            }

            Intent intent = new Intent(this, AtvPush.class);

            // 앱이 실행 중이면 바로 투표하기 화면으로 이동할 수 있게 해주자.
            ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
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

            if (isRun) {
                intent = new Intent(this, AtvVote.class);
                intent.setAction("start_from_push");
            }

            intent.putExtra("push", extra);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis() /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            String title = getString(R.string.app_name);
            String type = remoteMessage.b().get("type");
            String content = remoteMessage.b().get("content");
            String memberPhoto = remoteMessage.b().get("other_member_pic1");
            if (!FormatUtils.isBlank(memberPhoto)) {
                if (!memberPhoto.startsWith("http")) {
                    memberPhoto = "https://media.fanvote.example" + memberPhoto;
                }
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel channel = new NotificationChannel("채널"
                        , "채널명", NotificationManager.IMPORTANCE_DEFAULT);

                //길게누르면 화면에 나오는 앱에대한 설명입니다.
                channel.setDescription("채널에 대한 설명.");

                // 노티피케이션 채널의 초기설정.
                channel.enableLights(true); // 불켜
                channel.enableVibration(true); // 진동여부
                channel.setShowBadge(false);
                long[] pattern = {100, 200, 100, 200};
                channel.setVibrationPattern(pattern);

                notificationManager.createNotificationChannel(channel);
                i_2 spBuilder = new i_2(this, "채널");
                spBuilder.O.icon = R.drawable.app_icon; //required.
                spBuilder.O.vibrate = new long[]{300, 100, 300};

                spBuilder.b(title);
                spBuilder.a(content);
                spBuilder.I = "채널";
                spBuilder.f = pendingIntent;
                spBuilder.a(true);
                spBuilder.C = b.i.f.a_2.a(this, R.color.white2);

                h_2 style = new h_2();
                style.a(content);

                spBuilder.a(style);
                spBuilder.a(3);

                try {
                    if (!FormatUtils.isBlank(memberPhoto) && memberPhoto.startsWith("http")) {
                        y request = u.a(this).a(memberPhoto);
                        request.f = R.drawable.app_icon;
                        request.a(R.drawable.app_icon);
                        request.a(new ImageTransform());
                        spBuilder.a(request.a());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(9999 /* ID of notification */, spBuilder.a());

            } else {
                //SDK 26버전 미만인 경우 채널 설정을 설정할수없다.
                i_2 builder = new i_2(this, "");

                builder.O.icon = R.drawable.app_icon; //required.
                builder.O.vibrate = new long[]{300, 100, 300};

                builder.b(title);
                builder.a(content);
                builder.a(true);
                builder.f = pendingIntent;
                builder.C = b.i.f.a_2.a(this, R.color.white2);

                h_2 style = new h_2();
                style.a(content);

                builder.a(style);
                builder.a(3);

                try {
                    if (!FormatUtils.isBlank(memberPhoto) && memberPhoto.startsWith("http")) {
                        y request = u.a(this).a(memberPhoto);
                        request.f = R.drawable.app_icon;
                        request.a(R.drawable.app_icon);
                        request.a(new ImageTransform());
                        builder.a(request.a());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(9999 /* ID of notification */, builder.a());
            }


        }

    }



}
