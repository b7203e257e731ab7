/*
 * Handles a cancel click in the popup's text-entry dialog: blank input closes the dialog at once,
 * while typed text first needs confirmation. Either way the popup's key listener, when set,
 * receives code -1.
 */
package app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.ads.DialogClickListener;

/**
 * Dialog를 종료하는 리스너
 */
public class WriteCancelClickListener implements View.OnClickListener {
    public final ArtistVotePopup popup;
    public final EditText textInput;
    public final Dialog dialog;

    public WriteCancelClickListener(ArtistVotePopup popup, EditText textInput, Dialog dialog) {
        this.popup = popup;
        this.textInput = textInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!FormatUtils.isBlank(this.textInput.getText().toString())) {
            DialogHelper helper = new DialogHelper();
            helper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    // Only which == 1 closes the dialog and notifies the listener; any other
                    // answer keeps it open with the text intact.
                    if (which == 1) {
                        // Qualified with the outer class because the callback's own dialog
                        // parameter hides the field.
                        WriteCancelClickListener.this.dialog.dismiss();

                        if (popup.keyListener != null) {
                            popup.keyListener.onDialogInput(WriteCancelClickListener.this.dialog, -1, "");
                        }
                    }
                }
            };
            helper.showChoiceDialog(this.popup.context, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true, new String[] { "확인", "아니오, 계속 입력합니다." });
        } else {
            if (popup.keyListener != null) {
                // Passes null here but an empty string on the confirmed path, so a listener may
                // see either.
                popup.keyListener.onDialogInput(this.dialog, -1, null);
            }
            this.dialog.dismiss();
        }
    }
}
