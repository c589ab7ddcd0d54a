/*
 * Lets the user place, select and delete small square anchors on an image, and undo or redo those
 * edits. onTouch sends each MotionEvent to the finger path or to the mouse path. On the finger
 * path, a press on empty space makes a temporary anchor that follows the finger and is committed
 * on release; the mouse path only selects. Committed anchors live in anchorList, and each add or
 * delete pushes an AnchorHistory onto undoList and empties redoList. The optional anchor listener
 * is told of every add and removal, with coordinates given as fractions of the original image
 * size.
 */
package com.ixvera.flowimage.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 锚点操作
 */
public class AnchorOperate extends BaseOperate {

    /**
     * Side length in pixels of each drawn anchor square: 4 dp, so 8 at a density of 2.
     */
    private int anchorRadius;
    /**
     * Base hit distance for grabbing an anchor, five times anchorRadius; findAnchorsNear divides
     * it by the current image scale.
     */
    private int touchRadius;
    /**
     * One paint is shared by the fill and outline passes, so drawAnchors resets its color and
     * style before each shape.
     */
    private Paint paint;

    //锚点是否可用
    private boolean enabled = true;
    //临时锚点(第一次点击产生的锚点还未抬起，第一次快速点击的锚点未拖动)
    private boolean hasTempAnchor = false;
    //普通状态锚点颜色
    private int normalColor = Color.parseColor("#FB7626");
    //锚点被选中时颜色
    private int selectedColor = Color.parseColor("#FB7626");

    //当前是否有被选中的锚点
    private int selectionState = SelectedState.NONE;

    /*临时锚点--第一次点击但未抬起*/
    private AnchorBean tempAnchor = new AnchorBean();
    /*已经添加至队列中的锚点*/
    private ArrayList<AnchorBean> anchorList = new ArrayList<>();
    //重做列表
    private ArrayList<AnchorHistory> redoList = new ArrayList<>();
    //撤销列表
    private ArrayList<AnchorHistory> undoList = new ArrayList<>();
    /**
     * Optional; when null, new anchors get id -1 and removals are not reported.
     */
    private OnAnchorProcessorListener anchorListener;
    private OnSelectedStateListener selectedStateListener;

    public AnchorOperate(IHost host) {
        super(host);
        anchorRadius = (int) (4 * host.getHostContext().getResources().getDisplayMetrics().density);
        this.touchRadius = anchorRadius * 5;
        this.paint = new Paint();
        this.paint.setColor(normalColor);
        this.paint.setAntiAlias(true); //抗锯齿
        this.paint.setStrokeWidth(1); //画笔粗细为 1px
        this.paint.setStyle(Paint.Style.FILL);
        // Soft shadow of radius 40 with no offset behind each shape.
        this.paint.setShadowLayer(1 * 40, 0, 0, Color.parseColor("#65000000"));
    }

    /*绘制锚点*/
    private void drawAnchors(Canvas canvas, boolean erase) {
        if (null == canvas) {
            return;
        }
        if (erase) {
            // Wipes the whole canvas first; draw() passes false, so the host's existing content is
            // kept.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        //1.绘制队列中的锚点
        for (AnchorBean data : anchorList) {
            //设置锚点颜色
            if (data.isSelected) {//选中时颜色
                // The color is set again for each anchor because the outline pass below leaves the
                // paint white.
                this.paint.setColor(this.selectedColor);
            } else {//普通时颜色
                this.paint.setColor(this.normalColor);
            }
            this.paint.setStyle(Paint.Style.FILL);
            //绘制锚点
            canvas.drawRoundRect(data.x - anchorRadius / (float) 2, data.y - anchorRadius / (float) 2, data.x + anchorRadius / (float) 2, data.y + anchorRadius / (float) 2, 2, 2, paint);
            //绘制锚点边界
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(Color.WHITE);
            // Same rectangle stroked in white as the outline; with anchorRadius 8, an anchor at
            // (100, 50) spans 96..104 by 46..54 with corner radius 2.
            canvas.drawRoundRect(data.x - anchorRadius / (float) 2, data.y - anchorRadius / (float) 2, data.x + anchorRadius / (float) 2, data.y + anchorRadius / (float) 2, 2, 2, paint);
        }
        //2.绘制临时锚点（第一次点击但未抬起）
        if (hasTempAnchor) {
            //设置锚点颜色
            if (this.tempAnchor.isSelected) {//选中时颜色
                // The pending anchor is drawn last so it sits above committed ones; onActionDown
                // marks it selected, so it uses selectedColor.
                this.paint.setColor(selectedColor);
            } else {//普通时颜色
                this.paint.setColor(normalColor);
            }
            this.paint.setStyle(Paint.Style.FILL);
            //绘制锚点
            canvas.drawRoundRect(this.tempAnchor.x - anchorRadius / (float) 2, this.tempAnchor.y - anchorRadius / (float) 2, this.tempAnchor.x + anchorRadius / (float) 2, this.tempAnchor.y + anchorRadius / (float) 2, 2, 2, paint);
            //绘制锚点边界
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(Color.WHITE);
            canvas.drawRoundRect(this.tempAnchor.x - anchorRadius / (float) 2, this.tempAnchor.y - anchorRadius / (float) 2, this.tempAnchor.x + anchorRadius / (float) 2, this.tempAnchor.y + anchorRadius / (float) 2, 2, 2, paint);
        }
    }

    private void onActionCancel(MotionEvent event, float x, float y) {
        // A cancelled gesture drops the pending anchor without committing it or recording history.
        hasTempAnchor = false;
        //如果处于未选中状态，去除所有锚点的选中状态
        if (this.selectionState == SelectedState.NONE) {
            // Runs only when no anchor was grabbed on the press; a grabbed anchor stays selected.
            clearSelection();
        }
        invalidateView();
    }

    /**
     * On press, this either grabs an existing anchor within reach or starts a new pending anchor
     * at the touch point.
     */
    private void onActionDown(MotionEvent event, float x, float y) {
        //1.判断是否存在触摸指定范围内的锚点
        ArrayList<AnchorBean> anchorBeans = findAnchorsNear(event, x, y);
        if (null != anchorBeans && anchorBeans.size() > 0) {
            //1.1 找到符合条件的，修改其选中状态
            anchorBeans.get(0).isSelected = true; //选择一个
            this.selectionState = SelectedState.SELECT;
            if (null != this.selectedStateListener) {
                this.selectedStateListener.onStateChanged(this.selectionState);
            }
            invalidateView();
        } else {
            //1.2 未找到，添加临时锚点绘制
            this.tempAnchor.x = (int) x;
            // Coordinates are truncated to whole image units.
            this.tempAnchor.y = (int) y;
            this.tempAnchor.isSelected = true;
            hasTempAnchor = true;
            // NONE is what tells onActionUp to commit the pending anchor.
            this.selectionState = SelectedState.NONE;
            invalidateView();
        }
    }

    /**
     * Only a pending anchor follows the finger; moving over a grabbed committed anchor changes
     * nothing.
     */
    private void onActionMove(MotionEvent event, float x, float y) {
        //使更新临时锚点坐标，实现移动锚点
        if (hasTempAnchor) {
            this.tempAnchor.x = (int) x;
            this.tempAnchor.y = (int) y;
            invalidateView();
        }
    }

    private void onActionUp(MotionEvent event, float x, float y) {
        //1.是否存在临时锚点
        /*使用临时锚点添加锚点到队列中*/
        //1.1 未选中锚点时添加
        if (this.selectionState==SelectedState.NONE && hasTempAnchor) {
            // A copy is committed because tempAnchor is reused for every press.
            AnchorBean anchorBean = new AnchorBean(this.tempAnchor);
            anchorBean.isSelected = false;
            // The listener gets fractions of the original image size, and the id it returns is
            // kept so the anchor can be removed later.
            anchorBean.id = anchorListener==null ? -1 : anchorListener.addAnchor(toRelativeX(anchorBean.x), toRelativeY(anchorBean.y));
            anchorList.add(anchorBean);

            /*锚点添加历史，可撤销，这里不存入临时锚点*/
            undoList.add(new AnchorHistory(AnchorHistory.ANCHOR_STATE_ADD, System.currentTimeMillis(), anchorBean));
            // Any new edit discards the redo stack, so redo never replays entries that no longer
            // follow the current list.
            redoList.clear(); //重做列表失效
        }
        //1.2 未选中锚点时抬起 清除所有锚点的选中状态
        if (this.selectionState == SelectedState.NONE) {
            // Also runs right after a commit, so a tap on empty space both adds an anchor and
            // deselects all the others.
            clearSelection();
        }
        // Reset on every release so the pending anchor is not drawn after the gesture ends.
        hasTempAnchor = false;
        invalidateView();
    }

    /*重置所有锚点的选中状态*/
    private void clearSelection() {
        // Reports NONE even when nothing was selected; selectionState itself is left unchanged.
        for (AnchorBean data : anchorList) {
            data.isSelected = false;
        }
        if (null != this.selectedStateListener) {
            this.selectedStateListener.onStateChanged(SelectedState.NONE);
        }
    }

    /*判断触摸点附近是否存在锚点*/
    private ArrayList<AnchorBean> findAnchorsNear(MotionEvent event, float x, float y) {
        //1.依据手指点击位置，判断附近是否存在锚点点信息
        float scale = this.getScale(host.getCurrentMatrix()); // 得到图片当前的缩放值
        // Scale is the x scale of the host matrix, so the hit limit in image units shrinks as the
        // image is enlarged.
        ArrayList<AnchorBean> anchorBeans = new ArrayList<>();
        for (AnchorBean anchorBean : anchorList) {
            //计算手指位置和锚点位置间的距离
            double distance = Math.sqrt((double) (anchorBean.x - x) * (anchorBean.x - x) + (double) (anchorBean.y - y) * (anchorBean.y - y));
            //1.2 此距离小于指定值时，认为锚点被选中
            if (scale < 1 && distance < touchRadius) {//图片缩小了看不清时
                // When scale is under 1, any anchor that passes this test also passes the next
                // one, so in every case the limit is touchRadius / scale. With touchRadius 40,
                // scale 0.5 accepts distances under 80 and scale 2 accepts distances under 20.
                anchorBeans.add(anchorBean);
            } else if (distance < touchRadius / scale) {
                anchorBeans.add(anchorBean);
            }
        }
        // Empty when nothing is in reach; it holds every anchor in reach, not just the nearest.
        return anchorBeans;
    }

    /*手指触摸处理*/
    private void handleTouch(MotionEvent event, float x, float y) {
        // All other actions are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                onActionCancel(event, x, y);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event, x, y);
                break;
            case MotionEvent.ACTION_DOWN:
                onActionDown(event, x, y);
                break;
            default:
        }
    }

    /*鼠标触摸处理*/
    private void handleMouseTouch(MotionEvent event, float x, float y) {
        // The mouse path never creates or moves anchors: a press only selects one in reach, and a
        // release deselects all of them when nothing was grabbed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                onActionCancel(event, x, y);
                break;
            case MotionEvent.ACTION_UP:
                //1.未选中锚点时抬起 清除所有锚点的选中状态
                if (this.selectionState == SelectedState.NONE) {
                    clearSelection();
                }
                hasTempAnchor = false;
                invalidateView();
                break;
            case MotionEvent.ACTION_DOWN: {
                //1.判断是否存在触摸指定范围内的锚点
                ArrayList<AnchorBean> anchorBeans = findAnchorsNear(event, x, y);
                if (null != anchorBeans && anchorBeans.size() > 0) {
                    //没有选中锚点时选中锚点
                    anchorBeans.get(0).isSelected = true; //选择一个
                    this.selectionState = SelectedState.SELECT;
                    if (null != this.selectedStateListener) {
                        this.selectedStateListener.onStateChanged(this.selectionState);
                    }
                    invalidateView();
                } else {
                    // On a miss, existing selections stay drawn until the release clears them.
                    this.selectionState = SelectedState.NONE;
                }
            }
            break;
            default:
        }
    }

    /*删除选中的锚点*/
    @Override
    public void deleteSelected() {
        // The iterator's own remove is used so entries can be dropped while looping.
        Iterator<AnchorBean> iterator = this.anchorList.iterator();
        while (iterator.hasNext()) {
            AnchorBean bean = iterator.next();
            if (bean.isSelected) {
                if (null != anchorListener){
                    anchorListener.removeAnchor(bean.id);
                }
                // Each deleted anchor gets its own history entry, so undoing a delete of three
                // anchors takes three undo calls.
                undoList.add(new AnchorHistory(AnchorHistory.ANCHOR_STATE_REMOVE, System.currentTimeMillis(), bean));
                redoList.clear(); //重做列表失效
                iterator.remove();
            }
        }
        invalidateView();
    }

    /**
     * 锚点是否可点击更新(编辑)
     *
     * @param enabled true false
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Any call also deselects all anchors and reports NONE to the listener.
        this.enabled = enabled;
        clearSelection();
    }

    /*设置锚点状态改变回调*/
    @Override
    public void setSelectedStateListener(OnSelectedStateListener listener) {
        this.selectedStateListener = listener;
    }

    /**
     * 设置锚点添加、移除回调
     *
     * @param listener OnAnchorProcessorListener
     */
    @Override
    public void setAnchorProcessorListener(OnAnchorProcessorListener listener) {
        this.anchorListener = listener;
    }

    /*设置锚点普通状态颜色*/
    @Override
    public void setNormalColor(int color) {
        this.normalColor = color;
    }

    @Override
    public void setSelectedColor(int color) {

    }

    /*动画绘制到画板中*/
    @Override
    public void draw(Canvas canvas) {
        // Skips drawing when there is nothing to show; this path never erases the canvas.
        if (this.anchorList.size() > 0 || hasTempAnchor) {
            drawAnchors(canvas, false);
        }
    }

    /**
     * 获取最近一次可重做时间
     *
     * @return time 若不可重做为-1
     */
    @Override
    public long getRedoTime() {
        // Returns the time of the entry that redo() would replay next. Undo and redo move entries
        // without changing their time, so this is when the edit was first made.
        if (canRedo()) {
            return redoList.get(redoList.size() - 1).getUpdateTime();
        }
        return -1;
    }

    /**
     * 重做
     */
    @Override
    public void redo() {
        // Replays the newest undone entry. An add puts the same bean object back and registers it
        // with the listener again, which gives it a fresh id. A remove deletes it and reports its
        // current id.
        if (redoList.size() > 0) {
            AnchorHistory anchorHistory = redoList.remove(redoList.size() - 1);
            AnchorBean anchorBean = anchorHistory.getAnchorBean();
            switch (anchorHistory.getAnchorState()) {
                //添加的锚点重做
                case AnchorHistory.ANCHOR_STATE_ADD:
                    this.anchorList.add(anchorBean);
                    if (anchorListener!=null){
                        anchorBean.id = anchorListener.addAnchor(toRelativeX(anchorBean.x), toRelativeY(anchorBean.y));
                    }
                    break;
                //移除的锚点重做
                case AnchorHistory.ANCHOR_STATE_REMOVE:
                    // List removal matches by AnchorBean.equals, so it drops the first anchor with
                    // the same x and y, not necessarily the same object.
                    this.anchorList.remove(anchorBean);
                    if (null != anchorListener){
                        anchorListener.removeAnchor(anchorBean.id);
                    }
                    break;
                default:
                    break;
            }
            //加入撤销列表
            undoList.add(anchorHistory);
            invalidateView();
        }
    }

    /**
     * 是否可以重做
     *
     * @return true 有可重做的帧
     */
    @Override
    public boolean canRedo() {
        return redoList.size() > 0;
    }

    /**
     * 获取最近一次可撤销时间
     *
     * @return time 若不可撤销为-1
     */
    @Override
    public long getUndoTime() {
        // The same as getRedoTime, but for the entry that undo() would reverse next.
        if (canUndo()) {
            return undoList.get(undoList.size() - 1).getUpdateTime();
        }
        return -1;
    }

    /**
     * 从保存的State中恢复数据， 恢复绘制时调用
     *
     * @param bundle Bundle
     */
    @Override
    public void restoreState(Bundle bundle) {
        // Each list is replaced only when its key is present; a missing key keeps the current
        // contents. The keys must match the ones saveState writes.
        ArrayList<AnchorBean> anchorCurrList = (ArrayList<AnchorBean>) bundle.getSerializable("key_anchor_curr_list");
        if (anchorCurrList != null) {
            this.anchorList.clear();
            this.anchorList.addAll(anchorCurrList);
        }
        ArrayList<AnchorHistory> anchorRedoHistoryList = (ArrayList<AnchorHistory>) bundle.getSerializable("key_anchor_redo_list");
        if (anchorRedoHistoryList != null) {
            this.redoList.clear();
            this.redoList.addAll(anchorRedoHistoryList);
        }
        ArrayList<AnchorHistory> anchorUndoHistoryList = (ArrayList<AnchorHistory>) bundle.getSerializable("key_anchor_undo_list");
        if (anchorUndoHistoryList != null) {
            this.undoList.clear();
            this.undoList.addAll(anchorUndoHistoryList);
        }
    }

    /**
     * 保存数据，进入后台时调用
     *
     * @param outState Bundle
     */
    @Override
    public void saveState(Bundle outState) {
        // Stores the live lists under the keys restoreState reads; AnchorBean and AnchorHistory
        // implement Serializable so these lists can be serialized.
        outState.putSerializable("key_anchor_curr_list", this.anchorList);
        outState.putSerializable("key_anchor_redo_list", this.redoList);
        outState.putSerializable("key_anchor_undo_list", this.undoList);
    }

    /**
     * 事件响应回调
     *
     * @param event           触摸事件
     * @param imageX          在原始图大小基础上的坐标点
     * @param imageY          在原始图大小基础上的坐标点
     * @param multiPointerNum 多指模式，7 为鼠标
     */
    @Override
    public void onTouch(MotionEvent event, float imageX, float imageY, int multiPointerNum) {
        switch (multiPointerNum) {
            case 7:
                handleMouseTouch(event, imageX, imageY);
                break;
            // Every other value takes the finger path.
            default:
                handleTouch(event, imageX, imageY);
                break;
        }
    }

    /**
     * 是否可以撤销
     *
     * @return true 有可撤销的帧
     */
    @Override
    public boolean canUndo() {
        return undoList.size() > 0;
    }

    /*
     * 撤销
     * */
    @Override
    public void undo() {
        // Reverses the newest entry and moves it to redoList. The history holds the same bean
        // object that sits in anchorList, so an id set while re-adding it is seen by later undo
        // and redo steps.
        if (undoList.size() > 0) {
            //撤销最后一个变更
            AnchorHistory anchorHistory = undoList.remove(undoList.size() - 1);
            AnchorBean anchorBean = anchorHistory.getAnchorBean();
            switch (anchorHistory.getAnchorState()) {
                //撤销移除的锚点
                case AnchorHistory.ANCHOR_STATE_REMOVE:
                    this.anchorList.add(anchorBean);
                    if (null != anchorListener) {
                        // The listener returns a new id, which is stored on the bean so a later
                        // removal reports the current id.
                        anchorBean.id =anchorListener.addAnchor(toRelativeX(anchorBean.x), toRelativeY(anchorBean.y));
                    }
                    break;
                //撤销添加的锚点
                case AnchorHistory.ANCHOR_STATE_ADD:
                    this.anchorList.remove(anchorBean);
                    if (null != anchorListener){
                        anchorListener.removeAnchor(anchorBean.id);
                    }
                    break;
                default:
                    break;
            }
            //加入重做列表
            redoList.add(anchorHistory);
            invalidateView();
        }
    }

    /*屏幕坐标绝对值转相对于图像宽度百分比*/
    private float toRelativeX(float x) {
        // Divides by the original image width, giving 0..1 for points on the image; for example,
        // 300 on a 1200-wide image gives 0.25.
        return x / (Float.valueOf(host.getOriginalWidth()) * 1.0f);
    }
    /*屏幕坐标绝对值转相对于图像高度百分比*/
    private float toRelativeY(float y){
        return y / (Float.valueOf(host.getOriginalHeight()) * 1.0f);
    }

    private void invalidateView() {
        host.invalidate();
    }

    /*
     * Anchor
     * */
    public static class AnchorBean implements Serializable {
        //触摸点的屏幕绝对坐标， 非图片原始坐标
        int x;
        int y;
        boolean isSelected; //是否被选中
        /**
         * Id returned by the anchor listener, or -1 when there is no listener; it is assigned
         * again each time undo or redo re-adds the anchor.
         */
        int id; // anchorId

        AnchorBean() {

        }

        /**
         * Two anchors are equal when their coordinates match; id and selection are ignored. This
         * lets list removal find an anchor even when the history holds a different object at the
         * same position.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AnchorBean) {
                AnchorBean bean = (AnchorBean) obj;
                return bean.x == this.x && bean.y == this.y;
            }
            return false;
        }


        AnchorBean(int x, int y) {
            this.x = x;
            this.y = y;
        }

        AnchorBean(int x, int y, boolean isSelected) {
            this.x = x;
            this.y = y;
            this.isSelected = isSelected;
        }

        /**
         * Copies all four fields; used to commit tempAnchor without sharing that object.
         */
        AnchorBean(AnchorBean other) {
            this.x = other.x;
            this.y = other.y;
            this.id = other.id;
            this.isSelected = other.isSelected;
        }
    }

}
