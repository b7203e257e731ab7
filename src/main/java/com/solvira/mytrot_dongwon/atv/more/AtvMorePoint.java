/*
 * Shows point history in two ViewPager tabs: a PointHistoryFragment for gained points
 * (requestMethod "GET") and one for spent points ("USE"). Tab index and page index are the same
 * number. A tab click moves the pager, highlights the tab and refreshes that fragment; a swipe
 * highlights the matching tab and records currentPage. onLoaded and onLayoutReady both rely on the
 * tab view and pager found in onDataReady.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.activity.BaseActivity;
import app.ads.ItemClickListener;
import app.fragment.BaseFragment;
import app.ranking.PointHistoryFragment;
import app.pager.FragmentAdapter;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

public class AtvMorePoint extends BaseActivity {

    public FragmentAdapter pagerAdapter = null;

    public SlideTabView tabView = null;
    public ViewPager viewPager = null;

    /**
     * Index of the page last selected; it changes only in onPageSelected.
     */
    public int currentPage;



    @Override
    public void onDataReady() {
        this.tabView = findViewById(R.id.slideTab);
        this.viewPager = findViewById(R.id.pager);
    }


    @Override
    public void onLoaded() {

        // 상단 영역 셋팅
        this.topTitleText.setText("포인트 내역");
        this.topBackButton.setVisibility(View.VISIBLE);
        this.topRightButton.setVisibility(View.GONE);
        this.topBottomBase.setVisibility(View.GONE);


        // 리스트 탭 설정
        this.pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        // Tabs are added in the same order as the fragments below, so tab position i maps to
        // fragment i.
        this.tabView.setTabViewCount(2);
        this.tabView.addTab("적립");
        this.tabView.addTab("사용");

        this.tabView.setTabOn(0);

        PointHistoryFragment gainedFragment = new PointHistoryFragment();
        PointHistoryFragment spentFragment  = new PointHistoryFragment();

        // Point History Fragment Settings
        gainedFragment.requestMethod = "GET";
        // Both fragments start from the same -1 cursor; only requestMethod differs between the two
        // tabs.
        gainedFragment.cursor = -1;

        spentFragment.requestMethod = "USE";
        spentFragment.cursor = -1;

        // The add order fixes the positions the listeners use: 0 is gained points, 1 is spent
        // points.
        this.pagerAdapter.fragments.add(gainedFragment);
        this.pagerAdapter.fragments.add(spentFragment);

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);
    }


    @Override
    public void onLayoutReady() {

        // The right button is set GONE in onLoaded, so this handler can only fire if the button is
        // made visible again.
        this.topRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AtvMorePoint.reloadPoints(AtvMorePoint.this);
            }
        });

        // Returns false for every action, so this listener never consumes a touch and the tab view
        // keeps its own handling.
        this.tabView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                } else {
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        break;
                    }

                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        break;
                    }
                }

                return false;
            }
        });


        this.tabView.setOnClickJsonListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, JSONObject json) {

                AtvMorePoint.this.viewPager.setCurrentItem(position);
                AtvMorePoint.this.tabView.setTabOn(position);

                // Get a Fragment from FragmentAdapter
                BaseFragment fragment = (BaseFragment) AtvMorePoint.this.pagerAdapter.fragments.get(position);
                if (fragment != null) {
                    fragment.onRefresh();
                }

            }
        });


        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 페이지 선택 시 탭 동기화
            @Override
            public void onPageSelected(int position) {
                // Unlike a tab click, a swipe syncs the tab and currentPage but does not refresh
                // the fragment.
                AtvMorePoint.this.currentPage = position;
                AtvMorePoint.this.tabView.setTabOn(position);

                BaseFragment fragment = (BaseFragment) pagerAdapter.fragments.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        });
    }


    @Override
    public void onBindLayout() {
        this.addLayout(R.layout.atv_artist);
    }

    /**
     * Opens the activity's search dialog; this is what the right button's handler runs.
     */
    public static void reloadPoints(AtvMorePoint point) {
        point.showSearchDialog();
    }
}
