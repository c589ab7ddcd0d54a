/*
 * Plain data holder for one music entry. It holds server-side details such as URLs, MD5 values,
 * size and duration, integer flags for user, collected and local music, and selection state with
 * list position. isLocalMusic turns its integer flag into a boolean. toString prints the fields
 * for inspection.
 */
package com.vi.baseapi.music.service;

import com.yy.mobile.util.DontProguardClass;

/**
 * 音乐信息
 */

@DontProguardClass
public class MusicInfo {

    public int id;

    public String name;

    public String singer;

    public String musicUrl;

    public int musicSize;

    public String musicMd5;

    public String imgUrl;

    public long musicDuration;

    public String beatConfigUrl;

    public String beatConfigMd5;

    /**
     * 是否是用户音乐
     */
    public int isUserMusic;

    /**
     * 上传用户id
     */
    public long authorUid;

    /**
     * 是否收藏
     */
    public int isCollected;

    /**
     * 是否是本地音乐
     */
    public int isLocalMusic;

    /**
     * 音乐的状态
     */
    public int state;

    /**
     * 是否被选中
     */
    public boolean selected;

    /**
     * 选中的item的position
     */
    public int position;

    /**
     * 音乐开始时间
     */
    public int musicStartTime;

    public String musicPath;

    public String beatConfigPath;

    public String lyricUrl;

    /**
     * Only the exact value 1 counts as local; 0, 2, -1 or any other value returns false.
     */
    public boolean isLocalMusic() {
        return isLocalMusic == 1 ? true : false;
    }

    @Override
    public String toString() {
        // Prints every field except position, separated by spaces with no commas, so values that
        // contain spaces run into the next label.
        return "MusicInfo { " +
                "id = " + id +
                " name = " + name +
                " singer = " + singer +
                " musicUrl = " + musicUrl +
                " musicSize = " + musicSize +
                " musicMd5 = " + musicMd5 +
                " imgUrl = " + imgUrl +
                " musicDuration = " + musicDuration +
                " beatConfigUrl = " + beatConfigUrl +
                " beatConfigMd5 = " + beatConfigMd5 +
                " lyricUrl = " + lyricUrl +
                " isUserMusic = " + isUserMusic +
                " authorUid = " + authorUid +
                " isCollected = " + isCollected +
                " isLocalMusic = " + isLocalMusic +
                " state = " + state +
                " selected = " + selected +
                " musicStartTime = " + musicStartTime +
                " musicPath = " + musicPath +
                " beatConfigPath = " + beatConfigPath +
                " }";
    }
}
