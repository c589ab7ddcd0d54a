/*
 * Shape of an event message. Only the numeric id is mapped, the constants hold id values from 1 to
 * 5, and toString gives the id as text.
 */
package com.ixvera.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

@Keep
public class OFEventCallback {
    public static int OFEventCallBack_PLAY_MUSIC = 1;
    public static int OFEventCallBack_PLAY_VIDEO = 2;
    public static int OFEventCallBack_STOP_YVIDEO = 3;
    public static int OFEventCallBack_SEEK_YVIDEO = 4;
    public static final int OFEventCallBack_OF_GAME_DATA = 5;
    public int id;
    @Override
    public String toString() {
        return "" + id;
    }
}
