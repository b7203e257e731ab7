/*
 * Notification settings screen with four category toggles plus an all toggle. On load it fetches
 * the member's current settings and passes a progress dialog to AlarmSettingsCallback. The confirm
 * button sends every flag back in one setAllMemberAlarm call handled by AlarmSaveCallback. Each
 * toggle is an ImageButton whose selected state is its on/off value. The all toggle stays in step
 * with the others: tapping it sets all four categories, and each category tap recomputes it.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.activity.BaseActivity;
import app.more.AlarmSaveCallback;
import app.more.AlarmSettingsCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;

import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;

import common.util.JsonUtils;

import retrofit2.Call;

public class AtvMoreAlramSet extends BaseActivity {

	/**
	 * The selected state of each button is the stored setting itself; no separate boolean fields
	 * exist.
	 */
	public ImageButton allCheckBox = null;
	public ImageButton artistCheckBox = null;
	public ImageButton boardCheckBox = null;
	public ImageButton eventCheckBox = null;
	public ImageButton etcCheckBox = null;
	public Button confirmButton = null;

	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_more_alram_set);
	}

	@Override
	public void onDataReady() {
		allCheckBox = (ImageButton) findViewById(R.id.btnAll);
		artistCheckBox = (ImageButton) findViewById(R.id.btnArtist);
		boardCheckBox = (ImageButton) findViewById(R.id.btnBoard);
		eventCheckBox = (ImageButton) findViewById(R.id.btnEvent);
		etcCheckBox = (ImageButton) findViewById(R.id.btnEtc);
		confirmButton = (Button) findViewById(R.id.btnConfirm);
	}

	@Override
	public void onLayoutReady() {
		allCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the all toggle and copies the new value to all four categories, so one tap
				// turns everything on or off.
				boolean isSelected = !AtvMoreAlramSet.this.allCheckBox.isSelected();
				AtvMoreAlramSet.this.allCheckBox.setSelected(isSelected);
				AtvMoreAlramSet.this.artistCheckBox.setSelected(isSelected);
				AtvMoreAlramSet.this.boardCheckBox.setSelected(isSelected);
				AtvMoreAlramSet.this.eventCheckBox.setSelected(isSelected);
				AtvMoreAlramSet.this.etcCheckBox.setSelected(isSelected);
			}
		});
		artistCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMoreAlramSet.this.artistCheckBox.setSelected(!AtvMoreAlramSet.this.artistCheckBox.isSelected());
				// Recomputed after each single flip, so the all toggle shows on only while all
				// four are on.
				AtvMoreAlramSet.updateAllCheckState(AtvMoreAlramSet.this);
			}
		});
		boardCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMoreAlramSet.this.boardCheckBox.setSelected(!AtvMoreAlramSet.this.boardCheckBox.isSelected());
				AtvMoreAlramSet.updateAllCheckState(AtvMoreAlramSet.this);
			}
		});
		eventCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMoreAlramSet.this.eventCheckBox.setSelected(!AtvMoreAlramSet.this.eventCheckBox.isSelected());
				AtvMoreAlramSet.updateAllCheckState(AtvMoreAlramSet.this);
			}
		});
		etcCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMoreAlramSet.this.etcCheckBox.setSelected(!AtvMoreAlramSet.this.etcCheckBox.isSelected());
				AtvMoreAlramSet.updateAllCheckState(AtvMoreAlramSet.this);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMoreAlramSet.saveAlarmSettings(AtvMoreAlramSet.this);
			}
		});
	}

	@Override
	public void onLoaded() {
		topTitleText.setText("알림 설정");
		topBottomBase.setVisibility(View.GONE);

		String memberNo = AppPrefs.getInstance().getUserNoEnc(this);
		Call<JsonObject> alarmCall = RetrofitClient.createRetrofit().create(ApiService.class).getMemberAlarm(memberNo);
		Dialog progressDialog = JsonUtils.showProgress(this, null);
		// The progress dialog is handed to the callback, so the callback is left to close it.
		alarmCall.enqueue(new AlarmSettingsCallback(this, this, alarmCall.toString(), progressDialog));
	}

	/**
	 * The all toggle is on only when all four categories are selected. For example, turning board
	 * off while the rest are on clears it, and turning board back on sets it again.
	 */
	public static void updateAllCheckState(AtvMoreAlramSet activity) {
		if (activity.artistCheckBox.isSelected() && activity.boardCheckBox.isSelected() && activity.eventCheckBox.isSelected() && activity.etcCheckBox.isSelected()) {
			activity.allCheckBox.setSelected(true);
		} else {
			activity.allCheckBox.setSelected(false);
		}
	}

	public static void saveAlarmSettings(AtvMoreAlramSet activity) {
		String memberNo = AppPrefs.getInstance().getUserNoEnc(activity);
		// Each category maps selected to Y and not selected to N.
		String artistFlag = activity.artistCheckBox.isSelected() ? "Y" : "N";
		String boardFlag = activity.boardCheckBox.isSelected() ? "Y" : "N";
		String eventFlag = activity.eventCheckBox.isSelected() ? "Y" : "N";
		// No button controls the system flag, so it is sent as Y on every save.
		String systemFlag = "Y";
		String etcFlag = activity.etcCheckBox.isSelected() ? "Y" : "N";

		// All five flags go in one call, including categories the user did not change.
		Call<JsonObject> saveCall = RetrofitClient.createRetrofit().create(ApiService.class).setAllMemberAlarm(memberNo, artistFlag, boardFlag, eventFlag, systemFlag, etcFlag);
		Dialog progressDialog = JsonUtils.showProgress(activity, null);
		saveCall.enqueue(new AlarmSaveCallback(activity, activity, saveCall.toString(), progressDialog));
	}
}
