// Stand-in for the cross-promotion ad service (not rebuilt here): one promoted app.
package com.a.a;

public class c_2 {
    private final String link;
    private final String imageUrl;

    public c_2(String link, String imageUrl) {
        this.link = link;
        this.imageUrl = imageUrl;
    }

    /** The app's store link. */
    public String a() {
        return link;
    }

    /** The app's promotion image. */
    public String b() {
        return imageUrl;
    }
}
