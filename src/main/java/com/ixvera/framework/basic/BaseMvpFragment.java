/*
 * Fragment counterpart of BaseMvpActivity. A lazily built MvpDelegate supplies the presenter, and
 * lifecycle callbacks are forwarded to it after the superclass callback.
 */
package com.ixvera.framework.basic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixvera.framework.mvp.MvpBaseView;
import com.ixvera.framework.mvp.MvpInnerDelegateCallback;

import mvp.MvpDelegate;
import mvp.MvpPresenter;

public abstract class BaseMvpFragment<P extends MvpPresenter<V>,V extends MvpBaseView> extends BaseFragment implements MvpInnerDelegateCallback<P,V> {

    private MvpDelegate<P,V> mvpDelegate;
    protected P presenter;

    @Override
    public P createPresenter() {
        // Built once; a presenter given to setPresenter is kept instead.
        if(presenter == null){
            presenter = getMvpDelegate().newPresenter();
        }
        return presenter;
    }

    @NonNull
    @Override
    public MvpDelegate<P, V> getMvpDelegate() {
        if(mvpDelegate == null){
            mvpDelegate = new MvpDelegate<>(this);
        }

        return mvpDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is made after super.onCreate here, which is still before onCreateView,
        // where the init hooks run.
        createPresenter();
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public V getMvpView() {
        // The concrete fragment must implement V for this cast to hold.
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
    public void onDestroy() {
        super.onDestroy();

        // Runs after BaseFragment has cancelled the stored requests and unsubscribed from the bus.
        getPresenter().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        getPresenter().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        getPresenter().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        getPresenter().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        getPresenter().onStop();
    }
}
