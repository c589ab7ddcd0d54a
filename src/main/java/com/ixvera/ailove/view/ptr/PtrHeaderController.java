/*
 * Holds the pull-gesture state and views shared with ListPullTouchListener, and slides the header
 * view in or out of sight. The listener reads and writes startY, lastY and startScrollY through
 * the package-level static accessors, and calls setHeaderShown. That compares the requested state
 * with the header's current visibility and, only on a change, starts a slide animation whose end
 * sets the final visibility. startY and lastY hold -9999 when no gesture is in progress.
 */
package com.ixvera.ailove.view.ptr;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixvera.ailove.R;
import com.belvoza.biger.BiBaseListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrHeaderController {

    /**
     * Used only to load the header animations.
     */
    private Context context;

    /**
     * Frame whose padding the listener clears when the list is padded by the header height.
     */
    private PtrFrameLayout ptrFrame;
    private BiBaseListView listView;
    private View headerView;
    /**
     * Raw Y of the first move in the current gesture, or -9999 between gestures.
     */
    private int startY;
    /**
     * Latest raw Y during a move, reset to -9999 on release.
     */
    private int lastY;
    /**
     * List scroll offset captured at the first move; the listener logs it.
     */
    private int startScrollY;
    /**
     * Used both as the list's top padding and as the scroll threshold for hiding the header.
     */
    private int headerHeight;

    public PtrHeaderController(Context context, PtrFrameLayout ptrFrame, BiBaseListView listView, View headerView, int headerHeight) {
        this.context = context;
        this.ptrFrame = ptrFrame;
        this.listView = listView;
        this.headerView = headerView;
        this.headerHeight = headerHeight;
        // Starting at the sentinel makes the first ACTION_MOVE record the start point instead of
        // computing a delta.
        startY = -9999;
        lastY = -9999;
    }

    private int getHeaderVisibility() {
        return headerView.getVisibility();
    }

    private void animateHeader(int visibility) {
        // Returning early when the header already has the target visibility avoids replaying the
        // animation.
        if (headerView.getVisibility() == visibility) {
            return;
        }
        // The slide animation is loaded from resources on each call, with a listener that applies
        // the final visibility when it ends.
        Animation anim;
        if (visibility == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(context, R.anim.enter_from_self_top);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility becomes VISIBLE only when the enter animation finishes, so
                    // getHeaderVisibility reports the old state while it plays.
                    getHeaderView(PtrHeaderController.this).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            anim = AnimationUtils.loadAnimation(context, R.anim.exit_to_self_top);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE keeps the header's layout space after it slides
                    // out.
                    getHeaderView(PtrHeaderController.this).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        headerView.startAnimation(anim);
    }

    private void updateHeaderShown(boolean show) {
        int visibility = getHeaderVisibility();
        // Any non-VISIBLE state, INVISIBLE or GONE, counts as hidden, so a show request animates
        // it in; a hide request acts only when it is VISIBLE.
        if (show && visibility != View.VISIBLE) {
            animateHeader(View.VISIBLE);
        } else if (!show && visibility == View.VISIBLE) {
            animateHeader(View.INVISIBLE);
        }
    }

    /**
     * These static accessors let ListPullTouchListener, in the same package, read and write the
     * private fields.
     */
    static BiBaseListView getListView(PtrHeaderController controller) {
        return controller.listView;
    }

    static int getLastY(PtrHeaderController controller) {
        return controller.lastY;
    }

    static int getStartScrollY(PtrHeaderController controller) {
        return controller.startScrollY;
    }

    static int getStartY(PtrHeaderController controller) {
        return controller.startY;
    }

    static int getHeaderHeight(PtrHeaderController controller) {
        return controller.headerHeight;
    }

    static PtrFrameLayout getPtrFrame(PtrHeaderController controller) {
        return controller.ptrFrame;
    }

    static View getHeaderView(PtrHeaderController controller) {
        return controller.headerView;
    }

    static void setLastY(PtrHeaderController controller, int lastY) {
        controller.lastY = lastY;
    }

    static void setStartScrollY(PtrHeaderController controller, int startScrollY) {
        controller.startScrollY = startScrollY;
    }

    static void setStartY(PtrHeaderController controller, int startY) {
        controller.startY = startY;
    }

    /**
     * Routes to updateHeaderShown, so repeated calls with the same value do nothing once the
     * visibility has settled.
     */
    static void setHeaderShown(PtrHeaderController controller, boolean show) {
        controller.updateHeaderShown(show);
    }
}
