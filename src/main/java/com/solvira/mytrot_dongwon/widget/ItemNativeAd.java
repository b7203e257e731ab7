/*
 * Row view that inflates a native ad template, keeps it hidden, and starts loading native ads into
 * it unless the user owns the remove-ad item.
 */
package com.solvira.mytrot_dongwon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.item.AdInitListener;
import app.ui.item.NativeAdLoadedListener;
import app.util.AppPrefs;

import com.solvira.mytrot_dongwon.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import org.json.JSONObject;

public class ItemNativeAd extends LinearLayout
		{
		public TemplateView adView = null;

		public AdRequest	adRequest = null;
		public String		adUnitId = "";

		public AdLoader	adLoader = null;

		public ItemNativeAd(Context context)
			{
			super(context);

			setupAds();
			}

		public ItemNativeAd(Context context, AttributeSet attrs)
			{
			super(context, attrs);

			setupAds();
			}

		public ItemNativeAd(Context context, AttributeSet attrs, int defStyleAttr)
			{
			super(context, attrs, defStyleAttr);

			setupAds();
			}

		/**
		 * Runs from every constructor, so each instance initializes the Mobile Ads SDK and builds
		 * its own loader.
		 */
		public void setupAds()
			{
			inflate(getContext(), R.layout.item_native_ad, this);

			adView = (TemplateView) findViewById(R.id.adNativeView);
			// The ad view starts hidden; NativeAdLoadedListener shows it when an ad arrives.
			adView.setVisibility(View.GONE);

			AppPrefs config = AppPrefs.getInstance();

			// When the remove-ad item is owned, adRequest and adLoader stay null and the ad view
			// stays hidden.
			if(!config.hasRemoveAdItem(getContext()))
				{
				adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";// 네이티브
				adRequest = new AdRequest.Builder().build();

				MobileAds.initialize(getContext(), new AdInitListener(this));

				AdLoader.Builder adBuilder = new AdLoader.Builder(getContext(), adUnitId);
				adBuilder.forUnifiedNativeAd(new NativeAdLoadedListener(this));

				// Asks for image assets to be downloaded rather than returned as URLs, places the
				// AdChoices icon top left, and prefers square media.
				NativeAdOptions nativeOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(false).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE).build();

				adBuilder.withNativeAdOptions(nativeOptions);

				adLoader = adBuilder.build();
				// Requests up to two ads with the same request.
				adLoader.loadAds(adRequest, 2);
				}
			}

		public void setData(JSONObject data)
			{

			}
		}
