/*
 * View contract for showing or hiding progress and signalling that a refresh finished.
 */
package com.ixvera.framework.mvp;

public interface MvpBaseView {

    /**
     * 显示进度条
     */
    void showProgress();

    /**
     * 隐藏进度条
     */
    void hideProgress();

    void refreshComplete();
}
