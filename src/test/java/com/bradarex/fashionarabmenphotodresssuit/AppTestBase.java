/*
 * Base for the app's Robolectric tests, run with native graphics so bitmaps and canvases hold real
 * pixels. Before each test it puts shared statics back to the values of a new process. Subclasses
 * then open screens with launch or follow, move the paused main looper on with settle or await,
 * and send made-up bitmaps and touches.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.bradarex.fashionarabmenphotodresssuit.erasing.EraserActivity2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.frames.AppUtils;

/**
 * What the tests share: a fresh process's static state, the main looper, drawing (which drives
 * view animations) and touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Statics as a new process has them; the splash stores the screen size.
        AppUtils.picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        AppUtils.storageDir = Environment.getExternalStorageDirectory();
        AppUtils.screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        AppUtils.screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        // Splash statics return to their starting values so a test does not begin with what an
        // earlier test left; the editor's brush size goes back to 5 for the same reason.
        SplashActivity.interstitialAd = null;
        SplashActivity.adShowCount = 0;
        SplashActivity.timerFinished = false;
        EraserActivity2.brushSize = 5;
    }

    protected void grantStorage() {
        // Grants the media-image read permission on the application's shadow, for screens that
        // check it.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /** Draws the screen and lets the clock run, in 16 ms frames; then ends the views' animations. */
    protected static void settle(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        // Runs whole 16 ms frames, rounding up: a 50 ms settle draws and idles at 0, 16, 32 and
        // 48, so 64 ms of looper time pass.
        for (long t = 0; t < millis; t += 16) {
            // Before layout the width is 0, and no bitmap can be made at that size; the drawing is
            // what steps view animations on.
            if (root.getWidth() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        endAnimations(root);
    }

    /** Runs each view animation to its end, as frames drawn over its duration would. */
    private static void endAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // The first call starts an animation that has not yet begun at the current time; the
            // second, one minute later, is past any duration under a minute, so the animation ends
            // and its end callback runs.
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + 60_000, new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms looper time plus a 5 ms real sleep, about 5 s of looper time;
        // the sleep gives background threads time to post back.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create and resume, and makes the activity visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity this one started, created as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so a second call to follow sees
        // the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + next);
        }
        return launch(cls, next);
    }

    protected File writePng(String name, Bitmap bitmap) throws Exception {
        // Writes into the app's files folder and replaces any file of that name; PNG is lossless,
        // so the quality of 100 has no effect.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** One finger down, along the points, and up, on the view. */
    protected static void stroke(View view, float... xy) {
        // Each pair of numbers is one point: down at the first, a move at each later one and up at
        // the last; a single point gives down and up in the same place. Event times grow with the
        // index, so they stay in order.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }
}
