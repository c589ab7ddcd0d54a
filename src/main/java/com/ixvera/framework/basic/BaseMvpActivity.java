/*
 * Adds a presenter to BaseActivity. The presenter comes from a lazily built MvpDelegate, and each
 * lifecycle callback is forwarded to it after the superclass callback has run.
 */
package com.ixvera.framework.basic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixvera.framework.mvp.MvpBaseView;
import com.ixvera.framework.mvp.MvpInnerDelegateCallback;

import mvp.MvpDelegate;
import mvp.MvpPresenter;

public abstract class BaseMvpActivity<P extends MvpPresenter<V>,V extends MvpBaseView> extends BaseActivity implements MvpInnerDelegateCallback<P,V> {

    private MvpDelegate<P,V> mvpDelegate;
    protected P presenter;

    @Override
    public P createPresenter() {
        // Built once; later calls return the same presenter unless setPresenter has replaced it.
        if(presenter == null){
            presenter = getMvpDelegate().newPresenter();
        }
        return presenter;
    }

    @Override
    public MvpDelegate<P, V> getMvpDelegate() {
        if(mvpDelegate == null){
            mvpDelegate = new MvpDelegate<>(this);
        }

        return mvpDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is made before super.onCreate, so BaseActivity's onPreInit, initData and
        // onDataReady hooks can already use it.
        createPresenter();
        getMvpDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public V getMvpView() {
        // Unchecked cast, so the concrete activity must itself implement V.
        return (V) this;
    }

    @Override
    @NonNull
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // super runs first, so BaseActivity's bus unsubscribe and unbinding finish before the
        // presenter's onDestroy.
        getPresenter().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        getPresenter().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getPresenter().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        getPresenter().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        getPresenter().onStop();
    }
}
