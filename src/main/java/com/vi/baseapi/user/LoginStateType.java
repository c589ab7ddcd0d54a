/*
 * Names six login states, from NotLogin through Logined, plus Failed.
 */
package com.vi.baseapi.user;

public enum LoginStateType {
    NotLogin,
    Disconnect,
    Connecting,
    Logining,
    Logined,
    Failed
}
