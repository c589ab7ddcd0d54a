/*
 * Four recent-login device categories: PC, mobile, both, or unknown.
 */
package com.vi.baseapi.user;

/**
 * 近期登录设备：PC端/移动端(包含安卓、手机和网页)
 */
public enum OnlineDeviceBridge {
    PC,
    Mobile,
    PC_Mobile,
    UNKNOWN
}
