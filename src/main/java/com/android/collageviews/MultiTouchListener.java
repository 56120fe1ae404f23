package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that moves its view with one finger and scales and rotates it with two. Every
 * event is then handed to the callback.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private TouchCallback callback;
    // Last raw finger point (NaN after a finger lifts, so the next move starts afresh), and the
    // last distance and angle between two fingers.
    private float x = Float.NaN, y, distance, angle;

    public MultiTouchListener(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getRawX();
                y = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                distance = distance(view, event);
                angle = angle(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                x = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float d = distance(view, event), r = angle(view, event);
                    if (distance > 0 && d > 0) {
                        view.setScaleX(view.getScaleX() * d / distance);
                        view.setScaleY(view.getScaleY() * d / distance);
                    }
                    view.setRotation(view.getRotation() + r - angle);
                    distance = d;
                    angle = r;
                } else {
                    if (!Float.isNaN(x)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - x);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - y);
                    }
                    x = event.getRawX();
                    y = event.getRawY();
                }
                break;
        }
        if (callback != null) {
            callback.callback(view, event);
        }
        return true;
    }

    // The first two fingers in the parent's coordinates, which do not turn or scale with the view.
    private static float[] points(View view, MotionEvent e) {
        float[] p = {e.getX(0), e.getY(0), e.getX(1), e.getY(1)};
        view.getMatrix().mapPoints(p);
        return p;
    }

    private static float distance(View view, MotionEvent e) {
        float[] p = points(view, e);
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(View view, MotionEvent e) {
        float[] p = points(view, e);
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
