/*
 * Adapts the activity's togglePreview to a Kotlin Function0, so the image view's preview hook can
 * start or stop playback.
 */
package com.ixvera.flowimage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class TogglePreviewCallback
        implements Function0<Unit> {
    final FlowImageActivity activity;

    @Override
    public Unit invoke() {
        activity.togglePreview();
        return null;
    }

    TogglePreviewCallback(FlowImageActivity activity) {
        this.activity = activity;
    }
}
