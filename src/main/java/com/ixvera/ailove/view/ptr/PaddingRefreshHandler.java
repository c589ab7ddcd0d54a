/*
 * UI handler that, just before a refresh, gives the frame a top padding equal to the header height
 * taken from the stored controller. It also clears all padding on the frame's first child. Its
 * other callbacks do nothing.
 */
package com.ixvera.ailove.view.ptr;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class PaddingRefreshHandler implements PtrUIHandler {

    PtrHeaderController offsetProvider;

    PaddingRefreshHandler(PtrHeaderController offsetProvider) {
        this.offsetProvider = offsetProvider;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        frame.setPadding(0, PtrHeaderController.getHeaderHeight(offsetProvider), 0, 0);
        View content = frame.getChildAt(0);
        // The frame may have no child yet; in that case only the frame's own padding changes.
        if (content != null) {
            content.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
