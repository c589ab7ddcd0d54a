/*
 * Contract for a progress dialog with a message, a progress value, a close button that can appear
 * after a delay, and a cancel click listener.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.view.View;

import androidx.annotation.StringRes;

import org.jetbrains.annotations.NotNull;

public interface IVeProgressDialog {
    void setMessage(String message);

    void setMessage(@StringRes int resId);

    void setShowCloseBtnDelay(int delay);

    /**
     * 设置取消按钮的点击事件
     */
    void setOnCancelListener(@NotNull View.OnClickListener listener);

    void setProgress(int progress);

    void dismiss();

    void show();

    boolean isShowing();

    /**
     * 设置点击空白处是否可以取消
     */
    void setCanceledOnTouchOutside(boolean cancel);
}
