/*
 * Slides a top and a bottom view out of sight and back with 300 ms translationY animations, driven
 * by list gestures. The views, the activity and both animator sets are static, so every caller
 * shares them. showViews and hideViews each cancel the other's running animation before starting
 * their own. AutoHideScrollHandler turns drags and flings into AutoHideListener calls, while
 * AutoHideTouchHandler calls hideViews and showViews directly.
 */
package com.ixvera.ailove.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AutoHideUtil {

    /**
     * Hidden by moving up by its own height and shown by returning translationY to 0; skipped when
     * null.
     */
    private static View topView;

    /**
     * Hidden by moving down past its height plus an extra 23 dp margin; skipped when null.
     */
    private static View bottomView;

    private static AnimatorSet hideAnimator;

    private static AnimatorSet showAnimator;

    /**
     * Used only as the context for the dp conversion in hideViews.
     */
    private static Activity activity;
    /**
     * listView must be set before a move event arrives, because ACTION_MOVE reads its first
     * visible position.
     */
    private static class AutoHideScrollHandler {
        AutoHideListener listener;

        ListView listView;
        /**
         * A drag must move more than this many pixels, the units of MotionEvent.getY, before it
         * counts.
         */
        int threshold = 10;

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            // A value of -1 marks no gesture in progress, so a move without a preceding down seeds
            // startY itself.
            float startY = -1, lastY = -1;
            int previousDelta = 0, delta = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        lastY = event.getY();
                        delta = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (startY < 0) {
                            startY = event.getY();
                        }
                        // Drags only react once the list is past its first item, so at the top the
                        // views stay where they are.
                        if (listView.getFirstVisiblePosition() > 0) {
                            float newY = event.getY();
                            if (Math.abs(newY - startY) > threshold) {
                                lastY = newY;
                                // With startY 100 and newY 85, delta is -15, which passes the
                                // threshold and hides. With newY 95 the move of 5 is ignored, and
                                // startY stays 100 so small moves add up.
                                delta = (int) (newY - startY);
                                if (previousDelta != delta) {
                                    if (delta < 0) {
                                        // up
                                        notifyHide();
                                    } else {
                                        // down
                                        notifyBack();
                                    }
                                }
                                // Later steps are measured from the last accepted point, so one
                                // long drag can fire several times.
                                startY = lastY;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startY = lastY = -1;
                        delta = 0;
                        break;
                }
                // Returning false leaves the event to the list, so it still scrolls normally.
                return false;
            }
        };

        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            int lastFirstVisibleItem = 0;
            int scrollState = SCROLL_STATE_IDLE;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the first item always brings the views back. Moving further down the
                // list hides them only during a fling, so slower scrolling is left to the touch
                // listener.
                if (firstVisibleItem == 0) {
                    notifyBack();
                } else if (firstVisibleItem > 0
                        && firstVisibleItem > lastFirstVisibleItem) {
                    if (scrollState == SCROLL_STATE_FLING) {
                        notifyHide();
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Kept so that onScroll can tell a fling from other scrolling.
                this.scrollState = scrollState;
            }
        };

        private void notifyHide() {
            if (listener != null) {
                listener.animateHide();
            }
        }

        private void notifyBack() {
            if (listener != null) {
                listener.animateBack();
            }
        }
    }

    /**
     * Uses the same drag logic as the scroll handler's touch listener, but animates the shared
     * static views directly instead of notifying a listener.
     */
    private static class AutoHideTouchHandler {
        ListView listView;
        int threshold = 10;

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            float startY = -1, lastY = -1;
            int previousDelta = 0, delta = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        lastY = event.getY();
                        delta = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (startY < 0) {
                            startY = event.getY();
                        }
                        if (listView.getFirstVisiblePosition() > 0) {
                            float newY = event.getY();
                            if (Math.abs(newY - startY) > threshold) {
                                lastY = newY;
                                delta = (int) (newY - startY);
                                if (previousDelta != delta) {
                                    if (delta < 0) {
                                        // up
                                        hideViews();
                                    } else {
                                        // down
                                        showViews();
                                    }
                                }
                                startY = lastY;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startY = lastY = -1;
                        delta = 0;
                        break;
                }
                return false;
            }
        };
    }

    /**
     * A running hide is cancelled, and each present view animates from its current translation
     * back to 0. Because the animation starts from getTranslationY, a half-finished hide reverses
     * smoothly. A show that is already running is left to finish rather than restarted.
     */
    public static void showViews() {
        if (hideAnimator != null
                && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (showAnimator == null
                || !showAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            if (topView != null) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(topView, "translationY", topView.getTranslationY(), 0);
                animators.add(anim);
            }
            if (bottomView != null) {
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getTranslationY(), 0);
                animators.add(anim2);
            }
            showAnimator.setDuration(300);
            showAnimator.playTogether(animators);
            showAnimator.start();
        }
    }

    /**
     * Mirror of showViews. A 48-pixel-tall top view ends at -48, and the bottom view ends at its
     * height plus the value DensityUtil2.dpToPx returns for 23.0.
     */
    public static void hideViews() {
        if (showAnimator != null
                && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator == null
                || !hideAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            if (topView != null) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(topView, "translationY", topView.getTranslationY(), -(topView.getHeight()));
                animators.add(anim);
            }
            if (bottomView != null) {
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getTranslationY(), (bottomView.getHeight() + DensityUtil2.dpToPx(activity, 23.0)));
                animators.add(anim2);
            }
            hideAnimator.setDuration(300);
            hideAnimator.playTogether(animators);
            hideAnimator.start();
        }
    }

    /**
     * animateHide is called when the finger moves up past the threshold or a fling advances the
     * first visible item. animateBack is called when the finger moves down or the list reaches its
     * first item.
     */
    public interface AutoHideListener {
        void animateHide();
        void animateBack();
    }
}
