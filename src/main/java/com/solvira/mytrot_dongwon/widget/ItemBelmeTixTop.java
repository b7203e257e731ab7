/*
 * Card showing a titled top-three ranking and the time of its last update. setTitle fills the
 * title and resets all three rows to placeholder text. setRankings then overwrites rows from a
 * JSON array and highlights the row whose nickname matches the given one.
 */
package com.solvira.mytrot_dongwon.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.text.StringUtils;
import common.util.JsonUtils;
import app.ads.ViewClickListener;
import app.util.FormatUtils;

import com.solvira.mytrot_dongwon.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemBelmeTixTop extends LinearLayout
		{
		public ItemBelmeTixTop(Context context)
			{
			super(context);

			initViews();
			}

		public ItemBelmeTixTop(Context context, AttributeSet attrs)
			{
			super(context, attrs);

			initViews();
			}

		public ItemBelmeTixTop(Context context, AttributeSet attrs, int defStyleAttr)
			{
			super(context, attrs, defStyleAttr);

			initViews();
			}

		public void initViews()
			{
			inflate(getContext(), R.layout.item_belmetix_top, this);

			this.titleText = (TextView) findViewById(R.id.txtTitle);
			this.rank1Text = (TextView) findViewById(R.id.txtRank01);
			this.rank2Text = (TextView) findViewById(R.id.txtRank02);
			this.rank3Text = (TextView) findViewById(R.id.txtRank03);
			this.dateText = (TextView) findViewById(R.id.txtDate);
			}

		/**
		 * Resetting the rows means any row not covered by a later setRankings keeps the
		 * placeholder text.
		 */
		public void setTitle(String title)
			{
			this.titleText.setText(title);
			this.rank1Text.setText("1. 없음");
			this.rank2Text.setText("2. 없음");
			this.rank3Text.setText("3. 없음");
			}

		public void setOnClickViewListener(ViewClickListener clickListener)
			{

			}

		/**
		 * The array must hold at most three entries, since entry i is written to rankViews.get(i),
		 * and nick must not be null.
		 */
		public void setRankings(JSONArray rankings, String nick)
			{
			ArrayList<TextView> rankViews = new ArrayList<TextView>();

			rankViews.add(this.rank1Text);
			rankViews.add(this.rank2Text);
			rankViews.add(this.rank3Text);

			String dateTime = "";

			for(int i = 0; i < rankings.length(); i++)
				{
				JSONObject rank = JsonUtils.getJsonObject(rankings, i);
				String rankNick = JsonUtils.getString(rank, "nick");
				String rankLevel = JsonUtils.getString(rank, "lv");
				// Overwritten on each pass, so the date shown comes from the last entry.
				dateTime = JsonUtils.getString(rank, "reg_dttm");

				// For entry 0 with nick A and level 3 this yields 1. A Lv.3.
				String html = String.format("%d. %s Lv.%s", i + 1, rankNick, rankLevel);

				// Highlights the entry of the given nickname
				if(nick.equals(rankNick))
					html = StringUtils.wrap("<font color='#ff9900'><b>", html, "</b></font>");

				TextView rankText = rankViews.get(i);
				rankText.setText(Html.fromHtml(html));
				}

			String date = "-";

			// Keeps the first 16 characters only when the value is longer than 16: a 19-character
			// timestamp is cut to 16, while a blank or exactly 16-character value shows a dash.
			if(!FormatUtils.isBlank(dateTime) && dateTime.length() > 16)
				date = dateTime.substring(0, 16);

			this.dateText.setText("최근 업데이트\n" + date);
			}

		public TextView	titleText;
		public TextView	rank1Text;
		public TextView	rank2Text;
		public TextView	rank3Text;
		public TextView	dateText;
		}
