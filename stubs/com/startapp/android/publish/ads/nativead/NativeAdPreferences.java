// Stand-in for the StartApp SDK (an ad service, not rebuilt here): native ad options, unused.
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int size) {
        return this;
    }
}
