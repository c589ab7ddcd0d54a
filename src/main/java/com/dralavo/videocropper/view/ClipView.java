/*
 * Draws a crop frame over the view and lets the user move or resize it by touch. setRatio and
 * setRatioMode mark the frame dirty, and the next onDraw recomputes it in updateClipRect, centres
 * it, then paints a dimmed surround, a border, a 3×3 grid and, outside PERCENT mode, corner
 * handles. On touch down onTouchEvent saves the frame into startRect and picks a drag mode from
 * where the finger landed. Each move rebuilds the frame from that saved copy plus the total finger
 * offset, then notifies the listener. getClipRect returns a copy of the frame in view pixels.
 */
package com.dralavo.videocropper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.dralavo.videocropper.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义裁剪View
 */
public class ClipView extends View {

    /**
     * Pixels per dp, used to turn the dp constants below into pixels.
     */
    private final float density;

    //矩形画笔
    private Paint paint;
    /**
     * Kept apart from paint so the grid stays a thin, half-transparent white line while paint
     * switches style and colour between passes in onDraw.
     */
    private Paint gridPaint;

    //裁剪框
    private Rect clipRect;

    /**
     * The frame as it was at ACTION_DOWN; every ACTION_MOVE restarts from it, so offsets are
     * measured from the touch-down point and do not accumulate.
     */
    private Rect startRect;

    private float strokeWidth;  //裁剪框边线宽度
    /**
     * Thickness and arm length of the L-shaped corner handles; in ratio-locked corner drags
     * cornerLength * 2 is also the smallest width allowed.
     */
    private float cornerThickness;
    private float cornerLength;

    /**
     * Read from resources during construction; the border colour starts from it until
     * setClipStrokeColor replaces it.
     */
    private final int orangeColor = getResources().getColor(R.color.video_cropper_orange_color);
    private int strokeColor = orangeColor;
    private int outsideColor = 0x99000000;  //裁剪框外部颜色
    /**
     * Extra margin added to the 20 dp handle radius in isInHandle.
     */
    private float touchSlop;

    /**
     * Scratch results of the corner-drag maths, overwritten on every move before being copied into
     * clipRect.
     */
    int newLeft, newTop, newRight, newBottom;
    /**
     * Integer.MAX_VALUE marks these as unset; setRatio replaces all three together.
     */
    private float ratio = Integer.MAX_VALUE; //裁剪框比例
    private float ratioWidth = Integer.MAX_VALUE;  //裁剪框宽度
    private float ratioHeight = Integer.MAX_VALUE;  //裁剪框高度
    /**
     * Chooses both how updateClipRect sizes the frame and whether corners resize freely, keep the
     * ratio, or are disabled.
     */
    private int mode = MODE.RECT;   //裁剪比例模式
    private OnClipRectChangedListener listener;
    /**
     * -1 means no drag is in progress, so ACTION_MOVE does nothing until an ACTION_DOWN sets one
     * of the MOVE_* values.
     */
    private short dragMode = -1;  //拖动模式

    /**
     * Touch-down point truncated to whole pixels; move offsets are taken against it.
     */
    private int touchDownX = 0;   //记录手指落下的位置
    private int touchDownY = 0;

    //状态标识,避免不必要的刷新
    private boolean dirty = true;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置长按事件可触发
        setLongClickable(true);
        density = context.getResources().getDisplayMetrics().density;

        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(1 * density);
        gridPaint.setColor(0x80ffffff);

        //初始化裁剪框
        clipRect = new Rect();

        startRect = new Rect();
        strokeWidth = 2 * density;
        touchSlop = 6 * density;
        cornerThickness = 4 * density;
        cornerLength = 20 * density;

        // With dirty false, onDraw skips updateClipRect until setRatio or setRatioMode is called;
        // until then clipRect is empty at the origin, so the right-hand dim rectangle covers the
        // whole view.
        dirty = false;
    }

    /**
     * Only called from ACTION_MOVE; resizing the frame through setRatio or setRatioMode does not
     * notify.
     */
    private void notifyClipRectChanged() {
        if (listener != null) {
            listener.onClipRectChanged();
        }
    }

    /**
     * 更新裁剪框
     */
    private void updateClipRect() {
        // Each mode first builds a frame at the origin; the code after the switch then centres it
        // in the view.
        switch (mode) {
            case MODE.PERCENT:
                //计算裁剪框宽度
                clipRect.left = 0;
                clipRect.top = 0;
                // Width is ratioWidth capped at the view width, and height follows the ratio; e.g.
                // 1600×900 in a 1080-wide view gives right 1080 and bottom 1080*900/1600 = 607.
                clipRect.right = (int) (ratioWidth > getWidth()?getWidth():ratioWidth);
                clipRect.bottom = (int) (clipRect.width() * ratioHeight / ratioWidth);
                //如果高度大于View高度,则按比例缩小
                if (clipRect.bottom > getHeight()) {
                    clipRect.bottom = getHeight();
                    clipRect.right = (int) (clipRect.height() * ratioWidth / ratioHeight);
                }
                break;
            case MODE.PX:
                clipRect.left = 0;
                clipRect.top = 0;
                // A ratio that is not positive, including NaN from setRatio(0, 0), falls through
                // to a frame covering the whole view.
                if (ratio > 0) {
                    //宽大于高
                    if (ratio > 1) {
                        // For a landscape ratio, height is fixed first and width derived; e.g.
                        // setRatio(1280, 720) in a 1080×1920 view gives bottom 720 and right 1280,
                        // which is over 1080, so right becomes 1080 and bottom 1080/1.78 = 607.
                        clipRect.bottom = (int) (ratioHeight > getHeight()?getHeight():ratioHeight);
                        clipRect.right = (int) (clipRect.bottom * ratio);
                        //如果宽度大于View宽度,则按比例缩小
                        if (clipRect.right > getWidth()) {
                            clipRect.right = getWidth();
                            clipRect.bottom = (int) (clipRect.right / ratio);
                        }
                    } else {
                        // For square or portrait ratios, width is fixed first; e.g. setRatio(720,
                        // 1280) in a 1080×1200 view gives 720×1280, then the height cap makes it
                        // 1200 high and 675 wide.
                        clipRect.right = (int) (ratioWidth > getWidth()?getWidth():ratioWidth);
                        clipRect.bottom = (int) (clipRect.right / ratio);
                        //如果高度大于View高度,则按比例缩小
                        if (clipRect.bottom > getHeight()) {
                            clipRect.bottom = getHeight();
                            clipRect.right = (int) (clipRect.bottom * ratio);
                        }
                    }
                } else {
                    clipRect.right = getWidth();
                    clipRect.bottom = getHeight();
                }
                break;
            case MODE.RECT:
                //有宽高时直接使用,否则铺满View
                clipRect.left = 0;
                clipRect.top = 0;
                // RECT uses ratioWidth and ratioHeight directly as pixel sizes, without capping
                // them to the view.
                if (ratioWidth > 0 && ratioHeight > 0) {
                    clipRect.right = (int) ratioWidth;
                    clipRect.bottom = (int) ratioHeight;
                } else {
                    clipRect.right = getWidth();
                    clipRect.bottom = getHeight();
                }
                break;
            default:
                break;
        }

        int width = clipRect.width();
        int height = clipRect.height();
        //将裁剪框移动到View中间位置
        clipRect.left = getWidth() / 2 - width / 2;
        clipRect.top = getHeight() / 2 - height / 2;
        clipRect.right = clipRect.left + width;
        clipRect.bottom = clipRect.top + height;
        dirty = false;
    }

    /**
     * Stores the two values as the target size and their quotient as the aspect ratio that corner
     * drags in non-RECT modes keep.
     */
    public void setRatio(int mRatioWidth, int mRatioHeight) {
        this.ratioWidth = mRatioWidth;
        this.ratioHeight = mRatioHeight;
        // Float division, so a zero height gives an infinite ratio (NaN if both are zero) rather
        // than an exception.
        ratio = ((float) mRatioWidth)/mRatioHeight;

        // Only the first change before a redraw needs invalidate; the dirty flag makes later calls
        // in the same frame cheap.
        if (!dirty) {
            dirty = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame is sized lazily here because getWidth and getHeight are only meaningful after
        // layout.
        if (dirty) updateClipRect();
        //绘制裁剪框
        paint.setStyle(Paint.Style.FILL);
        // The four rectangles tile everything outside clipRect: full-height strips left and right,
        // and strips above and below spanning only the frame's width.
        paint.setColor(outsideColor);
        //画4个矩形把裁剪框之外的区域可以涂黑
        //左边的矩形
        canvas.drawRect(0, 0, clipRect.left, getHeight(), paint);
        //右边的矩形
        canvas.drawRect(clipRect.right, 0, getWidth(), getHeight(), paint);
        //上边的矩形
        canvas.drawRect(clipRect.left, 0, clipRect.right, clipRect.top, paint);
        //下边的矩形
        canvas.drawRect(clipRect.left, clipRect.bottom, clipRect.right, getHeight(), paint);

        //画裁剪框边线
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        //裁剪框
        canvas.drawRect(clipRect, paint);
        //画网格线
        int right = clipRect.right;
        int left = clipRect.left;
        int bottom = clipRect.bottom;
        int top = clipRect.top;
        // Each cell is one third of the frame, so the two lines in each direction split it into a
        // 3×3 grid.
        float cellWidth = (right - left) / 3.0f;
        float cellHeight = (bottom - top) / 3.0f;
        canvas.drawLine(left, top + cellHeight, right, top + cellHeight, gridPaint);
        canvas.drawLine(clipRect.left, top + cellHeight * 2, clipRect.right, top + cellHeight * 2, gridPaint);
        canvas.drawLine(left + cellWidth, clipRect.top, left + cellWidth, clipRect.bottom, gridPaint);
        canvas.drawLine(left + cellWidth * 2, clipRect.top, left + cellWidth * 2, clipRect.bottom, gridPaint);

        //绘制裁剪框把手
        if (mode != MODE.PERCENT) {
            // PERCENT mode draws no handles, which matches onTouchEvent treating every touch there
            // as a move.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            //左上边角
            canvas.drawRect(clipRect.left, clipRect.top, clipRect.left + cornerThickness, clipRect.top + cornerLength, paint);
            // Each corner is two overlapping bars, cornerThickness by cornerLength, one vertical
            // and one horizontal, forming an L.
            canvas.drawRect(clipRect.left, clipRect.top, clipRect.left + cornerLength, clipRect.top + cornerThickness, paint);
            //右上边角
            canvas.drawRect(clipRect.right - cornerThickness, clipRect.top, clipRect.right, clipRect.top + cornerLength, paint);
            canvas.drawRect(clipRect.right - cornerLength, clipRect.top, clipRect.right, clipRect.top + cornerThickness, paint);
            //右下边角
            canvas.drawRect(clipRect.right - cornerThickness, clipRect.bottom - cornerLength, clipRect.right, clipRect.bottom, paint);
            canvas.drawRect(clipRect.right - cornerLength, clipRect.bottom - cornerThickness, clipRect.right, clipRect.bottom, paint);
            //左下边角
            canvas.drawRect(clipRect.left, clipRect.bottom - cornerLength, clipRect.left + cornerThickness, clipRect.bottom, paint);
            canvas.drawRect(clipRect.left, clipRect.bottom - cornerThickness, clipRect.left + cornerLength, clipRect.bottom, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            //手指按下
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();

                // Snapshot before any move so each ACTION_MOVE can rebuild the frame from this
                // exact starting state.
                startRect.set(clipRect);
                if (mode == MODE.PERCENT) {
                    dragMode = MOVE_RECT;
                    Log.i("ClipView", "onTouchEvent: MOVE_RECT");
                }else {
                    // Checks run in this order and the first hit wins, so when a small frame
                    // brings handles close together the left-top corner takes priority.
                    if (isInHandle(clipRect.left, clipRect.top, touchDownX, touchDownY)) {
                        dragMode = MOVE_LEFT_TOP;
                        Log.i("ClipView", "onTouchEvent: MOVE_LEFT_TOP");
                    } else if (isInHandle(clipRect.left, clipRect.bottom, touchDownX, touchDownY)) {
                        dragMode = MOVE_LEFT_BOTTOM;
                        Log.i("ClipView", "onTouchEvent: MOVE_LEFT_BOTTOM");
                    } else if (isInHandle(clipRect.right, clipRect.top, touchDownX, touchDownY)) {
                        dragMode = MOVE_RIGHT_TOP;
                        Log.i("ClipView", "onTouchEvent: MOVE_RIGHT_TOP");
                    } else if (isInHandle(clipRect.right, clipRect.bottom, touchDownX, touchDownY)) {
                        dragMode = MOVE_RIGHT_BOTTOM;
                        Log.i("ClipView", "onTouchEvent: MOVE_RIGHT_BOTTOM");
                    } else {
                        dragMode = MOVE_RECT;
                        Log.i("ClipView", "onTouchEvent: MOVE_RECT");
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != -1) {
                    int mx = (int) (event.getX() - touchDownX);
                    int dy = (int) (event.getY() - touchDownY);

                    // Resetting to the snapshot makes mx and dy total offsets since touch down,
                    // not per-event steps.
                    clipRect.set(startRect);

                    Log.i("ClipView", "onTouchEvent: dx=" + mx + ", dy=" + dy);
                    if (dragMode == MOVE_RECT) {
                        //定位裁剪框显示位置
                        clipRect.offset(mx, dy);

                        //左右越界判断
                        if (clipRect.left < 0) {
                            // Shifts the frame back inside the view without resizing it; e.g. left
                            // -30 moves it 30 pixels right.
                            clipRect.offset(-clipRect.left, 0);
                        } else if (clipRect.right > getWidth()) {
                            clipRect.offset(getWidth() - clipRect.right, 0);
                        }
                        //上下越界判断
                        if (clipRect.top < 0) {
                            clipRect.offset(0, -clipRect.top);
                        } else if (clipRect.bottom > getHeight()) {
                            clipRect.offset(0, getHeight() - clipRect.bottom);
                        }
                    } else if (dragMode == MOVE_LEFT_TOP) {
                        if (mode == MODE.RECT) {
                            // RECT mode resizes freely: each edge is clamped between the view
                            // border and the opposite edge, so width or height can shrink to zero.
                            newLeft = clamp(0, clipRect.right, clipRect.left + mx);
                            newTop = clamp(0, clipRect.bottom, clipRect.top + dy);
                        } else {
                            // Ratio-locked: only the horizontal offset is used, scaled by ratio,
                            // and the top is derived to keep the ratio; e.g. ratio 2, left 200,
                            // right 600, bottom 500, mx 50 gives newLeft 300 and newTop 500 -
                            // 300/2 = 350.
                            newLeft = (int) (clipRect.left + mx * ratio);
                            newLeft = clamp(0, (int) (clipRect.right - cornerLength*2), newLeft);
                            newTop = clipRect.bottom - (int) ((clipRect.right - newLeft) / ratio);
                            // If the derived top would leave the view, the top is pinned to 0 and
                            // the left edge recomputed from the full available height.
                            if (newTop < 0) {
                                newTop = 0;
                                newLeft = clipRect.right - (int) ((clipRect.bottom - newTop) * ratio);
                            }
                        }
                        clipRect.left = newLeft;
                        clipRect.top = newTop;
                    } else if (dragMode == MOVE_LEFT_BOTTOM) {
                        if (mode == MODE.RECT) {
                            newLeft = clamp(0, clipRect.right, clipRect.left + mx);
                            newBottom = clamp(clipRect.top, getHeight(), clipRect.bottom + dy);
                        } else {
                            newLeft = (int) (clipRect.left + mx * ratio);
                            newLeft = clamp(0, (int) (clipRect.right - cornerLength*2), newLeft);
                            // Mirror of the left-top case: the bottom grows downward from a fixed
                            // top and is pinned to the view height if it would overflow.
                            newBottom = clipRect.top + (int) ((clipRect.right - newLeft) / ratio);
                            if (newBottom > getHeight()) {
                                newBottom = getHeight();
                                newLeft = clipRect.right - (int) ((newBottom - clipRect.top) * ratio);
                            }
                        }
                        clipRect.left = newLeft;
                        clipRect.bottom = newBottom;
                    } else if (dragMode == MOVE_RIGHT_TOP) {
                        if (mode == MODE.RECT) {
                            newRight = clamp(clipRect.left, getWidth(), clipRect.right + mx);
                            newTop = clamp(0, clipRect.bottom, clipRect.top + dy);
                        } else {
                            newRight = (int) (clipRect.right + mx * ratio);
                            // The minimum width of cornerLength * 2 is kept here by clamping from
                            // the left edge instead of the right.
                            newRight = clamp((int) (clipRect.left+cornerLength*2), getWidth(), newRight);
                            newTop = clipRect.bottom - (int) ((newRight - clipRect.left) / ratio);
                            if (newTop < 0) {
                                newTop = 0;
                                newRight = clipRect.left + (int) ((clipRect.bottom - newTop) * ratio);
                            }
                        }

                        clipRect.right = newRight;
                        clipRect.top = newTop;
                    } else if (dragMode == MOVE_RIGHT_BOTTOM) {
                        if (mode == MODE.RECT) {
                            newRight = clamp(clipRect.left, getWidth(), clipRect.right + mx);
                            newBottom = clamp(clipRect.top, getHeight(), clipRect.bottom + dy);
                        } else {
                            newRight = (int) (clipRect.right + mx * ratio);
                            newRight = clamp((int) (clipRect.left+cornerLength*2), getWidth(), newRight);
                            // Right-bottom resizes away from the fixed left-top corner; both
                            // derived edges grow together to keep width/height equal to ratio.
                            newBottom = clipRect.top + (int) ((newRight - clipRect.left) / ratio);
                            if (newBottom > getHeight()) {
                                newBottom = getHeight();
                                newRight = clipRect.left + (int) ((newBottom - clipRect.top) * ratio);
                            }
                        }
                        clipRect.right = newRight;
                        clipRect.bottom = newBottom;
                    }
                    // Fired on every move event, so listeners see each intermediate frame, not
                    // just the final one.
                    notifyClipRectChanged();
                    invalidate();
                    Log.i("ClipView", "onTouchEvent: " + clipRect);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends the drag so later moves are ignored until the next ACTION_DOWN.
                dragMode = -1;
                invalidate();
                break;
        }
        // Returning true for every event keeps this view receiving the rest of each gesture.
        return true;
    }

    private boolean isInHandle(int centerX, int centerY, int x, int y) {
        // A handle is a square around the corner with half-size 20 dp plus touchSlop, i.e. 26 dp;
        // at density 2 a touch within 52 pixels on both axes counts.
        int handleSlop = (int) (20 * density + touchSlop);
        return centerX - handleSlop < x && x < centerX + handleSlop && centerY - handleSlop < y && y < centerY + handleSlop;
    }

    /**
     * Values for dragMode; -1, used for no drag, lies outside this set.
     */
    private static final short MOVE_RECT = 0x0;
    private static final short MOVE_LEFT_TOP = 0x1;
    private static final short MOVE_LEFT_BOTTOM = 0x2;
    private static final short MOVE_RIGHT_TOP = 0x3;
    private static final short MOVE_RIGHT_BOTTOM = 0x4;

    /**
     * Switching mode only marks the frame dirty; the new sizing applies at the next draw.
     */
    public void setRatioMode(@Mode int mode) {
        this.mode = mode;

        if (!dirty) {
            dirty = true;
            invalidate();
        }
    }

    public interface OnClipRectChangedListener {
        void onClipRectChanged();
    }

    /**
     * Source-only annotation that lets lint restrict setRatioMode arguments to the three MODE
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE.PERCENT, MODE.PX, MODE.RECT})
    public @interface Mode {

    }

    /**
     * Arguments come as min, max, value; callers must pass the bounds first.
     */
    private int clamp(int min, int max, int val) {
        if (val < min) return min;
        return val>max?max:val;
    }

    private static class MODE {
        static final int PERCENT = 0;
        static final int PX = 1;
        static final int RECT = 2;
    }

    /**
     * A copy, so callers cannot move the frame by editing the returned Rect.
     */
    public Rect getClipRect() {
        return new Rect(clipRect);
    }

    /**
     * Takes effect at the next onDraw; this setter does not request a redraw.
     */
    public void setClipOutsideColor(int color) {
        outsideColor = color;
    }

    public void setClipStrokeColor(int color) {
        strokeColor = color;
    }

    /**
     * Width is in pixels, unlike the dp-based default of 2 * density.
     */
    public void setClipStrokeWidth(int width) {
        strokeWidth = width;
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setOnDragCallback(OnClipRectChangedListener callback) {
        this.listener = callback;
    }
}
