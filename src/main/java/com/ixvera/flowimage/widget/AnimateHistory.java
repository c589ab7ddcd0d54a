/*
 * Records one animation edit (added, updated or removed) with its time and the list of move
 * segments it affects. It is Serializable so it can be stored in a Bundle. The segment list is
 * kept by reference: getAnimateMoveList and setAnimateMoveList pass the same list object, so later
 * changes to that list show in the history.
 */
package com.ixvera.flowimage.widget;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/*
* 操作历史
* */
public class AnimateHistory implements Serializable {

    //当前动画的状态是添加的
    public static final int ANIMATE_STATE_ADD = 0;
    //当前动画的状态是更新的(修改坐标位置)
    public static final int ANIMATE_STATE_UPDATE = 1;
    //当前动画的状态是移除
    public static final int ANIMATE_STATE_REMOVE = 2;

    @IntDef({ANIMATE_STATE_ADD, ANIMATE_STATE_UPDATE, ANIMATE_STATE_REMOVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimateState{}

    /**
     * Defaults to add; both constructors overwrite it.
     */
    @AnimateState
    protected int animateState = ANIMATE_STATE_ADD;

    //最近操作时间
    private long updateTime = 0;

    //玩家被移动的坐标列表(1.只存在一条移动线)
    protected ArrayList<AnimateMove> animateMoveList;

    public AnimateHistory(@AnimateState int animateState,long updateTime) {
        this.animateState = animateState;
        this.updateTime = updateTime;
    }

    /**
     * This constructor leaves updateTime at 0, so any time needed must be set with setUpdateTime.
     */
    public AnimateHistory(@AnimateState int animateState,ArrayList<AnimateMove> animateMoveList){
        this.animateState = animateState;
        this.animateMoveList = animateMoveList;
    }

    public List<AnimateMove> getAnimateMoveList() {
        return this.animateMoveList;
    }

    public int getAnimateState() {
        return animateState;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    //只会新增、移除、修改一条移动线段
    public void setAnimateMoveList(ArrayList<AnimateMove> animateMoveList) {
        this.animateMoveList = animateMoveList;
    }

    public void setAnimateState(@AnimateState int animateState) {
        this.animateState = animateState;
    }

    public void setUpdateTime(long updateTime){
        this.updateTime=updateTime;
    }

    @Override
    public String toString() {
        // The text leaves out updateTime.
        return "AnimateHistory{" +
                "animateState=" + animateState +
                ", animateMoveList=" + animateMoveList +
                '}';
    }
}
