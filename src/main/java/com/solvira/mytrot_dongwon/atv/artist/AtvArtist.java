/*
 * Shows the video screen as two swipeable pages, all videos and videos by artist, kept in step
 * with a two-tab header. onDataReady finds the tab and pager views, and onLoaded fills them: tab
 * labels, then fragments in the same order. onLayoutReady wires both directions: a tab click moves
 * the pager and refreshes that page's fragment, and a swipe highlights the matching tab. The
 * top-right button opens the search dialog.
 */
package com.solvira.mytrot_dongwon.atv.artist;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.activity.BaseActivity;
import app.pager.FragmentAdapter;
import app.fragment.BaseFragment;
import app.fragment.vod.ArtistListFragment;
import app.fragment.vod.VodListFragment;
import app.util.AppPrefs;

import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

/**
 * 영상 화면 (전체 영상 / 가수별 영상 탭)
 */
public class AtvArtist extends BaseActivity {
	public FragmentAdapter      pagerAdapter = null;
	public SlideTabView tabView = null;
	public ViewPager             viewPager = null;
	
	/**
	 * Index of the page last selected by swiping. It is not updated when the page changes through
	 * a tab click.
	 */
	public int  currentPage;
	
	@Override
	public void onBindLayout() {
		addLayout(R.layout.atv_artist);
	}
	
	@Override
	public void onDataReady() {
		tabView  = findViewById(R.id.slideTab);
		viewPager = findViewById(R.id.pager);
	}
	
	@Override
	public void onLoaded() {
		// Marks this as a main screen: the header's back button is hidden and its right button
		// becomes a search button.
		menuIndex = 1;
		isMainScreen = true;
		topTitleText.setText("영상");
		
		topBackButton.setVisibility(View.GONE);
		topRightButton.setImageResource(R.drawable._s_btn_find);
		topRightButton.setVisibility(View.VISIBLE);
		
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		
		tabView.setTabViewCount(2);
		
		// onLoaded depends on tabView and viewPager having been assigned in onDataReady, or these
		// calls fail on null.
		JSONObject currArtist = AppPrefs.getInstance().getJsonObjectPref(this, "spu.pn.user", "SPU_K_USER_INFO");
		
		
		tabView.addTab("전체 영상");
		tabView.addTab("가수별 영상");
		
		tabView.setTabOn(0);
		
		ArtistListFragment   artistList = new ArtistListFragment();
		VodListFragment    voteArtists = new VodListFragment();
		
		// The fragment order must match the tab labels, because tab position and page index are
		// used as the same number. Index 0 is the video list for "전체 영상" and index 1 is the artist
		// list for "가수별 영상".
		pagerAdapter.fragments.add(voteArtists);
		pagerAdapter.fragments.add(artistList);
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}
	
	@Override
	public void onLayoutReady() {
		topRightButton.setOnClickListener(v -> {
			refresh();
		});
		
		tabView.setOnTouchListener((View v, MotionEvent event) -> {
			if(   event.getAction() == MotionEvent.ACTION_DOWN
			|| event.getAction() == MotionEvent.ACTION_UP)
			{
				
			}
			else if(event.getAction() == MotionEvent.ACTION_MOVE) { }
			return false;
		});
		
		// The handler moves the pager, highlights the tab and then calls onRefresh, so clicking a
		// tab reloads its page even when that page is already shown.
		tabView.setOnClickJsonListener((widget, position, data) -> {
			viewPager.setCurrentItem(position);
			tabView.setTabOn(position);
			
			BaseFragment frg = (BaseFragment) pagerAdapter.fragments.get(position);
			if(frg != null)
				frg.onRefresh();
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// Keeps the tab highlight matching after a swipe, since swiping does not go
				// through the tab click handler.
				tabView.setTabOn(position);
				
				BaseFragment frg = (BaseFragment) pagerAdapter.fragments.get(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
	}
	
	private void refresh() {
		showSearchDialog();
	}
}
