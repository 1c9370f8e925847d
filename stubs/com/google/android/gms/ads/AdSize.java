// Stand-in for the AdMob SDK (an ad service, not rebuilt here): the banner sizes the app names.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize a = new AdSize();
    public static final AdSize c = new AdSize();
    public static final AdSize g = new AdSize();
}
