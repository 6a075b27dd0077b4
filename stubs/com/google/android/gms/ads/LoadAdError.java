/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad network,
 * so no ad is ever available and every load reports a failure. See README.md.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;

public class LoadAdError extends AdError {
    /** A load finishes later on the main thread, as a request to a network would, and fails. */
    public static void failLater(Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError()));
    }
}
