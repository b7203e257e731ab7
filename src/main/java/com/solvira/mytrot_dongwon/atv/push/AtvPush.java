/*
 * Sends every launch on to AtvIntro. With no extras it starts the intro as is; otherwise it copies
 * the "push" bundle into the intro intent and tags that intent with the "start_from_push" action.
 */
package com.solvira.mytrot_dongwon.atv.push;

import android.content.Intent;
import android.os.Bundle;

import app.activity.BaseActivity;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.AtvIntro;

public class AtvPush extends BaseActivity {
    @Override
    public void onLoaded() {
        if (getIntent().getExtras() == null) {
            // 앱을 클릭해서 실행하였을 때
            startActivity(new Intent(this, AtvIntro.class));
        }
        else
        {
            // getBundle yields null when the extras have no "push" key, so the intro may then
            // receive a null bundle.
            Bundle bundle = getIntent().getExtras().getBundle("push");

            // 푸시메시지로부터 실행
            // 인트로 창으로 이동
            Intent atvIntro = new Intent(this, AtvIntro.class);
            atvIntro.putExtra("push", bundle);
            atvIntro.setAction("start_from_push");
            startActivity(atvIntro);
        }
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_intro);
    }

    @Override
    public void onDataReady() {

    }
}
