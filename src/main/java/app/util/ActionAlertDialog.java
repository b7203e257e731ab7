/*
 * Builds and shows a translucent, title-less dialog from the alert_action layout, filling in its
 * title, message and image. The confirm button is reported through the DialogClickListener
 * inherited from DialogHelper. That listener is read only when the button is pressed, so callers
 * can set it any time before the user taps.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_dongwon.R;

public class ActionAlertDialog extends DialogHelper {

    public void showActionAlert(Context context, String title, String message, int image)
    {
        // The context must be an Activity; if that Activity is finishing, the call returns without
        // showing anything.
        Activity atv = (Activity) context;

        // 만약 현재 활동이 완료 되었다면 처리 중지
        if (atv == null || atv.isFinishing()) {
            new StringBuilder("showAlertAction, atv is ")
                    .append(atv==null ? "null" : atv.isFinishing()).toString();
            return;
        }

        try{
            // 투명 배경
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

            dialog.setContentView(R.layout.alert_action);
            RelativeLayout close = (RelativeLayout)dialog.findViewById(R.id.baseParent);

            final TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
            final ImageView imgAction = (ImageView)dialog.findViewById(R.id.imgAction);
            final TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            final Button btnOk = (Button)dialog.findViewById(R.id.btnConfirm);

            // A blank title leaves whatever title text the layout already holds.
            if(!FormatUtils.isBlank(title))
                txtTitle.setText(title);
            txtMessage.setText(message);
            imgAction.setImageResource(image);

            // Confirm sends code 1 to the listener before dismissing. A back press also closes the
            // dialog, because it is cancelable, but it never reaches the listener.
            btnOk.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0)
                {
                    if(listener != null)
                        listener.onDialogClick(dialog, 1);
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.show();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
