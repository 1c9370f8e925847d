// Stand-in for the StartApp SDK (an ad service, not rebuilt here): an ad, as its listeners get it.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
