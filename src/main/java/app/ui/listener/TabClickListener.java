/*
 * Turns a tab click into a call to the slide tab view's JSON item listener, reporting the index
 * fixed at construction instead of the index argument, with null data.
 */
package app.ui.listener;

import android.view.View;

import app.ads.ViewClickListener;

import com.solvira.mytrot_dongwon.view.SlideTabView;

public class TabClickListener implements ViewClickListener {
    public final SlideTabView tabView;
    public final int index;

    public TabClickListener(SlideTabView tabView, int index) {
        this.tabView = tabView;
        this.index = index;
    }

    @Override
    public void onViewClick(View view, int index) {
        if (tabView.onClickJsonListener != null) {
            tabView.onClickJsonListener.onItemClick(view, this.index, null);
        }
    }
}
