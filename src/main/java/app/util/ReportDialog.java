/*
 * Builds and shows a report dialog with five toggleable reason buttons and a free-text field that
 * appears only while the last reason is selected. Confirm joins the selected buttons' labels, plus
 * any extra text, into one comma-separated string and passes it with code 1 to the key listener
 * inherited from DialogHelper; cancel passes code -1 with an empty string. The dialog cannot be
 * closed by the back button or an outside tap, so one of these two buttons must end it.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import common.text.StringUtils;
import com.solvira.mytrot_dongwon.R;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends DialogHelper {

	public Context context;

	/**
	 * Labels are matched to buttons by index, so this array needs at least as many entries as
	 * reasonButtons holds.
	 */
	public String[] reasons = { "다른 가수 비난", "욕설 및 불쾌한 내용", "관련 없는 광고성 내용", "음란하거나 선정적 내용", "기타 부적절한 내용" };
	public List<Button> reasonButtons = new ArrayList<Button>();


	public void show3(final Context context) {
		this.context = context;

		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.alert_report);

		final Button btn1 = (Button) dialog.findViewById(R.id.btn01);
		final Button btn2 = (Button) dialog.findViewById(R.id.btn02);
		final Button btn3 = (Button) dialog.findViewById(R.id.btn03);
		final Button btn4 = (Button) dialog.findViewById(R.id.btn04);
		final Button btn5 = (Button) dialog.findViewById(R.id.btn05);
		final EditText etcInput = (EditText) dialog.findViewById(R.id.edtEtc);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
		
		// Clearing first keeps the list at exactly five buttons when show3 runs again on the same
		// object.
		reasonButtons.clear();
		reasonButtons.add(btn1);
		reasonButtons.add(btn2);
		reasonButtons.add(btn3);
		reasonButtons.add(btn4);
		reasonButtons.add(btn5);

		etcInput.setVisibility(View.GONE);

		for (int i = 0; i < reasonButtons.size(); i++) {
			final Button btn = reasonButtons.get(i);
			final int index = i;
			btn.setText(reasons[i]);

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btn.setSelected(!btn.isSelected());

					if (index == reasonButtons.size() - 1) {
						etcInput.setVisibility(btn.isSelected() ? View.VISIBLE : View.GONE);
					}
				}
			});
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyListener != null)
					keyListener.onDialogInput(dialog, -1, "");

				dialog.dismiss();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = "";
				for (int i = 0; i < reasonButtons.size(); i++) {
					Button btn = reasonButtons.get(i);
					if (btn.isSelected()) {
						if (!FormatUtils.isBlank(reason)) {
							reason = StringUtils.concat(reason, ", ");
						}

						reason = StringUtils.builder(reason).append(btn.getText().toString()).toString();
					}
				}
				
				String etcText = etcInput.getText().toString();

				if (etcInput.getVisibility() == View.VISIBLE && !FormatUtils.isBlank(etcText)) {
					// Extra text counts only while its field is visible; with buttons 2 and 5
					// selected and "x" typed, the result is "<label 2>, <label 5>, x".
					reason = StringUtils.concat(reason, ", ", etcText);
				}

				// The dialog stays open until at least one reason is given.
				if (FormatUtils.isBlank(reason)) {
					DialogHelper helper = new DialogHelper();
					helper.showMessage(context, "신고 사유를 선택해주세요.");
					return;
				}

				if (keyListener != null)
					keyListener.onDialogInput(dialog, 1, reason);

				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

}
