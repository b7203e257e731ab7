/*
 * Holds the search dialog's views and state, plus performSearch, which both the search button and
 * the keyboard search action call.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solvira.mytrot_dongwon.view.GListView;

public class SearchDialog extends DialogHelper {

	public ImageButton btnSearch = null;
	public ImageButton btnBack = null;

	public EditText edtKeyword = null;
	public GListView listView = null;

	public Context context;
	public Dialog dialog = null;

	public static void performSearch(SearchDialog owner) {
	String keyword = owner.edtKeyword.getText().toString();

	// A blank keyword keeps the dialog open with a prompt; otherwise the key listener gets code 1
	// and the text, then the dialog closes.
	if (FormatUtils.isBlank(keyword)) {
	DialogHelper helper = new DialogHelper();
	helper.showMessage(owner.context, "검색 키워드를 입력해주세요.");
	return;
}

	if (owner.keyListener != null)
	owner.keyListener.onDialogInput(owner.dialog, 1, keyword);

	owner.dialog.dismiss();
}

}
