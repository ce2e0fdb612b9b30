/*
 * Small working replacement for the Android Image Cropper library's CropImageView
 * (com.theartofdev.edmodo.cropper), written for this project. It shows a bitmap fitted to the
 * view with a crop window over it. The window starts as the whole image; dragging a corner
 * resizes it and dragging inside moves it. getCroppedImage() returns the part of the bitmap under
 * the window, at the bitmap's own resolution.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Extends ImageView, unlike the library's CropImageView, which is a FrameLayout, so ImageView
 * methods such as setScaleType act on this view itself.
 */
public class CropImageView extends ImageView {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TOP_LEFT = 2;
    private static final int TOP_RIGHT = 3;
    private static final int BOTTOM_LEFT = 4;
    private static final int BOTTOM_RIGHT = 5;

    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final float touchRadius;
    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 6 * density;
        touchRadius = 24 * density;
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    /** Shows bitmap and sets the crop window to the whole image. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            // Starts the window as the whole image, unlike the library, which by default insets
            // the first window by a tenth of the image on each side.
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            cropRect.setEmpty();
        }
        super.setImageBitmap(bitmap);
    }

    /** The part of the bitmap inside the crop window, or null when there is no bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(cropRect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(cropRect.bottom));
        // Cuts the bitmap as stored, with no rotation or flip, unlike the library's view, which
        // can rotate the image and applies that rotation to the cropped result.
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    /** Where the crop window is drawn, in view pixels. */
    private RectF cropRectOnView() {
        RectF onView = new RectF();
        getImageMatrix().mapRect(onView, cropRect);
        onView.offset(getPaddingLeft(), getPaddingTop());
        return onView;
    }

    /** View pixels per bitmap pixel. */
    private float imageScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = cropRectOnView();
        int width = getWidth();
        int height = getHeight();
        // Dim everything outside the window.
        canvas.drawRect(0, 0, width, window.top, dimPaint);
        canvas.drawRect(0, window.bottom, width, height, dimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, width, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
        canvas.drawCircle(window.left, window.top, handleRadius, handlePaint);
        canvas.drawCircle(window.right, window.top, handleRadius, handlePaint);
        canvas.drawCircle(window.left, window.bottom, handleRadius, handlePaint);
        canvas.drawCircle(window.right, window.bottom, handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = modeAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                if (dragMode != NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == NONE) {
                    return false;
                }
                float scale = imageScale();
                drag((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
            default:
                return dragMode != NONE;
        }
    }

    /**
     * Only the four corners and the inside can be grabbed, unlike the library, which also resizes
     * the window when one of its sides is dragged.
     */
    private int modeAt(float x, float y) {
        RectF window = cropRectOnView();
        if (near(x, y, window.left, window.top)) {
            return TOP_LEFT;
        } else if (near(x, y, window.right, window.top)) {
            return TOP_RIGHT;
        } else if (near(x, y, window.left, window.bottom)) {
            return BOTTOM_LEFT;
        } else if (near(x, y, window.right, window.bottom)) {
            return BOTTOM_RIGHT;
        } else if (window.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private boolean near(float x, float y, float pointX, float pointY) {
        return Math.abs(x - pointX) <= touchRadius && Math.abs(y - pointY) <= touchRadius;
    }

    /** Applies a drag of (dx, dy) bitmap pixels, keeping the window inside the bitmap. */
    private void drag(float dx, float dy) {
        // The window's proportions are never locked here, unlike the library, which can hold the
        // window to a fixed aspect ratio.
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        // The window never shrinks below a corner handle's reach on screen.
        float minSize = Math.min(2 * touchRadius / imageScale(), Math.min(imageWidth, imageHeight));
        switch (dragMode) {
            case MOVE:
                dx = Math.max(-cropRect.left, Math.min(dx, imageWidth - cropRect.right));
                dy = Math.max(-cropRect.top, Math.min(dy, imageHeight - cropRect.bottom));
                cropRect.offset(dx, dy);
                break;
            case TOP_LEFT:
                cropRect.left = clamp(cropRect.left + dx, 0, cropRect.right - minSize);
                cropRect.top = clamp(cropRect.top + dy, 0, cropRect.bottom - minSize);
                break;
            case TOP_RIGHT:
                cropRect.right = clamp(cropRect.right + dx, cropRect.left + minSize, imageWidth);
                cropRect.top = clamp(cropRect.top + dy, 0, cropRect.bottom - minSize);
                break;
            case BOTTOM_LEFT:
                cropRect.left = clamp(cropRect.left + dx, 0, cropRect.right - minSize);
                cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minSize, imageHeight);
                break;
            case BOTTOM_RIGHT:
                cropRect.right = clamp(cropRect.right + dx, cropRect.left + minSize, imageWidth);
                cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minSize, imageHeight);
                break;
            default:
                break;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
