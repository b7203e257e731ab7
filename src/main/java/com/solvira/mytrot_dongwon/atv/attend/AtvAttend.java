/*
 * Shows a two-tab screen whose pages are a personal-attendance fragment and an attendance-ranking
 * fragment, held in a ViewPager with a SlideTabView as its tab strip. Views are looked up in
 * onDataReady, listeners are wired in onLayoutReady, and the adapter and tabs are built in
 * onLoaded, so the listeners touch pagerAdapter only after it exists. Tab taps and page swipes
 * both move the highlighted tab, which keeps the strip and the pager in step. A tap also refreshes
 * the chosen page.
 */
package com.solvira.mytrot_dongwon.atv.attend;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.activity.BaseActivity;
import app.ads.ItemClickListener;
import app.attend.AttendFragment;
import app.attend.AttendMyFragment;
import app.fragment.BaseFragment;
import app.pager.FragmentAdapter;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

public class AtvAttend extends BaseActivity {

    public int currentPage;
    public FragmentAdapter pagerAdapter = null;
    public SlideTabView slideTab = null;
    public ViewPager viewPager = null;

    @Override
    public void onBindLayout() {
        this.addLayout(R.layout.atv_artist);
    }

    @Override
    public void onDataReady() {
        this.slideTab = findViewById(R.id.slideTab);
        this.viewPager = findViewById(R.id.pager);
    }

    @Override
    public void onLayoutReady() {
        this.slideTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }
                // Returning false leaves the touch unconsumed, so the tab strip still gets its
                // normal click handling.
                return false;
            }
        });

        // A tap selects the page and tab at the same position and calls onRefresh on that
        // fragment. The position indexes pagerAdapter.fragments directly, so tab order must match
        // fragment order.
        this.slideTab.setOnClickJsonListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, JSONObject data) {
                viewPager.setCurrentItem(position);
                slideTab.setTabOn(position);
                BaseFragment fragment = (BaseFragment) pagerAdapter.fragments.get(position);
                if(fragment != null) {
                    fragment.onRefresh();
                }
            }
        });

        // Swipes arrive here instead of through the tab listener, so the tab highlight is updated
        // here and no refresh is made.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageNo) {
                AtvAttend.this.currentPage = pageNo;
                slideTab.setTabOn(pageNo);
                BaseFragment fragment = (BaseFragment) pagerAdapter.fragments.get(pageNo);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
    }

    @Override
    public void onLoaded() {
        isMainScreen = false;

        topTitleText.setText("출석부");
        topBackButton.setVisibility(View.VISIBLE);
        topRightButton.setVisibility(View.GONE);
        topBottomBase.setVisibility(View.GONE);

        this.pagerAdapter = new FragmentAdapter(this.getSupportFragmentManager());
        // The count of 2 and the two addTab calls must match the two fragments added below: index
        // 0 pairs with AttendMyFragment and index 1 with AttendFragment.
        this.slideTab.setTabViewCount(2);
        this.slideTab.addTab("내 출석");
        this.slideTab.addTab("출석 랭킹");
        this.slideTab.setTabOn(0);
        Fragment myAttend = new AttendMyFragment();
        Fragment rankAttend = new AttendFragment();
        this.pagerAdapter.fragments.add(myAttend);
        this.pagerAdapter.fragments.add(rankAttend);
        // Both fragments are added before setAdapter, so the pager sees both pages on its first
        // query to the adapter.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);
    }
}
