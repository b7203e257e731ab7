/*
 * Holds shared dialog helpers: a reused static toast, AlertDialog builders that show their dialog
 * at once, and a list dialog. Every dialog reports through the public listener field. It passes 1,
 * 2 or 3 for the positive, negative and neutral buttons, -1 for cancel, and the item index in list
 * dialogs. The field is read when the event fires, so it can be set any time before the user acts.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.ads.DialogClickListener;
import app.ads.DialogInputListener;
import app.ads.ItemClickListener;

public class DialogHelper {
    /**
     * Only listener is read by the methods here; keyListener and itemListener are only stored.
     */
    public DialogClickListener listener = null;
    public DialogInputListener keyListener = null;
    public ItemClickListener itemListener = null;

    public void setListener(DialogClickListener listener) { this.listener = listener; }
    public void setListener(DialogInputListener keyListener) { this.keyListener = keyListener; }

    /**
     * One toast is shared by all callers, so a new message replaces the text of the toast on
     * screen instead of stacking another one.
     */
    public static Toast toast;
    public static int toastDuration;

    public static void showToast(Context context, String message, int duration) {
        if (toast == null)
        {
            // Duration is chosen only when the toast is first created: 1 maps to short, 2 to long,
            // and any other value leaves toastDuration unchanged. Later calls reuse the same toast
            // and change only its text, so their duration argument has no effect.
            switch(duration)
            {
                case 1: toastDuration = Toast.LENGTH_SHORT; break;
                case 2: toastDuration = Toast.LENGTH_LONG; break;
            }
            // Using the application context keeps the static toast from holding on to an Activity.
            toast = Toast.makeText(context.getApplicationContext(), message, toastDuration);
            toast.show();
        }
        else
        {
            toast.setText(message);
            toast.show();
        }
    }

    public AlertDialog.Builder showMessage(Context context, String message)
    {
        // Shows a cancelable message with one button; the button reports 1 and cancelling reports
        // -1.
        return buildDialog(context, null, message, true, new String[]{"확인"});
    }

    public AlertDialog.Builder showChoiceDialog(Context context, String message, boolean isCancelable, String... buttons)
    {
        return buildDialog(context, null, message, isCancelable, buttons);
    }

    /**
     * Configures and immediately shows the dialog, then returns the builder rather than the
     * dialog. Calling show() on the returned builder again would open a second dialog.
     */
    public AlertDialog.Builder buildDialog(Context context, String title, String message,boolean isCancelable, String... buttons)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(isCancelable);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if(listener != null)
                    listener.onDialogClick(dialog, -1);
            }
        });
        // Two labels give positive and negative buttons, and three add a neutral one. Any other
        // length uses only buttons[0], as the positive button. Null buttons leave the dialog with
        // no buttons at all.
        if(buttons != null) {
            if (buttons.length == 2) {
                builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDialogClick(dialog, 1);
                    }
                });
                builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDialogClick(dialog, 2);
                    }
                });
            } else if (buttons.length == 3) {
                builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDialogClick(dialog, 1);
                    }
                });
                builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDialogClick(dialog, 2);
                    }
                });
                builder.setNeutralButton(buttons[2], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDialogClick(dialog, 3);
                    }
                });
            } else {
                builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDialogClick(dialog, 1);
                    }
                });
            }
        }

        builder.setCancelable(isCancelable);

        // 다이얼로그 생성 및 보이기
        builder.show();

        return builder;
    }

    /**
     * Shows a cancelable list. Tapping an item dismisses the list and passes the item's index,
     * starting at 0, while cancelling passes -1.
     */
    public AlertDialog.Builder showListDialog(Context context, String[] datas)
    {
        // 다이얼로그 생성 객체
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);

        builder.create();

        // 리스트 아이템 항목 정의
        builder.setItems(datas, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(listener != null)
                    listener.onDialogClick(dialog, which);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if(listener != null)
                    listener.onDialogClick(dialog, -1);
            }
        });

        // 다이얼로그 생성 및 보이기
        builder.show();

        return builder;
    }
}
