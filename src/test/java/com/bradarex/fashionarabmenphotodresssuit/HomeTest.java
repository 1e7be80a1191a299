/*
 * Drives the app's entry screens under Robolectric and asserts on what each one starts or shows.
 * The splash screen records the screen size and then starts the home screen. The home grid of
 * frames asks for storage permission before opening the photo picker. A picked photo goes through
 * the cropper and comes back as a padded file that opens the eraser editor with the chosen frame.
 * The drawer items send store, share and creations intents, and ads depend on connectivity and a
 * cool-down. Several tests read or reset static fields on AppUtils and SplashActivity directly, so
 * a test that depends on one of them sets it before launching.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bradarex.fashionarabmenphotodresssuit.crop.CropImageView;
import com.bradarex.fashionarabmenphotodresssuit.erasing.EraserActivity2;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.frames.AppUtils;
import com.google.android.gms.ads.AdView;

public class HomeTest extends AppTestBase {
    /**
     * Action of the intent the framework starts when an activity requests runtime permissions, so
     * seeing it as the next started activity means the screen asked for permission instead of
     * moving on.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Moves the main looper's clock forward by whole seconds and runs every posted or delayed task
     * that falls due; used to step through the splash delay and the ad cool-down.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns a StartActivity that has been launched and settled, so the grid's children already
     * have their sizes when a test asserts on them.
     */
    private StartActivity home() {
        StartActivity home = launch(StartActivity.class, new Intent(app, StartActivity.class));
        settle(home, 50);
        return home;
    }

    /**
     * position is a child index of the RecyclerView, so it only reaches cells that are laid out;
     * the settle afterwards lets the click handler's work run before the test looks at started
     * intents.
     */
    private static void tapFrame(StartActivity home, int position) {
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        grid.getChildAt(position).findViewById(R.id.rootlayout).performClick();
        settle(home, 250);
    }

    @Test
    public void splashStoresTheScreenSizeAndHandsOverToHomeAfterItsDelay() {
        // Zeroed first so the two assertions below prove the splash screen wrote the values; 320
        // by 470 is the display size of the test device.
        AppUtils.screenWidth = 0;
        AppUtils.screenHeight = 0;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        assertEquals(320, AppUtils.screenWidth);
        assertEquals(470, AppUtils.screenHeight);
        // Nothing is started after 2 s, and StartActivity is started after 3 s in total, so the
        // splash delay lies between 2 and 3 seconds.
        idleFor(2);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(1);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeListsTheFramesInTwoColumnsAndBackAsksBeforeExit() {
        grantStorage();
        StartActivity home = home();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // 160 is half the 320 px screen width, so each frame cell takes one of two columns.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(160, grid.getChildAt(0).findViewById(R.id.rootlayout).getWidth());
        // The second child starts at or right of x = 160, so it sits beside the first cell and not
        // below it.
        assertTrue(grid.getChildAt(1).getLeft() >= 160);

        // Back does not finish at once: it shows a dialog, cancel dismisses it and keeps the
        // screen, and only exit finishes the activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storagePermissionBranches() {
        StartActivity home = home();
        // grantStorage is not called here, so simply opening home requests storage with request
        // code 333.
        assertEquals(333, shadowOf(home).getLastRequestedPermission().requestCode);
        tapFrame(home, 0);
        assertEquals(ASK, shadowOf(home).getNextStartedActivity().getAction());
        // The tap only asks again; nothing else is queued behind the permission request.
        assertNull(shadowOf(home).getNextStartedActivity());
        String[] permissions = {"android.permission.READ_MEDIA_IMAGES"};
        // An empty results array, as for a cancelled request, takes neither branch and shows no
        // toast.
        home.onRequestPermissionsResult(333, permissions, new int[0]);
        assertNull(ShadowToast.getLatestToast());
        // -1 is PERMISSION_DENIED and gives the toast; 0 below is PERMISSION_GRANTED and opens the
        // document picker.
        home.onRequestPermissionsResult(333, permissions, new int[]{-1});
        assertEquals("Please allow the permission", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(333, permissions, new int[]{0});
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPickedPhotoIsCroppedPaddedSavedAndOpensTheEditorWithTheFrame() throws Exception {
        grantStorage();
        StartActivity home = home();
        // Frame at position 1 opens the picker with request code 100.
        tapFrame(home, 1);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        // 1000 px long against a 470 px screen: decoded at half size.
        Uri photo = Uri.fromFile(writePng("big.png", solid(1000, 800, Color.GREEN)));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // The picker result leads on to the cropper with request code 201.
        assertEquals(201, crop.requestCode);
        assertEquals(500, AppUtils.cachedBitmap.getWidth());

        ImageActivity cropper = launch(ImageActivity.class, crop.intent);
        CropImageView view = cropper.findViewById(R.id.cropImageView);
        settle(cropper, 50);
        // Starts at (500, 400), the bottom-right corner of the 500 by 400 cached bitmap, and drags
        // it up and left, so the crop frame shrinks below 400 by 320.
        drag(view, 500, 400, -view.getWidth() / 2f, -view.getHeight() / 3f);
        Bitmap cropped = view.getCroppedBitmap();
        assertTrue(cropped.getWidth() < 400 && cropped.getHeight() < 320);

        cropper.findViewById(R.id.buttonDone).performClick();
        settle(cropper, 250);
        // The done click saves the file, and the test waits until the cropper is finishing before
        // it reads the result.
        await(cropper::isFinishing);
        Intent result = shadowOf(cropper).getResultIntent();
        // The result intent carries the saved file's path in the "photo" extra.
        File saved = new File(result.getStringExtra("photo"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + "/" + AppUtils.cropFolder), saved.getParentFile());
        Bitmap padded = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is 1.5 times the crop on each side; for example, a 300 by 240 crop is
        // saved as 450 by 360, since 300 * 3 / 2 = 450.
        assertEquals(cropped.getWidth() * 3 / 2, padded.getWidth());
        assertEquals(cropped.getHeight() * 3 / 2, padded.getHeight());
        // The corner pixel is transparent and the centre is the photo's green, so the crop sits
        // inside a transparent margin.
        assertEquals(0, Color.alpha(padded.getPixel(1, 1)));
        assertEquals(Color.GREEN, padded.getPixel(padded.getWidth() / 2, padded.getHeight() / 2));

        // Passing the cropper's result back to home starts EraserActivity2 with the saved path and
        // the asset path of the frame tapped at position 1.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, result);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EraserActivity2.class.getName(), edit.getComponent().getClassName());
        assertEquals(saved.getPath(), edit.getStringExtra("photo"));
        assertEquals("frames/suit_grey.png", edit.getStringExtra("path"));
    }

    /** Drags on the crop view from a point of the bitmap by a distance in view pixels. */
    private static void drag(CropImageView view, float bitmapX, float bitmapY, float dx, float dy) {
        // mapPoints writes the view coordinates back into from, so stroke receives screen pixels
        // for the chosen bitmap point.
        float[] from = {bitmapX, bitmapY};
        view.getImageMatrix().mapPoints(from);
        stroke(view, from[0], from[1], from[0] + dx, from[1] + dy);
    }

    @Test
    public void cropFrameStaysWithinTheImageAndBackReturnsHome() {
        // A 100 by 80 image whose single blue bottom-right pixel marks that corner in later crops.
        AppUtils.cachedBitmap = solid(100, 80, Color.GREEN);
        AppUtils.cachedBitmap.setPixel(99, 79, Color.BLUE);
        ImageActivity cropper = launch(ImageActivity.class, new Intent(app, ImageActivity.class).putExtra("datafrom", "startgallery"));
        CropImageView view = cropper.findViewById(R.id.cropImageView);
        settle(cropper, 50);
        // Pulling the top-left corner 500 px outward cannot grow the frame past the image, so the
        // crop stays 100 px wide.
        drag(view, 0, 0, -500, -500);
        assertEquals(100, view.getCroppedBitmap().getWidth());
        // Pushing the bottom-right corner far past the top-left leaves a small frame of positive
        // width under 30, not an inverted or empty one.
        drag(view, 100, 80, -2000, -2000);
        Bitmap small = view.getCroppedBitmap();
        assertTrue(small.getWidth() > 0 && small.getWidth() < 30);
        // Grows the small frame again by pulling its bottom-right corner 160 by 128 view pixels.
        drag(view, small.getWidth(), small.getHeight(), 160, 128);
        Bitmap grown = view.getCroppedBitmap();
        // A drag that starts inside the frame moves it without resizing it; pushed 5000 px it
        // stops at the image edge, so the width is unchanged and the last pixel is the blue
        // corner.
        drag(view, grown.getWidth() / 2f, grown.getHeight() / 2f, 5000, 5000);
        Bitmap moved = view.getCroppedBitmap();
        assertEquals(grown.getWidth(), moved.getWidth());
        assertEquals(Color.BLUE, moved.getPixel(moved.getWidth() - 1, moved.getHeight() - 1));
        cropper.findViewById(R.id.btn_back).performClick();
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void drawerOpensFromItsIconAndItsItemsSendTheirIntents() {
        StartActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.navigation_icon).performClick();
        // 3 is Gravity.LEFT; the loop gives the drawer animation up to 100 steps of 16 to finish.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(3); i++) {
            settle(home, 16);
        }
        assertTrue(drawer.isDrawerOpen(3));
        NavigationView nav = home.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.menu_rate, 0);
        // Choosing rate closes the drawer as well as opening the web store page.
        assertFalse(drawer.isDrawerOpen(3));
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        // With no app for the web link, rate falls back to the store's own link through the
        // system's chooser.
        ResolveInfo system = new ResolveInfo();
        system.activityInfo = new ActivityInfo();
        system.activityInfo.packageName = "android";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), system);
        // With activity checks on, starting an intent that nothing resolves throws, so the web
        // link fails; only the registered chooser resolves, which exercises the fallback.
        shadowOf(app).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.menu_rate, 0);
        Intent store = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Checks are turned off again so the later menu intents start without matching resolvers.
        shadowOf(app).checkActivities(false);
        nav.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        nav.getMenu().performIdentifierAction(R.id.menu_more, 0);
        assertEquals("https://play.google.com/store/apps/developer?id=" + app.getString(R.string.storename),
                shadowOf(home).getNextStartedActivity().getDataString());

        nav.getMenu().performIdentifierAction(R.id.menu_Creations, 0);
        // Creations also waits for storage permission when it is missing.
        assertEquals(ASK, shadowOf(home).getNextStartedActivity().getAction());
        grantStorage();
        // The same request code 333 that opened the document picker in storagePermissionBranches
        // now leads to CreationsActivity.
        home.onRequestPermissionsResult(333, new String[]{"android.permission.READ_MEDIA_IMAGES"}, new int[]{0});
        assertEquals(CreationsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannersShowOnlyOnlineAndInterstitialsWaitForTheCoolDown() {
        // The original network info is kept so the test can go back online later.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network stands for being offline while the splash screen starts and the
        // first help screen opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HelpActivity offline = launch(HelpActivity.class, new Intent());
        // Offline, the banner area is hidden and no interstitial has been shown.
        assertEquals(View.GONE, offline.findViewById(R.id.ad_lay).getVisibility());
        assertEquals(0, SplashActivity.adShowCount);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        HelpActivity online = launch(HelpActivity.class, new Intent());
        assertEquals(View.VISIBLE, online.findViewById(R.id.ad_lay).getVisibility());
        assertTrue(((android.view.ViewGroup) online.findViewById(R.id.add_bannerlayout)).getChildAt(0) instanceof AdView);
        // Online, the banner holds an AdView and one interstitial is shown; the stub's show closes
        // it at once, and interstitialAd is null afterwards.
        assertEquals(1, SplashActivity.adShowCount);
        assertNull(SplashActivity.interstitialAd);

        // A screen opened 10 s later shows no second interstitial; after 21 s in total the timer
        // has finished and the next screen shows one, so the cool-down ends between 10 and 21
        // seconds.
        idleFor(10);
        launch(HelpActivity.class, new Intent());
        assertEquals(1, SplashActivity.adShowCount);
        idleFor(11);
        assertTrue(SplashActivity.timerFinished);
        launch(HelpActivity.class, new Intent());
        assertEquals(2, SplashActivity.adShowCount);
    }
}
