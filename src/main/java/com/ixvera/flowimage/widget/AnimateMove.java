/*
 * Holds one straight animation segment: its start and end points, a string id used for identity,
 * and an integer animation id that starts at -1. Equality and hashing rest on the string id alone,
 * so two segments with different points but the same id are equal. A segment can be copied with
 * clone.
 */
package com.ixvera.flowimage.widget;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.UUID;

/**
 * 动画线段起始点
 */
public class AnimateMove implements Serializable, Cloneable {
    private String mMoveId;
    private float mStartX, mStartY;
    private float mEndX,mEndY;
    private int mAnimateId = -1;

    public AnimateMove(String moveId){
        this.mMoveId=moveId;
    }

    /**
     * A random UUID written as 32 lowercase hexadecimal characters with the dashes removed,
     * suitable as a move id.
     */
    public static String getUUID(){
        return UUID.randomUUID().toString().replace("-","").toLowerCase();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Returns true only when both ids are non-empty and equal; a move with a null or empty id
        // equals nothing, not even itself.
        if (obj!=null&& obj instanceof AnimateMove){
            AnimateMove animateMove=(AnimateMove) obj;
            //id相同时才认为相同
            if (!TextUtils.isEmpty(mMoveId) && !TextUtils.isEmpty(animateMove.mMoveId)){
                return TextUtils.equals(mMoveId,animateMove.mMoveId);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return mMoveId == null ? 0 : mMoveId.hashCode();
    }

    @Override
    protected AnimateMove clone() {
        try {
            // A shallow field copy; every field is a primitive or an immutable String, so the copy
            // shares no mutable state.
            return (AnimateMove) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getAnimateId() {
        return mAnimateId;
    }

    public float getEndX() {
        return mEndX;
    }

    public float getEndY() {
        return mEndY;
    }

    public String getMoveId() {
        return mMoveId;
    }

    public float getStartX() {
        return mStartX;
    }

    public float getStartY() {
        return mStartY;
    }

    public void setAnimateId(int animateId) {
        this.mAnimateId = animateId;
    }

    public void setEndX(float endX) {
        this.mEndX = endX;
    }

    public void setEndY(float endY) {
        this.mEndY = endY;
    }

    public void setMoveId(String moveId) {
        this.mMoveId = moveId;
    }

    public void setStartX(float startX) {
        this.mStartX = startX;
    }

    public void setStartY(float startY) {
        this.mStartY = startY;
    }

    @Override
    public String toString() {
        return "AnimateMove{" +
                "mMoveId='" + mMoveId + '\'' +
                ", mStartX=" + mStartX +
                ", mStartY=" + mStartY +
                ", mEndX=" + mEndX +
                ", mEndY=" + mEndY +
                ", mAnimateId=" + mAnimateId +
                '}';
    }
}
