/*
 * Holds the review dialog's context, buttons and reviewCount, which starts at -1 and is checked by
 * ReviewClickListener.
 */
package app.util;

import android.content.Context;
import android.widget.Button;

public class ReviewDialogState extends DialogHelper {
    public Context context;

    public Button btnConfirm = null;
    public Button btnStore = null;

    public int reviewCount = -1;

}
