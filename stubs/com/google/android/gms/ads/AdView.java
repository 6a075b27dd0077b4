/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad network,
 * so no ad is ever available and every load reports a failure. See README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that stays an empty view. */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Holds no ad, so there is nothing to release. */
    public void destroy() {
    }

    /** With no ad in it, the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports the failure to the listener set by the time the load finishes. */
    public void loadAd(AdRequest request) {
        LoadAdError.failLater(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }
}
