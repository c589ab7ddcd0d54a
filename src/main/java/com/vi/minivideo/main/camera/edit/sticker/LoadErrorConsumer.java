/*
 * On any load error, ignores the throwable and falls back to the model's remote load.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import io.reactivex.functions.Consumer;

class LoadErrorConsumer implements Consumer<Throwable> {

    StickerModel model;

    @Override
    public void accept(Throwable throwable) throws Exception {
        model.loadFromRemote();
    }
}
