/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad network,
 * so no ad is ever available and every load reports a failure. See README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    public interface OnNativeAdLoaded {
        void onNativeAdLoaded(NativeAd ad);
    }

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports the failure to the listener, if one was given. */
    public void loadAd(AdRequest request) {
        LoadAdError.failLater(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(OnNativeAdLoaded listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
