/*
 * Image view that measures normally and then forces its height to equal the measured width, so it
 * renders as a square sized by its width.
 */
package com.solvira.mytrot_dongwon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
		{
		public SquareImageView(Context context)
			{
			super(context);
			}

		public SquareImageView(Context context, AttributeSet attrs)
			{
			super(context, attrs);
			}

		public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr)
			{
			super(context, attrs, defStyleAttr);
			}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
			{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			int width = getMeasuredWidth();

			// Height follows width, so 300 pixels wide gives 300 by 300.
			setMeasuredDimension(width, width);
			}
		}
