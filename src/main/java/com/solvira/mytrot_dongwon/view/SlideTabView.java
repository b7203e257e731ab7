/*
 * A horizontally scrolling strip of TabButtonView tabs held in one LinearLayout. Each tab's width
 * comes from the screen width divided by the tab count, never narrower than one seventh of the
 * screen. addTab uses the width current at call time, so setTabViewCount must come before addTab.
 * setTabOn marks one tab as selected and scrolls so that tab sits at the left edge.
 */
package com.solvira.mytrot_dongwon.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.ads.ItemClickListener;
import app.ui.listener.TabClickListener;
import app.ui.item.TabButtonView;

import java.util.ArrayList;

/** 좌우 스크롤이 가능한 탭 리스트 뷰를 구성한다.
 * */
public class SlideTabView extends HorizontalScrollView {
    public SlideTabView(Context context) {
        super(context);
        init();

    }

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LinearLayout tabContainer = null;
    public int[] screenSize = null;
    public int tabWidth = 0;
    public ItemClickListener onClickJsonListener = null;

    public final void init() {
        setHorizontalScrollBarEnabled(false);


        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Field initializers run before the constructor body, so init divides by the default
        // tabCount of 3; on a 1080 px wide screen tabWidth starts at 360.
        screenSize = new int[]{outMetrics.widthPixels, outMetrics.heightPixels};

        /** 탭버튼의 크기를 결정한다.
         * */
        tabWidth = screenSize[0] / tabCount;

        int[][] states = {
                new int[] {android.R.attr.state_pressed},
                new int[] {android.R.attr.state_selected},
                new int[] { 0 }
        };

        ColorStateList progressColor = new ColorStateList(states, new int[] {
                0xffffffff,
                0xffffffff,
                0xff6a7285
        });

        tabContainer = new LinearLayout(getContext());
        // The container fills the scroll view and lays its tabs out horizontally, the LinearLayout
        // default.
        addView(tabContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    /** 클릭 이벤트 함수를 등록한다.
     * */
    public void setOnClickJsonListener(ItemClickListener listener) {
        this.onClickJsonListener = listener;
    }

    /** 현재는 아무 동작도 하지 않는다.
     * */
    public void setColorOver(int color) {

    }

    public int selectedTab = 0;

    /** 선택된 탭의 위치까지 화면을 이동한다.
     * */
    public void setTabOn(int tabIdx) {
        // Indices at or beyond tabCount are ignored, leaving the selection and the scroll position
        // unchanged.
        if (tabCount>0 && tabIdx < tabCount) {
            selectedTab = tabIdx;

            for (int ch=0; ch<tabCount; ch++) {
                // Requires tabs to hold at least tabCount entries, since every index below
                // tabCount is read.
                tabs.get(ch).setSelected(ch == selectedTab);
            }


            // x is the sum of the widths of the tabs before the selected one; with 360 px tabs,
            // selecting tab 2 scrolls to 720. Widths read before layout are 0.
            int x = 0;
            for (int ch=0; ch<tabContainer.getChildCount(); ch++)
            {
                if (selectedTab==ch) break;
                else {
                    LinearLayout tab = (LinearLayout) tabContainer.getChildAt(ch);

                    x += tab.getWidth();
                }
            }


            smoothScrollTo(x, 0);
        }
    }

    public ArrayList<TabButtonView> tabs = new ArrayList<>();
    public int tabCount = 3;
    public void setTabViewCount(int tabCount) {
        // tabCount must be positive for this division. On a 1080 px screen, 4 tabs give 270 and 10
        // tabs fall to 1080 / 7 = 154 by integer division.
        this.tabCount = tabCount;

        /** 탭버튼의 크기를 결정한다.
         * */
        tabWidth = screenSize[0] / tabCount;

        if (tabCount>7) {
            tabWidth = screenSize[0] / 7;
        }
    }

    /** 탭 버튼을 추가한다.
     * */
    public void addTab(String text) {
        // Each tab's index is the container's child count at add time, so tabs are numbered 0, 1,
        // 2 in the order they are added, and TabClickListener receives this view and that index.
        int itemIdx = tabContainer.getChildCount();

        TabButtonView tab = new TabButtonView(this.getContext());
        tab.setIndex(itemIdx);
        tab.setTabText(text, 0);

        tab.setOnClickViewListener(new TabClickListener(this, itemIdx));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        tabContainer.addView(tab, param);

        tabs.add(tab);
    }
}
