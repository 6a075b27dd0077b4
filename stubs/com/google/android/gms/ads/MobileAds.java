/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad network,
 * so no ad is ever available and every load reports a failure. See README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;

public class MobileAds {
    public interface OnInitializationComplete {
        void onInitializationComplete(InitializationStatus status);
    }

    /** Initialisation completes at once. */
    public static void initialize(Context context, OnInitializationComplete listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
