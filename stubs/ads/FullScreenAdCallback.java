// Stand-in for the mobile-ads SDK's full-screen ad callback.
package ads;

public abstract class FullScreenAdCallback {
    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }

    public void onAdFailedToShow(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowed() {
    }
}
