// Stand-in for the AdMob SDK (an ad service, not rebuilt here): an ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Adds a test device id. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
