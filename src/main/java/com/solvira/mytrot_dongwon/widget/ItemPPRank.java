/*
 * Prize card for one rank tier. setData writes the reward and count text from JSON, and setRank
 * picks matching top and foot backgrounds and a text color for ranks 1 to 5.
 */
package com.solvira.mytrot_dongwon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.JsonUtils;
import app.ads.ViewClickListener;

import com.solvira.mytrot_dongwon.R;

import org.json.JSONObject;

public class ItemPPRank extends LinearLayout
		{
		/**
		 * Stays -1 until setRank is called.
		 */
		public int rank = -1;

		public LinearLayout	topBase = null;
		public TextView		rewardText = null;
		public LinearLayout	footBase = null;
		public TextView		countText = null;

		public ItemPPRank(Context context)
			{
			super(context);

			initViews();
			}

		public ItemPPRank(Context context, AttributeSet attrs)
			{
			super(context, attrs);

			initViews();
			}

		public ItemPPRank(Context context, AttributeSet attrs, int defStyleAttr)
			{
			super(context, attrs, defStyleAttr);

			initViews();
			}

		public void initViews()
			{
			// Inflates into this view, so the lookups below search the children of item_pp_rank.
			inflate(getContext(), R.layout.item_pp_rank, this);

			topBase = (LinearLayout) findViewById(R.id.baseTop);
			rewardText = (TextView) findViewById(R.id.txtReward);
			footBase = (LinearLayout) findViewById(R.id.baseFoot);
			countText = (TextView) findViewById(R.id.txtCount);
			}

		/**
		 * With vote_cnt 5 and point 100 the reward reads 투표권, 5장, 포인트, 100P on four lines.
		 */
		public void setData(JSONObject jo)
			{
			int voteCount = JsonUtils.getInt(jo, "vote_cnt");
			int point = JsonUtils.getInt(jo, "point");

			String reward = String.format("투표권\n%d장\n포인트\n%dP", voteCount, point);

			rewardText.setText(reward);

			// A cnt of 3 shows 3장.
			int count = JsonUtils.getInt(jo, "cnt");

			countText.setText(count + "장");
			}

		/**
		 * The rank is stored for any value, but only 1 to 5 change the styling; other values leave
		 * the previous backgrounds and colors in place.
		 */
		public void setRank(int rank)
			{
			this.rank = rank;

			switch (rank)
				{
				case 1 :

					topBase.setBackgroundResource(R.drawable.bg_prize_1_top);
					footBase.setBackgroundResource(R.drawable.bg_prize_1_foot);
					// Both labels take the tier color so reward and count match.
					rewardText.setTextColor(getResources().getColor(R.color.faded_red_two));
					countText.setTextColor(getResources().getColor(R.color.faded_red_two));
					break;

				case 2 :

					topBase.setBackgroundResource(R.drawable.bg_prize_2_top);
					footBase.setBackgroundResource(R.drawable.bg_prize_2_foot);
					rewardText.setTextColor(getResources().getColor(R.color.squash));
					countText.setTextColor(getResources().getColor(R.color.squash));
					break;

				case 3 :

					topBase.setBackgroundResource(R.drawable.bg_prize_3_top);
					footBase.setBackgroundResource(R.drawable.bg_prize_3_foot);
					rewardText.setTextColor(getResources().getColor(R.color.dark_sky_blue));
					countText.setTextColor(getResources().getColor(R.color.dark_sky_blue));
					break;

				case 4 :

					// Ranks 4 and 5 share brownish_grey text but use their own drawables.
					topBase.setBackgroundResource(R.drawable.bg_prize_4_top);
					footBase.setBackgroundResource(R.drawable.bg_prize_4_foot);
					rewardText.setTextColor(getResources().getColor(R.color.brownish_grey));
					countText.setTextColor(getResources().getColor(R.color.brownish_grey));
					break;

				case 5 :

					topBase.setBackgroundResource(R.drawable.bg_prize_5_top);
					footBase.setBackgroundResource(R.drawable.bg_prize_5_foot);
					rewardText.setTextColor(getResources().getColor(R.color.brownish_grey));
					countText.setTextColor(getResources().getColor(R.color.brownish_grey));
					break;
				}
			}

		public void setOnClickViewListener(ViewClickListener clickListener)
			{

			}
		}
