// Stand-in for the AdMob SDK (an ad service, not rebuilt here): its start-up call does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
