/*
 * Shows a splash screen for three seconds, then opens StartActivity and finishes. Meanwhile it
 * initializes the ads library, stores the screen size in AppUtils and loads an interstitial. It
 * also builds a 20-second CountDownTimer and keeps the ad, the timer, a finished flag and a show
 * count in static fields that ShareActivity reads and updates. The timer is only created here, not
 * started: ShareActivity starts it after each ad closes or fails, and when it ends it reloads the
 * ad.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.frames.AppUtils;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static state shared with ShareActivity; adShowCount starts at 0, so the first interstitial
     * does not wait for the timer.
     */
    public static boolean timerFinished;
    public static InterstitialAd interstitialAd;
    public static CountDownTimer adTimer;
    public static int adShowCount;
    private int countdownSeconds = 20;
    private Handler handler;


    /**
     * The result arrives asynchronously: a loaded ad replaces interstitialAd and a failure clears
     * it, so callers must null-check before showing it.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                }
        );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);


        // Initialization is started without waiting on its listener, and the ad load below is
        // requested right after it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitialAd();

        // Runs 20000 ms with a tick every 50 ms; each tick resets timerFinished to false, so the
        // flag is true only between onFinish and the next start.
        adTimer = new CountDownTimer(countdownSeconds * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("qqqqqqqqqqqqq    goingon..");
                timerFinished = false;
            }

            @Override
            public void onFinish() {
                System.out.println("qqqqqqqqqqqqq    11111111");
                timerFinished = true;
                // Reloads here so that a fresh ad can be ready when ShareActivity next checks the
                // flag.
                loadInterstitialAd();
            }
        };

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stored in pixels, not dp.
        AppUtils.screenWidth = metrics.widthPixels;
        AppUtils.screenHeight = metrics.heightPixels;
        // Created on the main thread, so the delayed task below runs there after 3000 ms.
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs once the splash delay is over
                Intent i = new Intent(SplashActivity.this, StartActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.go2, R.anim.go1);
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before its delay ends cancels the hand-over to the home screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
