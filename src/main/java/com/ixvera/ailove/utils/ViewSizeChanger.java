/*
 * Resizes a view between minHeight and maxHeight by following vertical drags on a scrolling list,
 * then snaps to either bound with a 300 ms animation when the finger lifts. ScrollTouchListener
 * drives the flow: the first move saves the current layout height, each later move adds the drag
 * distance to that saved height, and the up event chooses animateToMax or animateToMin. While the
 * list is scrolled away from its top, downward drags are left to the list, so the view only
 * shrinks once the list sits at its top.
 */
package com.ixvera.ailove.utils;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.belvoza.biger.BiBaseListView;

import recycler.RecyclerScrollHelper;

public class ViewSizeChanger {
    private int maxHeight;
    private int minHeight;
    private View view;

    private int savedWidth;
    private int savedHeight;

    /**
     * Heights are compared against and written to LayoutParams.height as pixel counts, so the
     * arithmetic relies on the view having an explicit pixel height rather than MATCH_PARENT or
     * WRAP_CONTENT.
     */
    public ViewSizeChanger(View view, int maxHeight, int minHeight) {
        this.view = view;
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
    }

    /**
     * A startRawY of 0 means no drag is in progress; each up or cancel event resets it along with
     * startScrollY, so the next move begins a fresh drag.
     */
    private class ScrollTouchListener implements View.OnTouchListener {
        float startRawY;
        float startScrollY;
        ViewSizeChanger sizeChanger;

        public ScrollTouchListener(ViewSizeChanger sizeChanger) {
            this.sizeChanger = sizeChanger;
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A raw Y of exactly 0 is treated as unusable; the event is only logged and
                    // handed to the view.
                    if (event.getRawY() == 0f) {
                        Log.e("ViewSizeChanger","rawY:0");
                    } else if (startRawY == 0f) {
                        startRawY = event.getRawY();
                        startScrollY = getScrollY(v);
                        sizeChanger.saveLayoutSize();
                        return false;
                    } else {
                        int rawY = (int)event.getRawY();
                        // Positive when the finger moves up. Example: starting at raw Y 800 and
                        // moving to 700 gives delta 100, which grows the view.
                        int delta = (int)(startRawY - rawY);
                        getScrollY(v);

                        // The list was already scrolled and the finger moves down, so the list
                        // scrolls back instead of the view shrinking.
                        if (startScrollY > 0 && delta <= 0) {
                            return v.onTouchEvent(event);
                        }

                        sizeChanger.applyHeightDelta(delta);

                        // Once the list has been scrolled, moves are never consumed. From the top,
                        // moves are consumed only while the view can still grow, so scrolling
                        // starts once maxHeight is reached.
                        if (startScrollY > 0) {
                            return false;
                        } else {
                            if (sizeChanger.canGrow()) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, an upward drag with room to grow snaps to maxHeight. A downward
                    // drag snaps to minHeight only if the list started at its top. The animation's
                    // result becomes this method's return value.
                    if (event.getRawY() > 0) {
                        int delta = (int) (startRawY - event.getRawY());
                        if (delta > 0 && sizeChanger.canGrow()) {
                            startScrollY = 0;
                            startRawY = 0;
                            sizeChanger.resetTouchState();

                            return sizeChanger.animateToMax();
                        } else if (delta < 0 && sizeChanger.canShrink() && startScrollY <= 0) {
                            startScrollY = 0;
                            startRawY = 0;
                            sizeChanger.resetTouchState();

                            return sizeChanger.animateToMin();
                        }
                    }
                    startScrollY = 0;
                    startRawY = 0;
                    sizeChanger.resetTouchState();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    startScrollY = 0;
                    startRawY = 0;
                    sizeChanger.resetTouchState();
                    break;
            }
            return  v.onTouchEvent(event);
        }

        /**
         * RecyclerView and BiBaseListView report their offset through their own helpers. For other
         * views the value falls back to View.getScrollY, after logging the class.
         */
        private int getScrollY(View view) {
            if (view instanceof RecyclerView) {
                return RecyclerScrollHelper.getScrollY((RecyclerView)view);
            } else if (view instanceof BiBaseListView) {
                return ((BiBaseListView)view).getCurrScrollY();
            }
            Log.e("ViewSizeChanger","can not getScrollY, view is " + view.getClass().getName());
            return view.getScrollY();
        }
    }

    /**
     * Zeroing savedHeight means a stray applyHeightDelta before the next saveLayoutSize would
     * measure from 0.
     */
    private void resetTouchState() {
        savedWidth = 0;
        savedHeight = 0;
    }

    /**
     * Adds the delta to the height saved at drag start, clamping only in the direction of travel,
     * and requests layout only when the height actually changes. Example: saved 600, max 900,
     * delta 400 gives 1000, which is clamped to 900.
     */
    private boolean applyHeightDelta(int delta) {
        int newHeight = savedHeight + delta;
        if (delta > 0 && newHeight > maxHeight) {
            newHeight = maxHeight;
        } else if (delta < 0 && newHeight < minHeight) {
            newHeight = minHeight;
        }
        if (view.getLayoutParams().height != newHeight) {
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
            return true;
        }
        return false;
    }

    /**
     * Returns false, starting no animation, when the height is already at or below minHeight. Each
     * frame is applied only while the view can still shrink, so frames at or past the bound are
     * skipped.
     */
    private boolean animateToMin() {
        final int height = view.getLayoutParams().height;
        final int top = minHeight;
        if (height <= top) return false;
        ValueAnimator animator = ValueAnimator.ofInt(height, top);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (canShrink()) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    Log.e("ViewSizeChanger","curr : " + value +  "start："+ height + " end:" + top);
                    view.getLayoutParams().height = value;
                    view.requestLayout();
                }
            }
        });
        animator.start();
        return true;
    }

    /**
     * The mirror of animateToMin: returns false at or above maxHeight, and frames stop applying
     * once the height reaches maxHeight.
     */
    private boolean animateToMax() {
        final int height = view.getLayoutParams().height;
        final int top = maxHeight;
        if (height >= top) return false;
        ValueAnimator animator = ValueAnimator.ofInt(height, top);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (canGrow()) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    Log.e("ViewSizeChanger","curr : " + value +  "start："+ height + " end:" + top);
                    view.getLayoutParams().height = value;
                    view.requestLayout();
                }
            }
        });
        animator.start();
        return true;
    }

    /**
     * Called on the first move of a drag. The saved height is the base that applyHeightDelta adds
     * to, so every delta is measured from the height at drag start rather than accumulated per
     * event.
     */
    private void saveLayoutSize() {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            savedWidth = lp.width;
            savedHeight = lp.height;
        }
    }

    /**
     * canShrink and canGrow read the live layout height, so they reflect the latest drag or
     * animation frame.
     */
    private boolean canShrink() {
        return view.getLayoutParams().height > minHeight;
    }

    private boolean canGrow() {
        return view.getLayoutParams().height < maxHeight;
    }
}
