/*
 * Shows the header when the finger moves down from where the gesture began, and hides it once the
 * list has scrolled past the header height. All gesture state lives on the shared
 * PtrHeaderController. Every path returns false, so the list still receives and scrolls on each
 * event.
 */
package com.ixvera.ailove.view.ptr;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ListPullTouchListener implements View.OnTouchListener {
    PtrHeaderController controller;

    ListPullTouchListener(PtrHeaderController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // -9999 means no start position has been recorded for this gesture yet
                if (PtrHeaderController.getStartY(controller) == -9999) {
                    // The first move of a gesture only records the start point and the list
                    // scroll. The delta is therefore measured from here, not from ACTION_DOWN,
                    // which this listener ignores.
                    PtrHeaderController.setStartY(controller, (int) event.getRawY());
                    PtrHeaderController.setStartScrollY(controller, PtrHeaderController.getListView(controller).getCurrScrollY());
                    return false;
                }
                PtrHeaderController.setLastY(controller, (int) event.getRawY());
                // Example: start 400 and now 460 give deltaY 60, which asks for the header; now
                // 350 gives -50.
                int deltaY = PtrHeaderController.getLastY(controller) - PtrHeaderController.getStartY(controller);
                Log.i("ListView", "deltaY " + deltaY + "  mStartScrollY " + PtrHeaderController.getStartScrollY(controller));
                if (deltaY > 0) {
                    PtrHeaderController.setHeaderShown(controller, true);
                } else if (PtrHeaderController.getListView(controller).getCurrScrollY() > PtrHeaderController.getHeaderHeight(controller)) {
                    PtrHeaderController.setHeaderShown(controller, false);
                }
                // On an upward drag while the list has no top padding, the frame padding is
                // cleared and the list is padded by headerHeight. With a positive headerHeight,
                // later moves then skip this step.
                if (deltaY < 0 && PtrHeaderController.getListView(controller).getPaddingTop() <= 0) {
                    PtrHeaderController.getPtrFrame(controller).setPadding(0, 0, 0, 0);
                    PtrHeaderController.getListView(controller).setPadding(0, PtrHeaderController.getHeaderHeight(controller), 0, 0);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release the net direction decides: a downward gesture shows the header, a
                // zero or upward one hides it. If no move was recorded, nothing changes.
                if (PtrHeaderController.getStartY(controller) != -9999) {
                    PtrHeaderController.setHeaderShown(controller, ((int) (event.getRawY() - PtrHeaderController.getStartY(controller))) > 0);
                }
                // Both positions go back to the -9999 sentinel so the next gesture starts fresh.
                PtrHeaderController.setStartY(controller, -9999);
                PtrHeaderController.setLastY(controller, -9999);
                break;
        }
        return false;
    }
}
