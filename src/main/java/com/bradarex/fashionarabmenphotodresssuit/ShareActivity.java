/*
 * Shows a picture whose URI arrives as the "uripath" intent extra and offers six tap targets that
 * share it through Android send intents. Each tap stores a number in selectedTarget and calls
 * shareToSelectedApp. Its switch sends to a fixed target package or opens a chooser, checks that
 * the package is installed for three of the targets, and reports failures with toasts. On creation
 * it also loads an adaptive banner and may show the interstitial held in SplashActivity's static
 * fields. That ad's callback clears those fields and restarts the shared timer, so the next ad
 * waits for the timer.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.frames.AppUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.IOException;
import java.util.List;

public class ShareActivity extends Activity {
    /**
     * Set once in onCreate from the intent extra; every share path below puts it in EXTRA_STREAM.
     */
    Uri imageUri;
    ImageView pagerImage;
    LinearLayout bottomLayout;
    /**
     * Stays null when decoding in onCreate throws IOException, which leaves the preview empty.
     */
    private Bitmap bitmap;
    /**
     * Share target chosen by the last tap: 1, 2, 3, 5 or 7 for fixed targets and 4 for a general
     * chooser; any other value makes shareToSelectedApp do nothing, since its switch has no
     * default.
     */
    int selectedTarget;

    /**
     * Returns true when the package manager finds info for the package; only a
     * NameNotFoundException gives false, and other exceptions propagate to the caller.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Shows the shared interstitial only when one is loaded and either no ad has been shown yet or
     * the timer has run out. For example, after one dismissal adShowCount is 1, so the ad waits
     * until timerFinished turns true at the end of the countdown.
     */
    private void showInterstitialAd() {
        if (SplashActivity.interstitialAd != null && (SplashActivity.timerFinished || SplashActivity.adShowCount == 0)) {
            System.out.println("qqqqqqqqqqqqq    333333333     ");
            // The callback must be set before show(this) so dismissal or failure is seen and the
            // shared state is reset.
            SplashActivity.interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback());
            SplashActivity.interstitialAd.show(this);
        }
    }

    /**
     * Dismissal and failure to show both clear the ad, count a show and restart the timer, so a
     * failed show also raises adShowCount and delays the next attempt; the other callbacks only
     * log.
     */
    class FullScreenAdCallback extends FullScreenContentCallback {
        @Override
        public void onAdClicked() {
            System.out.println("1111111111111         Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            System.out.println("1111111111111         Ad dismissed fullscreen content.");
            // With the reference cleared, showInterstitialAd skips until the timer's onFinish
            // loads a new ad.
            SplashActivity.interstitialAd = null;
            SplashActivity.adShowCount++;
            SplashActivity.adTimer.start();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            System.out.println("1111111111111         Ad failed to show fullscreen content.");
            SplashActivity.interstitialAd = null;
            SplashActivity.adShowCount++;
            SplashActivity.adTimer.start();
        }

        @Override
        public void onAdImpression() {
            System.out.println("1111111111111         Ad recorded an impression. ");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            System.out.println("1111111111111         Ad showed fullscreen content ");
        }
    }

    /**
     * overridePendingTransition must follow finish so the custom exit animation replaces the
     * default one.
     */
    private void closeWithTransition() {
        ShareActivity.this.finish();
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    public void shareToSelectedApp() {
        switch (selectedTarget) {
            case 1://twitter
                // A send intent limited to this package, wrapped in a chooser titled Share Image;
                // any exception from starting it becomes a short Internal Error toast.
                if (isPackageInstalled("com.twitter.android")) {
                    try {
                        Intent Shareintent = new Intent(Intent.ACTION_SEND);
                        Shareintent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        Shareintent.setType("image/*");
                        Shareintent.setPackage("com.twitter.android");
                        startActivity(Intent.createChooser(Shareintent, "Share Image"));

                    } catch (Exception e) {
                        Toast duplicationToast = Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT);
                        duplicationToast.show();
                    }
                } else {
                    Toast duplicationToast = Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG);
                    duplicationToast.show();
                }
                break;
            case 2://instagram
                if (isPackageInstalled("com.instagram.android")) {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.setPackage("com.instagram.android");
                        // Started directly rather than through a chooser, so the target package's
                        // own handler opens.
                        startActivity(share);
                    } catch (Exception e) {
                        Toast duplicationToast = Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT);
                        duplicationToast.show();
                    }
                } else {
                    Toast duplicationToast = Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG);
                    duplicationToast.show();
                }
                break;


            // This case has no install check: if no activity matches the package, startActivity
            // throws ActivityNotFoundException and the catch shows the toast.
            case 3://whatsapp
                try {
                    Intent Shareintent = new Intent();
                    Shareintent.setAction(Intent.ACTION_SEND);
                    Shareintent.setPackage("com.whatsapp");
                    Shareintent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    Shareintent.setType("image/*");
                    // Gives the receiving app read access to the content URI carried in the
                    // intent.
                    Shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Shareintent);

                } catch (Exception e) {
                    Toast duplicationToast = Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT);
                    duplicationToast.show();
                }
                break;

            case 4:// ANY
                // Delegates to shareToChooser, which lets the user pick any app that accepts an
                // image.
                shareToChooser("image/*", "");
                break;


            case 5:
                try {
                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.setType("image/*");
                    // Finds every activity that accepts a send of images and grants each of their
                    // packages read and write access to imageUri up front, because the user's
                    // final pick in the chooser is not known here.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(Email, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // The stream extra is added only for a non-null URI; the chooser opens either
                    // way.
                    if (imageUri != null) {
                        Email.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }
                    startActivity(Intent.createChooser(Email, "Sending email..."));
                } catch (Throwable t) {
                    Toast duplicationToast = Toast.makeText(getApplicationContext(), "Request failed try again: " + t.toString(), Toast.LENGTH_LONG);
                    duplicationToast.show();
                }
                break;
            case 7:
                if (isPackageInstalled("com.facebook.katana")) {
                    try {
                        // Checked a second time with flags 0; a NameNotFoundException here, like
                        // any failure to start the intent, lands in the catch with its own
                        // message.
                        getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.setType("image/*");
                        share.setPackage("com.facebook.katana");
                        startActivity(share);
                    } catch (Exception e) {
                        Toast duplicationToast = Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT);
                        duplicationToast.show();
                    }

                } else {
                    Toast duplicationToast = Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG);
                    duplicationToast.show();
                }
                break;
        }

    }

    /**
     * Builds a send intent with no package set, using the given MIME type, imageUri as the stream
     * and extraText as the text, then lets the system chooser titled Share to pick the receiver.
     */
    public void shareToChooser(String type, String extraText) {
        Intent ShareIntent = new Intent(Intent.ACTION_SEND);
        ShareIntent.setType(type);
        ShareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        ShareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        Intent chooser = Intent.createChooser(ShareIntent, "Share to");
        startActivity(chooser);
    }

    @Override
    public void onBackPressed() {
        // Back leaves with the same custom transition as closeWithTransition instead of the
        // default one.
        closeWithTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the framework throws; the
        // full-screen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);


        RelativeLayout add_lay = findViewById(R.id.ad_lay);

        try {
            // The banner is built in code. Its width in dp is the pixel width divided by density:
            // for example, 1080 px at density 2.75 gives 392 dp. That width selects an anchored
            // adaptive size for the current orientation before the ad loads.
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            FrameLayout frameLayout = findViewById(R.id.add_bannerlayout);
            frameLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            mAdView.setAdSize(adSize);
            mAdView.loadAd(adRequest);

            add_lay.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any failure in banner setup is rethrown unchecked, which ends onCreate.
            throw new RuntimeException(e);
        }


        // This overrides the visibility set above: the banner container is hidden when
        // AppUtils.shouldShowAds returns false, and the interstitial is tried only when it returns
        // true.
        if (!AppUtils.shouldShowAds(this)) {
            add_lay.setVisibility(View.GONE);
        } else {
            //show banner and interstitial ad

            add_lay.setVisibility(View.VISIBLE);
            showInterstitialAd();
        }

        // One Animation instance, loaded once and started on all six targets below.
        Animation slidingImage = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bounce1);
        bottomLayout = findViewById(R.id.booooooootom);

        // Getting retrieving the picture uri
        Intent i = getIntent();
        // Expects a "uripath" string extra that holds the image URI.
        imageUri = Uri.parse(i.getStringExtra("uripath"));
        pagerImage = findViewById(R.id.pager);
        try {
            // Decodes the full image through the content resolver; on IOException the stack trace
            // is printed and the preview receives a null bitmap.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();

        }
        pagerImage.setImageBitmap(bitmap);

        final LinearLayout twitter = findViewById(R.id.twitter_layout);
        final LinearLayout instagram = findViewById(R.id.instagram_layout);
        final LinearLayout whatsapp = findViewById(R.id.whatsapp_layout);
        final LinearLayout mails = findViewById(R.id.mail_layout);
        final LinearLayout facebook = findViewById(R.id.facebook_layout);
        final LinearLayout more = findViewById(R.id.more_layout);
        twitter.startAnimation(slidingImage);
        instagram.startAnimation(slidingImage);
        whatsapp.startAnimation(slidingImage);
        mails.startAnimation(slidingImage);
        facebook.startAnimation(slidingImage);
        more.startAnimation(slidingImage);
        // Each listener only sets selectedTarget and calls shareToSelectedApp, so these numbers
        // must match the switch cases there.
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTarget = 1;
                shareToSelectedApp();
            }
        });
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTarget = 2;
                shareToSelectedApp();
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTarget = 3;
                shareToSelectedApp();
            }
        });
        // Mail maps to case 5 and the more target below maps to case 4, so the numbers do not
        // follow layout order.
        mails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTarget = 5;
                shareToSelectedApp();
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTarget = 7;
                shareToSelectedApp();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTarget = 4;
                shareToSelectedApp();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
