/*
 * Single-method callback reporting whether initialization succeeded, with a message.
 */
package com.ixvera.ailove.biz.faceclip;

/**
 * 回调接口
 */
public interface ClipInitCallback {
    void onInitFinish(boolean success, String errMsg);
}
