/*
 * Checks the two screens that handle saved creations. ShareActivity shows an image given as a
 * content uri string and sends it through chooser intents. CreationsActivity lists the creations
 * album newest first and opens ShareActivity when a cell is tapped. Test files are written into
 * Pictures/<app name>/My Creations with chosen modification times. Their uris come from the app's
 * FileProvider authority, so the assertions compare with the same uris the screens pass along.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ShareTest extends AppTestBase {
    /** A creation saved where the editor saves them. */
    private File creation(String name, long modified) throws Exception {
        // Writes a 60 by 40 magenta PNG whatever the file name's extension, then sets its
        // modification time, which the newest-first test ranks by.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + "/My Creations");
        album.mkdirs();
        File file = new File(album, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(60, 40, Color.MAGENTA).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private Uri uriOf(File file) {
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this authority, so the album must lie within the provider's paths.
        return FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
    }

    @Test
    public void shareScreenShowsTheImageAndSendsIt() throws Exception {
        Uri uri = uriOf(creation("1.jpg", 1_000_000L));
        // The screen receives the uri as a string in the "uripath" extra.
        ShareActivity share = launch(ShareActivity.class, new Intent().putExtra("uripath", uri.toString()));
        assertNotNull(((BitmapDrawable) ((ImageView) share.findViewById(R.id.pager)).getDrawable()).getBitmap());
        // The provider hands the saved file to the apps it is shared with.
        assertEquals(60, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri)).getWidth());

        share.findViewById(R.id.twitter_layout).performClick();
        // With no Twitter app installed, its button only shows a toast and starts nothing.
        assertEquals("Twitter is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.more_layout).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The more button wraps an intent whose EXTRA_STREAM is the same uri in a chooser; the
        // mail button below does the same.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.mail_layout).performClick();
        chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void creationsListNewestFirstAndATapOpensTheShareScreen() throws Exception {
        // An album that cannot be listed shows an empty grid.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + "/My Creations");
        album.getParentFile().mkdirs();
        // createNewFile succeeds only if nothing exists at the album path yet, so this makes the
        // path a plain file rather than a folder.
        assertTrue(album.createNewFile());
        RecyclerView empty = launch(CreationsActivity.class, new Intent()).findViewById(R.id.recyclerview);
        // The grid gets its adapter only once the list is loaded, so the count is read after
        // waiting for it.
        await(() -> empty.getAdapter() != null);
        assertEquals(0, empty.getAdapter().getItemCount());
        // Removing the plain file lets creation() make the album folder in its place.
        album.delete();

        // Written in an order that differs from their times (1, 9 and 5 million ms), so the
        // expected order of new, middle, old can only come from modification times.
        creation("old.jpg", 1_000_000L);
        File newest = creation("new.jpg", 9_000_000L);
        creation("middle.jpg", 5_000_000L);
        CreationsActivity creations = launch(CreationsActivity.class, new Intent());
        RecyclerView grid = creations.findViewById(R.id.recyclerview);
        await(() -> grid.getAdapter() != null);
        assertEquals(newest.getPath(), creations.imagePaths.get(0));
        assertEquals("old.jpg", new File(creations.imagePaths.get(2)).getName());

        settle(creations, 50);
        grid.getChildAt(0).findViewById(R.id.rootlayout).performClick();
        settle(creations, 250);
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Tapping the first cell sends the newest file's provider uri as a string in "uripath".
        assertEquals(uriOf(newest).toString(), share.getStringExtra("uripath"));
        assertNotNull(launch(ShareActivity.class, share));
    }
}
