/*
 * Ball badge that colors itself by number band and shows the number; the JSON overload also shows
 * and reveals a count label.
 */
package com.solvira.mytrot_dongwon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;

import org.json.JSONObject;

public class ItemLuckyBall extends RelativeLayout
		{
		public RelativeLayout		ballBase = null;
		public TextView			ballText = null;
		public TextView			countText = null;

		public ItemLuckyBall(Context context)
			{
			super(context);

			initViews();
			}

		public ItemLuckyBall(Context context, AttributeSet attrs)
			{
			super(context, attrs);

			initViews();
			}

		public ItemLuckyBall(Context context, AttributeSet attrs, int defStyleAttr)
			{
			super(context, attrs, defStyleAttr);

			initViews();
			}

		public void initViews()
			{
			inflate(getContext(), R.layout.item_lucky_ball, this);

			ballBase = (RelativeLayout) findViewById(R.id.baseBall);
			ballText = (TextView) findViewById(R.id.txtBall);
			countText = (TextView) findViewById(R.id.txtCount);
			}

		/**
		 * Bands of ten pick the drawable: 23 gets bg_ball3, 41 to 45 get bg_ball5, zero or below
		 * fall into the first band, and numbers above 45 keep the previous background.
		 */
		public void setData(int ballNo)
			{
			if(ballNo <= 10)
				ballBase.setBackgroundResource(R.drawable.bg_ball1);

			else if(ballNo <= 20)
				ballBase.setBackgroundResource(R.drawable.bg_ball2);

			else if(ballNo <= 30)
				ballBase.setBackgroundResource(R.drawable.bg_ball3);

			else if(ballNo <= 40)
				ballBase.setBackgroundResource(R.drawable.bg_ball4);

			else if(ballNo <= 45)
				ballBase.setBackgroundResource(R.drawable.bg_ball5);

			ballText.setText(String.valueOf(ballNo));
			}

		public void setData(JSONObject ball)
			{
			int num = JsonUtils.getInt(ball, "num");
			int count = JsonUtils.getInt(ball, "count");

			setData(num);

			// A ball with num 7 and count 3 shows X3; the int overload never hides this label
			// again.
			countText.setText("X" + count);
			countText.setVisibility(View.VISIBLE);
			}
		}
