/*
 * Plain holder of an event id, with the known ids as static constants; toString gives just the id,
 * and @Keep stops shrinkers from removing or renaming the class.
 */
package com.vi.minivideo.main.camera.record.presenter.orangefilter;

import androidx.annotation.Keep;

@Keep
public class OFEventCallback {

    public static int OFEventCallBack_PLAY_MUSIC = 1;

    public static int OFEventCallBack_PLAY_VIDEO = 2;

    public static int OFEventCallBack_STOP_YVIDEO = 3;

    public static int OFEventCallBack_SEEK_YVIDEO = 4;

    public static int OFEventCallBack_OF_GAME_DATA = 5;

    public int id;

    @Override
    public String toString() {
        return id + "";
    }
}
