// Stand-in for the AdMob SDK (an ad service, not rebuilt here): interstitial events, never fired
// since no ad ever loads. c() is the ad being closed, a() its failure to load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void c() {
    }

    public void a() {
    }
}
