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

    public void loadAd() {
    }

    public void destroy() {
    }
}
