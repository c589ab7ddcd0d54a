/*
 * Draws a two-thumb range selector and turns touch drags into a left and right progress pair. Each
 * progress is a fraction from 0 to 1 of the track between the two thumb bitmaps. Drawing and touch
 * handling share the progress fields and the thumb pixel positions leftThumbX and rightThumbX,
 * which both recompute from progress before use. ACTION_DOWN picks the left thumb, the right thumb
 * or the middle band; each ACTION_MOVE then shifts progress by the pixel delta divided by the
 * track width, keeps the gap within minDiff and maxDiff, and calls dispatchValueChange to notify
 * the listener and redraw. With fixProgress set, every drag moves the whole range, with the gap
 * held at minDiff.
 */
package com.dralavo.videocropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import com.dralavo.videocropper.DisplayUtils;
import com.dralavo.videocropper.R;

public class VideoSliceSeekBar extends View {

    private Bitmap leftThumbBitmap;//左边的Bitmap
    private Bitmap rightThumbBitmap;//右边的Bitmap
    /**
     * Taken from the left bitmap and used for both thumbs and for the margin on each side of the
     * track.
     */
    private int thumbWidth;//Bitmap的宽度
    private float barHeight;//上下横条的高度

    private float lastTouchX;//手指上一次点击的位置
    private float leftProgress;//左边的进度 取值范围，0-1.0f
    private float rightProgress;//右边的进度 取值范围，0-1.0f

    /**
     * With both limits at their 0.1 default, dragging one end outside fixed mode cannot change the
     * gap; setProgressMaxDiff widens the upper limit.
     */
    private float minDiff = 0.1f;//右游标进度减左游标进度的最小值,取值范围，0-1.0f
    private float maxDiff = 0.1f;//右游标进度减左游标进度的最大值,取值范围，0-1.0f
    private float touchUpX;//按下和松开时的X值记录
    private boolean fixProgress = false;//是否固定左右游标的间距
    private Paint maskPaint = new Paint();//背景蒙版的画笔
    private Paint bitmapPaint = new Paint();//bitmap的画笔
    private DraggingThumb draggingThumb;//当前拖动的游标
    /**
     * Only touch moves set this, and dispatchValueChange clears it, so setter calls redraw without
     * reaching the listener.
     */
    private boolean progressChanged = false;
    private DraggingStatus draggingStatus;//拖动的状态
    private SeekBarChangeListener seekBarChangeListener;//滑动的回调

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoSliceSeekBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Each constructor calls this, so every instance starts with the range from 0 to minDiff and
     * nothing being dragged.
     */
    private void initView(Context context) {
        //初始化bitmap对象
        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vc_img_range_slider_left);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vc_img_range_slider_right);
        thumbWidth = leftThumbBitmap.getWidth();
        // The 2dp bar thickness is converted to pixels once, here.
        barHeight = DisplayUtils.dip2px(getContext(), 2.0f);
        draggingThumb = DraggingThumb.NONE;
        draggingStatus = DraggingStatus.NONE;
        leftProgress = 0;
        rightProgress = leftProgress + minDiff;
    }


    /**
     * 用于回调当前的进度数值
     */
    private void dispatchValueChange() {
        // The int code tells the listener what moved: 0 for the left thumb, 1 for the right thumb,
        // 2 for the whole band. When nothing is being dragged, no callback is made.
        if (null != seekBarChangeListener && progressChanged) {
            if (draggingThumb == DraggingThumb.LEFT) {
                seekBarChangeListener.onSeekBarValueChanged(leftProgress, rightProgress, 0);
            } else if (draggingThumb == DraggingThumb.RIGHT) {
                seekBarChangeListener.onSeekBarValueChanged(leftProgress, rightProgress, 1);
            } else if (draggingThumb == DraggingThumb.CENTER) {
                seekBarChangeListener.onSeekBarValueChanged(leftProgress, rightProgress, 2);
            }
        }
        // Cleared on every call, so a later call with no new movement only redraws.
        progressChanged = false;
        invalidate();
    }

    /**
     * 设置左右两个的进度
     *
     * @param leftProgress  左边的进度
     * @param rightProgress 右边的进度
     */
    public void setProgressRange(@FloatRange(from = 0f, to = 1.0f) float leftProgress, @FloatRange(from = 0f, to = 1.0f) float rightProgress) {
        // Swapping keeps leftProgress no greater than rightProgress. The values are not clamped to
        // 0..1 or checked against minDiff.
        if (leftProgress > rightProgress) {
            //左边的值大于右边的，就置换一个位置
            float tempValue = rightProgress;
            rightProgress = leftProgress;
            leftProgress = tempValue;
        }
        this.leftProgress = leftProgress;
        this.rightProgress = rightProgress;
        dispatchValueChange();
    }

    /**
     * These use integer division. For a width of 400 and a thumbWidth of 20, the track is 360 wide
     * and runs from x = 20 to x = 380.
     */
    private int getProgressMinX() {
        return getWidth() / 2 - getProgressWidth() / 2;
    }

    private int getProgressMaxX() {
        return getWidth() / 2 + (getProgressWidth()) / 2;
    }

    private int getProgressWidth() {
        return getWidth() - (thumbWidth * 2);
    }

    //裁剪框的整体宽度是总宽度减去两侧的bitmap的宽度
    RectF tempRect = new RectF();
    /**
     * Shared between onDraw and onTouchEvent; both recompute them from progress first.
     */
    float leftThumbX, rightThumbX;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获得left和right游标的起始位置
        leftThumbX = leftProgress * getProgressWidth() + thumbWidth;
        rightThumbX = rightProgress * getProgressWidth() + thumbWidth;
        //给左边的蒙版画笔设置颜色
        maskPaint.setColor(0x99000000);
        // The translucent mask covers the unselected area from the track start up to the left
        // bitmap's outer edge.
        tempRect.set(thumbWidth, 0, leftThumbX - thumbWidth, getHeight());
        //画空白左侧的背景阴影
        canvas.drawRect(tempRect, maskPaint);
        //画右侧的背景阴影
        tempRect.set(rightThumbX + thumbWidth, 0, getWidth() - thumbWidth, getHeight());
        canvas.drawRect(tempRect, maskPaint);
        //画出两个游标的bitmap到画布上
        canvas.drawBitmap(leftThumbBitmap, leftThumbX - thumbWidth, 0, bitmapPaint);
        canvas.drawBitmap(rightThumbBitmap, rightThumbX, 0, bitmapPaint);
        //给横条的画笔设置颜色
        maskPaint.setColor(0xffffe62b);
        // Yellow bars barHeight tall run along the top and bottom edges, between the two inner
        // edges.
        tempRect.set(leftThumbX, 0, rightThumbX, barHeight);
        //画上面的横条
        canvas.drawRect(tempRect, maskPaint);
        //给横条的画笔设置颜色
        maskPaint.setColor(0xffffe62b);
        //画下面的横条
        tempRect.set(leftThumbX, getHeight() - barHeight, rightThumbX, getHeight());
        canvas.drawRect(tempRect, maskPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.EXACTLY;//系统给的高度适应父控件的情况之下给的一个精确值
        // If the height spec is smaller than the thumb bitmap, it is replaced by an EXACTLY spec
        // of the bitmap height, so the thumbs are never cut off. Width is passed through
        // unchanged.
        if (leftThumbBitmap.getHeight() > heightSpecSize)//判断一下实际的Bitmap和我们测量的高度哪一个更大,以大的为准
        {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(leftThumbBitmap.getHeight(), heightMode);//取Bitmap的为准,重新修改Height
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//使用我们通过修改完之后的高度,在正常测量一次
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        //更新左右游标的起始位置
        leftThumbX = leftProgress * getProgressWidth() + thumbWidth;
        rightThumbX = rightProgress * getProgressWidth() + thumbWidth;
        switch (event.getAction()) {
            // Status is reset before the callback, so the listener receives NONE.
            case MotionEvent.ACTION_UP: {
                touchUpX = x;
                draggingThumb = DraggingThumb.NONE;
                draggingStatus = DraggingStatus.NONE;
                if (null != seekBarChangeListener) {
                    seekBarChangeListener.onSeekBarThumbTouchUp(draggingStatus);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                //手指按下的时候，获取当前手指的X轴，判定拖动的方向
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
                // lastTouchX is truncated to a whole pixel; later moves store the raw float.
                touchUpX = lastTouchX = (int) x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //手指滑动的时候，进度发生变化，更新视图即可；固定间距时整体移动
                if (fixProgress || draggingThumb == DraggingThumb.CENTER) {
                    float deltaX = x - lastTouchX;
                    //往左滑动
                    if (deltaX < 0) {
                        //防止超出边界,这个边界是Bar本身的左右边界
                        if (leftThumbX + deltaX < getProgressMinX()) {
                            deltaX = getProgressMinX() - leftThumbX;
                        }
                        deltaX = deltaX / getProgressWidth();
                        //更新左右的游标位置
                        leftProgress += deltaX;
                        if (fixProgress) {
                            // In fixed mode, the right end is re-derived from minDiff, so any
                            // earlier wider gap snaps back to minDiff.
                            rightProgress = leftProgress + minDiff;
                        } else {
                            rightProgress += deltaX;
                        }
                        progressChanged = true;
                        // Forced to CENTER so the listener gets code 2, even when an end thumb was
                        // grabbed in fixed mode.
                        draggingThumb = DraggingThumb.CENTER;
                        dispatchValueChange();
                    } else if (deltaX > 0) {
                        //往右边滑动
                        if (rightThumbX + deltaX > getProgressMaxX()) {
                            deltaX = getProgressMaxX() - rightThumbX;
                        }
                        deltaX = deltaX / getProgressWidth();
                        //更新左右进度的值
                        rightProgress += deltaX;
                        if (fixProgress) {
                            leftProgress = rightProgress - minDiff;
                        } else {
                            leftProgress += deltaX;
                        }
                        progressChanged = true;
                        draggingThumb = DraggingThumb.CENTER;
                        dispatchValueChange();
                    }
                } else if (draggingThumb == DraggingThumb.LEFT) {
                    float deltaX = x - lastTouchX;
                    //除以整个需要拖动的宽度获得相对的拖动值
                    deltaX = deltaX / getProgressWidth();
                    //防止超出了游标（当拖动左边的游标和右边的游标重合之后）
                    if (fixProgress) {
                        leftProgress = clamp(0, rightProgress - minDiff, leftProgress + deltaX);
                    } else {
                        // This keeps the left thumb between right - maxDiff (not below 0) and
                        // right - minDiff. With right at 0.5, minDiff 0.1 and maxDiff 0.3, left
                        // stays in 0.2..0.4. A -72px drag from 0.3 gives 0.1, which becomes 0.2.
                        leftProgress = leftProgress + deltaX >= rightProgress - minDiff ? rightProgress - minDiff :
                                (leftProgress + deltaX <= Math.max(0f, rightProgress - maxDiff) ? Math.max(0f, rightProgress - maxDiff) : (leftProgress + deltaX));
                    }
                    progressChanged = true;
                    dispatchValueChange();
                } else if (draggingThumb == DraggingThumb.RIGHT) {
                    float deltaX = x - lastTouchX;
                    //除以整个需要拖动的宽度获得相对的拖动值
                    deltaX = deltaX / getProgressWidth();
                    //防止超出了游标（当拖动左边的游标和右边的游标重合之后）
                    if (fixProgress) {
                        rightProgress = clamp(leftProgress + minDiff, rightProgress + deltaX, 1f);
                    } else {
                        // Same gap rule as the left thumb, measured from leftProgress. The upper
                        // bound is the smaller of 1.0 and leftProgress + maxDiff.
                        rightProgress = rightProgress + deltaX <= leftProgress + minDiff ? leftProgress + minDiff
                                : (rightProgress + deltaX >= Math.min(1f, leftProgress + maxDiff) ? Math.min(1f, leftProgress + maxDiff) : (rightProgress + deltaX));
                    }
                    progressChanged = true;
                    dispatchValueChange();
                }
                // Set on every move, even when no thumb was grabbed.
                draggingStatus = DraggingStatus.MOVE;
                // Each move's delta is measured from the previous event, so progress advances step
                // by step, not from the down position.
                lastTouchX = x;
                break;
            }
        }
        return true;
    }

    /**
     * This resets the range to start at 0 with the full maxDiff gap. A later setProgressMinDiff
     * call resets it again to the minDiff gap.
     */
    public void setProgressMaxDiff(float maxDiff) {
        this.maxDiff = maxDiff;
        this.leftProgress = 0;
        this.rightProgress = this.leftProgress + maxDiff;
        dispatchValueChange();
    }

    /**
     * The argument order is lower bound, upper bound, then the value to limit.
     */
    private float clamp(float min, float max, float result) {
        if (result < min) {
            return min;
        }
        if (result > max) {
            return max;
        }
        return result;
    }

    /**
     * This resets the range to 0..minDiff. The new gap takes effect on the next drag.
     */
    public void setProgressMinDiff(float minDiff) {
        this.minDiff = minDiff;
        this.leftProgress = 0;
        this.rightProgress = this.leftProgress + minDiff;
        dispatchValueChange();
    }

    public float getLeftProgress() {
        return leftProgress;
    }


    public float getProgressMinDiff() {
        return minDiff;
    }


    public float getRightProgress() {
        return rightProgress;
    }

    /**
     * This only changes how later moves behave; the current range is not adjusted.
     */
    public void setFixProgress(boolean fixProgress) {
        this.fixProgress = fixProgress;
    }

    /**
     * 拖动的状态
     */
    public enum DraggingStatus {
        /**
         * Passed to onSeekBarThumbTouchUp.
         */
        NONE, MOVE
    }

    /**
     * Records which part ACTION_DOWN selected; dispatchValueChange maps it to the listener's int
     * code.
     */
    enum DraggingThumb {
        NONE, LEFT, RIGHT, CENTER
    }

    /**
     * 设置进度的监听
     */
    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        // Callbacks come only from touch moves and finger release, not from the setters.
        this.seekBarChangeListener = seekBarChangeListener;
    }

    /**
     * 自定义的对底部详细进度监听的接口
     */
    public interface SeekBarChangeListener {
        /**
         * 当进度值发生改变的时候回调
         *
         * @param progressLeft           左边的进度,范围是从0~1.0f
         * @param progressRight          右边的进度,范围是从0~1.0f
         * @param progressChangeDragging 当前被拖动的类型：0 左边，1 右边，2 中间
         */
        void onSeekBarValueChanged(float progressLeft, float progressRight, int progressChangeDragging);

        /**
         * 当手指释放的时候回调
         *
         * @param draggingStatus 手指释放后的拖动状态
         */
        void onSeekBarThumbTouchUp(DraggingStatus draggingStatus);
    }

}
