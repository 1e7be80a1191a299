/*
 * Lets the user mark a rectangle of a bitmap and cut it out. setImageBitmap, also reached through
 * loadImage, sets the bitmap and resets the frame. onTouchEvent maps each touch from view into
 * bitmap pixels to move or resize the frame, onDraw maps the frame back to draw it, and
 * getCroppedBitmap copies the pixels under it. The drag flags and the last point are set on a down
 * and read by the moves of the same gesture.
 */
package com.bradarex.fashionarabmenphotodresssuit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import callback.CropCallback;
import common.CropSource;

import java.io.InputStream;

/**
 * Shows a bitmap under a crop frame that the user drags: a corner or an edge resizes it, the
 * inside moves it. The frame is kept in the bitmap's own pixels, within the bitmap.
 */
public class CropImageView extends AppCompatImageView {
    public enum CropMode {FREE}

    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private CropSource cropSource;
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private float lastX, lastY;

    /**
     * Only the inflation constructor exists, so the view is made from a layout; the 3 dp stroke is
     * 6 px at density 2.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    public void setCrop(CropSource cropSource) {
        this.cropSource = cropSource;
    }

    /** Shows the bitmap with the frame over all of it. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // A null bitmap keeps the old frame; onDraw and onTouchEvent then skip their work, since
        // they check bitmap.
        if (bm != null) {
            frame.set(0, 0, bm.getWidth(), bm.getHeight());
        }
        super.setImageBitmap(bm);
    }

    /** Loads the image at the URI and tells the callback. */
    public void loadImage(Uri uri, CropCallback callback) {
        // A failure to open or decode the stream, and a stream that decodes to no image (turned
        // into IllegalArgumentException), all go to onError; the stream is closed either way.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap loaded = BitmapFactory.decodeStream(in);
            if (loaded == null) {
                throw new IllegalArgumentException("Not an image: " + uri);
            }
            setImageBitmap(loaded);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** The part of the bitmap under the frame. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Sizes round to at least 1 px, and left and top are pulled back so the copy stays within
        // the bitmap: with a 200 px wide bitmap, a frame from 150.5 to 200 rounds to left 151 and
        // width 50, so left becomes 150.
        int width = Math.max(1, Math.round(frame.width()));
        int height = Math.max(1, Math.round(frame.height()));
        int left = Math.min(Math.round(frame.left), bitmap.getWidth() - width);
        int top = Math.min(Math.round(frame.top), bitmap.getHeight() - height);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Bitmap pixels to view pixels. */
    private Matrix toView() {
        // The image matrix places bitmap pixels in the content area, which starts after the
        // padding; adding the padding gives view coordinates, which is where touch events arrive
        // and what the canvas uses after super.onDraw.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF();
            toView().mapRect(shown, frame);
            canvas.drawRect(shown, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Touches are turned into bitmap pixels so that the frame, its limits and each delta share
        // one unit; for example, at density 2 with the bitmap shown at half size, reach is 48 view
        // px, that is 96 bitmap px.
        Matrix toBitmap = new Matrix();
        toView().invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        float x = point[0];
        float y = point[1];
        // A handle reaches 24 dp around each edge, in bitmap pixels.
        float reach = toBitmap.mapRadius(24 * getResources().getDisplayMetrics().density);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down counts only inside the frame grown by reach on every side. When a small
                // frame puts both edges in reach, left wins over right and top over bottom; a
                // touch near no edge leaves all four flags false, which means move.
                boolean withinX = x > frame.left - reach && x < frame.right + reach;
                boolean withinY = y > frame.top - reach && y < frame.bottom + reach;
                dragLeft = withinY && Math.abs(x - frame.left) < reach;
                dragRight = withinY && !dragLeft && Math.abs(x - frame.right) < reach;
                dragTop = withinX && Math.abs(y - frame.top) < reach;
                dragBottom = withinX && !dragTop && Math.abs(y - frame.bottom) < reach;
                lastX = x;
                lastY = y;
                // Returning false outside the grown frame turns down the gesture, so its moves
                // never come to this view.
                return withinX && withinY;
            case MotionEvent.ACTION_MOVE:
                // Deltas run from the previous event, not from the down point, because lastX and
                // lastY follow each move.
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (!dragLeft && !dragTop && !dragRight && !dragBottom) {
                    // The move is clamped so the whole frame stays inside the bitmap: with a width
                    // of 200, a frame from 10 to 110 and dx of -30, dx becomes -10 and the frame
                    // lands at 0 to 100.
                    dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                    dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else {
                    // Each dragged edge stays inside the bitmap and at least reach from the
                    // opposite edge, so the frame neither flips nor shrinks below reach; a corner
                    // sets two flags and moves both edges.
                    if (dragLeft) frame.left = Math.max(0, Math.min(frame.right - reach, frame.left + dx));
                    if (dragRight) frame.right = Math.min(bitmap.getWidth(), Math.max(frame.left + reach, frame.right + dx));
                    if (dragTop) frame.top = Math.max(0, Math.min(frame.bottom - reach, frame.top + dy));
                    if (dragBottom) frame.bottom = Math.min(bitmap.getHeight(), Math.max(frame.top + reach, frame.bottom + dy));
                }
                invalidate();
                return true;
        }
        // Up, cancel and other actions are taken without change; the flags stay until the next
        // down sets them again.
        return true;
    }
}
