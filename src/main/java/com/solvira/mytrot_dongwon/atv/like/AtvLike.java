/*
 * Shows two fragment pages, a liked-artist list and a VOD list, under a two-tab slider, and keeps
 * the highlighted tab and the visible page in step. A tab tap moves the pager and refreshes that
 * page's fragment, while a swipe only moves the highlight. onLayoutReady uses slideTab and pager,
 * so it relies on onDataReady having looked them up first.
 */
package com.solvira.mytrot_dongwon.atv.like;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.activity.BaseActivity;
import app.fragment.BaseFragment;
import app.ui.like.LikedArtistFragment;
import app.ui.like.VodListFragment;
import app.ads.ItemClickListener;
import app.pager.FragmentAdapter;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

public class AtvLike extends BaseActivity{
	public FragmentAdapter pagerAdapter	= null;
	
	// 탭
	public SlideTabView slideTab		= null;
	// 페이저
	public ViewPager pager				= null;
	/**
	 * Updated only in onPageSelected, to hold the index of the page now shown.
	 */
	public int currentPage;
	
	@Override
	public void onDataReady(){
		slideTab 	= (SlideTabView) findViewById(R.id.slideTab);
		pager 		= (ViewPager) findViewById(R.id.pager);
	}
	
	@Override
	public void onLoaded(){
		topTitleText.setText("영상 보관함");
		topBackButton.setVisibility(View.GONE);
		topBottomBase.setVisibility(View.GONE);
		
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		// Tab indexes match fragment indexes, and both listeners use one position for the pager,
		// the tab and pagerAdapter.fragments.
		slideTab.setTabViewCount(2);
		slideTab.addTab("가수");
		slideTab.addTab("트로트");
		slideTab.setTabOn(0);
		
		LikedArtistFragment artistFrag = new LikedArtistFragment();
		VodListFragment voyFrag = new VodListFragment();
		
		// Order matters: index 0 is the artist tab and index 1 is the trot tab.
		pagerAdapter.fragments.add(artistFrag);
		pagerAdapter.fragments.add(voyFrag);
		
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
	}
	
	@Override
	public void onLayoutReady(){
		slideTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP){
				
					}
					
					return false;
			}
		});

		// A tap refreshes the fragment even when its tab is already selected, so tapping again
		// reloads the current page.
		slideTab.setOnClickJsonListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int adapterPosition, JSONObject jsonData) {
				pager.setCurrentItem(adapterPosition);							
				slideTab.setTabOn(adapterPosition);
				
				BaseFragment baseFragment = (BaseFragment)pagerAdapter.fragments.get(adapterPosition);
				
				if(baseFragment != null) 
					baseFragment.onRefresh();
				
			}
		});
		
		// The swipe path keeps the tab highlight in sync but does not call onRefresh.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage	= position;				
				
				slideTab.setTabOn(currentPage);
				
				BaseFragment baseFragment = (BaseFragment)pagerAdapter.fragments.get(currentPage);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	@Override
	public void onBindLayout(){
		addLayout(R.layout.atv_like);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
}
