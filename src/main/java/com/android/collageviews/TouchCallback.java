package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of every touch event that MultiTouchListener handles.
 */
public interface TouchCallback {
    void callback(View view, MotionEvent event);
}
