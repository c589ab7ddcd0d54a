/*
 * Receives a cached sticker response: a null response falls back to a remote load; otherwise it
 * becomes the model's current data, is expanded with applyData, and is reported to the listener
 * with source code 2.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import com.vi.minivideo.main.camera.edit.sticker.data.StickerResponse;
import com.yy.mobile.util.log.MLog;

import io.reactivex.functions.Consumer;

class CacheLoadConsumer implements Consumer<StickerResponse> {

    /**
     * Must be assigned before accept runs, since accept reads and writes this model's fields
     * directly.
     */
    StickerModel model;

    @Override
    public void accept(StickerResponse data) throws Exception {
        if (data == null) {
            model.loadFromRemote();
        } else {
            model.currentData = data;
            model.applyData(data);
            MLog.debug("StickerModel", "loadFromCache:" + model.currentData);
            if (model.dataBackListener != null) {
                model.dataBackListener.onDataBack(model.currentData, 2);
            }
        }

    }
}
