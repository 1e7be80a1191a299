package com.bradarex.fashionarabmenphotodresssuit.erasing;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Zoom mode's touch on the editor's layout: one finger pans it, two fingers zoom it between the
 * eraser view's minScale and maxScale. Events come in the layout's own coordinates, so a move is
 * measured from where the gesture began there and the layout's transform takes it back.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private float downX, downY;

    private final TwoFingerGestureDetector detector = new TwoFingerGestureDetector(
            new TwoFingerGestureDetector.GestureListenerAdapter() {
                @Override
                public boolean onScale(View view, TwoFingerGestureDetector detector) {
                    PhotoEraserView eraser = findEraser((ViewGroup) view);
                    float scale = view.getScaleX() * detector.getScaleFactor();
                    if (eraser != null) {
                        scale = Math.max(eraser.minScale, Math.min(eraser.maxScale, scale));
                    }
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return false;
                }
            });

    private static PhotoEraserView findEraser(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PhotoEraserView) {
                return (PhotoEraserView) layout.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the pan's anchor.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                downX = event.getX(stays);
                downY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + (event.getX() - downX) * view.getScaleX());
                    view.setTranslationY(view.getTranslationY() + (event.getY() - downY) * view.getScaleY());
                }
                break;
        }
        detector.onTouchEvent(view, event);
        return true;
    }
}
