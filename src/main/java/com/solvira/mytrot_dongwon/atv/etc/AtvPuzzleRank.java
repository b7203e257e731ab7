/*
 * Shows a two-tab puzzle ranking screen in which a slide tab strip and a ViewPager share
 * positions. Position 0 holds the overall ranking and position 1 the user's own record, both
 * ArtistListFragment instances that differ only by rankType. Tapping a tab moves the pager and
 * refreshes that page's fragment, while swiping only moves the tab highlight. The top-right button
 * opens the search dialog.
 */
package com.solvira.mytrot_dongwon.atv.etc;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.activity.BaseActivity;
import app.pager.FragmentAdapter;
import app.fragment.BaseFragment;
import app.artist.ArtistListFragment;
import app.ads.ItemClickListener;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

@SuppressWarnings({"Convert2Lambda", "SpellCheckingInspection", "JavaDoc"})
public class AtvPuzzleRank extends BaseActivity {

  public int currentPage;
  public FragmentAdapter adapter = null;
  public SlideTabView slideTab = null;
  public ViewPager pager = null;

  public static void onSearchClick(AtvPuzzleRank rank) {
    rank.showSearchDialog();
  }

  @Override
  public void onBindLayout() {
    addLayout(R.layout.atv_puzzle_rank);
  }

  @Override
  public void onLayoutReady() {
    topRightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSearchClick(AtvPuzzleRank.this);
      }
    });

    // Returning false leaves every touch to the tab view's own handling.
    slideTab.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        } else {
          event.getAction();
        }

        return false;
      }
    });

    slideTab.setOnClickJsonListener(new ItemClickListener() {
      @Override
      public void onItemClick(View view, int position, JSONObject item) {
        AtvPuzzleRank.this.pager.setCurrentItem(position);
        AtvPuzzleRank.this.slideTab.setTabOn(position);

        // position indexes adapter.fragments in the order onLoaded adds them: 0 is RANK, 1 is MY.
        BaseFragment fragment = (BaseFragment) AtvPuzzleRank.this.adapter.fragments.get(position);

        if (fragment != null) {
          fragment.onRefresh();
        }
      }
    });

    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Swiping records the page and moves the highlight but, unlike a tab tap, does not refresh
        // the fragment.
        AtvPuzzleRank.this.currentPage = position;
        AtvPuzzleRank.this.slideTab.setTabOn(position);

        BaseFragment fragment = (BaseFragment) AtvPuzzleRank.this.adapter.fragments.get(position);
      }
    });
  }

  @Override
  public void onDataReady() {
    // onLayoutReady uses slideTab and pager, so both must be looked up here before the listeners
    // are attached.
    slideTab = findViewById(R.id.slideTab);
    pager = findViewById(R.id.pager);
  }

  @Override
  public void onLoaded() {
    topTitleText.setText("퍼즐 게임 순위");
    topBottomBase.setVisibility(View.GONE);

    adapter = new FragmentAdapter(this.getSupportFragmentManager());

    /**
     * 슬라이드 메뉴
     */
    {
      // The tab count and tab order match the two fragments added below, which keeps tab indexes
      // equal to pager positions.
      this.slideTab.setTabViewCount(2);
      this.slideTab.addTab("전체 순위");
      this.slideTab.addTab("내 기록");
      this.slideTab.setTabOn(0);
    }

    /**
     * Fragment 세팅
     */
    {
      ArtistListFragment rank200 = new ArtistListFragment();
      ArtistListFragment myVote200 = new ArtistListFragment();
      rank200.rankType = "RANK";
      myVote200.rankType = "MY";
      this.adapter.fragments.add(rank200);
      this.adapter.fragments.add(myVote200);
    }

    this.pager.setAdapter(AtvPuzzleRank.this.adapter);
    this.pager.setCurrentItem(0);
  }
}
