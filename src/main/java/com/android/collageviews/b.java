package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of every touch event that the touch listener a handles.
 */
public interface b {
    void callback(View view, MotionEvent event);
}
