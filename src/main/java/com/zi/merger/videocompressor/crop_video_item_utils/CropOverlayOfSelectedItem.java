package com.zi.merger.videocompressor.crop_video_item_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zi.merger.videocompressor.utilities.MediaInfoManger;

/**
 * Crop window drawn over the frame held by FramesOfSelectedItem, which an ImageView of the same
 * size shows fit-centred underneath. Its corners resize the window and its inside moves it.
 */
public class CropOverlayOfSelectedItem extends View {

    private final float density = getResources().getDisplayMetrics().density;
    private final float snapRadius = 3 * density;
    private final float handleRadius = 24 * density;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * Where the frame is drawn inside this view; null until there is a frame and a size.
     */
    private Rect imageRect;
    private HandleOfSelectedItem pressedHandle;
    private PointF touchOffset;

    public CropOverlayOfSelectedItem(Context context) {
        this(context, null);
    }

    public CropOverlayOfSelectedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /**
     * Fits the frame in the view as ImageView's fitCenter does and starts with the window inset
     * by a tenth of the frame on each side.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap bitmap = FramesOfSelectedItem.getInstance().getBitmap();
        if (bitmap == null || w == 0 || h == 0) {
            imageRect = null;
            return;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int imageW = Math.round(bitmap.getWidth() * scale);
        int imageH = Math.round(bitmap.getHeight() * scale);
        imageRect = new Rect((w - imageW) / 2, (h - imageH) / 2, (w - imageW) / 2 + imageW, (h - imageH) / 2 + imageH);

        EdgesOfSelectedItem.LEFT.setCoordinate(imageRect.left + imageW / 10f);
        EdgesOfSelectedItem.TOP.setCoordinate(imageRect.top + imageH / 10f);
        EdgesOfSelectedItem.RIGHT.setCoordinate(imageRect.right - imageW / 10f);
        EdgesOfSelectedItem.BOTTOM.setCoordinate(imageRect.bottom - imageH / 10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageRect == null) {
            return;
        }
        float left = EdgesOfSelectedItem.LEFT.getCoordinate();
        float top = EdgesOfSelectedItem.TOP.getCoordinate();
        float right = EdgesOfSelectedItem.RIGHT.getCoordinate();
        float bottom = EdgesOfSelectedItem.BOTTOM.getCoordinate();

        // Dim the frame outside the window.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, dimPaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, imageRect.right, bottom, dimPaint);

        canvas.drawRect(left, top, right, bottom, borderPaint);
        // A small square marks each corner handle.
        float mark = 4 * density;
        canvas.drawRect(left - mark, top - mark, left + mark, top + mark, borderPaint);
        canvas.drawRect(right - mark, top - mark, right + mark, top + mark, borderPaint);
        canvas.drawRect(left - mark, bottom - mark, left + mark, bottom + mark, borderPaint);
        canvas.drawRect(right - mark, bottom - mark, right + mark, bottom + mark, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = HandleOfSelectedItem.getPressedHandle(event.getX(), event.getY(), handleRadius);
                if (pressedHandle == null) {
                    return false;
                }
                touchOffset = pressedHandle.getOffset(event.getX(), event.getY());
                // Keep the scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle != null) {
                    pressedHandle.updateCropWindow(event.getX() + touchOffset.x, event.getY() + touchOffset.y, imageRect, snapRadius);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandle = null;
                return true;
        }
        return false;
    }

    /**
     * The window in the frame's own pixels, or null while there is no frame laid out. For
     * example, on a 320x240 frame shown 640x480, a window from view x 100 to 300 gives left 50
     * and right 150.
     */
    public Rect getCropRect() {
        Bitmap bitmap = FramesOfSelectedItem.getInstance().getBitmap();
        if (imageRect == null) {
            return null;
        }
        return new Rect(
                Math.round(MediaInfoManger.convertRangeInFloat(imageRect.left, imageRect.right, 0, bitmap.getWidth(), EdgesOfSelectedItem.LEFT.getCoordinate())),
                Math.round(MediaInfoManger.convertRangeInFloat(imageRect.top, imageRect.bottom, 0, bitmap.getHeight(), EdgesOfSelectedItem.TOP.getCoordinate())),
                Math.round(MediaInfoManger.convertRangeInFloat(imageRect.left, imageRect.right, 0, bitmap.getWidth(), EdgesOfSelectedItem.RIGHT.getCoordinate())),
                Math.round(MediaInfoManger.convertRangeInFloat(imageRect.top, imageRect.bottom, 0, bitmap.getHeight(), EdgesOfSelectedItem.BOTTOM.getCoordinate())));
    }
}
