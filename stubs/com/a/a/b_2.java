// Stand-in for the cross-promotion ad service (not rebuilt here): reports the promoted apps it holds,
// none unless a test puts some into promotedApps, and opens their links.
package com.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class b_2 {
    public static final ArrayList<c_2> promotedApps = new ArrayList<>();

    private final Context context;
    private a_2 listener;

    public b_2(Context context) {
        this.context = context;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads the apps promoted to the given package and reports them to the listener. */
    public void a(Context context, String packageName) {
        if (listener != null) {
            listener.a(new ArrayList<>(promotedApps));
        }
    }

    /** Opens a promoted app's link. */
    public void d(String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public interface a_2 {
        /** The promoted apps. */
        void a(ArrayList<c_2> apps);

        /** A load error. */
        void a(String errorMessage);

        /** A change of state. */
        void b(String state);
    }
}
