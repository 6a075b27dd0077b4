/*
 * Stand-in for the Audience Network SDK, which no registry here serves: there is no ad network,
 * so no ad is ever loaded. See README.md.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner that stays an empty view. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** With no ad in it, the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
