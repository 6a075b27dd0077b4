/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad network,
 * so no ad is ever available and every load reports a failure. See README.md.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
