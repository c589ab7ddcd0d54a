/*
 * Keeps a list of arrows drawn over an image and ties each one, through
 * OnAnimateProcessorListener, to an animation. The animation's position and motion come from the
 * arrow's end points divided by the host's original width and height. Touches arrive through
 * onTouch. A drag in default mode becomes a new arrow; a tap selects the arrow nearest the
 * touch-down point; a later drag moves the selected copy's start or end, and the change is written
 * back when the gesture ends. Every add, delete or committed drag pushes an AnimateHistory onto
 * the back stack, and undo and redo move entries between the two stacks while applying their
 * inverse. setAnimateProcessorListener has to be called before arrows are added or restored,
 * because registration is skipped while it is null.
 */
package com.ixvera.flowimage.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.ixvera.flowimage.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 绘制动画类，包括矢量箭头添加，删除，展示
 */
public class AnimateOperate extends BaseOperate {

    // 普通模式
    private static final int SELECT_MODE_DEFAULT = 0;
    // 选中模式，箭头被选中状态
    private static final int SELECT_MODE_ARROW = 1;

    // 不拖动选中的箭头
    private static final int SELECT_ARROW_MOVE_MODE_NONE = 0;
    // 行进移动整个箭头
    private static final int SELECT_ARROW_MOVE_MODE_ALL = 1;
    // 固定箭头开始端，移动结束端
    private static final int SELECT_ARROW_MOVE_MODE_END = 2;

    /**
     * Sizes are given in dp and converted to pixels by the screen density. On a density of 2 this
     * gives a 4 px stroke, 8 px gaps, 12 px dashes, a 24 px arrow and a touchRadius of 26.4 px,
     * which is 1.1 times the arrow size.
     */
    public AnimateOperate(IHost host) {
        super(host);
        DisplayMetrics displayMetrics = host.getHostContext().getResources().getDisplayMetrics();
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
        dashGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
        dashLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
        arrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
        unselectColor = ContextCompat.getColor(host.getHostContext(), R.color.arrow_unselect_color);
        selectColor = ContextCompat.getColor(host.getHostContext(), R.color.arrow_select_color);
        touchRadius = arrowSize * 1.1f;

        // 针对每个矢量添加阴影
        int shadowColor = Color.parseColor("#50000000");
        // Dashed paint for the arrow shaft. The dash effect set here is replaced on every draw by
        // applyPaintScale, so only its initial intervals come from this line. The shadow uses a
        // blur radius of 30 with a 5,5 offset.
        linePaint = new Paint();
        linePaint.setColor(unselectColor);
        linePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        linePaint.setShadowLayer(30, 5, 5, shadowColor);

        // Paint for the two arrowhead barbs. Its stroke is twice the shaft width, and
        // applyPaintScale keeps that 2:1 ratio when it rescales.
        arrowPaint = new Paint();
        arrowPaint.setColor(unselectColor);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setDither(true);
        arrowPaint.setStrokeWidth(strokeWidth * 2);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStrokeCap(Paint.Cap.SQUARE);
        arrowPaint.setShadowLayer(30, 5, 5, shadowColor);

        // Fill paint for the dot at the arrow's start. Its stroke width does not affect the filled
        // circle's size, because drawArrow computes that radius from arrowSize.
        fillPaint = new Paint();
        fillPaint.setColor(unselectColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.SQUARE);
        fillPaint.setShadowLayer(30, 5, 5, shadowColor);
    }


    /**
     * Lint restricts arrowMoveMode to these three constants. The annotation has SOURCE retention,
     * so nothing of it remains at run time.
     */
    @IntDef({SELECT_ARROW_MOVE_MODE_NONE, SELECT_ARROW_MOVE_MODE_ALL, SELECT_ARROW_MOVE_MODE_END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedArrowMoveMode {
    }

    private static final String TAG = "AnimateOperate";

    // 交互过程中的点
    private AnimateMove currentMove; // 操作过程中的箭头

    // 操作过程中的状态，0：按下，2：移动中，-1：未点击屏幕
    private int touchState = -1;

    // 当前选中模式
    private int selectMode = SELECT_MODE_DEFAULT;

    /**
     * Chosen by startNewMove from where the drag began and read on each ACTION_MOVE. Every
     * finishTouch, resetTouch and deleteSelected puts it back to NONE.
     */
    @SelectedArrowMoveMode
    private int arrowMoveMode = SELECT_ARROW_MOVE_MODE_NONE;// 选中箭头的拖动方式，默认不拖动

    /**
     * Committed arrows in the order they were added or restored. These are the objects that hold
     * the live animation ids, and draw paints them in the unselected color unless selectedMoves
     * contains an equal one.
     */
    private ArrayList<AnimateMove> animateMoves = new ArrayList<>();
    /**
     * Holds clones made by selectMove, not the entries of animateMoves. Lookups against it
     * therefore depend on AnimateMove.equals. Every touch path clears it before selecting, so
     * after a touch it has at most one entry.
     */
    private ArrayList<AnimateMove> selectedMoves = new ArrayList<>();

    /**
     * Undo history; the last element is the next one to undo. addHistory pushes here and empties
     * forwardStack.
     */
    private ArrayList<AnimateHistory> backStack = new ArrayList<>();
    /**
     * Entries popped by undo, with their type already flipped, so that redo can apply them again.
     */
    private ArrayList<AnimateHistory> forwardStack = new ArrayList<>();

    // 线宽、虚线间隔、虚线长度、箭头尺寸
    private float strokeWidth, dashGap, dashLength, arrowSize;
    /**
     * Both colors are read from resources in the constructor. applyPaintColor switches all three
     * paints between them before each arrow is drawn.
     */
    private @ColorInt
    int unselectColor, selectColor;
    /**
     * Half the side of the square hit box around an arrow's start, its end or a point on its
     * diagonal. Callers multiply it by the same zoom factor that draw uses.
     */
    private float touchRadius;

    /**
     * Shared by every arrow. Their color and widths are reset before each drawArrow call, so the
     * state left by one arrow never carries over to the next.
     */
    private Paint linePaint, arrowPaint, fillPaint;

    // 操作监听
    private OnSelectedStateListener selectedStateListener;
    /**
     * When this is null, registerAnimate and unregisterAnimate do nothing. Arrows then keep
     * whatever animation id they already had.
     */
    private OnAnimateProcessorListener animateProcessorListener;
    // ================================分割线：对外接口start================================

    @Override
    public void draw(Canvas canvas) {
        // The scale is taken from the host's current matrix on each frame, so line widths follow
        // pinch zoom without any extra state.
        float scale = getScale(host.getCurrentMatrix());

        // Example: if getScale gives 2, the factor is 0.5. The 2 dp stroke is then 1 dp in canvas
        // units and appears as 2 dp on screen. If it gives 0.5, 1/scale is 2 and is clamped to 1,
        // so zooming out never thickens the lines.
        float scaleFactor = 1 / scale; // 缩小画笔线条等，因为canvas内部已放大此倍
        scaleFactor = scaleFactor > 1 ? 1 : scaleFactor;

        // 设置画笔宽度，更新箭头大小
        applyPaintScale(scaleFactor);

        // Arrows that have an equal entry in selectedMoves are skipped here. Their selected clone
        // is drawn later in the other color, which lets a drag show the moved copy instead of the
        // stored one.
        for (AnimateMove animateMove : animateMoves) {
            if (!selectedMoves.contains(animateMove)) {
                // 未选中的箭头
                applyPaintColor(false);
                drawArrow(canvas, animateMove, scaleFactor);
            }
        }
        // 绘制选中的或画笔起作用时添加的新箭头
        if (selectMode == SELECT_MODE_DEFAULT) {
            // In default mode the arrow still being dragged is previewed. It is drawn only after
            // the finger has moved, because a fresh gesture starts with start equal to end.
            if (getMoveLength(this.currentMove) > 0) {
                // 选中的箭头
                applyPaintColor(true);
                drawArrow(canvas, currentMove, scaleFactor);
            }
        } else {
            // Selected clones are drawn last, so they sit on top of every unselected arrow.
            for (AnimateMove moveSelected : selectedMoves) {
                // 选中的箭头
                applyPaintColor(true);
                drawArrow(canvas, moveSelected, scaleFactor);
            }
        }
    }

    /**
     * One drawMode value routes the event to handleAnimateTouch, which only selects. Every other
     * mode goes to handleTouchMove, which creates and drags arrows.
     */
    @Override
    public void onTouch(MotionEvent event, float currentX, float currentY, int drawMode) {
        // 7：动画绘制模式
        if (drawMode == 7) {
            handleAnimateTouch(event, currentX, currentY);
        } else {
            handleTouchMove(event, currentX, currentY);
        }
    }

    /**
     * Everything needed to rebuild the gesture, the selection and the undo history is stored.
     * Animation ids are saved too, but restoreState registers each arrow again and replaces them.
     */
    @Override
    public void saveState(Bundle bundle) {
        bundle.putSerializable("key_animate_animate_history", animateMoves);
        bundle.putSerializable("key_animate_cur_animate_move", currentMove);
        bundle.putInt("key_animate_cur_select_mode", selectMode);
        bundle.putSerializable("key_animate_animate_move_select", selectedMoves);
        bundle.putInt("key_animate_select_arrow_move_mode", arrowMoveMode);
        bundle.putSerializable("key_animate_back_stack", backStack);
        bundle.putSerializable("key_animate_forward_stack", forwardStack);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Each restored arrow is registered again and receives a new animation id. registerAnimate
        // needs the processor listener, so setAnimateProcessorListener must be called before
        // restoreState; otherwise no animation is recreated and the saved ids stay.
        ArrayList<AnimateMove> animateHistory = (ArrayList<AnimateMove>) bundle.getSerializable("key_animate_animate_history");
        if (animateHistory != null) {
            this.animateMoves = animateHistory;
            for (AnimateMove animateMove : animateMoves) {
                // 恢复动画
                registerAnimate(animateMove);
            }
        }
        // A missing key leaves the current currentMove as it is rather than clearing it.
        if (bundle.getSerializable("key_animate_cur_animate_move") != null) {
            this.currentMove = (AnimateMove) bundle.getSerializable("key_animate_cur_animate_move");
        }
        // Bundle.getInt returns 0 for a missing key, so an absent value restores
        // SELECT_MODE_DEFAULT here and SELECT_ARROW_MOVE_MODE_NONE for arrowMoveMode below.
        this.selectMode = bundle.getInt("key_animate_cur_select_mode");
        ArrayList<AnimateMove> animateMoveSelected = (ArrayList<AnimateMove>) bundle.getSerializable("key_animate_animate_move_select");
        if (animateMoveSelected != null) {
            for (AnimateMove selected : animateMoveSelected) {
                // Matching uses AnimateMove.equals. The restored selection then takes its id and
                // coordinates from the arrow in animateMoves, including the id that
                // registerAnimate just assigned above.
                if (animateMoves.contains(selected)) {
                    // 添加的是历史记录里面的对象，以便后面删除历史动画
                    int index = animateMoves.indexOf(selected);
                    if (index != -1) {
                        AnimateMove animateMove = animateMoves.get(index);
                        selected.setAnimateId(animateMove.getAnimateId());
                        selected.setStartX(animateMove.getStartX());
                        selected.setStartY(animateMove.getStartY());
                        selected.setEndX(animateMove.getEndX());
                        selected.setEndY(animateMove.getEndY());
                        selectedMoves.add(selected);
                    }
                }
            }
        }
        this.arrowMoveMode = bundle.getInt("key_animate_select_arrow_move_mode");
        ArrayList<AnimateHistory> animateHistories = (ArrayList<AnimateHistory>) bundle.getSerializable("key_animate_back_stack");
        if (animateHistories != null) {
            this.backStack = animateHistories;
        }
        ArrayList<AnimateHistory> forwardHistories = (ArrayList<AnimateHistory>) bundle.getSerializable("key_animate_forward_stack");
        if (forwardHistories != null) {
            this.forwardStack = forwardHistories;
        }
    }

    /**
     * The move mode is reset as well, so a drag that started before the delete cannot keep moving
     * arrows that are gone.
     */
    @Override
    public void deleteSelected() {
        deleteSelectedMoves();
        arrowMoveMode = SELECT_ARROW_MOVE_MODE_NONE;
    }

    /**
     * Must be set before restoreState or the first addMove. Otherwise those arrows keep an id of
     * -1 or their old saved id, and no animation is created for them.
     */
    @Override
    public void setAnimateProcessorListener(OnAnimateProcessorListener listener) {
        this.animateProcessorListener = listener;
    }

    @Override
    public void setSelectedStateListener(OnSelectedStateListener listener) {
        this.selectedStateListener = listener;
    }

    /**
     * Ignores the flag; nothing in this class reads an enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    /**
     * Reverses the newest back-stack entry and moves it to the forward stack. Nothing happens when
     * the stack is empty.
     */
    @Override
    public void undo() {
        transferHistory(backStack, forwardStack);
    }

    /**
     * Same routine with the stacks swapped. The entry's type was flipped during undo, so applying
     * it again redoes the original action.
     */
    @Override
    public void redo() {
        transferHistory(forwardStack, backStack);
    }

    @Override
    public boolean canUndo() {
        return backStack.size() > 0;
    }

    @Override
    public boolean canRedo() {
        return forwardStack.size() > 0;
    }

    /**
     * Returns -1 when there is nothing to undo. Otherwise it returns the System.currentTimeMillis
     * value recorded when the newest entry was pushed.
     */
    @Override
    public long getUndoTime() {
        long lastUpdateTime = -1;
        if (canUndo()) {
            AnimateHistory lastAnimateHistory = backStack.get(backStack.size() - 1);
            lastUpdateTime = lastAnimateHistory.getUpdateTime();
        }
        return lastUpdateTime;
    }

    /**
     * Returns -1 when there is nothing to redo. Otherwise it returns the time stored in the newest
     * forward entry, which is the time of the original action, because transferHistory does not
     * restamp entries.
     */
    @Override
    public long getRedoTime() {
        long lastUpdateTime = -1;
        if (canRedo()) {
            AnimateHistory lastAnimateHistory = forwardStack.get(forwardStack.size() - 1);
            lastUpdateTime = lastAnimateHistory.getUpdateTime();
        }
        return lastUpdateTime;
    }

    // ================================分割线：对外接口end================================

    /**
     * 绘制箭头
     *
     * @param canvas      画布
     * @param animateMove 动画对象
     * @param scale
     */
    private void drawArrow(Canvas canvas, AnimateMove animateMove, float scale) {
        // Null arrows and zero-length arrows are skipped. Without this check, a touch that has not
        // moved yet would draw a lone dot.
        if (animateMove != null && ((animateMove.getStartX() != animateMove.getEndX()) || (animateMove.getStartY() != animateMove.getEndY()))) {
            canvas.drawLine(animateMove.getStartX(), animateMove.getStartY(), animateMove.getEndX(), animateMove.getEndY(), linePaint);

            // 画起始点
            float r = arrowSize * 0.25f * scale;
            // Each transform is wrapped in save and restore, so the translate and rotate for one
            // arrow never leak into the next arrow or into the host's own drawing.
            canvas.save();
            canvas.translate(animateMove.getStartX(), animateMove.getStartY());
            canvas.drawCircle(0, 0, r, fillPaint);
            canvas.restore();

            // 画箭头：一个强制转向同时放大缩小
            canvas.save();
            // atan2 gives the direction from start to end. Subtracting 90 turns the canvas so that
            // this direction becomes local +y, and the barbs drawn toward −y then point back along
            // the shaft.
            double degrees = Math.toDegrees(Math.atan2((animateMove.getEndY() - animateMove.getStartY()), animateMove.getEndX() - animateMove.getStartX()));
            degrees -= 90;//箭头上指下
            canvas.translate(animateMove.getEndX(), animateMove.getEndY());// 移到结束位置
            canvas.rotate((float) degrees);
            // Each barb runs from the tip to (±p, −p), so its length is p·√2, which is one dash
            // length. At factor 1 with 6 dp dashes, p is about 4.24 dp and each barb is 6 dp, at
            // 45° to the shaft.
            float arrowDrawPosition = (float) ((dashLength * scale) * Math.sqrt(2D) / 2);
            canvas.drawLine(0, 0, arrowDrawPosition, -arrowDrawPosition, arrowPaint);
            canvas.drawLine(0, 0, -arrowDrawPosition, -arrowDrawPosition, arrowPaint);
            canvas.restore();
        }
    }

    /**
     * 处理触摸事件
     *
     * @param event
     * @param currentX
     * @param currentY
     */
    private void handleAnimateTouch(MotionEvent event, float currentX, float currentY) {
        // ACTION_MOVE is not handled here, so the end point never changes. A gesture handled only
        // by this method therefore always has a length of 0, and ACTION_UP always treats it as a
        // tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 0;
                // 添加箭头对象开始只记录初始位置坐标，不予绘制，仅当有效移动数据产生时才进行绘制
                currentMove = new AnimateMove(AnimateMove.getUUID());
                currentMove.setStartX(currentX);
                currentMove.setStartY(currentY);
                currentMove.setEndX(currentX);
                currentMove.setEndY(currentY);
                break;
            case MotionEvent.ACTION_UP:
                // A touchState of 0 or 2 means a DOWN was seen for this gesture, which is also
                // when currentMove was created. The hit tests below read that object.
                if (touchState == 0 || touchState == 2) {
                    if (selectMode == SELECT_MODE_DEFAULT) {
                        float moveLength = getMoveLength(currentMove);
                        // A tap in default mode selects an arrow if the touch is near its start,
                        // its end or its body. A tap on empty space changes nothing.
                        if (!(moveLength > 0)) {
                            // 点击箭头区域检测条件
                            AnimateMove nearestArrow = findNearestSelectable();
                            if (nearestArrow != null) {
                                selectedMoves.clear();
                                selectMove(nearestArrow);
                                setSelectMode(SELECT_MODE_ARROW);
                            }
                        }
                    } else if (selectMode == SELECT_MODE_ARROW) {
                        // The length is compared with 20 in canvas units. A tap that hits nothing
                        // here leaves selection mode, unlike the default-mode branch above.
                        if (getMoveLength(currentMove) < 20) {
                            AnimateMove nearestArrow = findNearestSelectable();
                            if (nearestArrow != null) {
                                selectedMoves.clear();
                                selectMove(nearestArrow);
                                setSelectMode(SELECT_MODE_ARROW);
                            } else {
                                selectedMoves.clear();
                                setSelectMode(SELECT_MODE_DEFAULT);
                            }
                        }
                    }
                }
                // 重置状态
                arrowMoveMode = SELECT_ARROW_MOVE_MODE_NONE;
                // Clearing currentMove ends the gesture, so draw stops previewing it and later hit
                // tests have no stale touch point.
                touchState = -1;
                currentMove = null;
                host.invalidate();
                break;
            // A cancelled gesture drops the selection and returns to default mode, and it does not
            // record history.
            case MotionEvent.ACTION_CANCEL:
                // 复位数据
                touchState = -1;
                arrowMoveMode = SELECT_ARROW_MOVE_MODE_NONE;
                selectedMoves.clear();
                setSelectMode(SELECT_MODE_DEFAULT);// 切换选中模式
                currentMove = null;
                host.invalidate();
                break;
        }
    }

    /**
     * 处理常规触摸事件
     *
     * @param event
     * @param currentX
     * @param currentY
     */
    private void handleTouchMove(MotionEvent event, float currentX, float currentY) {
        // Used by every draw mode except the selection-only one. A drag creates a new arrow, or
        // moves the selected copy while a selection is active.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 0;
                startNewMove(currentX, currentY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 0 || touchState == 2) {
                    // If the DOWN happened outside the image, startNewMove left currentMove null.
                    // The gesture starts again from the first MOVE that falls inside the image.
                    if (currentMove == null) {
                        startNewMove(currentX, currentY);
                    } else {
                        // When the finger leaves the image, whatever was dragged so far is
                        // committed and then the selection is cleared. touchState becomes -1, so
                        // the rest of this gesture is ignored until the next DOWN.
                        if (currentX < 0 || currentX > host.getOriginalWidth() || currentY < 0 || currentY > host.getOriginalHeight()) {
                            // 处理边界
                            finishTouch(currentX, currentY);
                            resetTouch(currentX, currentY);
                            return;
                        }

                        // Only the bounds check above stops a MOVE from reaching this point. Any
                        // later ACTION_UP therefore treats the gesture as a drag, unless its
                        // length is still 0.
                        touchState = 2;
                        if (currentMove != null) {
                            currentMove.setEndX(currentX);
                            currentMove.setEndY(currentY);
                        }

                        // In default mode only the preview end point changes. The arrow is not
                        // added until finishTouch.
                        if (selectMode == SELECT_MODE_DEFAULT) {// 添加箭头
                            host.invalidate();
                        } else if (arrowMoveMode != SELECT_ARROW_MOVE_MODE_NONE) {// 箭头范围内可拖拽
                            switch (arrowMoveMode) {
                                // The start of each selected clone jumps to the finger and its end
                                // shifts by the same amount. Example: start (100,100), end
                                // (200,150), finger at (110,105) gives a shift of (10,5), a start
                                // of (110,105) and an end of (210,155).
                                case SELECT_ARROW_MOVE_MODE_ALL:
                                    for (AnimateMove moveSelected : selectedMoves) {
                                        // 移动点之差
                                        float xDiff = currentX - moveSelected.getStartX();
                                        float yDiff = currentY - moveSelected.getStartY();
                                        moveSelected.setStartX(currentX);
                                        moveSelected.setStartY(currentY);
                                        moveSelected.setEndX(moveSelected.getEndX() + xDiff);
                                        moveSelected.setEndY(moveSelected.getEndY() + yDiff);
                                    }
                                    break;
                                // The selected clones keep their start while their end follows the
                                // finger.
                                case SELECT_ARROW_MOVE_MODE_END:
                                    for (AnimateMove moveSelected : selectedMoves) {
                                        moveSelected.setStartX(moveSelected.getStartX());
                                        moveSelected.setStartY(moveSelected.getStartY());
                                        moveSelected.setEndX(currentX);
                                        moveSelected.setEndY(currentY);
                                    }
                                    break;

                            }
                            host.invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                finishTouch(currentX, currentY);
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouch(currentX, currentY);
                break;
        }
    }

    /**
     * 处理取消事件
     *
     * @param currentX
     * @param currentY
     */
    private void resetTouch(float currentX, float currentY) {
        // The coordinates are not used. This always drops the selection, returns to default mode
        // and records no history, so a drag that finishTouch did not commit is lost.
        touchState = -1;
        arrowMoveMode = SELECT_ARROW_MOVE_MODE_NONE;
        selectedMoves.clear();
        setSelectMode(SELECT_MODE_DEFAULT);
        currentMove = null;
        host.invalidate();
    }

    /**
     * 开始新的移动
     *
     * @param currentX
     * @param currentY
     */
    private void startNewMove(float currentX, float currentY) {
        // A touch outside the image starts nothing. The null currentMove it leaves makes
        // handleTouchMove retry on the next MOVE and makes finishTouch return early.
        if (currentX < 0 || currentX > host.getOriginalWidth() || currentY < 0 || currentY > host.getOriginalHeight()) {
            // 处理边界
            currentMove = null;
            return;
        }

        // 只记录开始的坐标位置
        currentMove = new AnimateMove(AnimateMove.getUUID());
        currentMove.setStartX(currentX);
        currentMove.setStartY(currentY);
        currentMove.setEndX(currentX);
        currentMove.setEndY(currentY);
        if (selectMode == SELECT_MODE_DEFAULT) {// 默认添加箭头，无触摸位置判断
            arrowMoveMode = SELECT_ARROW_MOVE_MODE_NONE;
        } else {// 箭头范围内可拖拽
            // currentMove has to be set before these calls, because both hit tests measure from
            // its start point.
            AnimateMove nearestEnd = findNearestMove(false);
            AnimateMove nearestStart = findNearestMove(true);
            // The end is tested first, so on a short arrow whose start and end boxes overlap, a
            // touch in the overlap drags the end rather than the whole arrow.
            if (nearestEnd != null && selectedMoves.contains(nearestEnd)) {// 优先寻找选中的范围内
                arrowMoveMode = SELECT_ARROW_MOVE_MODE_END;
            } else if (nearestStart != null && selectedMoves.contains(nearestStart)) {
                arrowMoveMode = SELECT_ARROW_MOVE_MODE_ALL;
            } else {
                arrowMoveMode = SELECT_ARROW_MOVE_MODE_NONE;
            }
        }
    }

    /**
     * 结束触摸
     *
     * @param currentX
     * @param currentY
     */
    private void finishTouch(float currentX, float currentY) {
        // Without a move there is nothing to commit. The method returns before the reset at its
        // end, so touchState and the mode are left as they were.
        if (currentMove == null) {
            return;
        }

        if (touchState == 0 || touchState == 2) {
            // Any length above 0 adds an arrow, so even a one-pixel drag creates one. Only an
            // exact tap is treated as a selection attempt, and then only the start points of
            // arrows are tested.
            if (selectMode == SELECT_MODE_DEFAULT) {
                // 有效移动则添加箭头
                if (getMoveLength(currentMove) > 0) {
                    addMove(currentMove, true);
                } else {
                    // 点击箭头区域检测条件
                    AnimateMove nearest = findNearestMove(true);
                    if (nearest != null) {
                        selectedMoves.clear();
                        selectMove(nearest);
                        setSelectMode(SELECT_MODE_ARROW);
                    }
                }
            } else if (selectMode == SELECT_MODE_ARROW) {
                // 判断是更新，还是重新选择
                if (getMoveLength(currentMove) > 0) {
                    // A drag that began on a selected arrow's start or end is written back to the
                    // stored arrows and recorded as one UPDATE entry for undo.
                    if (arrowMoveMode != SELECT_ARROW_MOVE_MODE_NONE) {
                        // 处理选中箭头移动
                        recordSelectedUpdate();
                        setSelectMode(SELECT_MODE_ARROW);
                    } else {
                        // 点击或上移到空白区域，退出选中模式
                        selectedMoves.clear();
                        setSelectMode(SELECT_MODE_DEFAULT);// 切换选中模式
                    }
                } else {
                    // 点击箭头区域检测条件
                    AnimateMove nearest = findNearestMove(true);
                    if (nearest != null) {
                        // 再次点击选中箭头，是否取消选中
                        if (selectedMoves.size() > 0 && nearest.equals(selectedMoves.get(0))) {
                            selectedMoves.clear();
                            setSelectMode(SELECT_MODE_DEFAULT);// 切换选中模式
                        } else {
                            selectedMoves.clear();
                            selectMove(nearest);
                            setSelectMode(SELECT_MODE_ARROW);
                        }
                    } else {
                        selectedMoves.clear();
                        setSelectMode(SELECT_MODE_DEFAULT);// 切换选中模式
                    }
                }
            }
        }

        // 重置状态
        arrowMoveMode = SELECT_ARROW_MOVE_MODE_NONE;
        touchState = -1;
        currentMove = null;
        host.invalidate();
    }

    /**
     * 删除选中的动画
     */
    private void deleteSelectedMoves() {
        // Each selected clone is matched to its stored arrow and removed. The copies returned by
        // removeAnimateMove become a single DELETE entry, so one undo restores all of them
        // together.
        ArrayList<AnimateMove> deleteSelected = new ArrayList<>();
        for (AnimateMove lineSelect : selectedMoves) {
            // 数据移除，记录到删除历史模型
            AnimateMove removeAnimateMove = removeAnimateMove(lineSelect);
            deleteSelected.add(removeAnimateMove);
        }
        addHistory(HISTORY_TYPE_DELETE, deleteSelected);
        selectedMoves.clear();
        host.invalidate();
    }

    /**
     * 移除箭头对象
     *
     * @param animate
     */
    private AnimateMove removeAnimateMove(AnimateMove animate) {
        // Returns null when the arrow is not in animateMoves. Otherwise it returns a clone of the
        // stored entry, taken before removal, for the history list.
        AnimateMove animateRemove = null;
        if (animate != null) {
            int index = animateMoves.indexOf(animate);
            if (index != -1) {
                // 添加的是历史记录里面的对象，以便后面删除历史动画
                animateRemove = animateMoves.get(index).clone();
                // The explicit -1 afterwards covers the case where no listener is set and
                // unregisterAnimate leaves the id unchanged. A copy kept in history therefore
                // never holds a live id.
                animateMoves.remove(index);
                Log.d(TAG, "删除箭头" + animate);
                // 删除动画
                unregisterAnimate(animateRemove);
                // 只移除AnimateMove引用关系
                animateRemove.setAnimateId(-1);
            }
        }
        return animateRemove;
    }

    /**
     * 更新动画移动对象
     *
     * @param animate
     */
    private AnimateMove updateMove(AnimateMove animate) {
        // Copies the coordinates of animate, the dragged selected clone, onto the matching stored
        // arrow, then re-registers that arrow's animation. It returns a clone of the stored arrow
        // taken before the copy, so the history keeps the old coordinates.
        AnimateMove updateHistoryAnimateMove = null;
        if (animate != null) {
            int index = animateMoves.indexOf(animate);
            if (index != -1) {
                // 添加的是历史记录里面的对象，以便后面删除历史动画
                AnimateMove selectMove = animateMoves.get(index);
                updateHistoryAnimateMove = selectMove.clone();
                selectMove.setStartX(animate.getStartX());
                selectMove.setStartY(animate.getStartY());
                selectMove.setEndX(animate.getEndX());
                selectMove.setEndY(animate.getEndY());
                refreshAnimate(selectMove);
                // refreshAnimate has just replaced the animation, so the snapshot takes the new
                // id. Undo then finds and removes the animation that is actually live.
                updateHistoryAnimateMove.setAnimateId(selectMove.getAnimateId());
            }
        }
        return updateHistoryAnimateMove;
    }

    /**
     * 更新选中动画
     */
    private void recordSelectedUpdate() {
        // Collects one old-coordinate snapshot per selected arrow and pushes them as a single
        // UPDATE entry. Undo then swaps those coordinates back in.
        ArrayList<AnimateMove> updateSelected = new ArrayList<>();
        for (AnimateMove lineSelect : selectedMoves) {
            AnimateMove updateHistoryAnimateMove = updateMove(lineSelect);
            updateSelected.add(updateHistoryAnimateMove);
        }
        addHistory(HISTORY_TYPE_UPDATE, updateSelected);
    }

    /**
     * 刷新动画，先移除动画，再重新注册
     *
     * @param animate
     */
    private void refreshAnimate(AnimateMove animate) {
        // The listener receives the removal before the add. The arrow ends up with whatever new id
        // onAddAnimate returns, or -1 if there is no listener.
        if (animate != null) {
            // 删除动画
            unregisterAnimate(animate);
            // 添加动画
            registerAnimate(animate);
        }
    }

    /**
     * 删除动画
     *
     * @param animate
     */
    private void unregisterAnimate(AnimateMove animate) {
        // Nothing happens without a listener. With one, the old id is removed and the arrow is
        // marked -1, so a later removal cannot target it again.
        if (animate != null && animateProcessorListener != null) {
            animateProcessorListener.onRemoveAnimate(animate.getAnimateId());
            animate.setAnimateId(-1);
        }
    }

    /**
     * 注册动画
     *
     * @param animate
     */
    private int registerAnimate(AnimateMove animate) {
        // Returns the new id, or -1 when there is no listener or the listener answers -1. The id
        // is stored on the arrow only when it is not -1.
        int animateId = -1;
        if (animate != null) {
            // 添加动画
            float[] percent = getNormalizedCoords(animate);
            if (animateProcessorListener != null) {
                float xPosition = percent[0];// 开始点
                float yPosition = percent[1];
                // Example: an image of 1000 by 500 and an arrow from (250,100) to (750,300) give a
                // position of (0.25, 0.2) and a speed of (0.5, 0.4).
                float xSpeed = percent[2] - percent[0];// 移动轨迹，终点坐标减去开始点坐标
                float ySpeed = percent[3] - percent[1];
                Log.d(TAG, "调用外部动画,xPosition:" + xPosition + ",yPosition:" + yPosition + ",xSpeed:" + xSpeed + ",ySpeed:" + ySpeed);
                animateId = animateProcessorListener.onAddAnimate(xPosition, yPosition, xSpeed, ySpeed);
                if (animateId != -1) {
                    animate.setAnimateId(animateId);
                }
            }
        }
        return animateId;
    }

    /**
     * 获取相对原图宽高的归一化坐标
     *
     * @return
     */
    private float[] getNormalizedCoords(AnimateMove animate) {
        // Returns four zeros for a null arrow. Because the division is done in float, an original
        // width or height of 0 gives Infinity or NaN rather than throwing.
        float[] coords = new float[4];
        if (animate != null) {
            // 将绝对坐标转换为相对原图宽高的比例坐标
            coords[0] = (animate.getStartX() / (host.getOriginalWidth() * 1.0f));
            coords[1] = (animate.getStartY() / (host.getOriginalHeight() * 1.0f));
            coords[2] = (animate.getEndX() / (host.getOriginalWidth() * 1.0f));
            coords[3] = (animate.getEndY() / (host.getOriginalHeight() * 1.0f));
        }
        return coords;
    }

    private float getMoveLength(AnimateMove move) {
        // A null move counts as length 0, so a gesture without a move always falls into the tap
        // branches.
        return move != null ? distance(move.getStartX(), move.getStartY(), move.getEndX(), move.getEndY()) : 0;
    }

    /**
     * The arrow is registered before the history clone is taken, so the ADD entry carries the
     * arrow's animation id.
     */
    private void addMove(AnimateMove move, boolean notifyInvalidate) {
        if (move != null) {
            registerAnimate(move);

            animateMoves.add(move);
            addSingleMoveHistory(HISTORY_TYPE_ADD, move);
            if (notifyInvalidate) {
                host.invalidate();
            }
        }
    }

    /**
     * A clone is stored so that a drag changes only the selected copy. The stored arrow keeps its
     * coordinates until recordSelectedUpdate copies the new ones onto it.
     */
    private void selectMove(AnimateMove move) {
        if (move != null) {
            AnimateMove select = move.clone();
            selectedMoves.add(select);
        }
    }

    private void applyPaintColor(boolean isSelected) {
        int color = isSelected ? selectColor : unselectColor;
        linePaint.setColor(color);
        arrowPaint.setColor(color);
        fillPaint.setColor(color);
    }

    /**
     * A new DashPathEffect is created on each call because its intervals are fixed when it is
     * constructed. At a factor of 0.5, for example, the dashes become 3 dp with 2 dp gaps in
     * canvas units.
     */
    private void applyPaintScale(float factor) {
        linePaint.setPathEffect(new DashPathEffect(new float[]{dashLength * factor, dashGap * factor}, 0));
        linePaint.setStrokeWidth(strokeWidth * factor);
        arrowPaint.setStrokeWidth(strokeWidth * 2 * factor);
        fillPaint.setStrokeWidth(strokeWidth * factor);
    }

    /**
     * 获取两个点之间的距离
     *
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @return
     */
    private float distance(float startX, float startY, float endX, float endY) {
        // Plain Euclidean distance. For example, (0,0) to (3,4) gives 5.
        float sx = endX - startX;
        float sy = endY - startY;
        return (float) Math.sqrt(sx * sx + sy * sy);
    }

    /**
     * The listener is told on every call, even when the mode does not change, as happens when
     * finishTouch re-selects within arrow mode.
     */
    private void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        if (selectedStateListener != null) {
            selectedStateListener.onStateChanged(selectMode);
        }
    }

    /**
     * Tests the touch-down point against the square around each arrow's start, or around its end
     * when isStartPoint is false. Among the hits it returns the arrow whose point is closest to
     * the touch, or null. currentMove must not be null when an arrow exists.
     */
    public AnimateMove findNearestMove(boolean isStartPoint) {
        AnimateMove nearestMove = null;
        if (animateMoves.size() > 0) {
            float scale = getScale(host.getCurrentMatrix());
            float scaleFactor = 1 / scale;

            scaleFactor = scaleFactor > 1 ? 1 : scaleFactor;
            float minDistance = 0;
            for (AnimateMove move : animateMoves) {
                // 判断是否在手指选中区域
                boolean hit = isStartPoint ? isStartHit(move, scaleFactor) : isEndHit(move, scaleFactor);
                if (hit) {
                    float currentEndX = isStartPoint ? currentMove.getStartX() : currentMove.getEndX();
                    float currentEndY = isStartPoint ? currentMove.getStartY() : currentMove.getEndY();
                    float startX = isStartPoint ? move.getStartX() : move.getEndX();
                    float startY = isStartPoint ? move.getStartY() : move.getEndY();
                    float distance = distance(currentEndX, currentEndY, startX, startY);
                    // A minDistance of 0 means no hit has been kept yet. A hit at distance exactly
                    // 0 leaves it at 0, so the next hit in list order takes its place.
                    if (minDistance == 0 || minDistance > distance) {
                        nearestMove = move;
                        minDistance = distance;
                    }
                }
            }
        }
        return nearestMove;
    }

    /**
     * Start and end hits take priority: if any exist, the result of findNearestAnyMove is returned
     * immediately. Only when none exist are the arrow bodies tested, and the winner is the arrow
     * whose start is closest to the touch.
     */
    public AnimateMove findNearestSelectable() {
        AnimateMove nearestMove = null;
        if (animateMoves.size() > 0) {
            float scale = getScale(host.getCurrentMatrix());
            float scaleFactor = 1 / scale;

            scaleFactor = scaleFactor > 1 ? 1 : scaleFactor;

            float minDistance = 0;
            for (AnimateMove move : animateMoves) {
                // This call does not depend on move, so it returns the same result on every pass.
                // A non-null result ends the search on the first iteration.
                AnimateMove nearestAnyMove = findNearestAnyMove();
                if (nearestAnyMove != null) {
                    return nearestAnyMove;
                }

                // 判断是否在手指选中区域
                boolean hit = isLineHit(move, scaleFactor);
                if (hit) {
                    float currentEndX = currentMove.getStartX();
                    float currentEndY = currentMove.getStartY();
                    float startX = move.getStartX();
                    float startY = move.getStartY();
                    float distance = distance(currentEndX, currentEndY, startX, startY);
                    if (minDistance == 0 || minDistance > distance) {
                        nearestMove = move;
                        minDistance = distance;
                    }
                }
            }
        }
        return nearestMove;
    }

    /**
     * A start hit wins over an end hit, even when the touch is closer to some other arrow's end.
     */
    public AnimateMove findNearestAnyMove() {
        AnimateMove startMove = findNearestMove(true);
        AnimateMove endMove = findNearestMove(false);
        if (startMove != null) {
            return startMove;
        }
        if (endMove != null) {
            return endMove;
        }
        return null;
    }

    /**
     * The square has a side of twice touchRadius times scalePercent. Example: touchRadius 26.4 px
     * at a factor of 0.5 gives a square 26.4 px wide in canvas units.
     */
    public boolean isPointInHitRect(float hitX, float hitY, float scalePercent, float x, float y) {
        float radius = touchRadius * scalePercent;
        RectF rectF = new RectF(hitX - radius, hitY - radius, hitX + radius, hitY + radius);
        Log.d(TAG, "检测矩形区域rectF:" + rectF + "  点击坐标： " + x + "  , " + y);
        // RectF.contains includes the left and top edges but not the right and bottom ones, and
        // returns false for an empty square when the radius is 0.
        boolean isPointInRect = rectF.contains(x, y);
        Log.d(TAG, "是否在矩形区域.isPointInRect:" + isPointInRect);
        return isPointInRect;
    }

    /**
     * Tests the touch-down point, not the current finger position, against the arrow's end.
     */
    public boolean isEndHit(AnimateMove move, float scalePercent) {
        if (move == null) {
            return false;
        }
        float hitX = move.getEndX();
        float hitY = move.getEndY();
        float x = currentMove.getStartX();
        float y = currentMove.getStartY();
        return isPointInHitRect(hitX, hitY, scalePercent, x, y);
    }

    /**
     * Example: an arrow from (0,0) to (100,100) with a radius of 10 grows to the box
     * (-10,-10)-(110,110). A touch at (50,55) gives a reference point of (50,50) and is a hit. A
     * touch at (50,80) is 30 away vertically and misses.
     */
    public boolean isLineHit(AnimateMove move, float scalePercent) {
        if (move == null) {
            return false;
        }
        float startX = move.getStartX();
        float startY = move.getStartY();
        float endX = move.getEndX();
        float endY = move.getEndY();
        // Sorting each axis makes the box valid for arrows pointing in any direction. The original
        // direction is still read from move for the descending test below.
        if (startX > endX) {
            float temp = startX;
            startX = endX;
            endX = temp;
        }
        if (startY > endY) {
            float temp = startY;
            startY = endY;
            endY = temp;
        }
        float radius = touchRadius * scalePercent;
        float left = startX - radius;
        float top = startY - radius;
        float right = endX + radius;
        float bottom = endY + radius;

        float x = currentMove.getStartX();
        float y = currentMove.getStartY();

        // The reference point lies on the diagonal of the grown box that matches the arrow's
        // direction, at the touch's x. right - left is at least twice the radius, so the divisor is
        // nonzero whenever the radius is positive.
        if (!(x < left || x > right || y < top || y > bottom)) {
            float xPosition = x - left;
            boolean descending = (move.getEndX() - move.getStartX()) * (move.getEndY() - move.getStartY()) > 0;
            float yPosition = descending ? xPosition * (bottom - top) / (right - left) : bottom - top - xPosition * (bottom - top) / (right - left);
            // hitX equals the touch x, so the x test always passes for a positive radius. Only the
            // vertical distance to the diagonal decides the hit.
            float hitX = x;
            float hitY = top + yPosition;
            return isPointInHitRect(hitX, hitY, scalePercent, x, y);
        }
        return false;
    }

    /**
     * Tests the touch-down point against the arrow's start. Both the tap selection in finishTouch
     * and the whole-arrow drag use this test.
     */
    public boolean isStartHit(AnimateMove move, float scalePercent) {
        if (move == null) {
            return false;
        }
        float hitX = move.getStartX();
        float hitY = move.getStartY();
        float x = currentMove.getStartX();
        float y = currentMove.getStartY();
        return isPointInHitRect(hitX, hitY, scalePercent, x, y);
    }

    /**
     * Stamps the entry with the current time that getUndoTime and getRedoTime report. Any new
     * action empties the redo stack, so redo cannot replay a branch that was undone.
     */
    private void addHistory(int state, ArrayList<AnimateMove> animateMoveList) {
        AnimateHistory animateHistory = new AnimateHistory(state, System.currentTimeMillis());
        animateHistory.setAnimateMoveList(animateMoveList);

        // 新操作清空重做栈
        forwardStack.clear();
        Log.d(TAG, "animateHistory:" + animateHistory);
        backStack.add(animateHistory);
    }

    /**
     * The history holds a clone of the arrow rather than the arrow itself. Later edits to the
     * stored arrow do not touch the history's copy unless transferHistory writes to it.
     */
    private void addSingleMoveHistory(int state, AnimateMove move) {
        if (move != null) {
            // 添加新操作,操作数组清空以避免多步redo
            AnimateMove animateHistory = move.clone();
            ArrayList<AnimateMove> animateMoveList = new ArrayList<>();
            animateMoveList.add(animateHistory);
            addHistory(state, animateMoveList);
        }
    }

    /**
     * Takes the newest entry from listFrom, applies its inverse to animateMoves and the
     * animations, flips its type and pushes it onto listTo. The same routine serves undo and redo.
     */
    private void transferHistory(List<AnimateHistory> listFrom, List<AnimateHistory> listTo) {
        if (listFrom.size() > 0) {
            int lastIndex = listFrom.size() - 1;
            AnimateHistory animateHistory = listFrom.get(lastIndex);
            if (animateHistory != null) {
                int animateState = animateHistory.getAnimateState();
                List<AnimateMove> animateMoveList = animateHistory.getAnimateMoveList();
                switch (animateState) {
                    // Arrows are found with indexOf, so each stored arrow must be equal to its
                    // history copy. Each match loses its animation and is also dropped from the
                    // selection.
                    case HISTORY_TYPE_ADD:// 添加变删除
                        if (animateMoveList != null && animateMoveList.size() > 0) {
                            for (AnimateMove animateMove : animateMoveList) {
                                int index = animateMoves.indexOf(animateMove);
                                if (index != -1) {
                                    AnimateMove selectMove = animateMoves.get(index);
                                    animateMoves.remove(index);
                                    Log.d(TAG, "上一步删除箭头，animate：" + selectMove + ",animateMove:" + animateMove);
                                    // 删除动画
                                    unregisterAnimate(selectMove);
                                    if (selectMode != SELECT_MODE_DEFAULT) {
                                        int indexSelected = selectedMoves.indexOf(selectMove);
                                        if (indexSelected != -1) {
                                            selectedMoves.remove(indexSelected);// 移除删除的箭头
                                        }
                                    }
                                }
                            }
                            host.invalidate();
                        }
                        animateHistory.setAnimateState(HISTORY_TYPE_DELETE);
                        break;
                    // An arrow that is already present is skipped, so applying the entry twice
                    // does not add duplicates. Each re-added clone gets a fresh animation id from
                    // registerAnimate.
                    case HISTORY_TYPE_DELETE:// 删除变添加
                        if (animateMoveList != null && animateMoveList.size() > 0) {
                            for (AnimateMove animateMove : animateMoveList) {
                                // 恢复动画显示，只恢复AnimateMove原引用
                                if (animateMoves.indexOf(animateMove) == -1) {
                                    Log.d(TAG, "上一步添加回新箭头" + animateMove);
                                    AnimateMove cloneAnimateMove = animateMove.clone();
                                    animateMoves.add(cloneAnimateMove);
                                    // 注册动画
                                    registerAnimate(cloneAnimateMove);
                                }
                            }
                            host.invalidate();
                        }
                        // 删除变添加
                        animateHistory.setAnimateState(HISTORY_TYPE_ADD);
                        break;
                    case HISTORY_TYPE_UPDATE:// 状态锁定为更新
                        // 互换更新后面的值，点可以为负数
                        if (animateMoveList != null && animateMoveList.size() > 0) {
                            for (AnimateMove animateMove : animateMoveList) {
                                int index = animateMoves.indexOf(animateMove);
                                if (index != -1) {
                                    AnimateMove selectMove = animateMoves.get(index);
                                    // 交换原有数据位置，始终保存一份原来的数据并更新
                                    AnimateMove copyAnimateMove = selectMove.clone();
                                    // Example: the arrow was dragged from (10,10)-(50,50) to
                                    // (30,30)-(70,70), and the entry held (10,10)-(50,50). Undo
                                    // restores those coordinates and the entry now holds
                                    // (30,30)-(70,70), so redo swaps them back.
                                    selectMove.setStartX(animateMove.getStartX());
                                    selectMove.setStartY(animateMove.getStartY());
                                    selectMove.setEndX(animateMove.getEndX());
                                    selectMove.setEndY(animateMove.getEndY());
                                    refreshAnimate(selectMove);
                                    copyAnimateMove.setAnimateId(selectMove.getAnimateId());
                                    int indexSelected = selectedMoves.indexOf(selectMove);
                                    if (indexSelected != -1) {
                                        // The selected clone is replaced with a clone of the arrow
                                        // as it now stands, so draw shows the restored position
                                        // for a selected arrow.
                                        selectedMoves.set(indexSelected, selectMove.clone());
                                    }
                                    animateMove.setStartX(copyAnimateMove.getStartX());
                                    animateMove.setStartY(copyAnimateMove.getStartY());
                                    animateMove.setEndX(copyAnimateMove.getEndX());
                                    animateMove.setEndY(copyAnimateMove.getEndY());
                                    Log.d(TAG, "更新箭头，animate：" + selectMove + ",animateMove:" + animateMove);
                                }
                            }
                            host.invalidate();
                        }
                        animateHistory.setAnimateState(HISTORY_TYPE_UPDATE);
                        break;
                }
            }
            // The entry moves only after it has been applied, and it moves even when its list is
            // null or empty.
            listFrom.remove(lastIndex);
            listTo.add(animateHistory);

            // 处理撤销之后的选中模式
            if (selectMode != SELECT_MODE_DEFAULT) {
                // If undo or redo removed the last selected arrow, selection mode ends and the
                // listener is told.
                if (selectedMoves.size() == 0) {
                    setSelectMode(SELECT_MODE_DEFAULT);// 切换选中模式
                }
            }
        }
    }

    /**
     * 撤销记录类型
     */
    private static final int HISTORY_TYPE_ADD = 0;
    /**
     * These values are stored in each AnimateHistory and saved with the stacks by saveState.
     * Changing them would change how previously saved history is read back.
     */
    private static final int HISTORY_TYPE_UPDATE = 1;
    private static final int HISTORY_TYPE_DELETE = 2;
}
