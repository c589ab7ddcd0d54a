package com.ixvera.ailove.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixvera.ailove.BaseFragment;

/**
 * Builds its view once and calls initData at most once: the first time the view exists and the
 * user-visible hint is true, in whichever order those two happen.
 */
public abstract class BiLazyFragment extends BaseFragment {
    /**
     * user visible Hint
     */
    private boolean userVisible;
    /**
     * view has been created but its data has not been loaded yet
     */
    private boolean dataPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView survives across onCreateView calls. dataPending is set only on first creation,
        // so a recreated view does not reload data.
        if (rootView == null) {
            dataPending = true;
            rootView = createView(inflater);
            initViews();
        }

        // Covers the case where the visible hint arrived before the view was created.
        loadIfReady();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the value back from super rather than using the argument.
        userVisible = getUserVisibleHint();
        if (userVisible) {
            onBecomeVisible();
        } else {
            onBecomeInvisible();
        }

    }

    private void onBecomeVisible() {
        loadIfReady();
    }

    private boolean isUserVisible() {
        return userVisible;
    }

    /**
     * should be Override if you have anything to do when fragment invisible in child class
     */
    protected void onBecomeInvisible() {
    }

    private void loadIfReady() {
        // Visible without a view does nothing. The flag is cleared before initData runs, so it
        // runs at most once.
        if (isUserVisible() && dataPending) {
            dataPending = false;
            initData();
        }
    }


}
