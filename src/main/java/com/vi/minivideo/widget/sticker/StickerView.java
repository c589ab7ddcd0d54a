package com.vi.minivideo.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds stickers over its children: a tap picks the top sticker under the finger, a drag moves it,
 * dragging a ScaleIconAction icon scales and turns it about its centre, tapping another icon runs
 * its action. When locked, touches pass through.
 */
public class StickerView extends FrameLayout {

    public static final int POSITION_CENTER = 1;

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker currentSticker;
    private BitmapStickerIcon touchedIcon;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getSticker(int index) {
        return stickers.get(index);
    }

    @Nullable
    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** position: POSITION_CENTER moves the sticker's centre to the view's centre; any other keeps its matrix. */
    public void addSticker(@NonNull Sticker sticker, int position) {
        if ((position & POSITION_CENTER) != 0 && getWidth() > 0 && getHeight() > 0) {
            RectF mapped = sticker.getMappedBoundRect();
            sticker.getMatrix().postTranslate(getWidth() / 2f - mapped.centerX(), getHeight() / 2f - mapped.centerY());
        }
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    public boolean removeCurrentSticker() {
        Sticker sticker = currentSticker;
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        currentSticker = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
        return true;
    }

    /** draws every sticker, without icons or border, onto the bitmap */
    public void drawStickersOnto(@NonNull Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            float[] corners = cornersOf(currentSticker);
            for (int i = 0; i < 4; i++) {
                int next = i == 0 ? 1 : i == 1 ? 3 : i == 3 ? 2 : 0;
                canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[next * 2], corners[next * 2 + 1], borderPaint);
            }
            for (BitmapStickerIcon icon : icons) {
                icon.x = corners[icon.getPosition() * 2];
                icon.y = corners[icon.getPosition() * 2 + 1];
                icon.draw(canvas);
            }
        }
    }

    /** left-top, right-top, left-bottom, right-bottom as x,y pairs */
    private static float[] cornersOf(Sticker sticker) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] points = {0, 0, w, 0, 0, h, w, h};
        sticker.getMatrix().mapPoints(points);
        return points;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN && findTarget(ev.getX(), ev.getY());
    }

    private boolean findTarget(float x, float y) {
        if (currentSticker != null) {
            float[] corners = cornersOf(currentSticker);
            for (BitmapStickerIcon icon : icons) {
                icon.x = corners[icon.getPosition() * 2];
                icon.y = corners[icon.getPosition() * 2 + 1];
                if (icon.hit(x, y)) {
                    return true;
                }
            }
        }
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                touchedIcon = null;
                if (currentSticker != null) {
                    float[] corners = cornersOf(currentSticker);
                    for (BitmapStickerIcon icon : icons) {
                        icon.x = corners[icon.getPosition() * 2];
                        icon.y = corners[icon.getPosition() * 2 + 1];
                        if (icon.hit(x, y)) {
                            touchedIcon = icon;
                            return true;
                        }
                    }
                }
                currentSticker = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        currentSticker = stickers.get(i);
                        break;
                    }
                }
                invalidate();
                if (currentSticker == null) {
                    return false;
                }
                if (listener != null) listener.onStickerTouchedDown(currentSticker);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > 8 || Math.abs(y - downY) > 8) {
                    moved = true;
                }
                if (currentSticker != null) {
                    if (touchedIcon != null && touchedIcon.getIconAction() instanceof ScaleIconAction) {
                        zoomAndRotate(currentSticker, lastX, lastY, x, y);
                    } else if (touchedIcon == null) {
                        currentSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                        if (constrained) keepInside(currentSticker);
                    }
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                Sticker sticker = currentSticker;
                if (touchedIcon != null) {
                    if (touchedIcon.getIconAction() instanceof ScaleIconAction) {
                        if (sticker != null && listener != null) listener.onStickerZoomFinished(sticker);
                    } else if (!moved && touchedIcon.getIconAction() != null) {
                        touchedIcon.getIconAction().onAction(this);
                    }
                } else if (sticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(sticker);
                    } else {
                        listener.onStickerClicked(sticker);
                    }
                }
                touchedIcon = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static void zoomAndRotate(Sticker sticker, float fromX, float fromY, float toX, float toY) {
        float[] c = sticker.getMappedCenterPoint();
        double before = Math.hypot(fromX - c[0], fromY - c[1]);
        double after = Math.hypot(toX - c[0], toY - c[1]);
        if (before > 0) {
            float scale = (float) (after / before);
            sticker.getMatrix().postScale(scale, scale, c[0], c[1]);
        }
        double angle = Math.toDegrees(Math.atan2(toY - c[1], toX - c[0]) - Math.atan2(fromY - c[1], fromX - c[0]));
        sticker.getMatrix().postRotate((float) angle, c[0], c[1]);
    }

    private void keepInside(Sticker sticker) {
        float[] c = sticker.getMappedCenterPoint();
        float dx = c[0] < 0 ? -c[0] : c[0] > getWidth() ? getWidth() - c[0] : 0;
        float dy = c[1] < 0 ? -c[1] : c[1] > getHeight() ? getHeight() - c[1] : 0;
        sticker.getMatrix().postTranslate(dx, dy);
    }
}
