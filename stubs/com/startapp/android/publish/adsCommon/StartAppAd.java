// Stand-in for the StartApp SDK (an ad service, not rebuilt here): no ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
    }

    /** Reports at once that no ad was displayed. */
    public boolean showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
        return false;
    }
}
