// Stand-in for the StartApp SDK (an ad service, not rebuilt here): set-up does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
