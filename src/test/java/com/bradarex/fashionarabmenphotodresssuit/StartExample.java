/*
 * Runs the app's start from the manifest's launch intent and follows each started activity with an
 * explicit component until none is left. It then waits for the final screen's grid cells to get
 * their images and draws the whole window into a PNG file. Native graphics mode makes that drawing
 * produce real pixels.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as Android does it: the launcher activity from the manifest, the splash delay,
 * the screen it hands over to. Writes that screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Four seconds is enough to pass the splash delay, so its start intent is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next;
        // Each started activity is built from its intent, and the next one is taken from that
        // activity. The loop stops when nothing is queued or the intent has no component, since no
        // class can be built for it.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        View root = activity.getWindow().getDecorView();
        // Up to 200 rounds of running the main looper with a 20 ms pause, which gives work off the
        // main thread time to fill the cells.
        for (int i = 0; i < 200 && !cellsLoaded(grid); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The bitmap matches the decor view's size, so the picture covers the whole window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Ended on " + activity.getClass().getSimpleName() + "; picture: target/start.png");
    }

    /**
     * Returns true only when at least one cell exists and every cell's image view has a drawable;
     * an empty grid counts as not loaded.
     */
    private static boolean cellsLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.imageview)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
