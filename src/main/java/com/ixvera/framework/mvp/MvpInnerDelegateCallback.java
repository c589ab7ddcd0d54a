package com.ixvera.framework.mvp;

import androidx.annotation.NonNull;

import mvpcore.FontBean;
import mvpcore.MaterialSelection;

/**
 * Because P is bound to FontBean<V>, the presenter and view must agree on V.
 */
public interface MvpInnerDelegateCallback<P extends FontBean<V>, V extends MvpBaseView> {
    @NonNull
    P createPresenter();

    @NonNull
    P getPresenter();

    void setPresenter(@NonNull P presenter);

    V getMvpView();

    @NonNull
    MaterialSelection<P, V> getMvpDelegate();

}
