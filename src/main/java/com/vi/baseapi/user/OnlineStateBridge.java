/*
 * Seven presence states, from Offline and Invisible to Online, plus UNKNOWN.
 */
package com.vi.baseapi.user;

public enum OnlineStateBridge {
    Offline,
    Invisible,

    Left,   //未开播的主播，在线
    InGame,
    Busy, //正在开麦
    Online,
    UNKNOWN
}
