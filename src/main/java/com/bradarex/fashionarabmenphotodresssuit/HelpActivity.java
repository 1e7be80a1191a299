package com.bradarex.fashionarabmenphotodresssuit;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.frames.AppUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Static help screen with a back button, a banner and a chance to show the shared interstitial.
 */
public class HelpActivity extends AppCompatActivity
{
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features are requested before setContentView, which Android requires; asking
        // afterwards throws.
        setContentView(R.layout.help_layout);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        //Banner code
        RelativeLayout ad_lay = findViewById(R.id.ad_lay);
        // Any banner setup failure is rethrown and ends onCreate with a crash.
        try
        {
            AdView mAdView = new AdView(HelpActivity.this);
            // Set the ad unit ID and set the ad size.
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
            adContainerView.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Width in dp, truncated: 720 px at density 2.0 gives 360.
            int adWidth = (int) (widthPixels / density);
            mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(HelpActivity.this, adWidth));
            // Load a banner ad.
            mAdView.loadAd(adRequest);

            //open visibility of banner margin code .
            ad_lay.setVisibility(View.VISIBLE);
        }
        catch(Exception error)
        {
            throw new RuntimeException(error);
        }

        //check internet connection
        if(AppUtils.isNetworkConnected(HelpActivity.this))
        {
            // This overrides the visibility set inside the try block; connectivity alone decides
            // whether the banner margin shows.
            ad_lay.setVisibility(View.VISIBLE);
            showInterstitialAd();
        }
        else
        {
            // If no Internet connection, set ad layout to be invisible
            ad_lay.setVisibility(View.GONE);
        }
    }

    private void showInterstitialAd()
    {
        //Show InterstitialAd
        if(SplashActivity.interstitialAd != null &&(SplashActivity.timerFinished||SplashActivity.adShowCount==0))
        {
            System.out.println("qqqqqqqqqqqqq    333333333     ");
            //set the full screen content callback which is used to handle lifecycle events of google interstitialAd ad.
            SplashActivity.interstitialAd.setFullScreenContentCallback(new HelpInterstitialCallback());
            //show the interstitialAd
            SplashActivity.interstitialAd.show(this);
        }
    }
    class HelpInterstitialCallback extends FullScreenContentCallback {
        // Called when the ad is clicked
        @Override
        public void onAdClicked() {
            System.out.println("1111111111111         "+ "Ad was clicked.");
        }

        // Called when the ad is dismissed
        @Override
        public void onAdDismissedFullScreenContent() {
            System.out.println("1111111111111         "+ "Ad dismissed fullscreen content.");
            // The ad is cleared and the cooldown restarted on both dismiss and failure, so no
            // single ad is shown twice.
            SplashActivity.interstitialAd = null;
            SplashActivity.adShowCount++;
            SplashActivity.adTimer.start();
        }

        // Called when the ad could not be shown
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            System.out.println("1111111111111         "+ "Ad failed to show fullscreen content.");
            SplashActivity.interstitialAd = null;
            SplashActivity.adShowCount++;
            SplashActivity.adTimer.start();
        }

        // Called when an impression is recorded for the ad
        @Override
        public void onAdImpression() {
            System.out.println("1111111111111         "+ "Ad recorded an impression. ");
        }

        // Called when the ad shows full screen content
        @Override
        public void onAdShowedFullScreenContent() {
            System.out.println("1111111111111         "+ "Ad showed fullscreen content ");
        }
    }

}
