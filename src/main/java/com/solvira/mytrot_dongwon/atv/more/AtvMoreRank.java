/*
 * Shows point rankings in two swipeable tabs, one for points earned and one for points used. Each
 * tab is a PointRankFragment configured by its httpMethod value. Tab positions in slideTabView and
 * fragment positions in pagerAdapter share one index, so tab order must match the order in which
 * fragments are added. A tab tap moves the pager and refreshes that fragment, while a swipe only
 * updates currentTab and the tab highlight.
 */
package com.solvira.mytrot_dongwon.atv.more;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.activity.BaseActivity;
import app.ads.ItemClickListener;
import app.fragment.BaseFragment;
import app.pager.FragmentAdapter;
import app.ranking.PointRankFragment;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SlideTabView;

import org.json.JSONObject;

/*
  포인트 순위 출력화면
*/
public class AtvMoreRank extends BaseActivity
{

  /**
   * Updated from swipes only; tab taps change the page without setting it here.
   */
  public int currentTab = 0;

  public FragmentAdapter pagerAdapter = null;

  public SlideTabView slideTabView = null;
  public ViewPager viewPager = null;

  /**
   * Opens the search dialog (the top-right button handler; the button is hidden in onLoaded).
   */
  public static void goBack( AtvMoreRank activity )
  {
    // Despite its name, this opens the search dialog; it is reached only through topRightButton,
    // which onLoaded hides.
    activity.showSearchDialog();
  } // func goBack

/*
  ---------------------------------------
    point rank activity 초기화
  ---------------------------------------*/
  @Override
  public void onBindLayout()
  {
    this.addLayout( R.layout.atv_artist );
  } // func onBindLayout

  /*
  ---------------------------------------
    layout에서 데이터 가져오기
  ---------------------------------------*/
  @Override
  public void onDataReady()
  {
    this.slideTabView = this.findViewById(R.id.slideTab);
    this.viewPager = this.findViewById(R.id.pager);
  } // func onDataReady


  /*
  ---------------------------------------
    layout 사용할 준비 완료
  ---------------------------------------*/
  @Override
  public void onLayoutReady()
  {
    this.topRightButton.setOnClickListener( new View.OnClickListener(){ @Override public void onClick( View view ){ goBack( AtvMoreRank.this ); }});

    this.slideTabView.setOnTouchListener( new View.OnTouchListener(){
      @Override
      public boolean onTouch( View viewMain, MotionEvent event ){
        // Returns false for every event so the tab view's own touch and click handling still runs.
        if ( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP ) {
        } else if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
        } // func if
        return false;
      } // func onTouch
    } ); // inner class onTouch

    this.slideTabView.setOnClickJsonListener( new ItemClickListener(){
    @Override public void onItemClick( View view, int position, JSONObject entry )
      {

        // Selects the page and the highlighted tab by the same position. It also refreshes that
        // fragment, which a swipe does not do; pagerAdapter must already be set by onLoaded.
        viewPager.setCurrentItem(position);
        slideTabView.setTabOn( position );
        BaseFragment fragment = (BaseFragment) pagerAdapter.fragments.get( position );
        if ( fragment != null ) fragment.onRefresh();
      } // func onItemClick
    } ); // inner class onClickJSON

    this.viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener(){
    @Override public void onPageScrollStateChanged( int state ){}
    @Override public void onPageScrolled( int pos, float posOffset, int posOffsetPixels ){}
    @Override public void onPageSelected( int pos )
      {

        currentTab = pos;
        slideTabView.setTabOn( pos );
        BaseFragment fragment = (BaseFragment) pagerAdapter.fragments.get( pos );
      } // fn
    } ); // inner class OnPageChangeListener

  } // func onLayoutReady

  /*
  ---------------------------------------
    layout 로딩 완료
  ---------------------------------------*/
  @Override
  public void onLoaded()
  {
    this.topTitleText.setText( "포인트 순위" );
    this.topBackButton.setVisibility( View.VISIBLE );
    this.topRightButton.setVisibility( View.GONE );
    this.topBottomBase.setVisibility( View.GONE );

    this.pagerAdapter = new FragmentAdapter( this.getSupportFragmentManager() );
    // Sets the tab count before the two tabs are added; the labels map to positions 0 (earned) and
    // 1 (used).
    this.slideTabView.setTabViewCount( 2 );
    this.slideTabView.addTab("적립");
    this.slideTabView.addTab("사용");
    this.slideTabView.setTabOn(0);

    PointRankFragment tab01 = new PointRankFragment();
    PointRankFragment tab02 = new PointRankFragment();
    // The GET fragment goes in position 0 and the USE fragment in position 1, matching the tab
    // order above. lastNo starts at 0 for both tabs.
    tab01.httpMethod = "GET";
    tab01.lastNo = 0;

    tab02.httpMethod = "USE";
    tab02.lastNo = 0;

    this.pagerAdapter.fragments.add( tab01 );
    this.pagerAdapter.fragments.add( tab02 );
    this.viewPager.setAdapter( this.pagerAdapter );

    this.viewPager.setCurrentItem( 0 );
  } // func onLoaded

} // class AtvMoreRank
