// Stand-in for the Google Mobile Ads banner view: not the real library. loadAd shows a placeholder
// banner (the word "Ad" on a plain grey background) and reports it loaded at once; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mListener;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize)
    {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener)
    {
        mListener = listener;
    }

    public void loadAd(AdRequest request)
    {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        if (mAdSize != null)
        {
            float density = getResources().getDisplayMetrics().density;
            setMinWidth((int) (mAdSize.width * density));
            setMinHeight((int) (mAdSize.height * density));
        }
        if (mListener != null)
        {
            mListener.onAdLoaded();
        }
    }

    public void destroy()
    {
        mListener = null;
    }
}
