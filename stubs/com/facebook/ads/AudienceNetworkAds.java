/*
 * Stand-in for the Audience Network SDK, which no registry here serves: there is no ad network,
 * so no ad is ever loaded. See README.md.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
