/*
 * Shows the level experience ranking as a ViewPager backed by a FragmentAdapter that holds a
 * single PointRankFragment. The slide tab is hidden, but its listeners still keep the pager and
 * tab in step. A tab tap moves the pager and refreshes that page's fragment. A swipe records
 * currentPage and highlights the matching tab. The top right button is hidden, and its handler
 * would open the search dialog.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.activity.BaseActivity;
import app.ads.ItemClickListener;
import app.fragment.BaseFragment;
import app.ui.rank.PointRankFragment;
import app.pager.FragmentAdapter;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

public class AtvMoreLevel extends BaseActivity {

	public FragmentAdapter pagerAdapter = null;
	public SlideTabView slideTab = null;
	public ViewPager pager = null;
	public int currentPage;

	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_artist);
	}

	@Override
	public void onLayoutReady() {
		topRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtvMoreLevel.goBack(AtvMoreLevel.this);
			}
		});
		// Returns false in every case, so the tab view keeps its own touch handling.
		slideTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != 0 && event.getAction() != 1) {
					event.getAction();
				}
				return false;
			}
		});
		slideTab.setOnClickJsonListener(new ItemClickListener() {
			@Override
			public void onItemClick(View target, int which, JSONObject params) {
				AtvMoreLevel.this.pager.setCurrentItem(which);
				AtvMoreLevel.this.slideTab.setTabOn(which);

				// The fragment is looked up by tab index in the adapter's list. That list has one
				// entry here, so only index 0 maps to a page.
				Fragment current = (Fragment) AtvMoreLevel.this.pagerAdapter.fragments.get(which);
				BaseFragment fragment = (BaseFragment) current;
				if (fragment != null) {
					fragment.onRefresh();
				}
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				AtvMoreLevel.this.currentPage = position;
				AtvMoreLevel.this.slideTab.setTabOn(position);

				Fragment current = (Fragment) AtvMoreLevel.this.pagerAdapter.fragments.get(position);
				BaseFragment fragment = (BaseFragment) current;
			}
		});
	}

	@Override
	public void onDataReady() {
		slideTab = (SlideTabView) findViewById(R.id.slideTab);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	public void onLoaded() {
		topTitleText.setText("레벨 경험치 순위");
		topBackButton.setVisibility(View.VISIBLE);
		topRightButton.setVisibility(View.GONE);
		topBottomBase.setVisibility(View.GONE);

		// The adapter's list is filled before setAdapter, so the pager sees one page when it is
		// attached.
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		slideTab.setVisibility(View.GONE);

		PointRankFragment pointRank = new PointRankFragment();
		pagerAdapter.fragments.add(pointRank);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
	}

	public static void goBack(AtvMoreLevel level) {
		level.showSearchDialog();
	}
}
