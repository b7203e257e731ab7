/*
 * Choice row for one entry of a vote: bind shows a thumbnail, subject and pick share, and records
 * the entry number and the currently selected number. A tap on either the radio button or its
 * container reports the container and entry number to the click listener. refreshSelection then
 * redraws the checked state from selectedValue, so the display follows that stored value rather
 * than the tap itself.
 */
package com.solvira.mytrot_dongwon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import common.util.JsonUtils;
import app.ads.ViewClickListener;
import app.util.FormatUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;

import org.json.JSONObject;

public class ItemVsVod extends LinearLayout
		{

		public ImageView	thumbImage;
		public TextView	descText;
		public View		choiceBase;
		public RadioButton	radioButton;
		public TextView	countText;

		public ViewClickListener clickListener = null;

		/**
		 * The defaults differ (-1 and -2), so an unbound row never appears selected.
		 */
		public int itemNo = -1;
		public int	selectedValue = -2;
		
		public ItemVsVod(Context context)
			{
			super(context);
			initViews();
			// bindClicks must follow initViews, which assigns the views it attaches listeners to.
			bindClicks();
			}

		public ItemVsVod(Context context, AttributeSet attrs)
			{
			super(context, attrs);
			initViews();
			bindClicks();
			}

		public ItemVsVod(Context context, AttributeSet attrs, int defStyleAttr)
			{
			super(context, attrs, defStyleAttr);
			initViews();
			bindClicks();
			}

		public void initViews()
			{
			inflate(getContext(), R.layout.item_vs_vod, this);

			thumbImage = (ImageView) findViewById(R.id.img01);
			descText = (TextView) findViewById(R.id.txtDesc);
			choiceBase = findViewById(R.id.baseChoice);
			radioButton = (RadioButton) findViewById(R.id.radioCount);
			countText = (TextView) findViewById(R.id.txtCount);
			}

		public void bindClicks()
			{
			radioButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
						{
						if(clickListener != null)
							clickListener.onViewClick(choiceBase, itemNo);
							
						// A RadioButton checks itself on click; this call unchecks it again unless
						// itemNo equals selectedValue.
						refreshSelection();
						}
				});
			
			choiceBase.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
						{
						if(clickListener != null)
							clickListener.onViewClick(choiceBase, itemNo);

						refreshSelection();
						}
				});
			}
			
		/**
		 * Clears both states first so a row rebound to a different entry does not stay selected.
		 */
		public final void refreshSelection() {
			radioButton.setChecked(false);
			choiceBase.setSelected(false);

			if (itemNo == selectedValue)
				{
			
				radioButton.setChecked(true);
				choiceBase.setSelected(true);
				}
			}
			
		public void setOnClickViewListener(ViewClickListener clickListener)
			{
			this.clickListener = clickListener;
			}
			
		public void bind(JSONObject data, int totalPick, int selectedValue)
			{
			itemNo = JsonUtils.getInt(data, "no");
			this.selectedValue = selectedValue;
			
			String image01 = JsonUtils.getImageUrl(data, "img01");
			JsonUtils.getString(data, "title");
			String subject = JsonUtils.getString(data, "subject");
			int pickCount = JsonUtils.getInt(data, "pick_cnt");
			
			// A blank URL loads the placeholder drawable directly instead of a network image.
			if (!FormatUtils.isBlank(image01))
				{
				RequestCreator imgR= Picasso.with(getContext()).load(image01);

				imgR.noFade();
				imgR.placeholder(R.drawable.img_noimg);
				imgR.into(thumbImage, null);
				}
			else
				{
				RequestCreator imgR= Picasso.with(getContext()).load(R.drawable.img_noimg);
				imgR.noFade();
				imgR.into(thumbImage, null);
				}
				
			descText.setText(subject);
			// Guards the division: with no picks at all the count reads 0% (0명).
			if((totalPick < 1))
				countText.setText("0% (0명)");
			else
				{
				// Integer division truncates: 7 picks of 30 gives 700/30 = 23, shown as 23% (7명).
				int percent= (pickCount*100/totalPick);
				countText.setText(percent+"% (" +pickCount+"명)");
			}
				

			
			refreshSelection();
			}

		}
