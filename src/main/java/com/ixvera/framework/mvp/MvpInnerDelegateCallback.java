package com.ixvera.framework.mvp;

import androidx.annotation.NonNull;

import mvp.MvpDelegate;
import mvp.MvpPresenter;

/**
 * Because P is bound to MvpPresenter<V>, the presenter and view must agree on V.
 */
public interface MvpInnerDelegateCallback<P extends MvpPresenter<V>, V extends MvpBaseView> {
    @NonNull
    P createPresenter();

    @NonNull
    P getPresenter();

    void setPresenter(@NonNull P presenter);

    V getMvpView();

    @NonNull
    MvpDelegate<P, V> getMvpDelegate();

}
