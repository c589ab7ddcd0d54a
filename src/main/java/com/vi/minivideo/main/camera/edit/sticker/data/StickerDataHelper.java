package com.vi.minivideo.main.camera.edit.sticker.data;

import com.vi.minivideo.main.camera.record.game.data.ExpressionInfoConverter;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.pref.CommonPref;

/**
 * Keeps the last sticker response in the prefs and tells which stickers are already unzipped.
 */
public class StickerDataHelper {

    /** Stores data as JSON under the pref key. */
    public static void saveToCache(StickerResponse data, String key) {
        CommonPref.instance().putString(key, GsonUtil.toJson(data));
    }

    /**
     * Points the sticker at the zip path of its md5; one whose unzip finished before (its complete
     * mark exists) is marked downloaded, state 2.
     */
    public static void applyItemInfo(StickerData item, StickerItemInfo itemInfo) {
        item.zipPath = ExpressionInfoConverter.getZipPath(itemInfo.md5);
        if (FileUtil.isFileExist(ExpressionInfoConverter.getCompletePath(itemInfo.md5))) {
            item.downloaded = true;
            item.state = 2;
        }
    }
}
