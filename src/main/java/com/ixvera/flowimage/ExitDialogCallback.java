/*
 * When invoked, shows a PreviewTipDialog over the activity, with ExitConfirmCallback as its
 * callback, which finishes that activity; showPreviewIfNeeded registers it.
 */
package com.ixvera.flowimage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import dialog.PreviewTipDialog;

class ExitDialogCallback
        implements Function0<Unit> {
    final FlowImageActivity activity;

    @Override
    public Unit invoke() {
        new PreviewTipDialog(activity, R.style.LoadingDialogTheme, new ExitConfirmCallback(this)).show();
        return null;
    }

    ExitDialogCallback(FlowImageActivity activity) {
        this.activity = activity;
    }
}
