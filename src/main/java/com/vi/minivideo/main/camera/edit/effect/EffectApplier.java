/*
 * Gives effect panels the draft edit controller and the effect holder they work on.
 */
package com.vi.minivideo.main.camera.edit.effect;

import app.draft.edit.DraftEditController;

/**
 * 一个Base接口，用于业务效果  效果Fragment的Base接口
 */
public interface EffectApplier {

    DraftEditController getEditDraftController();

    EffectHolder getEffectHolder();
}
