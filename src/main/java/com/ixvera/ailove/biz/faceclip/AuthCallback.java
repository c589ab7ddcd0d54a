/*
 * Single-method callback reporting a success flag with an error message.
 */
package com.ixvera.ailove.biz.faceclip;

/**
 * 回调接口
 */
public interface AuthCallback {
    void onAuthResult(boolean success,String errMsg);
}
