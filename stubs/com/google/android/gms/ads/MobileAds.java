// Stand-in for the mobile-ads SDK's start-up call; ad services are not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Starts the ad service and reports its status to the listener. */
    public static void a(Context context, j2.c_2 listener) {
        listener.a(new j2.b_2());
    }
}
