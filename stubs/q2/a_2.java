// Stand-in for the mobile-ads SDK's interstitial ad: it loads at once and its show is closed at once.
package q2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.FullScreenAdCallback;
import d2.AdRequest;

public class a_2 {
    private FullScreenAdCallback adCallback;

    /** Loads an interstitial and answers the callback on the main thread. */
    public static void b(Context context, String adUnitId, AdRequest request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.b(new a_2());
            }
        });
    }

    public void setAdCallback(FullScreenAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    /** Reports the ad as shown, then as closed by the user. */
    public void show(Activity activity) {
        if (adCallback != null) {
            adCallback.onAdShowed();
            adCallback.onAdDismissed();
        }
    }
}
