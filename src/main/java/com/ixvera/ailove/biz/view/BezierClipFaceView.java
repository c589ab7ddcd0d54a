package com.ixvera.ailove.biz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.biz.tool.view.ClipFaceSticker;
import com.ixvera.ailove.biz.tool.view.ClipFaceTextSticker;

import java.util.ArrayList;

/**
 * The layer of the face clip editor over the picture: the Bezier clip outline and the text boxes,
 * moved, scaled and turned by touch. A confirmed clip stays in the list, locked: it is no longer
 * drawn here (the picture under it holds it) nor touched.
 */
public class BezierClipFaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnClipFaceOperateListener {
        void confirmClick(ClipFaceSticker drawable);

        void deleteClick(ClipFaceSticker drawable);

        void singleTabEvent(ClipFaceSticker drawable);
    }

    private final ArrayList<ClipFaceSticker> drawables = new ArrayList<>();
    private final ArrayList<ClipFaceSticker> lockedDrawables = new ArrayList<>();
    private ClipFaceSticker touched;
    private ClipFaceTextSticker currentText;
    private OnClipFaceOperateListener operateListener;
    private Method.Func<Void> textMissFocusListener;
    private boolean editable = true;
    private float scale = 1f;
    private float lastX, lastY, downX, downY;
    private boolean moved;

    public BezierClipFaceView(Context context) {
        this(context, null);
    }

    public BezierClipFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public void addClipFace(int centerX, int centerY, int width, int height, int color) {
        BezierClipView clip = new BezierClipView(getContext(), getResources(), centerX, centerY, width, height, color);
        clip.setZoom(scale);
        select(clip);
        drawables.add(clip);
        refresh();
    }

    public void addTextDrawable(String text, int centerX, int centerY, int color) {
        ClipFaceTextSticker sticker = new ClipFaceTextSticker(getContext(), text, centerX, centerY,
                getWidth() / 2, getHeight() / 6, color);
        sticker.setText(text);
        select(sticker);
        drawables.add(sticker);
        currentText = sticker;
        refresh();
    }

    /** Sets text and colours of the current text box. */
    public void updateText(String text, int textColor, int bgColor) {
        if (currentText != null) {
            currentText.setText(text);
            currentText.setTextColor(textColor);
            currentText.setColor(bgColor);
            refresh();
        }
    }

    public ArrayList<ClipFaceSticker> getEditDrawableList() {
        return drawables;
    }

    public ClipFaceTextSticker getCurrDoutuEditTemplateCropText() {
        return currentText;
    }

    /** The scale the picture is shown at; new stickers keep their size on the picture. */
    public void setScale(float scale) {
        this.scale = scale;
        for (ClipFaceSticker drawable : drawables) {
            drawable.setZoom(scale);
        }
        refresh();
    }

    public void setClipFaceOperateListener(OnClipFaceOperateListener listener) {
        this.operateListener = listener;
    }

    public void setTextDrawableMissFocusListener(Method.Func<Void> listener) {
        this.textMissFocusListener = listener;
    }

    public void markDrawableDeleted(ClipFaceSticker drawable) {
        if (!lockedDrawables.contains(drawable)) {
            lockedDrawables.add(drawable);
        }
        refresh();
    }

    public void removeDrawable(ClipFaceSticker drawable) {
        drawables.remove(drawable);
        lockedDrawables.remove(drawable);
        if (drawable == currentText) {
            currentText = null;
        }
        refresh();
    }

    public void deselectAll() {
        for (ClipFaceSticker drawable : drawables) {
            drawable.setActive(false);
        }
        refresh();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        for (ClipFaceSticker drawable : drawables) {
            drawable.setControlsVisible(editable);
        }
        refresh();
    }

    public boolean hasClipFace() {
        for (ClipFaceSticker drawable : drawables) {
            if (drawable instanceof BezierClipView) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLockedDrawable() {
        return !lockedDrawables.isEmpty();
    }

    public boolean hasSelectedText() {
        return getTextDrawableCount() > 0;
    }

    /** Text boxes that hold some text. */
    public int getTextDrawableCount() {
        int count = 0;
        for (ClipFaceSticker drawable : drawables) {
            if (drawable instanceof ClipFaceTextSticker && !TextUtils.isEmpty(((ClipFaceTextSticker) drawable).getText())) {
                count++;
            }
        }
        return count;
    }

    /** Draws the clips that are not locked yet onto a picture canvas (matrix: view to picture). */
    public void drawClipFace(Canvas canvas, Matrix matrix) {
        for (ClipFaceSticker drawable : drawables) {
            if (drawable instanceof BezierClipView && !lockedDrawables.contains(drawable)) {
                canvas.save();
                drawable.draw(canvas, matrix);
                canvas.restore();
            }
        }
    }

    public void drawClipFaceOutline(Canvas canvas, Matrix matrix) {
        for (ClipFaceSticker drawable : drawables) {
            if (drawable instanceof BezierClipView) {
                canvas.save();
                ((BezierClipView) drawable).drawOutline(canvas, matrix);
                canvas.restore();
            }
        }
    }

    public void drawSelectedTexts(Canvas canvas, Matrix matrix) {
        drawTextDrawables(canvas, matrix);
    }

    public void drawTextDrawables(Canvas canvas, Matrix matrix) {
        for (ClipFaceSticker drawable : drawables) {
            if (drawable instanceof ClipFaceTextSticker && !TextUtils.isEmpty(((ClipFaceTextSticker) drawable).getText())) {
                canvas.save();
                drawable.draw(canvas, matrix);
                canvas.restore();
            }
        }
    }

    private void select(ClipFaceSticker sticker) {
        for (ClipFaceSticker drawable : drawables) {
            drawable.setActive(drawable == sticker);
        }
        sticker.setActive(true);
        sticker.setControlsVisible(editable);
    }

    /** Redraws the editing layer. */
    public void refresh() {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.getSurface() != null && holder.getSurface().isValid() ? holder.lockCanvas() : null;
        if (canvas == null) {
            invalidate();
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (ClipFaceSticker drawable : drawables) {
                if (!lockedDrawables.contains(drawable)) {
                    canvas.save();
                    drawable.drawEditing(canvas);
                    canvas.restore();
                }
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                for (int i = drawables.size() - 1; i >= 0; i--) {
                    ClipFaceSticker drawable = drawables.get(i);
                    if (lockedDrawables.contains(drawable)) {
                        continue;
                    }
                    int hit = drawable.hitTest(x, y);
                    if (hit != ClipFaceSticker.HIT_OUTSIDE && hit != ClipFaceSticker.HIT_NULL) {
                        touched = drawable;
                        break;
                    }
                }
                if (touched == null) {
                    if (textMissFocusListener != null) {
                        textMissFocusListener.invoke();
                    }
                    return true;
                }
                select(touched);
                if (touched instanceof ClipFaceTextSticker) {
                    currentText = (ClipFaceTextSticker) touched;
                }
                refresh();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    if (Math.abs(x - downX) > 4 || Math.abs(y - downY) > 4) {
                        moved = true;
                    }
                    touched.transform(x, y, lastX - x, lastY - y);
                    lastX = x;
                    lastY = y;
                    refresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touched != null && operateListener != null && !moved) {
                    int hit = touched.hitTest(x, y);
                    if (hit == ClipFaceSticker.HIT_TOP_LEFT_HANDLE) {
                        operateListener.deleteClick(touched);
                    } else if (hit == ClipFaceSticker.HIT_TOP_RIGHT_HANDLE) {
                        operateListener.confirmClick(touched);
                    } else if (hit == ClipFaceSticker.HIT_BODY) {
                        operateListener.singleTabEvent(touched);
                    }
                }
                touched = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        refresh();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refresh();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
