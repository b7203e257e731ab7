/*
 * Stacks a content panel between two edge panels that sit just outside its bounds, and watches
 * touches to track a gesture state. onFinishInflate takes the first three children as content, top
 * and bottom panels and hides each edge panel with a height of limit and an equal negative margin.
 * dispatchTouchEvent records the down point and moves the state from none to touch after ten
 * pixels of horizontal travel. On release in the drag state it re-hides the panel chosen by
 * pullDirection and may call pullListener, so onFinishInflate must have filled the params fields
 * first.
 */
package com.solvira.mytrot_dongwon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.listener.ContextListener;

import com.solvira.mytrot_dongwon.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// Content container with top and bottom panels that are kept hidden outside its bounds
public class SliderListView extends RelativeLayout
		{

		public float	downX = 0;
		public float	downY = 0;

		public View				topPanel = null;
		public View				contentPanel = null;
		public View				bottomPanel = null;
		public LayoutParams		topParams = null;
		public LayoutParams		contentParams = null;
		public LayoutParams		bottomParams = null;
		
		/**
		 * While true, every touch is consumed here and never reaches the children.
		 */
		public AtomicBoolean locked = new AtomicBoolean(false);
		/**
		 * Holds one of the GESTURE_STATE values and is reset to none on each down.
		 */
		public AtomicInteger gestureState = new AtomicInteger(0);
		public AtomicInteger pullDirection = new AtomicInteger(VERTICAL);
		
		/**
		 * Edge panel height in pixels, also used as the negated margin that hides each panel.
		 */
		public int limit = 50;
		public int pullThreshold = 0;
		public int scrollSlop = 0;
		
		public boolean notifyPull = false;
		public ContextListener pullListener = null;
		
		public SliderListView(Context context)
			{
			super(context);
			
			computeThresholds();
			}
		
		public SliderListView(Context context, AttributeSet attrs)
			{
			super(context, attrs);
			
			computeThresholds();
			}
		
		public SliderListView(Context context, AttributeSet attrs, int defStyleAttr)
			{
			super(context, attrs, defStyleAttr);

			computeThresholds();
			}
		
		/**
		 * Derives both values from the display height: on a 1920-pixel-tall screen pullThreshold
		 * is 192 and scrollSlop is 38 (38.4 truncated).
		 */
		public final void computeThresholds() {
			DisplayMetrics display = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);

			pullThreshold = (int) (display.heightPixels * 0.1);
			scrollSlop = (int) (display.heightPixels * 0.02);
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent e)
			{
			if(locked.get())
				return true;
			
			if(e.getAction() == MotionEvent.ACTION_DOWN)
				{
				downX = e.getX();
				downY = e.getY();
				
				gestureState.set(GESTURE_STATE_NONE);
				}
				
			else if(e.getAction() == MotionEvent.ACTION_MOVE)
				{
				float xDelta = e.getX() - downX;
				e.getY();
				
				notifyPull = false;
				
				// Uses the horizontal distance from the down point; compareAndSet only moves none
				// to touch, so a touch or drag state is never downgraded here.
				if(Math.abs(xDelta) > 10)
					gestureState.compareAndSet(GESTURE_STATE_NONE, GESTURE_STATE_TOUCH);
					
				try
					{
					// In the drag state the move is reported unhandled and the children do not see
					// it.
					if(gestureState.get() == GESTURE_STATE_DRAG)
						return false;
					else
						return super.dispatchTouchEvent(e);
					}
				catch(Exception ex)
					{
					ex.printStackTrace();
					
					return false;
					}
				}
				
			else if(e.getAction() == MotionEvent.ACTION_UP)
				{
				if(gestureState.get() == GESTURE_STATE_DRAG)
					{
					int direction = pullDirection.get();
					
					switch (direction)
						{
						case VERTICAL :
							
							// Re-hides the top panel the same way onFinishInflate does, so a limit
							// changed through setLimit takes effect here.
							topParams.height = limit;
							topParams.topMargin = -limit;
							
							topPanel.setLayoutParams(topParams);
							
							contentParams.topMargin = 0;
							contentParams.height = getHeight();
							
							contentPanel.setLayoutParams(contentParams);
							
							if(notifyPull)
								{
								if(pullListener != null)
									pullListener.attach(getContext());
								}
							break;
							
						case REVERSE :
							
							bottomParams.height = limit;
							bottomParams.bottomMargin = -limit;
							
							bottomPanel.setLayoutParams(bottomParams);
							
							contentParams.bottomMargin = 0;
							contentParams.topMargin = 0;
							
							contentPanel.setLayoutParams(contentParams);
							
							if(notifyPull)
								{
								if(pullListener != null)
									pullListener.detach(getContext());
								}
							break;
						}
					}
				}
				
			notifyPull = false;
			
			return super.dispatchTouchEvent(e);
			}
		
		/**
		 * Claiming ACTION_DOWN keeps the rest of the gesture flowing to this view when no child
		 * consumes the down; every other action is left unhandled.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent e)
			{
			return (e.getAction() == MotionEvent.ACTION_DOWN);
			}
		
		@Override
		public void onFinishInflate()
			{
			super.onFinishInflate();
			
			LayoutParams params = null;
			
			// Requires child 0 to be a ViewGroup containing the list, and children 1 and 2 to be
			// ViewGroups whose first child is a TextView, or the casts fail.
			ViewGroup contentPanel = (ViewGroup) (this.contentPanel = getChildAt(0));
			listView = contentPanel.findViewById(R.id.list);
			topPanel = getChildAt(1);
			bottomPanel = getChildAt(2);
			
			topLabel = (TextView) ((ViewGroup) topPanel).getChildAt(0);
			bottomLabel = (TextView) ((ViewGroup) bottomPanel).getChildAt(0);
			
			params = (LayoutParams) topPanel.getLayoutParams();
			topParams = params;
			topParams.height = limit;
			topParams.topMargin = -limit;
			
			params = (LayoutParams) contentPanel.getLayoutParams();
			contentParams = params;
			
			params = (LayoutParams) bottomPanel.getLayoutParams();
			bottomParams = params;
			bottomParams.height = limit;
			bottomParams.bottomMargin = -limit;
			}

		/**
		 * Only stores the value; the panels keep their old size until onFinishInflate or a drag
		 * release applies it.
		 */
		public void setLimit(int value)
			{
			limit = value;
			}
		
		public void setListView(View lv)
			{
			listView = lv;
			}
		
		public void setOnPullListener(ContextListener l)
			{
			pullListener = l;
			}
		
		static final int GESTURE_STATE_NONE = 0;
		static final int GESTURE_STATE_TOUCH = 1;
		static final int GESTURE_STATE_DRAG = 2;
		
		static final int VERTICAL = 3;
		static final int REVERSE = 4;
		
		public TextView	topLabel;
		public TextView bottomLabel;
		public View listView;
		}
