/*
 * Range selector with two thumb bitmaps whose positions are fractions from 0 to 1 along a track.
 * The track spans the view width minus one thumb width at each end. On ACTION_DOWN the touch
 * handler picks the left thumb, the right thumb or the span between them. On each ACTION_MOVE it
 * turns the finger's movement since the last event into a progress delta, updates leftProgress and
 * rightProgress, and reports them through SeekBarChangeListener with a thumb code. onDraw
 * recomputes the thumb positions from those fractions every frame, shades the track outside the
 * selection and edges the selection with top and bottom bars. In fixed mode the span keeps its
 * width and any drag moves it whole.
 */
package com.ixvera.bimodule.musiccropper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvera.bimodule.musiccropper.R;

/**
 * 可截取的SeekBar
 */
public class SliceSeekBar extends View {

    private Bitmap leftThumbBitmap;
    private Bitmap rightThumbBitmap;
    /**
     * Width of the thumb bitmap, which is also the inset at each end of the track.
     */
    private int thumbWidth;
    /**
     * Fraction of the track, where 0 is the left end and 1 is the right end, matching
     * getMaxProgress.
     */
    private float leftProgress;
    private float rightProgress;
    /**
     * Initial width of the selection, and in fixed mode the width the span keeps.
     */
    private float progressMinDiff = 0.1f;
    /**
     * When true, every drag moves both thumbs together, so rightProgress minus leftProgress stays
     * equal to progressMinDiff.
     */
    private boolean fixProgress = false;
    /**
     * Pixel x of each thumb's inner edge: the left bitmap is drawn ending here and the right one
     * starting here. Both values are recomputed on every touch event and every draw.
     */
    float leftThumbX;
    float rightThumbX;
    /**
     * x of the previous touch event, not only of the press; each move measures its delta from
     * here.
     */
    private float touchDownX;
    private float touchUpX;
    public enum DraggingStatus {NONE, MOVE}

    RectF rect = new RectF();
    private DraggingThumb draggingThumb;
    private DraggingStatus draggingStatus;
    private Paint rectPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private float barThickness;
    private SeekBarChangeListener seekBarChangeListener;
    /**
     * Set by each move step and cleared by notifyChanged, so only drag changes reach the listener.
     * setProgressMinDiff calls notifyChanged without setting it, so it only redraws.
     */
    private boolean valueChanged = false;


    enum DraggingThumb {NONE, LEFT, RIGHT, CENTER}

    public SliceSeekBar(Context context) {
        super(context);
        init(context);
    }

    public SliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SliceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mc_img_range_slider);
        rightThumbBitmap = thumbBitmap;
        leftThumbBitmap = thumbBitmap;
        thumbWidth = thumbBitmap.getWidth();
        barThickness = dpToPx(getContext(), 2);
        draggingThumb = DraggingThumb.NONE;
        draggingStatus = DraggingStatus.NONE;
        leftProgress = 0.0f;
        // The selection starts as [0, 0.1].
        rightProgress = 0.0f + progressMinDiff;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 2 dp at density 2.75 gives 5.5 + 0.5,
        // truncated to 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight;
        // Raises the height to the thumb bitmap's height when the offered height is smaller, so
        // the thumbs are not cropped; a larger offered height is kept as is.
        desiredHeight = leftThumbBitmap.getHeight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (desiredHeight > heightSize) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float clamp(float min, float max, float target) {
        if (target < min) return min;
        else if (target > max) return max;
        else return target;
    }

    private int getProgressWidth() {
        // Track length in pixels; for a 400 px view with 40 px thumbs this is 320.
        return getWidth() - 2 * thumbWidth;
    }

    private int getProgressMinX() {
        // With the same numbers this gives 200 - 160 = 40, the track start, and getProgressMaxX
        // gives 160 + 200 = 360.
        return getWidth() / 2 - getProgressWidth() / 2;
    }

    private int getProgressMaxX() {
        return getProgressWidth() / 2 + getWidth() / 2;
    }

    public float getMaxProgress() {
        return 1.0f;
    }

    private void notifyChanged() {
        // Nothing is reported unless a move set valueChanged. The thumb code is 0, 1 or 2 for
        // left, right or centre, and a NONE drag sends nothing.
        if (seekBarChangeListener != null && valueChanged) {
            if (draggingThumb == DraggingThumb.LEFT) {
                seekBarChangeListener.onSeekBarValueChanged(leftProgress, rightProgress, 0);
            } else if (draggingThumb == DraggingThumb.RIGHT) {
                seekBarChangeListener.onSeekBarValueChanged(leftProgress, rightProgress, 1);
            }else if (draggingThumb == DraggingThumb.CENTER) {
                seekBarChangeListener.onSeekBarValueChanged(leftProgress, rightProgress, 2);
            }
        }
        valueChanged = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // The thumb positions are refreshed from the fractions before hit testing, because onDraw
        // may not have run since the fractions last changed.
        leftThumbX = thumbWidth + leftProgress * getProgressWidth();
        rightThumbX = thumbWidth + rightProgress * getProgressWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 按下起始点
                if (leftThumbX - thumbWidth <= x && x <= leftThumbX) {
                    draggingThumb = DraggingThumb.LEFT;
                    draggingStatus = DraggingStatus.MOVE;
                } else if (rightThumbX <= x && x <= rightThumbX + thumbWidth) {
                    draggingThumb = DraggingThumb.RIGHT;
                    draggingStatus = DraggingStatus.MOVE;
                } else if (leftThumbX < x && x < rightThumbX) {
                    draggingThumb = DraggingThumb.CENTER;
                    draggingStatus = DraggingStatus.MOVE;
                } else {
                    draggingStatus = DraggingStatus.NONE;
                    draggingThumb = DraggingThumb.NONE;
                }
                // The press x is truncated to int, while later moves store the raw float.
                touchDownX = (int) x;
                touchUpX = touchDownX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Whole-span drag. In fixed mode this path runs for any press, including one that
                // started outside both thumbs.
                if(fixProgress || draggingThumb == DraggingThumb.CENTER) {
                    float dis = (x - touchDownX);
                    if(dis < 0) { // left
                        // Shortens the step so the left thumb stops at the track start; for
                        // example, leftThumbX 50 with a minimum of 40 turns a -25 px move into -10
                        // px.
                        if (leftThumbX + dis < getProgressMinX()) {
                            dis = getProgressMinX() - leftThumbX;
                        }
                        // Converts pixels to a fraction: -10 px on a 320 px track is -0.03125, and
                        // it is applied to both ends, so the span width stays the same.
                        float diff = dis/getProgressWidth();
                        leftProgress += diff;
                        if(fixProgress) {
                            // In fixed mode the right end is derived from the left end instead of
                            // being shifted, which resets the span to exactly progressMinDiff.
                            rightProgress = leftProgress + progressMinDiff;
                        }else {
                            rightProgress += diff;
                        }
                        valueChanged = true;
                        // Recorded as a centre drag so notifyChanged reports code 2, even when the
                        // press hit a thumb in fixed mode.
                        draggingThumb = DraggingThumb.CENTER;
                        notifyChanged();
                    }else if(dis > 0) { // right
                        // Mirror of the left case: the step is shortened so the right thumb stops
                        // at the track end.
                        if (rightThumbX + dis > getProgressMaxX()) {
                            dis = getProgressMaxX() - rightThumbX;
                        }
                        float diff = dis/getProgressWidth();
                        rightProgress += diff;
                        if(fixProgress) {
                            leftProgress = rightProgress - progressMinDiff;
                        }else {
                            leftProgress += diff;
                        }
                        valueChanged = true;
                        draggingThumb = DraggingThumb.CENTER;
                        notifyChanged();
                    }
                }else {
                    if(draggingThumb == DraggingThumb.LEFT) {
                        // Adds the delta since the previous event, then clamps the left thumb
                        // between 0 and the right thumb. For example, left 0.2 and right 0.5 with
                        // a +64 px move on a 320 px track give 0.4.
                        float diff = (x-touchDownX)/getProgressWidth();
                        if(fixProgress) {
                            leftProgress = clamp(0, rightProgress -progressMinDiff, leftProgress+diff);
                        }else {
                            leftProgress = clamp(0, rightProgress, leftProgress + diff);
                        }
                        valueChanged = true;
                        notifyChanged();
                    } else if (draggingThumb == DraggingThumb.RIGHT) {
                        float diff = (x-touchDownX)/getProgressWidth();
                        if(fixProgress) {
                            rightProgress = clamp(leftProgress +progressMinDiff, rightProgress+diff, getMaxProgress());
                        }else {
                            // Clamps the right thumb between the left thumb and 1.
                            rightProgress = clamp(leftProgress, getMaxProgress(), rightProgress + diff);
                        }
                        valueChanged = true;
                        notifyChanged();
                    }
                }
                draggingStatus = DraggingStatus.MOVE;
                // Measuring from this event keeps each delta incremental; measuring from the press
                // instead would add the total movement again on every move.
                touchDownX = x;
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchUpX = x;
                // Reset on release so the next press starts a new hit test; because of this the
                // listener always receives NONE here.
                draggingThumb = DraggingThumb.NONE;
                draggingStatus = DraggingStatus.NONE;
                if(seekBarChangeListener != null) {
                    seekBarChangeListener.onSeekBarThumbTouchUp(draggingStatus);
                }
                break;
            }
            default:
                break;
        }
        // Consuming every event is what keeps the MOVE and UP events of the gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制滑块
        leftThumbX = thumbWidth + leftProgress * getProgressWidth();
        rightThumbX = thumbWidth + rightProgress * getProgressWidth();
        // draw left mask
        rectPaint.setColor(0X99333333);
        // The left mask runs from the track start to the outer edge of the left thumb bitmap.
        rect.set(thumbWidth, 0, leftThumbX-thumbWidth, getHeight());
        canvas.drawRect(rect, rectPaint);
        // draw right mask
        rect.set(rightThumbX +thumbWidth, 0, getWidth()-thumbWidth, getHeight());
        // The right mask runs from the outer edge of the right thumb bitmap to the track end.
        canvas.drawRect(rect, rectPaint);
        // draw thumb
        canvas.drawBitmap(leftThumbBitmap, leftThumbX-thumbWidth, 0, bitmapPaint);
        canvas.drawBitmap(rightThumbBitmap, rightThumbX, 0, bitmapPaint);
        // draw top bar
        rectPaint.setColor(0XFFFFE62B);
        // The top and bottom bars span from leftThumbX to rightThumbX and are barThickness tall.
        rect.set(leftThumbX, 0, rightThumbX, barThickness);
        canvas.drawRect(rect, rectPaint);
        // draw bottom bar
        rectPaint.setColor(0XFFFFE62B);
        rect.set(leftThumbX, getHeight()-barThickness, rightThumbX, getHeight());
        canvas.drawRect(rect, rectPaint);
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public float getProgressMinDiff() {
        return progressMinDiff;
    }

    public void setProgressMinDiff(float progressMinDiff) {
        // Resets the selection to [0, progressMinDiff] and redraws, without calling the listener.
        this.progressMinDiff = progressMinDiff;
        this.leftProgress = 0.0f;
        this.rightProgress = 0.0f + progressMinDiff;
        notifyChanged();
    }

    public void setFixProgress(boolean fixProgress) {
        // Takes effect from the next move; the current span is not set to progressMinDiff until a
        // drag in fixed mode.
        this.fixProgress = fixProgress;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(float leftThumb, float rightThumb, int whichThumb);
        void onSeekBarThumbTouchUp(DraggingStatus status);
    }
}
