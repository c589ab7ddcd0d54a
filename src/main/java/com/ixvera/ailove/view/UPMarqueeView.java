/*
 * ViewFlipper that cycles through caller-supplied child views, using in and out animations loaded
 * from anim_marquee_in and anim_marquee_out. The constructor sets the flip interval and both
 * animations. setViews replaces the children and attaches a click handler to each one.
 * onFlipStarted is an empty hook that runs at the start of each in-animation.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.ixvera.ailove.R;

import java.util.List;

/**
 * A marquee view that flips between its child views.
 */
public class UPMarqueeView extends ViewFlipper {
    /**
     * The interval to flip between the child views.
     */
    protected int flipInterval = 5000;

    private Context context;

    private boolean useCustomDuration = false;

    private int animationDuration = 400;
    private OnItemClickListener mOnItemClickListener;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // This runs from the constructor, so it reads flipInterval and the duration fields at
        // their declared values; changing those fields later does not alter what is set here.
        setFlipInterval(flipInterval);

        Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        // Each resource keeps its own duration unless useCustomDuration is true, in which case
        // both directions use animationDuration.
        if (useCustomDuration) {
            animationIn.setDuration(animationDuration);
        }
        setInAnimation(animationIn);

        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (useCustomDuration) {
            animationOut.setDuration(animationDuration);
        }
        setOutAnimation(animationOut);

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The in-animation plays each time a child comes into view, which gives subclasses
                // that override onFlipStarted a per-flip hook.
                onFlipStarted();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    protected void onFlipStarted() {

    }

    public void setViews(final List<? extends View> views) {
        // A null or empty list is ignored and leaves the current children in place.
        if (views == null || views.size() == 0) {
            return;
        }

        // Old children are removed first, so the flipper holds only the new list.
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // The index is copied into a final local so that each handler reports its own
            // position; the listener is looked up at click time, so a listener set later still
            // receives clicks.
            final int index = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(index, views.get(index));
                    }
                }
            });
            addView(views.get(i));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
