package com.dralavo.davinci.editor.segment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The selection of a picture as a mask over it: a generated mask is shown tinted, and strokes of
 * the brush add to it (mask mode) or wipe it (eraser); each stroke can be undone and redone.
 */
public class MaterialSelection extends BaseSegmentOperate {

    /** Colour that the selected part of a mask is tinted with. */
    public static final int threshold = 0x80FF5A5A;

    private static final String KEY_MASK = "material_selection_mask";

    private Bitmap mask;
    private Canvas maskCanvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean maskMode = true;
    private int paintWidth = 40;
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    private float lastX;
    private float lastY;
    private boolean hasChanged;

    public MaterialSelection(ISegmentHost host) {
        super(host);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setColor(threshold);
    }

    /** Takes this mask (scaled to the picture) as the selection; the history starts over. */
    public void setMaskBitmap(Bitmap bitmap) {
        undoList.clear();
        redoList.clear();
        setMask(bitmap);
    }

    private void setMask(Bitmap bitmap) {
        if (bitmap == null) {
            mask = null;
            maskCanvas = null;
            return;
        }
        int w = host.getOriginalWidth() > 0 ? host.getOriginalWidth() : bitmap.getWidth();
        int h = host.getOriginalHeight() > 0 ? host.getOriginalHeight() : bitmap.getHeight();
        mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        maskCanvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, w, h), drawPaint);
    }

    /** The selection as a mask bitmap (null before there is one). */
    public Bitmap getResultBitmap() {
        return mask;
    }

    /** True while nothing is selected. */
    public boolean isEmpty() {
        if (mask == null) {
            return true;
        }
        int[] pixels = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        for (int p : pixels) {
            if (Color.alpha(p) != 0) {
                return false;
            }
        }
        return true;
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            redoList.add(mask);
            setMask(undoList.remove(undoList.size() - 1));
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            undoList.add(mask);
            setMask(redoList.remove(redoList.size() - 1));
        }
    }

    /** Whether the user has edited the selection since it was last marked unchanged. */
    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    @Override
    public void reset() {
        undoList.clear();
        redoList.clear();
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean canUndo() {
        return !undoList.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !redoList.isEmpty();
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putParcelable(KEY_MASK, mask);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        Bitmap saved = savedInstanceState.getParcelable(KEY_MASK);
        if (saved != null) {
            setMaskBitmap(saved);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, drawPaint);
        }
    }

    @Override
    public void onTouch(MotionEvent ev, float mappedX, float mappedY) {
        if (maskCanvas == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                undoList.add(mask.copy(Bitmap.Config.ARGB_8888, false));
                redoList.clear();
                hasChanged = true;
                lastX = mappedX;
                lastY = mappedY;
                break;
            case MotionEvent.ACTION_MOVE:
                float scale = getScaleX(host.getCurrentMatrix());
                brush.setStrokeWidth(paintWidth / (scale > 0 ? scale : 1f));
                brush.setXfermode(maskMode ? null : new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                maskCanvas.drawLine(lastX, lastY, mappedX, mappedY, brush);
                lastX = mappedX;
                lastY = mappedY;
                break;
            default:
                break;
        }
    }

    @Override
    public void setSelected(boolean selected) {
    }

    /** True paints the selection, false erases it. */
    @Override
    public void setMaskMode(boolean maskMode) {
        this.maskMode = maskMode;
    }

    @Override
    public void setMaskPaintColor(int maskPaintColor) {
        brush.setColor(maskPaintColor);
    }

    @Override
    public void setMaskPaintWidth(int maskPaintWidth) {
        paintWidth = maskPaintWidth;
    }
}
