/*
 * Turns touch events into two-finger scale callbacks. When the second finger lands, the pair is
 * measured and onScaleBegin decides whether the gesture runs. Each later move with two or more
 * fingers is measured again and passed to onScale, and lifting down to one finger, up or cancel
 * ends it. Measurements use the pointers at indices 0 and 1, and the listener reads focus, span
 * and scale factor from the detector inside its callbacks.
 */
package com.bradarex.fashionarabmenphotodresssuit.erasing;

import android.view.MotionEvent;
import android.view.View;

import app.frames.DirectionPoint;

/**
 * Follows two fingers: their focus, span vector and the scale of the span against a reference.
 * The reference is taken when the second finger lands, and again after each onScale that returns
 * true.
 */
public class TwoFingerGestureDetector {
    private final GestureListenerAdapter listener;
    private final DirectionPoint currentSpan = new DirectionPoint();
    private final DirectionPoint previousSpan = new DirectionPoint();
    private float focusX, focusY;
    private boolean inProgress;

    public TwoFingerGestureDetector(GestureListenerAdapter listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    measure(event);
                    // Copying the span makes the factor 1 inside onScaleBegin.
                    previousSpan.set(currentSpan);
                    inProgress = listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    measure(event);
                    // When onScale returns false the reference stays, so factors grow from it:
                    // spans of 80, 160 and 240 give 2 then 3, against 2 then 1.5 if it returns
                    // true.
                    if (listener.onScale(view, this)) {
                        previousSpan.set(currentSpan);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // During this event the pointer count still includes the lifting finger, so with
                // three down one can lift and the gesture goes on, while with two down it ends.
                inProgress = inProgress && event.getPointerCount() > 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return true;
    }

    private void measure(MotionEvent event) {
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
        currentSpan.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /** The span's length now over its length at the reference; 1 when the reference is empty. */
    public float getScaleFactor() {
        float previous = previousSpan.length();
        return previous == 0 ? 1f : currentSpan.length() / previous;
    }

    /**
     * Returns the live field, which the next measure overwrites.
     */
    public DirectionPoint getCurrentSpanVector() {
        return currentSpan;
    }

    public static class GestureListenerAdapter {
        public boolean onScaleBegin(View view, TwoFingerGestureDetector detector) {
            return true;
        }

        public boolean onScale(View view, TwoFingerGestureDetector detector) {
            return true;
        }
    }
}
