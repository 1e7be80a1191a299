/*
 * Runs a photo editing screen where the user erases, auto-erases or restores parts of a photo,
 * then places it over an asset frame and background and saves the result as a PNG for sharing.
 * onCreate loads the photo from the "photo" file path extra and binds the views. It then waits for
 * the first layout pass to measure the container, because loadImage and buildOverlay size their
 * bitmaps from containerWidth and containerHeight. loadImage scales the photo and centres it on a
 * container-sized bitmap, and setupEraser hands that bitmap to a PhotoEraserView. Editing then
 * starts in zoom mode, and onClick switches between tools by setting the eraser's mode and moving
 * touch handling between the eraser and a ZoomTouchListener on mainLayout. Several static fields
 * carry state that other classes can read, and onDestroy clears them.
 */
package com.bradarex.fashionarabmenphotodresssuit.erasing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.AppUtils;
import app.frames.FrameAdapter;
import imaging.BitmapUtils;
import imaging.ShaderView;

import com.bradarex.fashionarabmenphotodresssuit.AssetFrameAdapter;
import com.bradarex.fashionarabmenphotodresssuit.HelpActivity;
import com.bradarex.fashionarabmenphotodresssuit.ImageActivity;
import com.bradarex.fashionarabmenphotodresssuit.R;
import com.bradarex.fashionarabmenphotodresssuit.ShareActivity;
import com.bradarex.fashionarabmenphotodresssuit.SplashActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One onClick switch handles every tool and panel button, and the two adapter interfaces deliver
 * frame picks (onAssetSelected) and background picks (onFrameClick).
 */
public class EraserActivity2 extends Activity implements View.OnClickListener, AssetFrameAdapter.AssetClickListener,
        FrameAdapter.OnFrameClickListener {

    /**
     * Filled from the png_bg resource inside the layout callback in onCreate, just before
     * loadImage runs.
     */
    public static Bitmap backgroundBitmap = null;
    /**
     * Captured from backgroundLayout's drawing cache in saveAndShare's onPreExecute on the UI
     * thread, then compressed to PNG in doInBackground.
     */
    public static Bitmap savedBitmap = null;
    private ImageView doneButton;
    /**
     * Set to 2 in onCreate; nothing else in this class reads it.
     */
    public static int viewState = 1;


    /**
     * Mutable copy of the scaled photo at its own size, taken before it is centred. buildOverlay
     * draws it into both the tinted overlay and the shader bitmap.
     */
    public static Bitmap imageCopy;
    /**
     * Repeat-tiled shader over a container-sized bitmap holding only the centred photo, rebuilt on
     * each buildOverlay call.
     */
    public static BitmapShader patternShader;
    /**
     * Size of the photo after scaling and before centring on the container-sized canvas.
     */
    public static int imageHeight;
    public static int imageWidth;
    public static LinearLayout zoomButtonLayout;
    /**
     * Set to true as soon as saveAndShare starts.
     */
    public static boolean isSaving = false;
    /**
     * Written by BrushSizeListener, which maps progress below 5 to 3. Setting the seek bar to 20
     * in onCreate happens before the listener is attached, so the value stays 5 until the user
     * moves it.
     */
    public static int brushSize = 5;// default
    /**
     * Mirrors keepCheckBox. It starts true in onCreate and is updated in the checkbox listener.
     */
    public static boolean keepOptionChecked = false;
    /**
     * Set by selectTool: 1 for the zoom tool and 0 for erase, auto and restore.
     */
    public static int toolState = 0;// erase 0, zoom 1
    /**
     * Static views that onDestroy clears only when they still belong to this instance.
     */
    public static RelativeLayout headerLayout;
    public static RelativeLayout bottomLayout;

    private RelativeLayout backgroundLayout;
    private RecyclerView framesRecycler, backgroundsRecycler;
    private RelativeLayout secondaryBottomLayout;
    private RelativeLayout header2Layout;
    private ImageButton helpButton;
    private ArrayList<View> viewList;
    private ImageView autoButton, eraseButton, restoreButton, zoomButton, backButton;
    private LinearLayout autoLayout, eraseLayout, restoreLayout;
    private TableRow thresholdRow, undoRedoRow;
    private RelativeLayout upButtonsLayout;

    private TextView radiusText;
    private SeekBar offsetSeekBarAlt, sizeSeekBar;
    private ImageView toolbarBackground;
    private LinearLayout offsetLayout;
    private TextView descriptionText, undoText, redoText;
    private RelativeLayout undoLayout, redoLayout;
    private ImageView undoButton, redoButton;
    private RelativeLayout bgBtnLayout, framesBtnLayout, galleryBtnLayout, mainDoneBtnLayout;
    private RelativeLayout mainEraseBtnLayout;
    private Animation slideUpAnimation, slideDownAnimation;
    /**
     * The tool arrays share one index order, 0 erase, 1 auto, 2 restore and 3 zoom, which must
     * match selectedIcons and unselectedIcons for selectTool to pick the right drawables.
     */
    private View[] toolLayouts = new View[4];
    private View[] toolTexts = new View[4];
    private View[] toolIcons = new View[4];
    /**
     * Set by loadImage when the photo is missing, cannot be scaled, or memory runs out.
     * onPostExecute then closes the screen.
     */
    private boolean loadFailed = false;
    /**
     * The working photo. onCreate loads it from the "photo" path, loadImage replaces it with a
     * scaled and centred version, and setupEraser recycles it once the overlay is built. A later
     * gallery pick (result 201) loads it again.
     */
    private Bitmap bitmap = null;


    private RelativeLayout mainLayout;
    private Dialog loadingDialog;
    private SeekBar offsetSeekBar, radiusSeekBar, thresholdSeekBar;
    private RelativeLayout radiusLayout, downLayout, seekContainer;
    private CheckBox keepCheckBox;
    /**
     * Bottom bar slots in order 0 frame, 1 gallery, 2 background, 3 erase and 4 done, matching
     * bottomIconsIdle and bottomIconsSelected.
     */
    ImageView[] bottomIcons = new ImageView[5];
    TextView[] bottomTexts = new TextView[5];
    private ShaderView shaderView;
    public Uri imageUri;
    private int screenWidth;
    private int screenHeight;
    /**
     * Measured size of main_rel_parent, filled by the global layout listener. Both stay 0 until
     * that listener runs.
     */
    int containerWidth, containerHeight;
    private SharedPreferences.Editor preferenceEditor;

    RelativeLayout containerLayout;


    /**
     * Idle drawables in bottomIcons order; bottomIconsSelected holds the highlighted versions in
     * the same order.
     */
    int[] bottomIconsIdle = {R.drawable.ic_frame, R.drawable.ic_gallery,
            R.drawable.ic_bg1, R.drawable.ic_eraser, R.drawable.ic_right_7};
    int[] bottomIconsSelected = {R.drawable.ic_frame2, R.drawable.ic_gallery2, R.drawable.ic_bg2, R.drawable.ic_eraser2, R.drawable.ic_right_7_2};

    /**
     * Highlighted tool drawables in toolIcons order (erase, auto, repair for restore, zoom);
     * unselectedIcons follows the same order.
     */
    int[] selectedIcons = {R.drawable.icc_eraser1, R.drawable.icc_auto1,
            R.drawable.icc_repair1, R.drawable.icc_zoom1};
    int[] unselectedIcons = {R.drawable.icc_eraser2, R.drawable.icc_auto2,
            R.drawable.icc_repair2, R.drawable.icc_zoom2};
    public final String preferenceName = "MyPreference";
    private ImageView originalImageView;
    private PhotoEraserView eraserView;
    /**
     * Screen height minus 120 dp. It is the height bound for scaling the photo in loadImage, with
     * screenWidth as the width bound.
     */
    private int toolbarHeight;

    private ImageView frameImageView;

    /**
     * True while a background asset other than position 0 is applied. saveAndShare uses it to
     * decide whether to drop the default png_bg for the capture.
     */
    boolean hasCustomBackground = false;
    SharedPreferences preferences;

    /**
     * Divides the longer side by the target size and rounds. A 4000x3000 image with size 1920
     * gives 4000/1920 = 2.08, so 2. An image smaller than the target rounds to 0, which
     * BitmapFactory treats like 1, meaning no down-sampling.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int size) {
        int height = options.outHeight;
        int width = options.outWidth;
        int dimension = width >= height ? width : height;
        return Math.round((float) dimension / size);
    }

    /**
     * Hides the main header and bottom bar, shows the secondary pair, and passes touches to a new
     * ZoomTouchListener instead of the eraser. eraserView must already exist.
     */
    private void enterZoomMode() {
        secondaryBottomLayout.setVisibility(View.VISIBLE);
        header2Layout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        eraserView.setTouchEnabled(false);
        ZoomTouchListener zoomTouchListener = new ZoomTouchListener();
        mainLayout.setOnTouchListener(zoomTouchListener);
        selectTool(R.id.zoom_btn_lay);
        // Mode 0 goes with zoom. onClick uses 1 for erase, 2 for auto and 4 for restore.
        eraserView.setMODE(0);
        eraserView.invalidate();
    }

    /**
     * Decodes a content URI down-sampled to about AppUtils.screenHeight on its longest side. Returns
     * null on any exception.
     */
    private Bitmap decodeUri(Uri uri) {

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size. The stream is opened a second time because
            // the bounds pass has already consumed the first one.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options, AppUtils.screenHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }

        } catch (Exception e) {
            System.out.println("LL.." + e);
        }
        return bitmap;
    }

    /**
     * Uses the same two-pass down-sampling as decodeUri, but reads from a file path. It returns
     * null when decoding fails or throws.
     */
    private Bitmap loadBitmap(String filePath) {
        Bitmap bitmaps = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath,options);
            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options, AppUtils.screenHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmaps = BitmapFactory.decodeFile(filePath,options);
        } catch (Exception e) {
            System.out.println("LL.." + e);
        }
        return bitmaps;
    }
    /**
     * Returns the frame view's drawing cache, which is the pixels of the frame as currently laid
     * out. setupEraser and onAssetSelected pass it to the eraser as the suit.
     */
    private Bitmap CaptureBitmapView() {
        frameImageView.setDrawingCacheEnabled(true);
        frameImageView.buildDrawingCache();
        return frameImageView.getDrawingCache();
    }
    /**
     * The uri is only stored in imageUri. The pixels come from the bitmap field that onCreate
     * loaded from the "photo" extra.
     */
    private void loadImage(Uri uri) {
        imageUri = uri;
        loadFailed = false;
        new AsyncTask<Void, Void, Void>() {

            Throwable error;
            boolean hasScaleImage = false;

            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = AppUtils.createLoadingDialog(EraserActivity2.this, "");
            }

            @Override
            protected Void doInBackground(
                    Void... unused) {
                // The scaling and centring are posted to the UI thread with runOnUiThread, and
                // doInBackground returns at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int bitmapWidth = bitmap.getWidth();
                            int maxWidth = screenWidth;

                            // Records whether the photo exceeds the screen width or toolbarHeight
                            // in either dimension.
                            if (bitmap.getWidth() > screenWidth || bitmap.getHeight() > toolbarHeight) {
                                hasScaleImage = true;
                            }
                            // Scales when the photo is too big in either dimension or too small in
                            // both. With bounds 1080x1600, a 1200x900 photo and a 500x800 photo
                            // are both scaled, while a 1080x1200 photo is kept as is, because its
                            // width equals the bound and neither condition holds.
                            if (bitmap.getWidth() > screenWidth || bitmap.getHeight() > toolbarHeight
                                    || bitmap.getWidth() < screenWidth && bitmap.getHeight() < toolbarHeight) {
                                bitmap = BitmapUtils.scaleBitmap(bitmap, screenWidth, toolbarHeight);
                                System.out.println("sdvjhsdvd         22222     " + String.valueOf(bitmap));
                            }

                            if (bitmap == null) {
                                loadFailed = true;
                            } else {

                                if (bitmap != null) {
                                    Bitmap copy = bitmap;
                                    // Copied before centring so imageCopy holds only the photo's
                                    // own pixels at its scaled size.
                                    imageCopy = copy.copy(bitmap.getConfig(), true);
                                    imageWidth = bitmap.getWidth();
                                    imageHeight = bitmap.getHeight();

                                    // Centres the photo on a transparent canvas the size of the
                                    // container. Horizontal centring uses containerWidth and
                                    // vertical centring uses containerLayout.getHeight(). A
                                    // 1000x1500 photo in a 1080x1700 container lands at (40, 100).
                                    Bitmap newBitmap = Bitmap.createBitmap(containerWidth, containerHeight, bitmap.getConfig());
                                    Canvas canvas = new Canvas(newBitmap);
                                    canvas.drawColor(Color.TRANSPARENT);
                                    canvas.drawBitmap(bitmap, (containerWidth - bitmap.getWidth()) / 2, (containerLayout.getHeight() - bitmap.getHeight()) / 2, null);
                                    bitmap = newBitmap;
                                    System.out.println("sdvjhsdvd         333333      " + String.valueOf(bitmap));
                                }
                            }

                            Thread.sleep(100);
                        } catch (OutOfMemoryError ex) {
                            error = ex;
                            ex.printStackTrace();
                            loadFailed = true;
                        } catch (Exception core) {
                            error = core;
                            core.printStackTrace();
                            loadFailed = true;
                        }
                    }
                });
                return null;
            }


            // Closes the screen if loading failed. Otherwise it builds the eraser and then
            // switches to zoom mode, replacing the erase mode that setupEraser selects.
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                loadingDialog.dismiss();
                // Without a decoded photo there is nothing to edit, so the screen closes.
                if (loadFailed) {
                    finish();
                    return;
                }
                // setupEraser needs the centred bitmap, imageCopy and the measured container size,
                // all of which exist only after the scaling step.
                setupEraser();

                eraserView.setTouchEnabled(false);
                ZoomTouchListener zt = new ZoomTouchListener();
                mainLayout.setOnTouchListener(zt);
                selectTool(R.id.zoom_btn_lay);
                eraserView.setMODE(0);
                eraserView.invalidate();
            }
        }.execute(new Void[0]);
    }

    /**
     * Must run before setupEraser and selectTool, because both use the seek bars, rows and tool
     * arrays assigned here. radiusText is assigned later, in onCreate.
     */
    private void bindViews() {
        seekContainer = findViewById(R.id.rel_seek_container);
        autoLayout = findViewById(R.id.auto_btn_rel);
        eraseLayout = findViewById(R.id.erase_btn_rel);
        restoreLayout = findViewById(R.id.restore_btn_rel);
        zoomButtonLayout = findViewById(R.id.zoom_btn_rel);
        descriptionText = findViewById(R.id.txt_desc);
        mainLayout = findViewById(R.id.main_rel);
        thresholdRow = findViewById(R.id.lay_threshold_seek);
        undoRedoRow = findViewById(R.id.erse_und_red);
        offsetLayout = findViewById(R.id.lay_offset_seek);

        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);

        undoLayout = findViewById(R.id.lay_undo);
        redoLayout = findViewById(R.id.lay_redo);
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        radiusLayout = findViewById(R.id.radius_lay);

        upButtonsLayout = findViewById(R.id.rel_up_btns);
        downLayout = findViewById(R.id.rel_down);

        autoButton = findViewById(R.id.auto_btn);
        eraseButton = findViewById(R.id.erase_btn);
        restoreButton = findViewById(R.id.restore_btn);
        zoomButton = findViewById(R.id.zoom_btn);
        backButton = findViewById(R.id.btn_back);
        toolbarBackground = findViewById(R.id.tbg_img);
        undoText = findViewById(R.id.txt_undo);
        redoText = findViewById(R.id.txt_redo);
        downLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        redoLayout.setEnabled(false);
        undoLayout.setEnabled(false);
        eraseButton.setOnClickListener(this);
        eraseLayout.setOnClickListener(this);
        zoomButtonLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        toolLayouts[1] = findViewById(R.id.auto_btn_lay);
        toolLayouts[0] = findViewById(R.id.erase_btn_lay);
        toolLayouts[2] = findViewById(R.id.restore_btn_lay);
        toolLayouts[3] = findViewById(R.id.zoom_btn_lay);

        toolTexts[1] = findViewById(R.id.auto_btn_txt);
        toolTexts[0] = findViewById(R.id.erase_btn_txt);
        toolTexts[2] = findViewById(R.id.restore_btn_txt);
        toolTexts[3] = findViewById(R.id.zoom_btn_txt);
        toolIcons[1] = findViewById(R.id.auto_btn);
        toolIcons[0] = findViewById(R.id.erase_btn);
        toolIcons[2] = findViewById(R.id.restore_btn);
        toolIcons[3] = findViewById(R.id.zoom_btn);
        offsetSeekBar = findViewById(R.id.offset_seekbar);
        offsetSeekBarAlt = findViewById(R.id.offset_seekbar1);
        // The alternate offset bar starts at 250. Through the shared listener below, that means an
        // offset of +100.
        offsetSeekBarAlt.setProgress(250);

        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (null != eraserView) {
                    // Progress 150 is zero offset, so 250 gives +100 and 50 gives -100.
                    eraserView.setOffset(progress - 150);
                    eraserView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        offsetSeekBarAlt.setOnSeekBarChangeListener(offsetListener);

        radiusSeekBar = findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (null != eraserView) {
                    // Adds 2 so the radius never drops below 2. Progress 25 gives 27.
                    eraserView.setRadius(progress + 2);
                    eraserView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != eraserView) {
                    // Applied only when the drag ends, with 10 added, so progress 15 gives 20.
                    // setProgress from code does not call onStopTrackingTouch, so the 15 set in
                    // setupEraser reaches the eraser only after the user drags this bar.
                    eraserView.setThreshold(seekBar.getProgress() + 10);
                }
            }
        });
    }


    /**
     * Shows the interstitial kept in SplashActivity only if one is loaded and either its timer has
     * finished or no ad has been shown yet.
     */
    private void showInterstitialAd() {

        if (SplashActivity.interstitialAd != null) {
            if (SplashActivity.timerFinished || SplashActivity.adShowCount == 0) {
                System.out.println("qqqqqqqqqqqqq    333333333     ");
                SplashActivity.interstitialAd.setFullScreenContentCallback(new AdCallback());
                SplashActivity.interstitialAd.show(EraserActivity2.this);
            }
        }
    }

    /**
     * When the ad is dismissed or fails to show, clears the shared ad, counts the attempt and
     * restarts the shared timer. Because adShowCount is then above 0, the next show depends on
     * SplashActivity.timerFinished.
     */
    class AdCallback extends FullScreenContentCallback {
        @Override
        public void onAdClicked() {
            System.out.println("1111111111111         Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            System.out.println("1111111111111         Ad dismissed fullscreen content.");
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
     * onPreExecute captures the composed background layout on the UI thread. doInBackground writes
     * it as a PNG named after the current millisecond time into app_name/albumFolder, under
     * Pictures on API 30 and above or the external storage root below that. onPostExecute opens
     * ShareActivity with a URI to the file and finishes this screen, or shows a toast if writing
     * failed.
     */
    private void saveAndShare() {
        loadingDialog = AppUtils.createLoadingDialog(this, "");
        loadingDialog.show();
        isSaving = true;
        System.out.println("dcsjvs   ########  " + savedBitmap);

        new AsyncTask<Void, Void, Void>() {

            public File imageFile;

            @Override
            protected Void doInBackground(Void... voids) {
                System.out.println("dcsjvs    222222222      " + savedBitmap);
                System.out.println("dffdsfdfdd    22222  " + savedBitmap.getWidth() + "-------" + savedBitmap.getHeight());
                String outputFileName, imageSavePath;

                imageSavePath =
                        (Build.VERSION.SDK_INT >= 30 ?
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) :
                    Environment.getExternalStorageDirectory())
                                + File.separator + getString(R.string.app_name) + File.separator +
                                AppUtils.albumFolder;
                outputFileName = String.valueOf(System.currentTimeMillis());
                imageFile = new File(imageSavePath, outputFileName + ".png");
                try {
                    // Records the saved size in the default shared preferences. commit writes
                    // synchronously, which is possible here because this runs off the UI thread.
                    preferenceEditor.putInt("width", savedBitmap.getWidth());
                    preferenceEditor.commit();
                    preferenceEditor.putInt("height", savedBitmap.getHeight());
                    preferenceEditor.commit();

                    try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                        savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                        System.out.println("vdsjvsd     " + savedBitmap.getWidth() + "-----" + savedBitmap.getHeight());

                        outputStream.flush();
                    }

                    // Asks the media scanner to index the new file so it appears in gallery apps.
                    // The completion callback does nothing.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.getAbsolutePath()}, null, new ScanCompletedListener());

                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing was saved, so onPostExecute opens no share screen.
                    imageFile = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                System.out.println("dcsjvs   333333333      postexecute  ");
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                doneButton.clearAnimation();
                if (imageFile == null) {
                    Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(EraserActivity2.this, ShareActivity.class);
                Uri photoURI;
                // Above API 22 the file is exposed through this package's ".provider" FileProvider
                // authority; below that a plain file URI is used.
                if (Build.VERSION.SDK_INT > 22) {
                    photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), getPackageName() + ".provider", imageFile);
                } else {
                    photoURI = Uri.fromFile(imageFile);
                }

                // Grants read and write access on the URI to each package that resolves the share
                // intent, so ShareActivity's process can open the file.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The URI is passed as a string under "uripath", not as the intent's data.
                intent.putExtra("uripath", photoURI.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.go2, R.anim.go1);
                finish();
            }

            @Override
            protected void onPreExecute() {
                loadingDialog.show();
                // Without a chosen background, png_bg is removed for the capture, so erased areas
                // are transparent in the PNG, and it is restored right after.
                if (!hasCustomBackground) {
                    backgroundLayout.setBackground(null);
                }

                backgroundLayout.setDrawingCacheEnabled(true);
                backgroundLayout.buildDrawingCache();
                savedBitmap = backgroundLayout.getDrawingCache();
                if (!hasCustomBackground)
                    backgroundLayout.setBackgroundResource(R.drawable.png_bg);

                super.onPreExecute();
            }

            class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Preconditions are that bitmap holds the container-sized centred photo, imageCopy is set, the
     * container has been measured and bindViews has run. The eraser gets the captured frame as its
     * suit and the photo as its image, and originalImageView gets the tinted overlay that the
     * restore tool shows. buildOverlay reads this.bitmap's config, so the recycle further down
     * must stay after it.
     */
    private void setupEraser() {
        eraserView = new PhotoEraserView(this);
        eraserView.setBackgroundColor(Color.TRANSPARENT);
        originalImageView = new ImageView(this);

        eraserView.setSuit(CaptureBitmapView());
        eraserView.setImageBitmap(bitmap);
        Bitmap buildOverlay = buildOverlay(bitmap);
        originalImageView.setImageBitmap(buildOverlay);

        System.out.println("cbvdhsvchd    1111111    " + buildOverlay.getWidth() + "------" + buildOverlay.getHeight());

        eraserView.setMODE(1);
        selectTool(R.id.erase_btn_lay);

        eraserView.setTouchEnabled(true);
        mainLayout.setOnTouchListener(null);

        // Setting progress fires the seek bar listeners, which set offset 0 and radius 27. The
        // direct setRadius and setOffset calls that follow then replace those values.
        offsetSeekBar.setProgress(150);
        radiusSeekBar.setProgress(25);
        thresholdSeekBar.setProgress(15);
        eraserView.setRadius(25);

        // Starts with an offset of one twenty-second of the screen height. A 2200 px screen gives
        // 100.
        int offset = (int) (screenHeight / 22.0f);
        System.out.println("vddvsjcd     " + offset);

        eraserView.setOffset(offset);

        RelativeLayout mainLayoutParent = findViewById(R.id.main_rel_parent);

        // The ShaderView fills main_rel_parent and is given to the eraser to draw into.
        shaderView = new ShaderView(this);
        shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mainLayoutParent.addView(shaderView);
        eraserView.setShaderView(shaderView);

        // Resets any earlier zoom or pan on mainLayout so a new image starts at scale 1 with no
        // offset.
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        mainLayout.setTranslationX(0f);
        mainLayout.setTranslationY(0f);

        // originalImageView sits under the eraser view and stays GONE except while the restore
        // tool is selected.
        mainLayout.removeAllViews();
        mainLayout.addView(originalImageView);
        mainLayout.addView(eraserView);

        eraserView.invalidate();

        originalImageView.setVisibility(View.GONE);

        // Chooses the enabled or disabled undo and redo icon and shows the step count the eraser
        // reports.
        eraserView.setUndoRedoListener(new PhotoEraserView.UndoRedoListener() {
            @Override
            public void onUndoStateChanged(boolean enabled, int num) {
                System.out.println("vgvcgsa     undo  " + enabled + "----" + "num--" + num);
                if (enabled) {
                    updateUndoRedo(undoText, num, undoButton, R.drawable.icc_undo1, enabled);
                } else {
                    updateUndoRedo(undoText, num, undoButton, R.drawable.icc_undo2, enabled);
                }
            }

            @Override
            public void onRedoStateChanged(boolean enabled, int num) {
                if (enabled) {
                    updateUndoRedo(redoText, num, redoButton, R.drawable.icc_redo1, enabled);
                } else {
                    updateUndoRedo(redoText, num, redoButton, R.drawable.icc_redo2, enabled);
                }
            }
        });
        bitmap.recycle();

        eraserView.setActionListener(new PhotoEraserView.ActionListener() {
            @Override
            public void onTouchAction(int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Touching down and lifting both show the seek bar container.
                        if (action == MotionEvent.ACTION_DOWN) {
                            seekContainer.setVisibility(View.VISIBLE);
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            seekContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onStrokeCommitted(int num) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Each branch returns early if the panel is already in the requested state. Showing makes it
     * visible at once. Hiding plays slideDownAnimation and sets the panel to GONE when the
     * animation ends.
     */
    private void setPanelVisibility(boolean visible) {
        if (visible) {
            if (upButtonsLayout.getVisibility() == View.VISIBLE) return;

            upButtonsLayout.setVisibility(View.VISIBLE);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            if (upButtonsLayout.getVisibility() != View.VISIBLE) return;
            upButtonsLayout.startAnimation(slideDownAnimation);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    upButtonsLayout.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    /**
     * Returns "dir/name" paths for every asset in assetDir, ready for AssetManager.open. It
     * returns an empty list if listing throws IOException.
     */
    public ArrayList<String> listAssets(Context context, String assetDir) {
        ArrayList<String> comiclist = new ArrayList<String>();
        try {
            String[] fileList = getAssets().list(assetDir);
            for (String fileName : fileList) {
                comiclist.add(assetDir + File.separator + fileName);
                System.out.println("pathList item   2222    " + assetDir + File.separator + fileName);
                Log.e("pathList item", assetDir + File.separator + fileName);
            }
        } catch (IOException error) {
            error.printStackTrace();
        }
        return comiclist;
    }

    /**
     * Draws imageCopy centred on a container-sized canvas and covers the photo's rectangle with
     * the yellow colour at alpha 80 of 255. With a 1080x1700 container and a 1000x1500 photo, that
     * rectangle runs from (40, 100) to (1040, 1600). It also rebuilds patternShader from a second
     * canvas that holds only the centred photo, and returns the tinted canvas after
     * BitmapUtils.scaleBitmap.
     */
    public Bitmap buildOverlay(final Bitmap src) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.yellow));
        paint.setAlpha(80);
        System.out.println("cbvdhsvchd    3333333333    " + containerWidth + "------" + containerHeight);


        Bitmap bitmap = Bitmap.createBitmap(containerWidth, containerHeight, src.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        int left = (containerWidth - imageCopy.getWidth()) / 2;
        int top = (containerLayout.getHeight() - imageCopy.getHeight()) / 2;

        canvas.drawBitmap(imageCopy, left, top, null);
        System.out.println("cbvdhsvchd    4444444    " + containerWidth + "------" + containerHeight);
        canvas.drawRect(left, top, containerLayout.getWidth() - (containerWidth - imageCopy.getWidth()) / 2,
                containerLayout.getHeight() - (containerLayout.getHeight() - imageCopy.getHeight()) / 2, paint);

        // Uses the config of the field this.bitmap, not of src, which is why setupEraser recycles
        // that field only after this call.
        Bitmap shaderBm = Bitmap.createBitmap(containerWidth, containerHeight, this.bitmap.getConfig());
        Canvas c = new Canvas(shaderBm);
        c.drawColor(Color.TRANSPARENT);

        c.drawBitmap(imageCopy,  left, top, null);

        patternShader = new BitmapShader(BitmapUtils.scaleBitmap(shaderBm, containerWidth, containerHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // built scaled result
        Bitmap scaledResult = BitmapUtils.scaleBitmap(bitmap, containerWidth, containerHeight);

        return scaledResult;
    }

    /**
     * Posts through runOnUiThread so the eraser's listeners can call it from any thread. Enabled
     * buttons get black count text and disabled ones get the selctd colour.
     */
    public void updateUndoRedo(TextView textView, int number, ImageView imageView, int myResources, boolean isEnabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(myResources);
                imageView.setEnabled(isEnabled);
                textView.setText(String.valueOf(number));
                if (isEnabled) {
                    textView.setTextColor(EraserActivity2.this.getResources().getColor(R.color.black));
                } else {
                    textView.setTextColor(EraserActivity2.this.getResources().getColor(R.color.selctd));
                }
            }
        });
    }

    /**
     * Highlights the tool whose layout ID matches viewID and dims the other three, then shows the
     * radius, offset, threshold and undo/redo rows that tool uses. Restore also shows the tinted
     * overlay. For every tool except zoom, the eraser receives mainLayout's current X scale, so a
     * view zoomed to 2x passes 2.0.
     */
    public void selectTool(int viewID) {
        int i = 0;
        while (i < toolLayouts.length) {
            if (toolLayouts[i].getId() == viewID) {
                ((ImageView) toolIcons[i]).setImageResource(selectedIcons[i]);
                ((TextView) toolTexts[i]).setTextColor(
                        getResources().getColor(R.color.black));
            } else {
                ((ImageView) toolIcons[i]).setImageResource(unselectedIcons[i]);
                ((TextView) toolTexts[i]).setTextColor(
                        getResources().getColor(R.color.white));
            }
            i++;
        }

        if (viewID == R.id.erase_btn_lay) {
            offsetSeekBarAlt.setProgress(250);
            radiusLayout.setVisibility(View.VISIBLE);
            radiusText.setText("Brush Size");
            toolState = 0;
            offsetLayout.setVisibility(View.VISIBLE);
            undoRedoRow.setVisibility(View.VISIBLE);
            thresholdRow.setVisibility(View.GONE);
        }

        if (viewID == R.id.auto_btn_lay) {
            radiusLayout.setVisibility(View.GONE);
            offsetSeekBarAlt.setProgress(150);
            toolState = 0;
            offsetLayout.setVisibility(View.VISIBLE);
            undoRedoRow.setVisibility(View.GONE);
            thresholdRow.setVisibility(View.VISIBLE);
        }

        if (viewID == R.id.restore_btn_lay) {
            radiusLayout.setVisibility(View.VISIBLE);
            radiusText.setText("Brush Size");
            toolState = 0;
            offsetLayout.setVisibility(View.VISIBLE);
            thresholdRow.setVisibility(View.GONE);
            undoRedoRow.setVisibility(View.VISIBLE);
        }

        if (viewID == R.id.zoom_btn_lay) {
            toolState = 1;
            // Clears the shared touchDown flag whenever zoom is selected. The checkbox and
            // onCreate set it again.
            PhotoEraserView.touchDown = false;
            radiusLayout.setVisibility(View.GONE);
            offsetLayout.setVisibility(View.VISIBLE);
            thresholdRow.setVisibility(View.GONE);
            undoRedoRow.setVisibility(View.VISIBLE);
        }

        if (viewID == R.id.restore_btn_lay) {
            originalImageView.setVisibility(View.VISIBLE);
        } else {
            originalImageView.setVisibility(View.GONE);
        }

        if (viewID != R.id.zoom_btn_lay) {
            eraserView.setScaleFactor(mainLayout.getScaleX());
        }
    }

    /**
     * Expects the ID of a bottom icon, not of its layout. Each of the five slots is set to its
     * selected or idle drawable and text colour.
     */
    public void selectBottomTab(int viewID) {
        int i = 0;
        while (i < bottomIcons.length) {
            if (bottomIcons[i].getId() == viewID) {
                bottomIcons[i].setImageResource(bottomIconsSelected[i]);
                bottomTexts[i].setTextColor(getResources().getColor(R.color.black));
            } else {
                bottomIcons[i].setImageResource(bottomIconsIdle[i]);
                bottomTexts[i].setTextColor(getResources().getColor(R.color.white));
            }
            i++;
        }
    }

    /**
     * Position 0 restores the default png_bg and clears the custom flag. Any other position loads
     * that asset as the background. If the asset fails to load, the error is ignored and the flag
     * stays true.
     */
    @Override
    public void onFrameClick(int position, String path) {

        if (position == 0) {
            hasCustomBackground = false;
            backgroundLayout.setBackgroundResource(R.drawable.png_bg);
        } else {
            hasCustomBackground = true;
            try (InputStream in = getAssets().open(path)) {
                Drawable d = Drawable.createFromStream(in, null);
                backgroundLayout.setBackground(d);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Replaces the frame image and captures it again so the eraser's suit matches the new frame.
     * Errors opening the asset are ignored.
     */
    @Override
    public void onAssetSelected(String path) {
        try (InputStream in = getAssets().open(path)) {
            Drawable d = Drawable.createFromStream(in, null);
            frameImageView.setImageDrawable(d);
            frameImageView.invalidate();
            eraserView.setSuit(CaptureBitmapView());
        } catch (Exception e) {

        }

    }

    public void dummy(View v) {
    }

    /**
     * Request 224 passes RESULT_OK on and closes this screen. Request 100 is a gallery pick: it
     * decodes the image into AppUtils.cachedBitmap and opens ImageActivity expecting result 201.
     * Result 201 returns a file path under "photo", which is loaded into bitmap and given to the
     * eraser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is passed back to the caller before finishing.
        if (resultCode == RESULT_OK && requestCode == 224) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq    aaaaaaaaaaa ");
            Bitmap bitmap;
            System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq     ");

            try {
                bitmap = decodeUri(data.getData());
                AppUtils.cachedBitmap = bitmap;
                Intent intent = new Intent(EraserActivity2.this, ImageActivity.class);
                intent.putExtra("datafrom", "startgallery");
                startActivityForResult(intent, 201);
                overridePendingTransition(R.anim.go2, R.anim.go1);
            } catch (Exception e) {
                System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq     222222222222222     " + e);
                e.printStackTrace();
            }

        } else if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                String filepath = data.getStringExtra("photo");
                if (filepath != null) {
                    bitmap = loadBitmap(filepath);
                    eraserView.setImageBitmap(bitmap);

                }
                System.out.println("bcdhsvcdsds       " + filepath);
            }
        }

    }


    /**
     * When the main header and bottom bar are both visible, back returns to zoom mode instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (headerLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE) {
            enterZoomMode();
        } else {
            finish();
        }
    }

    class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 to 4 becomes 3, and anything from 5 up is used as is, so 2 gives 3 and 20
            // gives 20.
            EraserActivity2.brushSize = (progress < 5 ? 3 : progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }




    @Override
    public void onClick(View view) {

        // Until setupEraser has created the eraser view, only the back button gets past this
        // check.
        if (null == eraserView && view.getId() != R.id.btn_back) return;

        switch (view.getId()) {
            case R.id.lay_undo:
                // The undo is posted to the UI thread from a new worker, which then sleeps 500 ms
                // before ending.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraserView.undo();

                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }).start();
                break;
            case R.id.lay_redo:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraserView.redo();

                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }).start();
                break;
            case R.id.btn_back:
                enterZoomMode();
                break;
            case R.id.btn_undo:
                // This path keeps a loading dialog up around the posted undo, dismissing it after
                // the worker's 500 ms sleep.
                loadingDialog = AppUtils.createLoadingDialog(this, "");
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraserView.undo();
                                }
                            });

                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                            loadingDialog.dismiss();

                    }
                }).start();
                break;
            case R.id.btn_redo:
                loadingDialog = AppUtils.createLoadingDialog(this, "");
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraserView.redo();
                                }
                            });

                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                            loadingDialog.dismiss();

                    }
                }).start();
                break;
            // Erase uses mode 1 with touches going to the eraser and no zoom listener on
            // mainLayout.
            case R.id.erase_btn:
            case R.id.erase_btn_rel:

                selectTool(R.id.erase_btn_lay);
                eraserView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraserView.setMODE(1);
                eraserView.invalidate();
                break;
            // Same steps as enterZoomMode, without swapping the header and bottom bars.
            case R.id.zoom_btn:
            case R.id.zoom_btn_rel:

                eraserView.setTouchEnabled(false);
                ZoomTouchListener zoomTouchListener = new ZoomTouchListener();
                mainLayout.setOnTouchListener(zoomTouchListener);

                selectTool(R.id.zoom_btn_lay);
                eraserView.setMODE(0);
                eraserView.invalidate();
                break;
            case R.id.auto_btn:
                selectTool(R.id.auto_btn_lay);
                eraserView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                // Auto uses mode 2, which shows the threshold row in selectTool.
                eraserView.setMODE(2);
                eraserView.invalidate();
                break;
            case R.id.restore_btn:
                selectTool(R.id.restore_btn_lay);
                eraserView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                // Restore uses mode 4 and makes the tinted overlay visible through selectTool.
                eraserView.setMODE(4);
                eraserView.invalidate();
                break;
            case R.id.done:
                enterZoomMode();
                break;
            // The background list toggles between VISIBLE and GONE, and an open frame list is
            // hidden as INVISIBLE. frames_btn_lay does the same with the two lists swapped.
            case R.id.bg_btn_lay:
                selectBottomTab(R.id.bg_btn);
                if (backgroundsRecycler.getVisibility() != View.VISIBLE) {
                    backgroundsRecycler.setVisibility(View.VISIBLE);
                } else {
                    backgroundsRecycler.setVisibility(View.GONE);
                }
                if (framesRecycler.getVisibility() == View.VISIBLE) {
                    framesRecycler.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.frames_btn_lay:
                selectBottomTab(R.id.btn_frame);
                if (backgroundsRecycler.getVisibility() == View.VISIBLE) {
                    backgroundsRecycler.setVisibility(View.INVISIBLE);
                }
                if (framesRecycler.getVisibility() != View.VISIBLE) {
                    framesRecycler.setVisibility(View.VISIBLE);
                } else {
                    framesRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.gallery_btn_lay:
                if (backgroundsRecycler.getVisibility() == View.VISIBLE) {
                    backgroundsRecycler.setVisibility(View.INVISIBLE);
                }
                if (framesRecycler.getVisibility() == View.VISIBLE) {
                    framesRecycler.setVisibility(View.INVISIBLE);
                }
                selectBottomTab(R.id.gallery_btn);
                // Below API 19 the picker uses ACTION_GET_CONTENT, otherwise ACTION_OPEN_DOCUMENT.
                // Both return under request code 100.
                if (Build.VERSION.SDK_INT < 19) {
                    Intent pickIntent = new Intent();
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                    pickIntent.setType("image/*");
                    startActivityForResult(pickIntent, 100);
                } else {
                    Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    pickIntent.setType("image/*");
                    startActivityForResult(pickIntent, 100);
                }
                break;


            // Undoes enterZoomMode: it selects the erase tool, routes touches to the eraser, and
            // swaps the secondary header and bottom for the main ones.
            case R.id.mainerase_btn_lay:
                if (framesRecycler.getVisibility() == View.VISIBLE) {
                    framesRecycler.setVisibility(View.INVISIBLE);
                }
                if (backgroundsRecycler.getVisibility() == View.VISIBLE) {
                    backgroundsRecycler.setVisibility(View.INVISIBLE);
                }
                selectBottomTab(R.id.mainerase_btn);
                eraserView.setMODE(1);
                selectTool(R.id.erase_btn_lay);

                eraserView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);

                header2Layout.setVisibility(View.INVISIBLE);
                secondaryBottomLayout.setVisibility(View.INVISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

                break;

            // Closes any open asset list, then starts saving and sharing.
            case R.id.maindone_btn_lay:
                if (framesRecycler.getVisibility() == View.VISIBLE) {
                    framesRecycler.setVisibility(View.INVISIBLE);
                }
                if (backgroundsRecycler.getVisibility() == View.VISIBLE) {
                    backgroundsRecycler.setVisibility(View.INVISIBLE);
                }
                selectBottomTab(R.id.maindone_btn);
                saveAndShare();
                break;
            case R.id.rel_down:
                setPanelVisibility(false);
                break;
        }

    }

    /**
     * Order matters here. The storage folders are created and the photo is decoded from the
     * "photo" path first. Views, lists and the optional "path" frame asset are set up next.
     * Loading the photo into the eraser waits for the container's first layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        AppUtils.appFolder = getString(R.string.app_name);

        // Picks the same API 30 split as the save path in saveAndShare, then makes sure the crop
        // and album subfolders exist.
        final File folder = AppUtils.ensureSubDir(
                Build.VERSION.SDK_INT >= 30 ? AppUtils.picturesDir : AppUtils.storageDir,
                AppUtils.appFolder);
        AppUtils.ensureSubDir(folder, AppUtils.cropFolder);
        AppUtils.ensureSubDir(folder, AppUtils.albumFolder);

        bottomIcons[0] = findViewById(R.id.btn_frame);
        bottomIcons[1] = findViewById(R.id.gallery_btn);
        bottomIcons[2] = findViewById(R.id.bg_btn);
        bottomIcons[3] = findViewById(R.id.mainerase_btn);
        bottomIcons[4] = findViewById(R.id.maindone_btn);
        bottomTexts[0] = findViewById(R.id.txt_frame);
        bottomTexts[1] = findViewById(R.id.gallery_btn_txt);
        bottomTexts[2] = findViewById(R.id.bg_btn_txt);
        bottomTexts[3] = findViewById(R.id.mainerase_btn_txt);
        bottomTexts[4] = findViewById(R.id.maindone_btn_txt);

        String filepath = getIntent().getStringExtra("photo");
        System.out.println("vdsjchvds    " + filepath);
        // With no path, bitmap stays null. The scaling step in loadImage then throws, and that
        // exception is caught and marks the load as failed.
        if (filepath != null) {
            bitmap= loadBitmap(filepath);

        }
        System.out.println("vdsjchvds   222222  "+bitmap);

        // Show interstitial ad
        showInterstitialAd();

        framesBtnLayout = findViewById(R.id.frames_btn_lay);
        galleryBtnLayout = findViewById(R.id.gallery_btn_lay);
        bgBtnLayout = findViewById(R.id.bg_btn_lay);
        mainEraseBtnLayout = findViewById(R.id.mainerase_btn_lay);
        mainDoneBtnLayout = findViewById(R.id.maindone_btn_lay);
        bgBtnLayout.setOnClickListener(this);
        framesBtnLayout.setOnClickListener(this);
        galleryBtnLayout.setOnClickListener(this);
        mainEraseBtnLayout.setOnClickListener(this);
        mainDoneBtnLayout.setOnClickListener(this);
        bindViews();

        viewList = new ArrayList<>();
        framesRecycler = findViewById(R.id.recyclerview);
        backgroundsRecycler = findViewById(R.id.recyclerview2);


        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        framesRecycler.setLayoutManager(layoutManager);
        // The frames list and the backgrounds list are each filled from an asset folder ("frames"
        // and "bgs"). Clicks come back to onAssetSelected and onFrameClick.
        ArrayList<String> file = listAssets(this, "frames");

        framesRecycler.setAdapter(new AssetFrameAdapter(this, this, file));
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        backgroundsRecycler.setLayoutManager(layoutManager2);
        ArrayList<String> file2 = listAssets(this, "bgs");

        backgroundsRecycler.setAdapter(new FrameAdapter(this, file2));
        headerLayout = findViewById(R.id.header);
        header2Layout = findViewById(R.id.header2);
        bottomLayout = findViewById(R.id.bottom_layout);
        secondaryBottomLayout = findViewById(R.id.bottom_layout2);

        frameImageView = findViewById(R.id.frame_image);
        String iconPath = getIntent().getStringExtra("path");
        if (null != iconPath) {
            try (InputStream in = getAssets().open(iconPath)) {
                Drawable d = Drawable.createFromStream(in, null);
                frameImageView.setImageDrawable(d);
            } catch (Exception e) {

            }

        }

        containerLayout = findViewById(R.id.main_rel_parent);
        backgroundLayout = findViewById(R.id.main_rel_parent2);
        // The main header and bottom bar start hidden, matching the zoom mode that loadImage
        // selects after loading.
        bottomLayout.setVisibility(View.INVISIBLE);
        headerLayout.setVisibility(View.INVISIBLE);
        radiusText = findViewById(R.id.txt_radius);
        helpButton = findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(intent);
            }
        });
        preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // The photo may use the full screen width but not the bottom 120 dp. If 120 dp is 330 px,
        // a 2200 px screen leaves 1870.
        toolbarHeight = screenHeight - BitmapUtils.dpToPx(this, 120);

        viewState = 2;


        containerLayout = findViewById(R.id.main_rel_parent);
        final ViewTreeObserver viewTreeObserver = containerLayout.getViewTreeObserver();
        // Measured sizes are 0 before layout, so the container size is read here. loadImage is
        // posted 10 ms later, and the listener removes itself so loading happens once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                EraserActivity2.this.containerWidth = containerLayout.getMeasuredWidth();
                EraserActivity2.this.containerHeight = containerLayout.getMeasuredHeight();
                System.out.println("chjvhjd        " + containerWidth + "-----" + containerHeight);
                mainLayout.postDelayed(new Runnable() {
                    public void run() {
                        backgroundBitmap = BitmapUtils.loadResourceBitmap(EraserActivity2.this,
                                R.drawable.png_bg);
                        loadImage(getIntent().getData());

                    }
                }, 10);
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        sizeSeekBar = findViewById(R.id.seekbar);
        // The progress is set before the listener is attached, so brushSize keeps its value until
        // the user moves this bar.
        sizeSeekBar.setProgress(20);
        sizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener());

        keepCheckBox = findViewById(R.id.check);
        keepCheckBox.setChecked(true);
        keepOptionChecked = true;

        // Starts true to match the checked checkbox. The checkbox listener and the zoom tool
        // change it later.
        PhotoEraserView.touchDown = true;
        preferenceEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // Each change updates the static flag and PhotoEraserView.touchDown, and stores the value
        // under "checked" in the default preferences.
        keepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                EraserActivity2.keepOptionChecked = isChecked;
                PhotoEraserView.touchDown = isChecked;
                preferenceEditor.putBoolean("checked", isChecked);
                preferenceEditor.apply();
            }
        });

    }

    @Override
    protected void onDestroy() {

        // The static views, and the eraser's animation whose listener holds the eraser view, are
        // released only while they are this screen's, so a newer editor keeps its own.
        if (headerLayout == findViewById(R.id.header)) {
            headerLayout = null;
            bottomLayout = null;
            zoomButtonLayout = null;
            PhotoEraserView.slideDownAnim = null;
        }

        // The working photo is recycled here if setupEraser never ran and recycled it.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        // The eraser's progress dialog is dismissed only when the activity is being destroyed
        // without finishing.
        if (!isFinishing()) {
            if (null != eraserView && null != eraserView.progressDialog && eraserView.progressDialog.isShowing()) {
                eraserView.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
