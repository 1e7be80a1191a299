/*
 * Lets the user crop an image, then saves the crop with padding as a PNG and returns its path to
 * the calling activity. onCreate makes sure the crop folder exists, sets up the banner and
 * interstitial ads, and loads AppUtils.cachedBitmap into the crop view when the "datafrom" extra
 * is "startgallery". On Done, a button animation runs. When it ends, the crop is taken into the
 * static croppedBitmap and SaveCroppedImageTask pads it and writes it off the main thread. The
 * task then sets RESULT_OK with a "photo" extra and finishes. Ad state is shared with other
 * screens through SplashActivity's static fields.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradarex.fashionarabmenphotodresssuit.crop.CropImageView;

import app.frames.AppUtils;
import common.CropSource;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import callback.BitmapErrorCallback;
import callback.CropCallback;
import callback.ErrorCallback;

import picker.PickerUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Implements CropSource so it can register itself with the crop view through setCrop(this).
 */
public class ImageActivity extends AppCompatActivity implements CropSource {
    public String selectedPath;
    private String imagePath;
    private CropImageView cropImageView;
    private TextView cropTextView;
    private Dialog progressDialog;
    private ImageView backButton;
    ImageView doneButton;
    /**
     * Static, so the values outlive this instance. croppedBitmap is set on the main thread before
     * the save task starts and is read by doInBackground. pickedBitmap is only read in
     * onActivityResult for request code 1.
     */
    public static Bitmap pickedBitmap,croppedBitmap;
    /**
     * Holds the "datafrom" extra; only the value "startgallery" causes the cached bitmap to be
     * loaded into the crop view.
     */
    String sourceType;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // appFolder is set from app_name here, before ensureSubDir uses it; the save path below
        // also rebuilds the folder from app_name.
        AppUtils.appFolder = getString(R.string.app_name);
        // The inner call creates appFolder under the base directory and returns the parent that
        // the outer call uses to create cropFolder. The base is picturesDir on API 30+ and
        // storageDir otherwise, which matches the path SaveCroppedImageTask rebuilds.
        AppUtils.ensureSubDir(
                AppUtils.ensureSubDir(
                        (Build.VERSION.SDK_INT >= 30 ? AppUtils.picturesDir : AppUtils.storageDir),
                        AppUtils.appFolder),
                AppUtils.cropFolder);
        imagePath = getIntent().getStringExtra("path");
        setContentView(R.layout.gallery_image);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setCrop(this);

        //Banner code
        RelativeLayout ad_lay = findViewById(R.id.ad_lay);
        // Any exception while building the banner is rethrown as a RuntimeException, so onCreate
        // stops at that point.
        try
        {
            AdView mAdView = new AdView(ImageActivity.this);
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
            // AdSize expects a width in dp. For example, 1080 px at density 2.75 gives 392.7, and
            // the cast truncates it to 392.
            int adWidth = (int) (widthPixels / density);
            mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ImageActivity.this, adWidth));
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
        if(AppUtils.isNetworkConnected(ImageActivity.this))
        {
            // The banner area stays visible only while online; the interstitial is attempted only
            // in this branch.
            ad_lay.setVisibility(View.VISIBLE);
            showInterstitialAd();
        }
        else
        {
            // If no Internet connection, set ad layout to be invisible
            ad_lay.setVisibility(View.GONE);
        }

        cropTextView = findViewById(R.id.text_cropImage);

        // Set the crop mode
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        // Set the back button
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // onBackPressed already applies the go3/go4 transition, and this line applies it
                // again after it.
                ImageActivity.this.onBackPressed();
                overridePendingTransition(R.anim.go3, R.anim.go4);
            }
        });
        // sourceType is assigned only when the intent carries "datafrom"; otherwise it keeps its
        // previous value.
        Bundle b = getIntent().getExtras();
        if (b.containsKey("datafrom"))
        {
            sourceType = b.getString("datafrom");
        }
        // Set the picked bitmap
        if(sourceType.equals("startgallery"))
        {
            cropImageView.setImageBitmap(AppUtils.cachedBitmap);
        }
        //Set the doneButton
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(doneClickListener);
    }
    /**
     * Kept in a field so one listener instance serves the Done button. It is created when the
     * object is constructed, so it exists before onCreate attaches it.
     */
    private final View.OnClickListener doneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.buttonDone)
            {
                // A new loading dialog is built on each click. It is shown when the animation
                // starts and dismissed either in onPostExecute or in the catch block below.
                progressDialog = AppUtils.createLoadingDialog(ImageActivity.this, "");
                Animation animation = AnimationUtils.loadAnimation(ImageActivity.this, R.anim.button_anim);
                doneButton.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        progressDialog.show();
                    }


                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        try
                        {
                            // The crop is taken on the main thread when the animation ends, and is
                            // handed to the task through the static field.
                            croppedBitmap = cropImageView.getCroppedBitmap();
                            new SaveCroppedImageTask().execute();
                        }
                        catch (Exception e)
                        {
                            // If cropping fails, the task never starts, so the progress dialog
                            // is closed here.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }
        }
    };
    /**
     * Pads croppedBitmap and writes it to Pictures/app_name/cropFolder (or the storage root on
     * older APIs), then returns the path.
     */
    class SaveCroppedImageTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Holds the padded copy that is written to disk; croppedBitmap itself is not changed.
         */
        private Bitmap bitmapToSave;
        /**
         * Doubles as the success flag: onPostExecute treats null as a failed write.
         */
        public File savedFile;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Perform padding operation in the background
            bitmapToSave = padBitmap(croppedBitmap);

            // Proceed with saving the padded bitmap
            String mPath = (Build.VERSION.SDK_INT >= 30
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    : Environment.getExternalStorageDirectory()) +
                    File.separator + getString(R.string.app_name) +
                    File.separator + AppUtils.cropFolder;
            // The current time in milliseconds is used as the file name, so two saves in the same
            // millisecond would target the same file.
            String temp = String.valueOf(System.currentTimeMillis());
            savedFile = new File(mPath, temp + ".png");
            try (FileOutputStream fileOutputStream = new FileOutputStream(savedFile))
            {
                // Compress the bitmapToSave
                bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                // Flush; the stream is closed when the block ends, also when a step throws.
                fileOutputStream.flush();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Nothing usable was written, so no path is returned.
                savedFile = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Update UI on the main thread
            progressDialog.dismiss();
            // A failed write finishes with the default RESULT_CANCELED, so no editor opens.
            if (savedFile == null) {
                Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The caller reads the saved path from the "photo" extra as a plain file path string.
            Intent intent = new Intent();
            intent.putExtra("photo", savedFile.toString());
            setResult(RESULT_OK, intent);
            finish();
        }

    }
    /**
     * Returns a new ARGB_8888 bitmap 1.5 times the size in each dimension, with the source centred
     * in it and the new border left transparent. For 200x100, the result is 300x150 with the
     * source drawn at left 50, top 25. For an odd width of 201, 201/2 is 100, so the width becomes
     * 301 and left is (301-201)/2 = 50.
     */
    public Bitmap padBitmap(Bitmap srcBitmap)
    {
        // Calculate the new dimensions
        int newWidth = srcBitmap.getWidth() + srcBitmap.getWidth() / 2;
        int newHeight = srcBitmap.getHeight() + srcBitmap.getHeight()/2;
        // Create a new bitmap with the new dimensions
        Bitmap paddedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paddedBitmap);
        // Calculate the left and top coordinates to center the original bitmap
        int left = (canvas.getWidth() - srcBitmap.getWidth()) / 2;
        int top = (canvas.getHeight() - srcBitmap.getHeight()) / 2;
        // Draw the original bitmap onto the new canvas
        canvas.drawBitmap(srcBitmap, left, top, null);
        // Return the padded bitmap
        return paddedBitmap;
    }
    /**
     * Passed to cropImageView.loadImage for both picker results; both callbacks do nothing.
     */
    private final CropCallback cropListener = new CropCallback()
    {
        @Override
        public void onSuccess()
        {
        }

        @Override
        public void onError(Throwable e)
        {
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1 shows pickedBitmap and looks up the file path of the returned URI through the
        // MediaStore DATA column into selectedPath. Any failure, including a null cursor, is
        // caught and only printed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
                Uri selectedImage = intent.getData();
            try
            {
                cropImageView.setImageBitmap(pickedBitmap);
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                try (Cursor cursor = getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null))
                {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    selectedPath = cursor.getString(columnIndex);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // 10012 resolves the URI with PickerUtils.getPickedUri, while 10011 uses intent.getData()
        // directly. Any cancelled result closes this screen, whatever its request code. A
        // successful request 1 matches none of these branches.
        if (requestCode == 10012 && resultCode == RESULT_OK)
        {
            cropImageView.loadImage(PickerUtils.getPickedUri(ImageActivity.this, intent), cropListener);
        }
        else if (requestCode == 10011 && resultCode == RESULT_OK)
        {
            cropImageView.loadImage(intent.getData(), cropListener);
        }
        else if (resultCode == RESULT_CANCELED)
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    /**
     * The shared interstitial is shown only when one is loaded and either the ad timer has
     * finished or no interstitial has been shown yet (adShowCount 0).
     */
    private void showInterstitialAd()
    {
        //Show InterstitialAd
        if(SplashActivity.interstitialAd != null &&(SplashActivity.timerFinished||SplashActivity.adShowCount==0))
        {
            System.out.println("qqqqqqqqqqqqq    333333333     ");
            //set the full screen content callback which is used to handle lifecycle events of google interstitialAd ad.
            SplashActivity.interstitialAd.setFullScreenContentCallback(new ImageInterstitialCallback());
            //show the interstitialAd
            SplashActivity.interstitialAd.show(this);
        }
    }
    class ImageInterstitialCallback extends FullScreenContentCallback {
        // Called when the ad is clicked
        @Override
        public void onAdClicked() {
            System.out.println("1111111111111         "+ "Ad was clicked.");
        }

        // Called when the ad is dismissed
        @Override
        public void onAdDismissedFullScreenContent() {
            System.out.println("1111111111111         "+ "Ad dismissed fullscreen content.");
            // Clearing the shared ad keeps it from being shown twice. Incrementing the count and
            // restarting adTimer means later shows wait for timerFinished instead of the
            // adShowCount==0 case.
            SplashActivity.interstitialAd = null;
            SplashActivity.adShowCount++;
            SplashActivity.adTimer.start();
        }

        // Called when the ad could not be shown
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            System.out.println("1111111111111         "+ "Ad failed to show fullscreen content.");
            // A failed show is counted like a dismissal, so the next attempt also waits for the
            // timer.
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

    private final BitmapErrorCallback bitmapErrorListener = new BitmapErrorCallback()
    {
        @Override
        public void onError(Throwable error)
        {
        }
    };
    private final ErrorCallback errorListener = new ErrorCallback()
    {
        @Override
        public void onError(Throwable e)
        {
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
