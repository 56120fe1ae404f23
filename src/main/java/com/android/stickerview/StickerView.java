/*
 * Keeps one Matrix from bitmap pixels to view pixels that drawing, hit tests and gestures all
 * share, and corners() builds it lazily once the view has a size. ACTION_DOWN picks a mode, each
 * ACTION_MOVE post-multiplies the matrix by the change since the last point, and up or cancel ends
 * the gesture. The view never changes inEdit by itself; it only reports to the OperationListener.
 */
package com.android.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the editor's canvas: its bitmap is drawn centred, moves with a drag, and while in
 * edit mode shows a frame with a delete corner (top left) and a handle (bottom right) that scales
 * and rotates it. Touches outside the sticker pass on to the views below.
 */
public class StickerView extends View {

    private static final int NONE = 0, DRAG = 1, HANDLE = 2;

    private Bitmap bitmap;
    private Matrix matrix;
    private boolean inEdit;
    private OperationListener listener;
    private int mode;
    private float lastX, lastY;
    /**
     * Corner circle radius in pixels, 12dp; a touch counts within twice this, so at density 2 the
     * radius is 24 px and hits land within 48 px.
     */
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerView(Context context) {
        super(context);
        radius = 12 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix = null;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    // The sticker's four corners on the view: top left, top right, bottom right, bottom left.
    private float[] corners() {
        if (matrix == null) {
            // Placed once the view has a size: centred, at most half the canvas.
            float s = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
            matrix = new Matrix();
            // Scale first, then translate, so the offset is in view pixels. Example: an 800x600
            // bitmap in a 1000x1000 view gets s = min(1, 0.625, 0.833) = 0.625, a 500x375 sticker
            // moved by (250, 312.5).
            matrix.postScale(s, s);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // corners() creates the matrix on the first draw, so it must run before drawBitmap reads
        // it.
        float[] p = corners();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], radius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to the views below.
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] p = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // The delete corner is tested first and consumes the down without setting a mode,
                // so the moves that follow do nothing.
                if (inEdit && Math.hypot(x - p[0], y - p[1]) <= radius * 2) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && Math.hypot(x - p[4], y - p[5]) <= radius * 2) {
                    mode = HANDLE;
                } else {
                    // Maps the touch back into bitmap pixels through the inverse matrix, so the
                    // hit test fits the sticker even when it is turned or scaled.
                    float[] q = {x, y};
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    inverse.mapPoints(q);
                    // A down outside the bitmap returns false, so the rest of that gesture is not
                    // delivered here.
                    if (q[0] < 0 || q[1] < 0 || q[0] > bitmap.getWidth() || q[1] > bitmap.getHeight()) {
                        return false;
                    }
                    mode = DRAG;
                    if (!inEdit && listener != null) {
                        listener.onEdit(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == HANDLE) {
                    // Scales and turns about the sticker's centre, following the handle.
                    float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
                    // Example: centre (100, 100), last point (150, 100), now (200, 100) gives
                    // before 50 and after 100, so the sticker doubles about its centre; the guard
                    // skips scaling when a point sits on the centre.
                    float before = (float) Math.hypot(lastX - cx, lastY - cy), after = (float) Math.hypot(x - cx, y - cy);
                    if (before > 0 && after > 0) {
                        matrix.postScale(after / before, after / before, cx, cy);
                    }
                    // Turns by the change in the handle's angle about the centre; moving from
                    // (150, 100) to (100, 150) turns it 90 degrees.
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Updated after every handled event, down included, so the first move measures from the
        // down point; the early returns above leave it unchanged.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }
}
