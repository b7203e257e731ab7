/*
 * Shows a screen with two tabs over a swipeable pager, each page a PointRankFragment: page 0 is
 * set up with method "GET" and page 1 with "USE", both with lastNo 0. onDataReady looks up
 * slideTab and pager, and onLoaded and onLayoutReady use them, so those views must be found first.
 * onLoaded builds the tabs and pages. onLayoutReady keeps tabs and pages in step both ways:
 * tapping a tab moves the pager and refreshes that page's fragment, and swiping moves the tab
 * highlight.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.activity.BaseActivity;
import app.ads.ItemClickListener;
import app.fragment.BaseFragment;
import app.point.PointRankFragment;
import app.pager.FragmentAdapter;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

public class AtvMoreRankVote extends BaseActivity 
{
	/**
	 * Index of the page last reported by onPageSelected; no other code here writes it.
	 */
	public int currentPosition;
	public FragmentAdapter pagerAdapter = null;
	public SlideTabView slideTab = null;
	public ViewPager     pager = null;

	
	
	@Override
	public void onBindLayout()
	{
		addLayout(R.layout.atv_artist);
	}
	

	@Override
	public void onDataReady()
	{
		slideTab       =(SlideTabView)findViewById(R.id.slideTab);
		pager          =(ViewPager)   findViewById(R.id.pager);
	}

	@Override
	public void onLoaded()
	{
		topTitleText  .setText("투표권 순위");
		topBackButton .setVisibility(View.VISIBLE);
		topRightButton.setVisibility(View.GONE);
		topBottomBase .setVisibility(View.GONE);
		

		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		// Two tabs match the two fragments added below, so tab index i and fragments index i
		// always refer to the same page.
		slideTab.setTabViewCount(2);
		slideTab.addTab("적립");
		slideTab.addTab("사용");
		slideTab.setTabOn(0);
		

		// Both pages use the same fragment class and differ only in the fields set next; the add
		// order fixes page 0 as "GET" and page 1 as "USE".
		PointRankFragment get = new PointRankFragment();
		PointRankFragment use = new PointRankFragment();

		{
			get.method = "GET";
			get.lastNo = 0;

			use.method = "USE";
			use.lastNo = 0;

			pagerAdapter.fragments.add(get);
			pagerAdapter.fragments.add(use);
		}
		
		// The adapter is attached only after its fragment list is filled, so the pager sees both
		// pages from the start.
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
	}

	@Override
	public void onLayoutReady()
	{
		topRightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSearchDialog();
			}
		});
		slideTab.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves every touch unconsumed, so the tab view's own touch
				// handling still runs.
				if(event.getAction() == 0 || event.getAction() == 1);else event.getAction();
				return false;
			}
		});
		slideTab.setOnClickJsonListener(new ItemClickListener()
		{
			@Override
			public void onItemClick(View item, int position, JSONObject data)
			{
				// The tap position indexes the fragments list directly, so it must be 0 or 1; the
				// tapped page is also refreshed, unlike a swipe.
				pager.setCurrentItem(position);
				slideTab.setTabOn(position);

				BaseFragment fragment = (BaseFragment)pagerAdapter.fragments.get(position);
				if(fragment != null) fragment.onRefresh();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override public void onPageSelected(int position)
			{
				// Swipes only sync the tab highlight and currentPosition; no refresh is triggered
				// here.
				currentPosition = position;
				slideTab.setTabOn(position);
				
				BaseFragment fragment = (BaseFragment)pagerAdapter.fragments.get(position);
			}
			@Override public void onPageScrollStateChanged(int state){}
			@Override public void onPageScrolled(int position, float pageOffset, int pageOffsetPixels){}
		});
	}
}
