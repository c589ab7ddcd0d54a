package com.ixvera.ailove;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import mvp.BasePresenter;

/**
 * A BaseFragmentWrapper with a presenter: the presenter of the class's first type argument is made
 * in onCreate and given this fragment as its view, and is destroyed with the fragment.
 */
public abstract class BaseMvpFragmentWrapper<P extends BasePresenter<V>, V> extends BaseFragmentWrapper {
    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Class<?> c = getClass(); presenter == null && c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        presenter = (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create presenter " + arg, e);
                    }
                }
            }
        }
        presenter.attachView((V) this);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
