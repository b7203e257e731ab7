/*
 * Builds one tab from a button whose own text is cleared, a title, a count badge and an underline.
 * A click on the inner button reports the tab's index through the listener. setSelected switches
 * the title color and shows or hides the underline.
 */
package app.ui.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.ViewClickListener;

import com.solvira.mytrot_dongwon.R;

public class TabButtonView extends LinearLayout {
    public int index = -1;
    public Button button = null;
    public TextView titleText = null;
    public TextView countText = null;
    public View lineView = null;
    public ViewClickListener clickListener = null;
    public int selectedColor = 0xFF222222;

    public ColorStateList colorStates = null;


    public TabButtonView(Context context) {
        super(context);
        LinearLayout.inflate(getContext(), R.layout.item_tab_button, this);

        button = findViewById(R.id.btnTab);

        titleText = findViewById(R.id.txtMenu);
        countText = findViewById(R.id.txtCountMsg);

        lineView = findViewById(R.id.baseLine);
        button.setOnClickListener(new TabButtonClickListener(this));
    }

    public void setTitle(String title) {
        setTabText(title, 0);
    }

    /**
     * The badge is hidden for zero or negative counts, but its text is still updated; for example,
     * count 0 sets "0" yet shows nothing.
     */
    public void setTabText(String title, int count) {
        button.setText("");
        titleText.setText(title);
        countText.setText(String.valueOf(count));
        countText.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setCount(int count) {
        countText.setText(String.valueOf(count));
        countText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public void setOnClickViewListener(ViewClickListener listener) {
        clickListener = listener;
    }

    /**
     * This override does not call super, so selecting a tab changes only the title color and the
     * underline.
     */
    @Override
    public void setSelected(boolean selected) {
        // In this color state list, pressed and selected map to white, and the last entry serves
        // as the fallback for other states. Order matters because the first matching entry wins.
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {0},
        };

        int[] colors = new int[]{
                0xFFFFFFFF,
                0xFFFFFFFF,
                0xFF6A7285,
        };

        colorStates = new ColorStateList(states, colors);

        // A selected tab uses the fixed selectedColor, which is 0xFF222222 by default and can be
        // replaced through the public field. An unselected tab uses the state list.
        if (selected) {
            titleText.setTextColor(selectedColor);
            lineView.setVisibility(VISIBLE);
        } else {
            titleText.setTextColor(colorStates);
            lineView.setVisibility(GONE);
        }
    }
}
