/*
 * Drives the photo editor from end to end. Each test writes a photo PNG, opens EraserActivity2 on
 * it with a frame asset and waits for the eraser view. It then clicks buttons, taps strip cells or
 * sends touches, and checks the bitmaps, counters, visibility and screens that follow. Pixel
 * checks count transparent pixels or read single pixels, and work done in the background is waited
 * for with await.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradarex.fashionarabmenphotodresssuit.erasing.EraserActivity2;
import com.bradarex.fashionarabmenphotodresssuit.erasing.PhotoEraserView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EditorTest extends AppTestBase {
    private EraserActivity2 editor;
    /**
     * The second child of main_rel, set by openEditor.
     */
    private PhotoEraserView eraser;

    /**
     * The editor opens with a photo file path under "photo" and a frame asset under "path"; the
     * wait lasts until main_rel holds two children, and the second is taken as the eraser.
     */
    private void openEditor(Bitmap photo) throws Exception {
        File file = writePng("photo.png", photo);
        Intent intent = new Intent(app, EraserActivity2.class);
        intent.putExtra("photo", file.getAbsolutePath());
        intent.putExtra("path", "frames/suit_navy.png");
        editor = launch(EraserActivity2.class, intent);
        RelativeLayout main = editor.findViewById(R.id.main_rel);
        await(() -> main.getChildCount() == 2);
        eraser = (PhotoEraserView) main.getChildAt(1);
    }

    /**
     * Counts the pixels whose alpha is 0, so erasing raises the count and restoring lowers it.
     */
    private static int transparent(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) count++;
            }
        }
        return count;
    }

    private static int pixel(View view, int x, int y) {
        // Draws only the view itself, at its own origin, into a 320 by 470 bitmap, so x and y must
        // fall inside that.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private void tapCell(int stripId, int position) {
        // The 50 ms settle lets the strip lay out its cells first; position is the child index,
        // that is, the order on screen, and 300 ms more let the tap's effects and animations
        // finish.
        RecyclerView strip = editor.findViewById(stripId);
        settle(editor, 50);
        strip.getChildAt(position).findViewById(R.id.rootlayout).performClick();
        settle(editor, 300);
    }

    /** A touch of one or more fingers, in screen pixels, sent to the window as Android does. */
    private void touch(int action, float... xy) {
        // xy holds one x,y pair per finger, and pointer ids equal their indices. Sent through the
        // decor view, the event reaches each view after its parents' translation and scale, as a
        // real touch does. A pointer-down action must carry the new finger's index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        editor.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void zoomModePansAndZoomsThePictureWithinTheEraserLimits() throws Exception {
        // No mode is chosen first, so the test expects the editor to start in zoom mode: a drag of
        // 40, 20 at scale 1 moves the layout by 40, 20.
        openEditor(solid(200, 150, Color.RED));
        View main = editor.findViewById(R.id.main_rel);
        touch(MotionEvent.ACTION_DOWN, 160, 240);
        touch(MotionEvent.ACTION_MOVE, 200, 260);
        touch(MotionEvent.ACTION_UP, 200, 260);
        assertEquals(40, main.getTranslationX(), 0.5);
        assertEquals(20, main.getTranslationY(), 0.5);

        // Fingers 80 px apart spread to 160, a factor of 2; a later spread to 2000 px should stop
        // at the eraser's maxScale instead of following the fingers.
        touch(MotionEvent.ACTION_DOWN, 120, 240);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 240, 200, 240);
        touch(MotionEvent.ACTION_MOVE, 120, 240, 280, 240);
        assertEquals(2, main.getScaleX(), 0.01);
        touch(MotionEvent.ACTION_MOVE, 0, 240, 2000, 240);
        assertEquals(eraser.maxScale, main.getScaleX(), 0.01);
    }

    @Test
    public void brushErasesRestorePaintsBackAndUndoRedoStepThroughHistory() throws Exception {
        openEditor(solid(200, 150, Color.RED));
        // The count before any stroke is the baseline, so the later checks measure only what the
        // strokes change.
        int untouched = transparent(eraser.getFinalBitmap());
        click(R.id.mainerase_btn_lay);
        View header = editor.findViewById(R.id.header);
        View bottom = editor.findViewById(R.id.bottom_layout);
        assertEquals(View.VISIBLE, header.getVisibility());

        // While the finger is down, the magnifier shows the area under it in a top corner.
        ViewGroup parent = editor.findViewById(R.id.main_rel_parent);
        // The magnifier is taken to be the last child of main_rel_parent.
        View magnifier = parent.getChildAt(parent.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // The down alone should make the magnifier pixel opaque; the cancel then ends this probe
        // before the real stroke.
        eraser.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        assertEquals(255, Color.alpha(pixel(magnifier, 75, 75)));
        eraser.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 100, 250, 0));
        stroke(eraser, 100, 250, 160, 250, 220, 250);
        assertEquals(0, Color.alpha(pixel(magnifier, 75, 75)));
        // The bottom panel is expected hidden right after the stroke, and both panels back after
        // 400 ms.
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        settle(editor, 400);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        int erased = transparent(eraser.getFinalBitmap());
        // A stroke from x 100 to 220 should clear more than 500 extra pixels and count as one undo
        // step.
        assertTrue(erased > untouched + 500);
        assertEquals("1", text(R.id.txt_undo));

        click(R.id.restore_btn);
        stroke(eraser, 100, 250, 160, 250, 220, 250);
        settle(editor, 50);
        // Restore along the same path should bring back more than 500 pixels and make a second
        // step.
        assertTrue(transparent(eraser.getFinalBitmap()) < erased - 500);
        assertEquals("2", text(R.id.txt_undo));

        click(R.id.lay_undo);
        // Undo and redo finish asynchronously, so the test waits on the redo counter; the undo
        // must give back exactly the erased count.
        await(() -> text(R.id.txt_redo).equals("1"));
        assertEquals("1", text(R.id.txt_undo));
        assertEquals(erased, transparent(eraser.getFinalBitmap()));
        click(R.id.lay_redo);
        await(() -> text(R.id.txt_redo).equals("0"));
        assertEquals("2", text(R.id.txt_undo));

        // A new stroke after an undo drops the undone step.
        click(R.id.lay_undo);
        await(() -> text(R.id.txt_redo).equals("1"));
        click(R.id.erase_btn);
        stroke(eraser, 100, 300, 220, 300);
        settle(editor, 50);
        // After the undo leaves one step, the new stroke makes two and empties redo, which
        // disables the redo button.
        assertEquals("2", text(R.id.txt_undo));
        assertEquals("0", text(R.id.txt_redo));
        assertTrue(!editor.findViewById(R.id.btn_redo).isEnabled());

        // Undo replays each stroke with the softness it was drawn with.
        int beforeSofter = transparent(eraser.getFinalBitmap());
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(50);
        // The stroke is drawn at softness 50, and the check after its undo is exact, so every
        // pixel it changed must come back.
        stroke(eraser, 100, 350, 220, 350);
        settle(editor, 50);
        click(R.id.lay_undo);
        await(() -> text(R.id.txt_redo).equals("1"));
        assertEquals(beforeSofter, transparent(eraser.getFinalBitmap()));

        // The panel's lower part hides the tool row.
        click(R.id.rel_down);
        // The panel hides with an animation, so 400 ms pass before the check.
        settle(editor, 400);
        assertEquals(View.GONE, editor.findViewById(R.id.rel_up_btns).getVisibility());
    }

    @Test
    public void colourFillClearsTheTouchedColourWithinTheThreshold() throws Exception {
        // Left half grey; right half within 30 of it on top, far from it below.
        Bitmap photo = solid(200, 150, Color.rgb(100, 100, 100));
        // Channel differences from the grey: 25, 10 and 30 for the top right, all within 30; 31 in
        // red alone for the bottom right.
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(125, 90, 130));
        canvas.drawRect(100, 0, 200, 75, paint);
        paint.setColor(Color.rgb(131, 100, 100));
        canvas.drawRect(100, 75, 200, 150, paint);
        openEditor(photo);
        click(R.id.mainerase_btn_lay);
        // auto_btn selects the colour fill; the one-point stroke at (60, 250) is a single tap on
        // the grey half.
        click(R.id.auto_btn);
        stroke(eraser, 60, 250);
        // The fill runs in the background, so the test waits for a grey pixel to clear. The upper
        // point is then expected clear and the lower one kept, and the fill counts as one undo
        // step.
        await(() -> Color.alpha(eraser.getFinalBitmap().getPixel(40, 200)) == 0);
        Bitmap result = eraser.getFinalBitmap();
        assertEquals(0, Color.alpha(result.getPixel(280, 150)));
        assertEquals(255, Color.alpha(result.getPixel(280, 300)));
        await(() -> text(R.id.txt_undo).equals("1"));
    }

    @Test
    public void stripsReplaceFrameAndBackgroundAndGalleryReplacesPhoto() throws Exception {
        openEditor(solid(200, 150, Color.RED));
        ImageView frame = editor.findViewById(R.id.frame_image);
        Drawable navy = frame.getDrawable();
        View done = editor.findViewById(R.id.maindone_btn_lay);
        // The done button's height is saved to check later that opening the background strip still
        // shows it in full.
        int doneHeight = done.getHeight();
        click(R.id.frames_btn_lay);
        settle(editor, 50);
        RecyclerView strip = editor.findViewById(R.id.recyclerview);
        View cell = strip.getChildAt(0).findViewById(R.id.rootlayout);
        // The first frame cell's bounds, in the strip's coordinates, must fit within the strip's
        // height.
        Rect bounds = new Rect(0, 0, cell.getWidth(), cell.getHeight());
        strip.offsetDescendantRectToMyCoords(cell, bounds);
        assertTrue(bounds.top >= 0 && bounds.bottom <= strip.getHeight());
        tapCell(R.id.recyclerview, 0);
        assertNotSame(navy, frame.getDrawable());
        // Tapping the cell should swap the navy drawable for a new one with a set colour at (120,
        // 350).
        assertEquals(Color.rgb(0x5D, 0x40, 0x37), ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(120, 350));

        View background = editor.findViewById(R.id.main_rel_parent2);
        click(R.id.bg_btn_lay);
        settle(editor, 50);
        Rect doneBounds = new Rect();
        assertTrue(done.getGlobalVisibleRect(doneBounds));
        assertEquals(doneHeight, doneBounds.height());
        assertTrue(doneBounds.bottom <= editor.getWindow().getDecorView().getHeight());
        // Cells 1 and 0 of the background strip each set a bitmap background of a set colour, read
        // at (1, 1).
        tapCell(R.id.recyclerview2, 1);
        assertEquals(0xFF81D4FA, ((BitmapDrawable) background.getBackground()).getBitmap().getPixel(1, 1));
        tapCell(R.id.recyclerview2, 0);
        assertEquals(0xFFCFD8DC, ((BitmapDrawable) background.getBackground()).getBitmap().getPixel(1, 1));

        click(R.id.gallery_btn_lay);
        // The gallery pick is answered by hand. Its file-URI result should start ImageActivity for
        // a result, and the "photo" path that comes back replaces the picture, as its 90 px width
        // shows.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri picked = Uri.fromFile(writePng("other.png", solid(90, 60, Color.BLUE)));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        File cropped = writePng("cropped.png", solid(90, 60, Color.BLUE));
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("photo", cropped.getPath()));
        assertEquals(90, eraser.getFinalBitmap().getWidth());
    }

    @Test
    public void doneSavesTheImageIntoTheAlbumAndOpensTheShareScreen() throws Exception {
        openEditor(solid(200, 150, Color.RED));
        // The album sits under the public Pictures folder, in a folder named from app_name.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + "/My Creations");
        // Without the album folder the save fails: the editor says so and stays.
        assertTrue(album.delete());
        // delete succeeds only on an existing, empty folder, so opening the editor is expected to
        // have made the album. With it gone, done should show a toast, start nothing and leave the
        // editor open.
        click(R.id.maindone_btn_lay);
        await(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        assertTrue(album.mkdirs());
        click(R.id.maindone_btn_lay);
        // peek leaves the intent in the queue for the get that follows.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File[] saved = album.listFiles();
        // Exactly one file is saved, and the share screen gets its content URI through the app's
        // provider authority.
        assertEquals(1, saved.length);
        assertTrue(share.getStringExtra("uripath").startsWith("content://" + app.getPackageName() + ".provider/"));
        assertTrue(share.getStringExtra("uripath").endsWith(saved[0].getName()));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editorWithoutAPhotoCloses() throws Exception {
        // Opened with a frame path but no photo extra; the close may come after launch returns, so
        // the test waits for it.
        editor = launch(EraserActivity2.class, new Intent(app, EraserActivity2.class).putExtra("path", "frames/suit_navy.png"));
        await(editor::isFinishing);
    }

    @Test
    public void helpOpensFromTheEditorAndItsBackButtonClosesIt() throws Exception {
        openEditor(solid(200, 150, Color.RED));
        click(R.id.help);
        // follow checks that the editor started HelpActivity and creates it from that intent.
        HelpActivity help = follow(editor, HelpActivity.class);
        help.findViewById(R.id.back).performClick();
        assertTrue(help.isFinishing());
    }
}
