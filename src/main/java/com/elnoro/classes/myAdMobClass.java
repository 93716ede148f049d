/*
 * Manages one banner ad inside a given LinearLayout for the given activity. CreateAds builds,
 * attaches and loads the banner only when none exists, and the listener shows the layout when an
 * ad loads and hides it when loading fails. DestroyAds removes and destroys the banner and clears
 * the reference, so a later CreateAds call builds a new one.
 */
package com.elnoro.classes;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoro.worldcuptrivia.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class myAdMobClass

{
	/**
	 * Null means no banner exists yet; CreateAds and DestroyAds both check this field to avoid
	 * building or destroying a banner twice.
	 */
	private AdView mView_ADMob = null;

	private LinearLayout mView_ADMobLayout;

	private Activity mActivity;

	public myAdMobClass(Activity activity, LinearLayout ly)

	{
		mActivity = activity;
		mView_ADMobLayout = ly;
	}

	public void CreateAds()

	{
		// Repeated calls do nothing while a banner exists, so the layout never gets a second
		// banner.
		if (mView_ADMob == null)

		{

			// Create ads on he layout
			mView_ADMob = new AdView(mActivity);
			mView_ADMob.setAdUnitId(mActivity.getResources().getString(R.string.admob_id));
			mView_ADMob.setAdSize(AdSize.BANNER);

			mView_ADMob.setAdListener(new AdListener()

			{

				@Override
				public void onAdLoaded()

				{

					mView_ADMobLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode)

				{
					mView_ADMobLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAdOpened()

				{

				}

				@Override
				public void onAdClosed()

				{

				}

				@Override
				public void onAdLeftApplication()

				{

				}

			});

			mView_ADMobLayout.addView(mView_ADMob);

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			mView_ADMob.loadAd(adRequest);

			// The layout is shown as soon as the request is sent; a later load failure hides it
			// through onAdFailedToLoad.
			mView_ADMobLayout.setVisibility(View.VISIBLE);

		}

	}

	public void DestroyAds()

	{

		if (mView_ADMob != null)

		{
			// The banner is detached from the layout before it is destroyed, and the field is
			// reset so CreateAds can build a new banner later.
			mView_ADMobLayout.removeAllViews();
			mView_ADMob.destroy();
			mView_ADMob = null;

			mView_ADMobLayout.setVisibility(View.GONE);

		}

	}

}
