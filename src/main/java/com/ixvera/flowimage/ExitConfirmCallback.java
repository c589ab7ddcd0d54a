/*
 * Finishes the editor activity when invoked; it is the callback handed to the PreviewTipDialog
 * that ExitDialogCallback shows.
 */
package com.ixvera.flowimage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class ExitConfirmCallback
        implements Function0<Unit> {
    final ExitDialogCallback owner;

    @Override
    public Unit invoke() {
        owner.activity.finish();
        return null;
    }

    ExitConfirmCallback(ExitDialogCallback owner) {
        this.owner = owner;
    }
}
