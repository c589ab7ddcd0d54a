package com.vi.minivideo.main.camera.record.game.data;

import android.os.Build;

import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.DontProguardClass;

/**
 * One expression (effect, game or music magic) of the list response. expandJson is the raw
 * expand JSON, read on first use.
 */
@DontProguardClass
public class GameBean {
    public int id;
    public String name;
    public String thumb;
    public String recommendPic;
    public String url;
    public String md5;
    public String operationType;
    public String expandJson;
    /** A hint shown when the game is picked. */
    public String tip;

    private transient ItemExpandJson expandJsonObj;

    public ItemExpandJson getExpandJsonObj() {
        if (expandJsonObj == null && expandJson != null && !expandJson.isEmpty()) {
            expandJsonObj = GsonUtil.fromJson(expandJson, ItemExpandJson.class);
        }
        return expandJsonObj;
    }

    /** Without expand JSON every device is supported; otherwise the device must reach its minSdk. */
    public static boolean isDeviceSupport(ItemExpandJson expandJson) {
        return expandJson == null || Build.VERSION.SDK_INT >= expandJson.minSdk;
    }

    @Override
    public String toString() {
        return "GameBean{id=" + id + ", name=" + name + ", md5=" + md5 + ", operationType=" + operationType + "}";
    }
}
