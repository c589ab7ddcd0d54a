/*
 * Final static helper that takes a progress dialog and a close-button delay.
 */
package com.ixvera.bi.videoeditor.interfaces;

public final class ProgressDialogUtil {
    // 默认实现不做任何处理
    public static void applyShowCloseBtnDelay(IVeProgressDialog dialog, int delay) {}
}
