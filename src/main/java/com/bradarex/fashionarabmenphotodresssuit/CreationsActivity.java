package com.bradarex.fashionarabmenphotodresssuit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.AppUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Gallery screen listing saved creations newest first in a two-column grid; sharing an item hands
 * its URI to ShareActivity.
 */
public class CreationsActivity extends AppCompatActivity implements ImageAdapter.OnShareListener
{
    private RecyclerView recyclerView;
    /**
     * Refilled by loadImagePaths and passed to the adapter as-is, so the adapter sees this same
     * list.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    private File imageFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Remove the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content view must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_creations);
        // Make sure the app's album folder exists
        AppUtils.ensureSubDir(
                AppUtils.ensureSubDir(
                        (Build.VERSION.SDK_INT >= 30 ? AppUtils.picturesDir : AppUtils.storageDir),
                        AppUtils.appFolder),
                AppUtils.albumFolder);

        //Banner code
        RelativeLayout ad_lay = findViewById(R.id.ad_lay);
        try
        {
            // Any failure while building the banner is rethrown unchecked, so a bad ad setup
            // crashes onCreate instead of being skipped.
            AdView mAdView = new AdView(CreationsActivity.this);
            // Set the ad unit ID and set the ad size.
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
            // The ad view is attached before its size is set; the size is applied to the view
            // already in the container.
            adContainerView.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Banner width is in dp: pixels divided by density, truncated. For example 1080 px at
            // density 2.75 gives 392.7, so 392.
            int adWidth = (int) (widthPixels / density);
            mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(CreationsActivity.this, adWidth));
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
        if(AppUtils.isNetworkConnected(CreationsActivity.this))
        {
            // Visibility is set again here, so this check decides the final state of the banner
            // margin whatever the try block set.
            ad_lay.setVisibility(View.VISIBLE);
            // Interstitial is only attempted when online; offline the shared SplashActivity ad
            // state is left unchanged.
            showInterstitialAd();
        }
        else
        {
            // If no Internet connection, set ad layout to be invisible
            ad_lay.setVisibility(View.GONE);
        }

        // Initialize RecyclerView
        recyclerView = findViewById(R.id.recyclerview);
        // Initialize the imageFolder with the correct path
        // Use Environment.getExternalStorageDirectory() for API levels below 30
        File storageDirectory = (Build.VERSION.SDK_INT >= 30)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : Environment.getExternalStorageDirectory();
        // This path is built by hand from app_name and should match the folder
        // AppUtils.ensureSubDir made with appFolder; if the two names differ, the list reads a
        // different folder.
        String imageFolderPath = storageDirectory +
                File.separator + getString(R.string.app_name) +
                File.separator + AppUtils.albumFolder;
        imageFolder = new File(imageFolderPath.toString());
        // Check if the folder exists, create it if not
        if (!imageFolder.exists())
        {
            imageFolder.mkdirs();
        }
        // Checked again because mkdirs can fail; with no folder the grid is never set up and stays
        // empty.
        if (imageFolder.exists())
        {
            // doInBackground does nothing; loading runs in onPreExecute on the main thread, so the
            // listing and sort happen on the UI thread before the adapter is set in onPostExecute.
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    return null;
                }

                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    // Load imagePaths only if the folder exists
                    loadImagePaths();
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    super.onPostExecute(result);
                    // Initialize GridLayoutManager
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(CreationsActivity.this, 2);
                    // Two columns; the layout manager and adapter are only set here, after
                    // imagePaths is filled.
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // Initialize your adapter and set it to the RecyclerView
                    ImageAdapter imageAdapter = new ImageAdapter(CreationsActivity.this, CreationsActivity.this, imagePaths);
                    recyclerView.setAdapter(imageAdapter);
                }
            }.execute();
        }
    }

    // Method to load image paths from the folder
    private void loadImagePaths() {
        // Cleared first so that calling this again does not add duplicate paths.
        imagePaths.clear(); // Clear the list before loading new images

        // listFiles returns null if the folder cannot be read; the list then stays empty.
        File[] files = imageFolder.listFiles(); // Get all files in the folder
        if (files == null) {
            return;
        }

        // Sort files based on last modified time in descending order
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // Newest first. Two long comparisons instead of a subtraction, so a large time
                // difference cannot overflow an int result. Equal times keep their order, since
                // Arrays.sort is stable for objects.
                if (((File) lhs).lastModified() > ((File) rhs).lastModified()) {
                    return -1;
                } else if (((File) lhs).lastModified() < ((File) rhs).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Add sorted images paths to the list
        for (int i = 0; i < files.length; i++) {
            // Every entry is added, including subfolders and files that are not images.
            imagePaths.add(files[i].getAbsolutePath());
        }
    }

    /**
     * Shows the shared interstitial only if one is loaded and either it is the first show
     * (adShowCount 0) or the cooldown timer has finished.
     */
    private void showInterstitialAd()
    {
        //Show InterstitialAd
        if(SplashActivity.interstitialAd != null &&(SplashActivity.timerFinished||SplashActivity.adShowCount==0))
        {
            System.out.println("qqqqqqqqqqqqq    333333333     ");
            //set the full screen content callback which is used to handle lifecycle events of google interstitialAd ad.
            SplashActivity.interstitialAd.setFullScreenContentCallback(new CreationsInterstitialCallback());
            //show the interstitialAd
            SplashActivity.interstitialAd.show(this);
        }
    }
    /**
     * Dismiss and show-failure both release the ad and restart the cooldown, so a failed show also
     * counts toward adShowCount.
     */
    class CreationsInterstitialCallback extends FullScreenContentCallback
    {
        // Called when the ad is clicked
        @Override
        public void onAdClicked() {
            System.out.println("1111111111111         "+ "Ad was clicked.");
        }

        // Called when the ad is dismissed
        @Override
        public void onAdDismissedFullScreenContent() {
            System.out.println("1111111111111         "+ "Ad dismissed fullscreen content.");
            // Nulled so the same ad is never shown twice; another screen sees null until a new one
            // is loaded.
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


    @Override
    public void onPathSelected(String imagePath)
    {
        // Called by ImageAdapter with an absolute path taken from imagePaths.
        File fileWithinMyDir = new File(imagePath);
        Intent whatsappIntent = new Intent(CreationsActivity.this, ShareActivity.class);;
        Uri imageUri;
        // Above API 22 a content URI from the app's FileProvider is used. The authority must be
        // packageName + ".provider", matching the manifest, or getUriForFile throws.
        if (android.os.Build.VERSION.SDK_INT > 22)
        {
            imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileWithinMyDir);
        }
        else
        {
            imageUri =  Uri.fromFile(fileWithinMyDir);
        }
        // Grant read and write access to the URI
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(whatsappIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Passed as a string extra, not as intent data, so the receiver must parse "uripath" back
        // into a Uri.
        whatsappIntent.putExtra("uripath", imageUri.toString());
        startActivity(whatsappIntent);
        overridePendingTransition(R.anim.go2, R.anim.go1);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

}
