/*
 * Runs the home screen: a two-column grid of images listed from the assets frames folder, a
 * navigation drawer, a banner ad and an exit dialog. Tapping a frame records its path and, once
 * storage or media-image permission is held, opens a picker. The picked image is decoded at
 * reduced size into AppUtils.cachedBitmap, and ImageActivity is started for a result; the photo it
 * returns is passed with the frame path to EraserActivity2. pendingAction remembers whether a
 * permission request came from a frame tap (1) or the creations menu (2), so the permission result
 * can resume that action.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.bradarex.fashionarabmenphotodresssuit.erasing.EraserActivity2;

import app.frames.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StartActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        AssetFrameAdapter.AssetClickListener {


    /**
     * 1 after a frame tap, 2 after opening creations; read only when permission request 333
     * returns.
     */
    private int pendingAction;
    /**
     * Asset path of the last tapped frame, kept until the cropped photo comes back and is sent on
     * to the eraser.
     */
    private String selectedPath;
    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;
    private ImageView navigationIcon;


    /**
     * Screen pixels captured in onCreate; screenHeight is also the decode target in loadBitmap.
     */
    private int screenWidth;
    private int screenHeight;
    private Dialog exitDialog;


    //Sample size
    private int calculateSampleSize(BitmapFactory.Options options, int targetSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        // Divides the longer side by the target and rounds. A 4000 x 3000 image with target 2000
        // gives 2 and decodes at 2000 x 1500. BitmapFactory treats 0 or 1 as no downscaling, so
        // any image whose longer side is under 1.5 times the target loads at full size.
        return Math.round((width >= height ? (float) width : height) / targetSize);
    }

    //Loading the image Bitmap
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options without allocating pixels.
            // That stream is used up, so the second pass opens the URI again.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = calculateSampleSize(options, screenHeight);
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure is printed and leaves bitmap null, so the caller gets null rather than
            // an exception.
            System.out.println("LL.." + e);
        }
        return bitmap;
    }



    //openning the gallery from below methods
    private void openGallery() {

        Intent i;
        // Below API 19 a GET_CONTENT intent is used; from 19 on, the document picker with
        // CATEGORY_OPENABLE, which limits results to URIs that can be opened as streams. Request
        // code 100 is matched in onActivityResult.
        if (Build.VERSION.SDK_INT < 19) {
            i = new Intent();
            i.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
        }
        i.setType("image/*");
        startActivityForResult(i, 100);
    }

    //opening the google play store  developer list from below methods
    private void openDeveloperPage() {
        String store = getString(R.string.storename);
        // The developer id comes from the storename string resource and is appended to the store's
        // developer URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + store)));
    }

    //Openning the Rate us page
    private void openRatePage() {
        String packageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app takes the web link: offer the store's own link through a chooser, which
            // always opens and says so when no app can take it either.
            packageName = getPackageName();
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), null));
        }
    }

    //requesting and asking the user to allow the permission
    private void requestStoragePermission() {
        if (!hasStoragePermission()) {
            // API 33 and up asks only for READ_MEDIA_IMAGES; older versions ask for write and read
            // storage together, which is why the result handler checks two entries. Nothing is
            // requested when permission is already held.
            if (Build.VERSION.SDK_INT > 32) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 333);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 333);
            }
        }
    }

    //getting the  asset images
    public ArrayList<String> listAssetFiles(Context context, String folder) {
        // Each entry is the folder joined to a file name, such as frames/x.png, and
        // AssetFrameAdapter later adds the asset URI prefix. On IOException the list gathered so
        // far is returned, possibly empty.
        ArrayList<String> assetPaths = new ArrayList<>();
        try {
            for (String name : getAssets().list(folder)) {
                assetPaths.add(folder + File.separator + name);
                System.out.println("pathList item" + folder + File.separator + name);
                Log.e("pathList item", folder + File.separator + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetPaths;
    }

    //checking the storage permission is already allowed or not
    public boolean hasStoragePermission() {
        int sdk = Build.VERSION.SDK_INT;
        // On API 33 and up this is true only when READ_MEDIA_IMAGES is granted. Below 33 it needs
        // both read and write storage granted.
        return (sdk < 33 || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) && (sdk > 32 || (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    //opening the user creation page
    public void openCreations() {
        // Set before the check so that, if a permission prompt is shown, a later grant still opens
        // creations.
        this.pendingAction = 2;
        if (hasStoragePermission()) {
            startActivity(new Intent(this, CreationsActivity.class));
            overridePendingTransition(R.anim.go2, R.anim.go1);
            return;
        }
        requestStoragePermission();
    }

    //sharing our app
    public void shareApp() {
        String appName = getString(R.string.app_name);
        String packageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The shared text is a store link built from this app's package name, with the app name as
        // subject.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    //checking if the user selected any asset image from the list
    @Override
    public void onAssetSelected(String path) {
        // Called by AssetFrameAdapter after the bounce ends. The path is kept for the eraser step,
        // and pendingAction 1 lets a later permission grant open the gallery.
        this.selectedPath = path;
        System.out.println("vdhjscvfvfd     2222222222    " + path);
        this.pendingAction = 1;
        if (hasStoragePermission()) {
            openGallery();
        } else {
            requestStoragePermission();
        }
    }

    //navigation drawer click listener
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Closes the drawer at once, without animation, before handling the item. Every item
        // returns true, so NavigationView shows it as selected.
        drawerLayout.closeDrawer(Gravity.LEFT, false);

        switch (item.getItemId()) {

            case R.id.menu_Creations:
                openCreations();
                break;
            case R.id.menu_rate:
                openRatePage();
                break;
            case R.id.menu_share:
                shareApp();
                break;
            case R.id.menu_more:
                openDeveloperPage();
                break;
        }

        return true;
    }

    //getting the result after request the gallery
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // A cancelled pick or one with no data URI does nothing.
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq    aaaaaaaaaaa ");

            System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq     ");

            try {
                // The decoded image goes to ImageActivity through the static
                // AppUtils.cachedBitmap, not the intent; the datafrom extra tells it where the
                // image came from.
                AppUtils.cachedBitmap = loadBitmap(intent.getData());
                Intent cropIntent = new Intent(this, ImageActivity.class);
                cropIntent.putExtra("datafrom", "startgallery");
                startActivityForResult(cropIntent, 201);
                overridePendingTransition(R.anim.go2, R.anim.go1);
            } catch (Exception e) {

                System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq     222222222222222     " + e);
                e.printStackTrace();
            }
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            // A 202 result also closes this screen when its finish extra is true; a missing extra
            // counts as false.
            boolean finishRequested = intent.getBooleanExtra("finish", false);
            System.out.println("vsdjkds    " + finishRequested);
            if (finishRequested) {
                finish();
            }
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            // The photo string returned by ImageActivity goes to EraserActivity2 together with the
            // frame path stored in onAssetSelected.
            String photo = intent.getStringExtra("photo");
            Intent eraserIntent = new Intent(this, EraserActivity2.class);
            eraserIntent.putExtra("photo", photo);
            eraserIntent.putExtra("path", this.selectedPath);
            startActivity(eraserIntent);
            System.out.println("bcdhsvcdsds       " + photo);
        }
    }

    //onBackPress method of activity
    public void onBackPressed() {
        // Back opens an exit dialog instead of leaving; while one is showing, nothing new is
        // built, and otherwise a new dialog is created on each press.
        if (this.exitDialog == null || !this.exitDialog.isShowing()) {
            this.exitDialog = new Dialog(this, R.style.CustomDialog);
            // The transparent background and the cleared dimming show only the custom layout.
            this.exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.exitDialog.setContentView(R.layout.c_deletornot);
            this.exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Button cancelButton = this.exitDialog.findViewById(R.id.cancel);
            Button exitButton = this.exitDialog.findViewById(R.id.exit);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (StartActivity.this.exitDialog.isShowing()) {
                        StartActivity.this.exitDialog.dismiss();
                    }
                }
            });
            exitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (StartActivity.this.exitDialog.isShowing()) {
                        StartActivity.this.exitDialog.dismiss();
                    }
                    // Exit dismisses the dialog first, then finishes this activity.
                    StartActivity.this.finish();
                }
            });

            this.exitDialog.show();
        }
    }

    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tabs);

        //Adjusting the ad in each screen
        RelativeLayout relativeLayout = findViewById(R.id.ad_lay);
        try {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            ((FrameLayout) findViewById(R.id.add_bannerlayout)).addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // The adaptive banner width is the screen width in dp: 1080 pixels at density 3 gives
            // 360.
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density)));
            adView.loadAd(adRequest);
            relativeLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // A failure while setting up the ad is rethrown as an unchecked exception rather than
            // handled here.
            throw new RuntimeException(e);
        }
        // Overrides the earlier call, so connectivity alone decides: VISIBLE when online, GONE
        // otherwise.
        relativeLayout.setVisibility(AppUtils.isNetworkConnected(this) ? View.VISIBLE : View.GONE);

        //Getting the metrices of the screen
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // The adapters size their cells from AppUtils.screenWidth, so it must be set before the
        // adapter below is created.
        AppUtils.screenWidth = this.screenWidth;
        AppUtils.screenHeight = this.screenHeight;


        // pendingAction is still 0 here, so granting this first request resumes neither action.
        requestStoragePermission();
        recyclerView = findViewById(R.id.recyclerview);
        NavigationView nav_view = findViewById(R.id.nav_view);
        nav_view.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationIcon = findViewById(R.id.navigation_icon);
        navigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        //loading the adapter of asset images and attaching with recyclerview
        ArrayList<String> listAssetFiles = listAssetFiles(StartActivity.this, "frames");
        System.out.println("vdhjscvfvfd   " + listAssetFiles.size());
        // Two columns match the half-screen cell width that the adapter computes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(StartActivity.this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // This activity is both the context and the AssetClickListener that receives frame taps.
        AssetFrameAdapter assetFrameAdapter = new AssetFrameAdapter(StartActivity.this, StartActivity.this, listAssetFiles);
        recyclerView.setAdapter(assetFrameAdapter);


    }

    //continuing the pending action when the permission is granted, showing a message when it is denied
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 333 is handled. An empty result array returns silently; a grant resumes
        // pendingAction and returns; any denial falls through to the toast.
        if (requestCode == 333) {
            if (Build.VERSION.SDK_INT > 32) {
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int action = this.pendingAction;
                    if (action == 1) {
                        openGallery();
                    } else if (action == 2) {
                        startActivity(new Intent(this, CreationsActivity.class));
                        overridePendingTransition(R.anim.go2, R.anim.go1);
                    }
                    return;
                }
            } else {
                if (grantResults.length <= 0) {
                    return;
                }
                // Below API 33 both storage results must be granted before the pending action
                // resumes.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    int action = this.pendingAction;
                    if (action == 1) {
                        openGallery();
                    } else if (action == 2) {
                        startActivity(new Intent(this, CreationsActivity.class));
                        overridePendingTransition(R.anim.go2, R.anim.go1);
                    }
                    return;
                }
            }
            Toast.makeText(this, "Please allow the permission", Toast.LENGTH_SHORT).show();
        }
    }
}
