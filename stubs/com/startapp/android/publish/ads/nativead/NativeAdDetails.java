// Stand-in for the StartApp SDK (an ad service, not rebuilt here): one native ad; none is ever
// received.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
    void sendImpression(Context context);

    void sendClick(Context context);

    Bitmap getImageBitmap();

    String getTitle();
}
