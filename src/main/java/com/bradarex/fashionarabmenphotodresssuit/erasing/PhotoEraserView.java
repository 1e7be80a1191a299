/*
 * Erases parts of a photo by drawing onto workBitmap, a working copy that setImageBitmap rebuilds
 * from whatever bitmap it is given, and shows a cursor and an optional magnifier over it. onTouch
 * sends single-finger events to the branch for currentMode: brush and pattern strokes grow a Path
 * that is committed on ACTION_UP, fill mode starts a FloodFillTask that clears matching pixels on
 * a worker thread, and line mode builds a closed outline. Committed actions are inserted at
 * historyIndex+1 and truncateHistory drops everything after them. Undo and redo rebuild from
 * originalBitmap and replay entries 0..historyIndex through redrawHistory. Two-finger events go to
 * TwoFingerGestureDetector, and setScaleFactor then rescales brush, cursor and offset so they keep
 * their size on screen. setSuit has to run before setImageBitmap, which reads the suit bitmap's
 * size.
 */
package com.bradarex.fashionarabmenphotodresssuit.erasing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.bradarex.fashionarabmenphotodresssuit.R;

import app.frames.AppUtils;
import app.frames.DirectionPoint;
import imaging.BitmapUtils;
import imaging.ShaderView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * Image view that erases from a working copy of the photo. Modes: 1 brush erase, 2 colour fill
 * erase, 3 closed line cut, 4 pattern brush. Every committed action is stored in seven parallel
 * history lists that share one index.
 */
public class PhotoEraserView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Static, so shared by every instance; onTouch reloads all four on each event, and
     * slideDownAnim is the one that shows the header and bottom bars again when a touch ends.
     */
    public static Animation fadeOutAnim;
    public static Animation slideDownAnim;
    public static Animation slideInRightAnim;
    public static Animation slideUpAnim;
    /**
     * True between ACTION_DOWN and ACTION_UP in any mode branch; the last drawMagnifier call in
     * onTouch passes it as isAction.
     */
    public static boolean touchDown;
    /**
     * Colour of the seed pixel, read on fill-mode ACTION_UP and handed to the FloodFillTask it
     * starts.
     */
    private static int targetColor;
    BitmapShader patternShader;
    /**
     * Seed of the flood fill; doInBackground reads it on the worker thread.
     */
    public Point seedPoint;
    /**
     * Canvas over workBitmap through which every erase, pattern stroke and line cut is drawn; it
     * is null until setImageBitmap runs, which is why onDraw checks it first.
     */
    Canvas maskCanvas;
    /**
     * Start of the line-mode outline; ACTION_UP draws back to it so the path is closed.
     */
    float lineStartX;
    float lineStartY;
    /**
     * Size of the last bitmap given to setImageBitmap; every int pixel array in this class uses
     * imageWidth as its row stride.
     */
    int imageWidth;
    /**
     * Counts ACTION_MOVE events in the current brush stroke; it is appended to pathPointCounts and
     * reset to 0 when the stroke is committed.
     */
    int strokePointCount;
    int imageHeight;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    private int screenWidth;
    private Bitmap suitBitmap;
    private final TwoFingerGestureDetector scaleDetector;
    /**
     * Copy of the first non-null bitmap passed to setImageBitmap; later calls leave it as it is,
     * so undo and redo always restart from this image.
     */
    private Bitmap originalBitmap;
    Bitmap workBitmap = null;
    /**
     * Snapshots of workBitmap that setMODE recycles and nulls when the view leaves fill or line
     * mode.
     */
    Bitmap fillBackup = null;
    Bitmap lineBackup = null;
    /**
     * currentMode and every stored history mode are compared against these fields rather than
     * literals, and setMODE takes the same values.
     */
    private int eraseMode = 1;
    private int lineMode = 3;
    private int currentMode = 1;
    private int clearColor = Color.TRANSPARENT;
    private int patternMode = 4;
    private int fillMode = 2;
    /**
     * Largest per-channel RGB difference that isSimilarColor still counts as a match; setThreshold
     * changes it.
     */
    private int tolerance = 30;
    /**
     * Cursor position in view coordinates, already moved up by offsetPx from the finger; it starts
     * at 200,200 until the first touch.
     */
    float touchX = 200;
    float touchY = 200;
    /**
     * For a brush or pattern entry fillPoints holds null; for a fill entry paths holds an empty
     * Path and the cleared pixels sit in fillPoints.
     */
    private ArrayList<Integer> strokeWidths = new ArrayList<>();
    private ArrayList<Integer> blurSizes = new ArrayList<>();
    /**
     * baseRadius is the chosen brush size in pixels and eraseRadius is that size divided by
     * scaleFactor, so 54 px at scale 2 gives a stroke width of 27.
     */
    private int eraseRadius = 18;
    private int baseRadius = 18;
    private ArrayList<Boolean> squareFlags = new ArrayList<>();
    private ArrayList<Path> paths = new ArrayList<>();
    /**
     * Appended on every brush commit; truncateHistory does not trim it the way it trims the seven
     * history lists.
     */
    private ArrayList<Integer> pathPointCounts = new ArrayList<>();
    /**
     * -1 means no action is applied; entries 0..historyIndex are applied and any entries after it
     * are what redo can restore.
     */
    private int historyIndex = -1;
    private boolean lineClosed = false;
    /**
     * False while a fill or line preview is pending; onDraw draws the dashed line preview only
     * while it is false, and applyPath sets it back to true.
     */
    private boolean previewUpToDate = true;
    Paint outlinePaint = new Paint();
    Paint dashedPaint = new Paint();
    /**
     * Two dp in pixels; each use divides it by scaleFactor so the outline stays the same thickness
     * on screen.
     */
    int outlineWidth = BitmapUtils.dpToPx(getContext(), 2);
    /**
     * Chooses which branch applyPath takes, and is stored per entry in featherFlags so replay uses
     * the same choice.
     */
    private boolean featherEdges = true;
    /**
     * Set before a FloodFillTask starts and cleared in its onPostExecute, so a fill tap made while
     * one is running starts no second task.
     */
    private boolean filling = false;
    boolean hasMoved = false;
    Context context;
    private boolean lineStarted = false;
    private boolean squareBrush = false;
    /**
     * Each flag zeroes its part of the gesture in onScale: scale becomes 1, rotation 0 and pan 0.
     */
    public boolean rotateEnabled = true, scaleEnabled = true, translateEnabled = true;
    /**
     * Outline being drawn in line mode; ACTION_DOWN replaces it with a fresh path.
     */
    Path linePath = new Path();
    private ArrayList<Boolean> featherFlags = new ArrayList<>();
    /**
     * Bounds that applyTransform clamps the view's scale to.
     */
    public float maxScale = 8.0f, minScale = 0.5f;
    private ArrayList<Integer> modes = new ArrayList<>();
    /**
     * The drawing point sits offsetPx above the finger so the finger does not hide it; offsetPx is
     * offsetDp in pixels divided by scaleFactor, so 200 dp at density 2 and scale 2 gives 200.
     */
    private int offsetPx = 200;
    private int offsetDp = 200;
    private boolean touchEnabled = true;
    private boolean mirrorShader = true;
    Paint cursorPaint = new Paint();
    /**
     * Set on every brush or pattern touch event; the next onDraw then draws currentPath onto
     * workBitmap with the blur filter and clears it.
     */
    private boolean pendingBlur = false;
    Paint maskPaint = new Paint();
    public ProgressDialog progressDialog = null;
    /**
     * Current view scale as set by applyTransform; starts at 1.
     */
    float scaleFactor = 1.0f;
    private ShaderView shaderView = null;
    /**
     * Brush or pattern stroke in progress; ACTION_UP copies it into paths.
     */
    Path currentPath = new Path();
    /**
     * Cursor size for fill and line modes (50 dp divided by scaleFactor); fill mode draws a
     * quarter of it and line mode half.
     */
    private int cursorRadius = 18;
    private int baseCursorRadius = 18;
    /**
     * Makes the next onDraw skip its pending blur draw once; onDraw clears it at the end of every
     * pass with a mask canvas.
     */
    private boolean redrawPending = false;
    /**
     * Pixel coordinates cleared by each fill, replayed by redrawHistory instead of running the
     * fill again.
     */
    private ArrayList<Vector<Point>> fillPoints = new ArrayList<>();
    private int eraseSmooth = 0;

    /**
     * initView casts the context to Activity to read the screen width, so this view has to be
     * created with an Activity.
     */
    public PhotoEraserView(Context context) {
        super(context);
        initView(context);
        scaleDetector = new TwoFingerGestureDetector(new ScaleGestureListener());
    }

    /**
     * mapVectors applies the view's scale and rotation but not its translation, so a finger delta
     * of 10 px at scale 2 moves the translation by 20.
     */
    private static void translateView(View v, float dx, float dy) {
        float[] pts = new float[]{dx, dy};
        v.getMatrix().mapVectors(pts); // rotate/scale in matrix space

        v.setTranslationX(v.getTranslationX() + pts[0]);
        v.setTranslationY(v.getTranslationY() + pts[1]);
    }

    /**
     * Called right after a new entry is inserted at historyIndex+1 and historyIndex is advanced;
     * removing everything past the index discards the redo branch. The redo count sent afterwards
     * is always 0, and the undo count is the number of applied entries. Every committed brush or
     * fill also reaches actionListener as onStrokeCommitted with the current mode.
     */
    private void truncateHistory() {
        while (paths.size() > historyIndex+1) {
            paths.remove(historyIndex+1);
            strokeWidths.remove(historyIndex+1);
            blurSizes.remove(historyIndex+1);
            modes.remove(historyIndex+1);
            squareFlags.remove(historyIndex+1);
            fillPoints.remove(historyIndex+1);
            featherFlags.remove(historyIndex+1);
        }
        if (undoRedoListener != null) {
            undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
            undoRedoListener.onRedoStateChanged(false, modes.size() - (historyIndex + 1));
        }

        if (actionListener != null) {
            actionListener.onStrokeCommitted(currentMode);
        }
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    /**
     * Scale and rotation act around the pivot, so moving the pivot alone would shift the view on
     * screen. The code maps (0,0) before and after the change and subtracts the difference from
     * the translation to keep the view in place. Returns early when the pivot is unchanged.
     */
    private static void setPivotPreserving(View v, float px, float py) {
        if (v.getPivotX() == px && v.getPivotY() == py) return;

        float[] q = new float[]{0f, 0f};
        v.getMatrix().mapPoints(q);        // where (0,0) maps now
        v.setPivotX(px);
        v.setPivotY(py);
        float[] w = new float[]{0f, 0f};
        v.getMatrix().mapPoints(w);        // where (0,0) maps after pivot change

        float sx = w[0] - q[0];
        float sy = w[1] - q[1];

        v.setTranslationX(v.getTranslationX() - sx);
        v.setTranslationY(v.getTranslationY() - sy);
    }

    /**
     * The two branches remove opposite areas. With featherEdges, a transparent SRC_IN draw zeroes
     * the pixels the path covers. Without it, the canvas is cleared, the path is filled opaque,
     * and a copy of the old image is drawn back with SRC_IN, so only the pixels inside the path
     * survive.
     */
    private void applyPath(Path path, boolean featherEdges) {

        if (featherEdges) {
            Paint paintRemove = new Paint();
            paintRemove.setAntiAlias(true);
            paintRemove.setColor(Color.TRANSPARENT);
            paintRemove.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            maskCanvas.drawPath(path, paintRemove);
        } else {
            // Copy taken first because the next step clears the canvas that draws into workBitmap
            // itself.
            Bitmap origCopy = workBitmap.copy(workBitmap.getConfig(), true);

            Canvas tempC = new Canvas(origCopy);
            tempC.drawBitmap(workBitmap, 0, 0, null);

            maskCanvas.drawColor(clearColor, PorterDuff.Mode.CLEAR);
            Paint paintMask = new Paint();
            paintMask.setAntiAlias(true);

            maskCanvas.drawPath(path, paintMask);
            paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(origCopy, 0, 0, paintMask);

            // The copy is needed only for this draw, so its pixel memory is released at once.
            origCopy.recycle();
        }

        previewUpToDate = true;

    }

    /**
     * Replaces the maskPaint field each time, so live drawing and replay get the same paint from
     * the same stored settings. The square brush fills the rectangles that the touch code adds
     * instead of stroking a line. Erase mode clears with CLEAR, while pattern mode paints
     * EraserActivity2's shader in white with no transfer mode. For any other mode neither branch
     * applies.
     */
    private Paint buildPaint(int mode, int strokeWidth, boolean squareBrush) {
        maskPaint = new Paint();
        maskPaint.setAlpha(0);
        if (squareBrush) {
            maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            maskPaint.setStrokeJoin(Paint.Join.MITER);
            maskPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            maskPaint.setStyle(Paint.Style.STROKE);
            maskPaint.setStrokeJoin(Paint.Join.ROUND);
            maskPaint.setStrokeCap(Paint.Cap.ROUND);
            maskPaint.setStrokeWidth(strokeWidth);
        }
        maskPaint.setAntiAlias(true);

        if (mode == eraseMode) {
            maskPaint.setColor(Color.TRANSPARENT);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (mode == patternMode) {
            maskPaint.setColor(Color.WHITE);
            patternShader = EraserActivity2.patternShader;
            maskPaint.setShader(patternShader);
        }

        return maskPaint;
    }


    /**
     * Converts the stored dp radii to pixels once, so later setters work in pixels. The outline
     * and dashed paints share a yellow colour and width, and the dashes are 10 on and 20 off.
     */
    private void initView(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        eraseRadius = BitmapUtils.dpToPx(getContext(), eraseRadius);
        baseRadius = BitmapUtils.dpToPx(getContext(), baseRadius);
        cursorRadius = BitmapUtils.dpToPx(getContext(), 50);
        baseCursorRadius = BitmapUtils.dpToPx(getContext(), 50);

        maskPaint.setAlpha(0);
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(divideByScale(baseRadius, scaleFactor));

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(getResources().getColor(R.color.yellow));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.MITER);
        outlinePaint.setStrokeWidth(divideByScale(outlineWidth, scaleFactor));

        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setColor(getResources().getColor(R.color.yellow));
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeJoin(Paint.Join.MITER);
        dashedPaint.setStrokeWidth(divideByScale(outlineWidth, scaleFactor));
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    private void applyTransform(View view, TransformState ts) {
        // Make sure pivot is where fingers are
        setPivotPreserving(view, ts.pivotX, ts.pivotY);

        // Pan by the focus movement
        translateView(view, ts.translateX, ts.translateY);


        // Clamp scale against current + requested
        float current = view.getScaleX(); // assuming scaleX == scaleY
        // The requested factor multiplies the current scale before clamping, so at scale 7 a
        // factor of 1.5 gives 10.5, which is clamped to maxScale 8.
        float next = current * ts.scale;
        next = Math.max(ts.minScale, Math.min(ts.maxScale, next));

        view.setScaleX(next);
        view.setScaleY(next);

        // Passes the new scale on so brush radius, cursor and offset shrink as the view grows.
        setScaleFactor(next);
        invalidate();
    }

    /**
     * Assumes maskCanvas and workBitmap were just rebuilt from originalBitmap, as undo and redo
     * do; it replays entries in order because later erases draw over earlier results. Brush and
     * pattern entries are drawn with a paint rebuilt from their stored width, square flag and blur
     * size. Fill entries clear their recorded pixels. Line entries go back through applyPath with
     * their stored feather flag.
     */
    private void redrawHistory() {

        for (int i = 0; i <= historyIndex; i++) {
            if (modes.get(i) == eraseMode || modes.get(i) == patternMode) {
                currentPath = new Path(paths.get(i));
                maskPaint = buildPaint(modes.get(i), strokeWidths.get(i), squareFlags.get(i));
                maskPaint.setMaskFilter(new BlurMaskFilter(blurSizes.get(i), BlurMaskFilter.Blur.NORMAL));
                maskCanvas.drawPath(currentPath, maskPaint);
                currentPath.reset();
            }
            if (modes.get(i) == fillMode) {
                Vector<Point> points = fillPoints.get(i);
                // Fill entries read and write the whole bitmap, so earlier brush and line results
                // drawn on maskCanvas are kept.
                int[] pixels = new int[imageWidth * imageHeight];
                workBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

                for (int j = 0; j < points.size(); j++) {
                    Point p = points.get(j);
                    int index = pixelIndex(p.x, p.y, imageWidth);
                    pixels[index] = Color.TRANSPARENT; // clear the filled pixel
                }
                workBitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

            }
            if (modes.get(i) == lineMode) {
                Path lineP = new Path(paths.get(i));
                applyPath(lineP, featherFlags.get(i));
            }
        }
    }


    /**
     * Does nothing unless a ShaderView was set. The shader matrix scales workBitmap by 1.5 times
     * scaleFactor around the touch point, then shifts it so that point lands at 75 dp, 75 dp in
     * the magnifier. The radius passed on is baseRadius/2 in integer maths times 1.5, so 54 px
     * gives 40.
     */
    private void drawMagnifier(float touchX, float touchY, float fx, float fy, Paint cursorPaint, boolean isAction) {
        if (shaderView != null) {
            Paint shaderPaint = new Paint();
            // Switches to the mirrored placement when the finger is within 300 dp of the top
            // (after the offset) and 180 dp of the right edge.
            if ((fy - offsetPx) < BitmapUtils.dpToPx(context, 300) && fx > (screenWidth - BitmapUtils.dpToPx(context, 180))) {
                mirrorShader = true;

            }

            System.out.println("sdvjhsdvd     ((((((     "+workBitmap.getWidth()+"-------"+workBitmap.getHeight());
            BitmapShader shader = new BitmapShader(workBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderPaint.setShader(shader);

            Matrix m = new Matrix();
            m.postScale(scaleFactor * 1.5f, scaleFactor * 1.5f, touchX, touchY);
            m.postTranslate(-(touchX - BitmapUtils.dpToPx(context, 75)), -(touchY - BitmapUtils.dpToPx(context, 75)));
            shader.setLocalMatrix(m);

            maskPaint.setShader(shader);

            cursorPaint.setStrokeWidth(divideByScale(outlineWidth, 1.5f) / 1.5f);
            shaderView.updateMagnifier(suitBitmap, shaderPaint, cursorPaint, (int) (baseRadius / 2 * 1.5), isAction, mirrorShader, squareBrush);
        }
    }

    /**
     * Draws suitBitmap over workBitmap itself and returns that same bitmap, not a copy.
     */
    private Bitmap getFinalOne() {
        Canvas canvas = new Canvas(workBitmap);
        canvas.drawBitmap(suitBitmap, 0, 0, new Paint());
        return workBitmap;
    }

    /**
     * Registers this view as its own touch listener, or removes it.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        if (touchEnabled) {
            setOnTouchListener(this);
            return;
        }
        setOnTouchListener(null);
    }

    /**
     * Index of pixel (x, y) in a row-major array of the given width. Fill recording and replay
     * both use this mapping.
     */
    public int pixelIndex(int x, int y, int width) {
        // Row-major mapping: (3, 2) in a 10-wide image gives 3 + 20 = 23.
        return x + (y * width);
    }

    /**
     * Acts only when an entry exists past historyIndex. It rebuilds the image from the original,
     * advances the index and replays up to it. The redo button is turned off again once the last
     * entry is applied.
     */
    public void redo() {
        lineClosed = false;
        if ((historyIndex + 1) < paths.size()) {
            setImageBitmap(originalBitmap);
            historyIndex++;
            redrawHistory();

            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
                undoRedoListener.onRedoStateChanged(true, modes.size() - (historyIndex + 1));
            }
            if ((historyIndex + 1) >= paths.size()) {
                if (undoRedoListener != null) {
                    undoRedoListener.onRedoStateChanged(false, modes.size() - (historyIndex + 1));
                }
            }
        }
    }

    public void resetPath() {
        currentPath.reset();
    }


    /**
     * The image is reset to the original even when historyIndex is already -1. Otherwise the index
     * drops by one and the remaining entries are replayed, and at -1 nothing is replayed and undo
     * is disabled.
     */
    public void undo() {
        lineClosed = false;
        setImageBitmap(originalBitmap);
        if (historyIndex >= 0) {
            historyIndex--;
            redrawHistory();

            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
                undoRedoListener.onRedoStateChanged(true, modes.size() - (historyIndex + 1));
            }
            if (historyIndex < 0) {
                if (undoRedoListener != null) {
                    undoRedoListener.onUndoStateChanged(false, historyIndex + 1);
                }
            }
        }
    }

    /**
     * Integer casts truncate: a 36 px base radius at scale 1.5 gives 24, and at scale 1.6 gives
     * 22.
     */
    public void setScaleFactor(float sFactor) {
        scaleFactor = sFactor;
        eraseRadius = (int) divideByScale(baseRadius, scaleFactor);
        cursorRadius = (int) divideByScale(baseCursorRadius, scaleFactor);
        offsetPx = (int) divideByScale(BitmapUtils.dpToPx(context, offsetDp), scaleFactor);
    }

    public float divideByScale(int value, float factor) {
        return value / factor;
    }

    /**
     * Mutable copy, so later erasing does not change what the caller holds.
     */
    public Bitmap getFinalBitmap() {
        return workBitmap.copy(workBitmap.getConfig(), true);
    }

    public int getOffset() {
        return offsetDp;
    }

    /**
     * super.onDraw shows workBitmap. A stroke still waiting is drawn into the bitmap first, then
     * the cursor for the current mode is drawn on the view canvas only, so it never ends up in the
     * image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskCanvas != null) {

            // The whole current path is drawn each time with CLEAR, so repeating it over pixels
            // already cleared changes nothing.
            if ((!redrawPending) && pendingBlur) {
                maskPaint = buildPaint(currentMode, eraseRadius, squareBrush);
                maskPaint.setMaskFilter(new BlurMaskFilter(EraserActivity2.brushSize, BlurMaskFilter.Blur.NORMAL));
                if (currentPath != null) {
                    maskCanvas.drawPath(currentPath, maskPaint);
                }
                pendingBlur = false;
            }

            if (currentMode == fillMode) {
                cursorPaint = new Paint();
                cursorPaint.setColor(getResources().getColor(R.color.yellow));

                outlinePaint.setStrokeWidth(divideByScale(outlineWidth, scaleFactor));

                // Crosshair ring at the drawing point, a quarter of cursorRadius.
                canvas.drawCircle(touchX, touchY, cursorRadius / 4, outlinePaint);

                // Small dot at touchY+offsetPx, which is where the finger really is.
                canvas.drawCircle(touchX, touchY + offsetPx, divideByScale(BitmapUtils.dpToPx(getContext(), 7), scaleFactor), cursorPaint);

                cursorPaint.setStrokeWidth(divideByScale(BitmapUtils.dpToPx(getContext(), 1), scaleFactor));
                canvas.drawLine(touchX - (cursorRadius / 4), touchY, touchX + (cursorRadius / 4), touchY, cursorPaint);
                canvas.drawLine(touchX, touchY - (cursorRadius / 4), touchX, touchY + (cursorRadius / 4), cursorPaint);

                previewUpToDate = true;
            }

            if (currentMode == lineMode) {
                cursorPaint = new Paint();
                cursorPaint.setColor(getResources().getColor(R.color.yellow));

                outlinePaint.setStrokeWidth(divideByScale(outlineWidth, scaleFactor));

                canvas.drawCircle(touchX, touchY, cursorRadius / 2, outlinePaint);
                canvas.drawCircle(touchX, touchY + offsetPx, divideByScale(BitmapUtils.dpToPx(getContext(), 7), scaleFactor), cursorPaint);

                cursorPaint.setStrokeWidth(divideByScale(BitmapUtils.dpToPx(getContext(), 1), scaleFactor));
                canvas.drawLine(touchX - (cursorRadius / 2), touchY, touchX + (cursorRadius / 2), touchY, cursorPaint);
                canvas.drawLine(touchX, touchY - (cursorRadius / 2), touchX, touchY + (cursorRadius / 2), cursorPaint);

                // The dashed outline shows the line cut in progress.
                if (!previewUpToDate) {
                    dashedPaint.setStrokeWidth(divideByScale(outlineWidth, scaleFactor));
                    canvas.drawPath(linePath, dashedPaint);
                }
            }

            if ((currentMode == eraseMode) || (currentMode == patternMode)) {
                cursorPaint = new Paint();
                cursorPaint.setColor(getResources().getColor(R.color.yellow));

                outlinePaint.setStrokeWidth(divideByScale(outlineWidth, scaleFactor));

                // eraseRadius is used as the stroke width, so half of it gives a circle or square
                // that matches the brush's footprint.
                if (squareBrush) {
                    int s = (eraseRadius) / 2;
                    canvas.drawRect(touchX - s, touchY - s, touchX + s, touchY + s, outlinePaint);
                } else {
                    canvas.drawCircle(touchX, touchY, eraseRadius / 2, outlinePaint);
                }

                canvas.drawCircle(touchX, touchY + offsetPx, divideByScale(BitmapUtils.dpToPx(getContext(), 7), scaleFactor), cursorPaint);

            }
            redrawPending = false;

        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideInRightAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        // Only single-finger events reach the mode branches; every event still goes to the gesture
        // detector below.
        if (event.getPointerCount() == 1) {
            if (actionListener != null) {
                actionListener.onTouchAction(event.getAction());
            }
            if (currentMode == fillMode) {

                // Clears the flag so a preview redraw is pending while the finger is down.
                previewUpToDate = false;

                touchX = event.getX();
                touchY = event.getY() - offsetPx;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;

                        // The header and bottom bars are hidden while a finger is down and shown
                        // again when slideDownAnim ends.
                        EraserActivity2.headerLayout.setVisibility(View.INVISIBLE);
                        EraserActivity2.bottomLayout.setVisibility(View.INVISIBLE);

                        invalidate();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchDown = false;

                        EraserActivity2.headerLayout.startAnimation(slideDownAnim);
                        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                EraserActivity2.headerLayout.setVisibility(View.VISIBLE);
                                EraserActivity2.bottomLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // The offset touch point can fall outside the bitmap, and getPixel throws
                        // for coordinates outside it, so the seed is read only inside the bounds.
                        if ((touchX >= 0) && (touchY >= 0) && (touchX < workBitmap.getWidth()) && (touchY < workBitmap.getHeight())) {

                            seedPoint = new Point((int) touchX, (int) touchY);
                            targetColor = workBitmap.getPixel((int) touchX, (int) touchY);

                            // A tap that arrives while a fill is still running is dropped.
                            if (!filling) {
                                filling = true;
                                new FloodFillTask(targetColor).execute();
                            }
                        }
                        invalidate();
                        break;
                }
            }
            if (currentMode == lineMode) {
                touchX = event.getX();
                touchY = event.getY() - offsetPx;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;
                        lineStarted = true;

                        previewUpToDate = false;

                        lineStartX = touchX;
                        lineStartY = touchY;
                        linePath = new Path();
                        linePath.moveTo(touchX, touchY);

                        invalidate();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        linePath.lineTo(touchX, touchY);

                        invalidate();

                        break;
                    // Joining the last point back to the start closes the outline; the line is not
                    // added to history here.
                    case MotionEvent.ACTION_UP:
                        touchDown = false;

                        linePath.lineTo(touchX, touchY);
                        linePath.lineTo(lineStartX, lineStartY);
                        lineClosed = true;
                        invalidate();
                        if (actionListener != null) {
                            // Notifies with the constant 5 rather than currentMode.
                            actionListener.onStrokeCommitted(5);
                        }

                        break;

                    default:
                        // Any other action, such as ACTION_CANCEL, ends handling here without
                        // reaching the gesture detector.
                        return false;
                }
            }
            if ((currentMode == eraseMode) || (currentMode == patternMode)) {
                // Half the brush width, so each added square is eraseRadius on a side and centred
                // on the touch point.
                int s = eraseRadius / 2;
                touchX = event.getX();
                touchY = event.getY() - offsetPx;
                // Every brush event marks the stroke for drawing, so the image updates while the
                // finger moves.
                pendingBlur = true;
                outlinePaint.setStrokeWidth(divideByScale(outlineWidth, scaleFactor));
                drawMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), outlinePaint, true);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;

                        EraserActivity2.headerLayout.setVisibility(View.INVISIBLE);
                        EraserActivity2.bottomLayout.setVisibility(View.INVISIBLE);

                        // Sets the width on the current maskPaint; onDraw rebuilds the paint from
                        // eraseRadius anyway.
                        maskPaint.setStrokeWidth(eraseRadius);

                        currentPath = new Path();
                        // The square brush stamps a rectangle per event, while the round brush
                        // joins points into one line.
                        if (squareBrush) {
                            currentPath.addRect(touchX - s, touchY - s, touchX + s, touchY + s, Path.Direction.CW);
                        } else {
                            currentPath.moveTo(touchX, touchY);
                        }
                        invalidate();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (currentPath != null) {
                            strokePointCount++;
                            Log.e("movetest", "In Action Move" + touchX + " " + touchY);
                            if (squareBrush) {
                                currentPath.addRect(touchX - s, touchY - s, touchX + s, touchY + s, Path.Direction.CW);
                            } else {
                                currentPath.lineTo(touchX, touchY);
                            }
                            invalidate();
                            hasMoved = true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        touchDown = false;

                        EraserActivity2.headerLayout.startAnimation(slideDownAnim);
                        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                EraserActivity2.headerLayout.setVisibility(View.VISIBLE);
                                EraserActivity2.bottomLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        drawMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), outlinePaint, false);

                        if (currentPath != null) {
                            if (squareBrush) {
                                currentPath.addRect(touchX - s, touchY - s, touchX + s, touchY + s, Path.Direction.CW);

                            } else {
                                currentPath.lineTo(touchX, touchY);
                            }
                            invalidate();

                            // Entries are inserted at historyIndex+1 so any old redo entries are
                            // pushed past the new one; truncateHistory then removes them.
                            paths.add(historyIndex + 1, new Path(currentPath));
                            strokeWidths.add(historyIndex + 1, eraseRadius);
                            // The blur size in use at commit time is stored so replay blurs the
                            // stroke the same way.
                            blurSizes.add(historyIndex + 1, EraserActivity2.brushSize);
                            modes.add(historyIndex + 1, currentMode);
                            squareFlags.add(historyIndex + 1, squareBrush);
                            fillPoints.add(historyIndex + 1, null);
                            featherFlags.add(historyIndex + 1, featherEdges);

                            historyIndex = historyIndex + 1;

                            truncateHistory();

                            pathPointCounts.add(strokePointCount);

                            System.out.println("pathsss" + strokePointCount);
                            strokePointCount = 0;
                        }
                        break;

                    default:
                        return false;
                }
            }
        }

        // The detector is given the parent view; applyTransform acts on whatever view its
        // callbacks receive.
        scaleDetector.onTouchEvent((View) v.getParent(), event);

        invalidate();

        // Keeps the magnifier following the cursor after every event, including two-finger ones.
        drawMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), outlinePaint, touchDown);
        return true;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Adds a black shadow of the given radius to the outline and cursor paints, and clears the
     * stroke in progress so the next pending draw has nothing of it left.
     */
    public void setEraseSmooth(int radius) {
        eraseSmooth = radius;
        outlinePaint.setShadowLayer(radius, 0f, 0f, Color.BLACK);

        cursorPaint.setShadowLayer(radius, 0f, 0f, Color.BLACK);
        currentPath.reset();
        resetPath();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {

            if (originalBitmap == null) {
                originalBitmap = bm.copy(bm.getConfig(), true);
            }

            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();

            workBitmap = Bitmap.createBitmap(imageWidth, imageHeight, bm.getConfig());

            System.out.println("sdvjhsdvd     "+imageWidth+"-------"+imageHeight);

            maskCanvas = new Canvas();
            maskCanvas.setBitmap(workBitmap);
            maskCanvas.drawBitmap(bm, 0, 0, null);

            System.out.println("sdvjhsdvd    666666        "+suitBitmap.getWidth()+"-----"+suitBitmap.getHeight());

            if (touchEnabled) {
                setTouchEnabled(touchEnabled);
            }

            super.setImageBitmap(workBitmap);
        }
    }

    /**
     * Leaving fill mode recycles its snapshot. Leaving line mode also drops the pending dashed
     * preview and the closed flag.
     */
    public void setMODE(int mode) {
        System.out.println("cvdhcvd     " + mode);
        currentMode = mode;
        if (mode != fillMode) {
            if (fillBackup != null) {
                fillBackup.recycle();
                fillBackup = null;
            }
        }

        if (mode != lineMode) {
            previewUpToDate = true;
            lineClosed = false;
            if (lineBackup != null) {
                lineBackup.recycle();
                lineBackup = null;
            }
            return;
        }
    }

    /**
     * offsetDp keeps the raw dp value for getOffset, while offsetPx is the scaled pixel value the
     * touch code subtracts.
     */
    public void setOffset(int off) {
        offsetDp = off;
        offsetPx = (int) divideByScale(BitmapUtils.dpToPx(context, off), scaleFactor);
        System.out.println("cvsdcvdsc     " + offsetPx + "-----" + offsetDp);
        redrawPending = true;
    }

    /**
     * Takes dp; the pixel size becomes the base for later scale changes.
     */
    public void setRadius(int radius) {
        baseRadius = BitmapUtils.dpToPx(getContext(), radius);
        eraseRadius = (int) divideByScale(baseRadius, scaleFactor);
        redrawPending = true;
    }

    public void setShaderView(ShaderView view) {
        this.shaderView = view;
    }

    public void setSuit(Bitmap bitmap) {
        suitBitmap = bitmap;
        System.out.println("sdvjhsdvd     44444444      "+suitBitmap.getWidth()+"----"+suitBitmap.getHeight());
    }

    /**
     * With 0 only exact colours match, since each channel difference must be at most the
     * threshold.
     */
    public void setThreshold(int threshold) {
        tolerance = threshold;
    }

    /**
     * onTouchAction receives the action of every single-finger event. onStrokeCommitted receives
     * the mode of a committed brush or fill, or 5 when a line is closed.
     */
    public interface ActionListener {
        void onTouchAction(int action);

        void onStrokeCommitted(int mode);
    }

    /**
     * For undo the count is the number of applied entries, for redo the number of entries that can
     * still be restored.
     */
    public interface UndoRedoListener {
        void onUndoStateChanged(boolean enabled, int state);

        void onRedoStateChanged(boolean enabled, int state);
    }

    /**
     * Records the focus and finger span when a gesture starts; each onScale measures pan from that
     * starting focus and uses it as the pivot.
     */
    private class ScaleGestureListener extends TwoFingerGestureDetector.GestureListenerAdapter {
        private float lastFocusX, lastFocusY;
        private DirectionPoint lastRotation = new DirectionPoint();

        @Override
        public boolean onScaleBegin(View view, TwoFingerGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            lastRotation.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, TwoFingerGestureDetector detector) {
            TransformState ts = new TransformState();

            ts.scale = scaleEnabled ? detector.getScaleFactor() : 1f;
            ts.rotation = rotateEnabled ? DirectionPoint.angleBetween(lastRotation, detector.getCurrentSpanVector()) : 0f;

            ts.translateX = translateEnabled ? detector.getFocusX() - lastFocusX : 0f;
            ts.translateY = translateEnabled ? detector.getFocusY() - lastFocusY : 0f;

            ts.pivotX = lastFocusX;
            ts.pivotY = lastFocusY;

            ts.minScale = minScale;
            ts.maxScale = maxScale;

            applyTransform(view, ts);

            return false;
        }
    }

    /**
     * onPreExecute copies workBitmap and shows a loading dialog on the UI thread, doInBackground
     * fills the copy, and onPostExecute writes the result back and records the history entry.
     */
    private class FloodFillTask extends AsyncTask<Void, Void, Bitmap> {
        int seedColor;
        Vector<Point> filledPoints;
        Bitmap tempBitmap;
        private Dialog progressDialog;

        public FloodFillTask(int targetColor) {
            seedColor = targetColor;
        }

        /**
         * Queue-based scanline fill: each popped point clears a horizontal run to its left and
         * right and queues matching pixels above and below. The replacement colour is transparent,
         * which isSimilarColor never matches, so cleared pixels are never visited again and the
         * loop ends. A transparent seed fills nothing.
         */
        private void floodFill(Bitmap bitmap, Point pt, int seedColor, int replacementColor) {
            if (seedColor == Color.TRANSPARENT) return;

            // The width and height come from the view's fields, not from the bitmap passed in.
            // The bitmap passed in is a copy of workBitmap, so the sizes match.
            int bmpWidth = imageWidth;
            int bmpHeight = imageHeight;

            int[] pixels = new int[bmpWidth * bmpHeight];
            bitmap.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);

            Queue<Point> queue = new LinkedList<>();
            queue.add(pt);

            while (queue.size() > 0) {
                Point p = queue.poll();
                // The same point can be queued more than once; a point already cleared by an
                // earlier run no longer matches and is skipped.
                if (!isSimilarColor(pixels[pixelIndex(p.x, p.y, imageWidth)], seedColor))
                    continue;

                // Taken before p.x is decremented, so the right-hand run starts one column past
                // the original point.
                Point a = new Point(p.x + 1, p.y);

                while (p.x > 0 && isSimilarColor(pixels[pixelIndex(p.x, p.y, imageWidth)], seedColor)) {
                    pixels[pixelIndex(p.x, p.y, imageWidth)] = replacementColor;
                    filledPoints.add(new Point(p.x, p.y));

                    if (p.y > 0 && isSimilarColor(pixels[pixelIndex(p.x, p.y - 1, imageWidth)], seedColor))
                        queue.add(new Point(p.x, p.y - 1));

                    if (p.y < imageHeight - 1 && isSimilarColor(pixels[pixelIndex(p.x, p.y + 1, imageWidth)], seedColor))
                        queue.add(new Point(p.x, p.y + 1));

                    p.x--;
                }
                // The walk stops at column 0 without testing it, so that pixel is cleared here if
                // it matches; a pixel that ended the walk by not matching is left alone.
                if (isSimilarColor(pixels[pixelIndex(p.x, p.y, imageWidth)], seedColor)) {
                    pixels[pixelIndex(p.x, p.y, imageWidth)] = replacementColor;
                    filledPoints.add(new Point(p.x, p.y));
                }

                while (a.x < imageWidth && isSimilarColor(pixels[pixelIndex(a.x, a.y, imageWidth)], seedColor)) {
                    pixels[pixelIndex(a.x, a.y, imageWidth)] = replacementColor;
                    filledPoints.add(new Point(a.x, a.y));

                    if (a.y > 0 && isSimilarColor(pixels[pixelIndex(a.x, a.y - 1, imageWidth)], seedColor))
                        queue.add(new Point(a.x, a.y - 1));

                    if (a.y < imageHeight - 1 && isSimilarColor(pixels[pixelIndex(a.x, a.y + 1, imageWidth)], seedColor))
                        queue.add(new Point(a.x, a.y + 1));

                    a.x++;
                }
            }

            // Writes the filled pixels back to the same bitmap that was passed in.
            bitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        }

        /**
         * An exact match is accepted at once; otherwise each of red, green and blue must differ by
         * at most tolerance, and alpha is not compared. With tolerance 30, (100,50,200) against
         * (120,40,229) matches, but a blue of 231 does not. Only the int value 0
         * (Color.TRANSPARENT) is treated as transparent.
         */
        public boolean isSimilarColor(int untargated, int targated) {
            if ((untargated == Color.TRANSPARENT) || (targated == Color.TRANSPARENT)) {
                return false;
            }
            if (untargated == targated) {
                return true;
            } else {
                int rp = Math.abs(Color.red(untargated) - Color.red(targated));
                int gp = Math.abs(Color.green(untargated) - Color.green(targated));
                int bp = Math.abs(Color.blue(untargated) - Color.blue(targated));
                if ((rp <= tolerance) && (gp <= tolerance) && (bp <= tolerance)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Runs on a worker thread and fills only tempBitmap, the copy this task took in
         * onPreExecute. workBitmap and the history lists are changed in onPostExecute, on the UI
         * thread.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            // A transparent seed returns null, so onPostExecute records no history entry.
            if (seedColor == Color.TRANSPARENT) {
                return null;
            } else {
                filledPoints = new Vector<>();

                floodFill(tempBitmap, new Point(seedPoint.x, seedPoint.y), seedColor, Color.TRANSPARENT);
                return tempBitmap;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            progressDialog.dismiss();
            if (result != null) {
                fillBackup = workBitmap.copy(workBitmap.getConfig(), true);

                int[] pixels = new int[imageWidth * imageHeight];
                result.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                workBitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

                paths.add(historyIndex + 1, new Path());
                strokeWidths.add(historyIndex + 1, eraseRadius);
                blurSizes.add(historyIndex + 1, EraserActivity2.brushSize);
                modes.add(historyIndex + 1, fillMode);
                squareFlags.add(historyIndex + 1, squareBrush);
                // A copy of the point list is stored, so the history entry does not share the
                // task's list.
                fillPoints.add(historyIndex + 1, new Vector<>(filledPoints));
                featherFlags.add(historyIndex + 1, featherEdges);

                historyIndex = historyIndex + 1;

                truncateHistory();

                redrawPending = true;
            }
            invalidate();

            filling = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tempBitmap = workBitmap.copy(workBitmap.getConfig(), true);
            progressDialog = AppUtils.createLoadingDialog(context, "");
            progressDialog.show();
        }
    }

    /**
     * Per-event values passed from onScale to applyTransform.
     */
    private class TransformState {
        public float scale, rotation, translateX, translateY, pivotX, pivotY, minScale, maxScale;
    }

}
