/*
 * Records one anchor edit for the undo and redo stacks: whether the anchor was added or removed,
 * when the edit happened, and the anchor object itself. It is Serializable so the stacks holding
 * it can be saved into a Bundle.
 */
package com.ixvera.flowimage.widget;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnchorHistory implements Serializable{
    //当前锚点的状态是添加的
    public static final int ANCHOR_STATE_ADD = 0;
    //当前锚点的状态是移除
    public static final int ANCHOR_STATE_REMOVE = 1;

    @IntDef({ANCHOR_STATE_ADD, ANCHOR_STATE_REMOVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimateState{}

    /**
     * Defaults to an add record, but the only constructor always overwrites it.
     */
    @AnimateState
    private int anchorState = ANCHOR_STATE_ADD;

    //最近操作时间
    private long updateTime = 0L;
    private AnchorOperate.AnchorBean anchorBean;

    public AnchorHistory(@AnimateState int anchorState, long updateTime, AnchorOperate.AnchorBean anchorBean){
        this.anchorState = anchorState;
        this.updateTime = updateTime;
        this.anchorBean = anchorBean;
    }

    public void setAnchorState(@AnimateState int anchorState) {
        this.anchorState = anchorState;
    }

    /**
     * This overload replaces the stored anchor; the state is left unchanged.
     */
    public void setAnchorState(AnchorOperate.AnchorBean anchorBean) {
        this.anchorBean = anchorBean;
    }

    public AnchorOperate.AnchorBean getAnchorBean() {
        return anchorBean;
    }

    public int getAnchorState() {
        return anchorState;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
