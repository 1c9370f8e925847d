// Stand-in for the AdMob SDK (an ad service, not rebuilt here): interstitial events, never fired
// since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
