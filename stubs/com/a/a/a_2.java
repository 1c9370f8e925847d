// Stand-in for the cross-promotion ad service (not rebuilt here): a promotion that reports back at
// once, as if the user had closed it.
package com.a.a;

import android.app.Activity;

public class a_2 {
    private a_3 listener;

    public a_2(Activity activity) {
    }

    public void a(a_3 listener) {
        this.listener = listener;
    }

    /** Runs the promotion. */
    public void a() {
        if (listener != null) {
            listener.a("closed");
        }
    }

    public interface a_3 {
        /** The promotion has ended in the given state. */
        void a(String state);
    }
}
