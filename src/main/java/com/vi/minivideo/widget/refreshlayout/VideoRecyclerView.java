/*
 * Reports scrolling start, scrolling stop and the settled position to a single listener. When
 * scrolling goes idle it calls onAnimationEnd and then posts the first completely visible position
 * with a 5 ms delay. Entering the settling state calls onAnimationStart. scrollToPosition posts
 * the requested position after 10 ms. pendingRunnable holds the callback posted most recently.
 */
package com.vi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoRecyclerView extends RecyclerView {
    private Runnable pendingRunnable;
    private ScrollCompletePositionListener scrollCompletePositionListener;

    public interface ScrollCompletePositionListener {
        void onAnimationEnd();

        void onAnimationStart();

        void onScrollCompletePositionChanged(int position);
    }

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // State 0 is idle and state 2 is settling; a finger drag (state 1) triggers neither
        // callback.
        if (state == 0) {
            ScrollCompletePositionListener scrollCompletePositionListener = this.scrollCompletePositionListener;
            if (scrollCompletePositionListener == null) {
                return;
            }
            scrollCompletePositionListener.onAnimationEnd();
            final int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // NO_POSITION (-1) when no item is fully visible; then onAnimationEnd fires but no
            // position is sent.
            if (position >= 0) {
                Runnable runnable = () -> dispatchScrollCompletePosition(position);
                this.pendingRunnable = runnable;
                // getHandler() is null while the view is detached, so in that case the position is
                // never delivered.
                if (getHandler() != null) {
                    getHandler().postDelayed(this.pendingRunnable, 5L);
                }
            }
        } else if (state == 2 && this.scrollCompletePositionListener != null) {
            this.scrollCompletePositionListener.onAnimationStart();
        }
    }

    /**
     * Re-reads the listener when the delayed call runs, so a listener cleared during the delay
     * receives nothing.
     */
    private void dispatchScrollCompletePosition(int scrollPosition) {
        ScrollCompletePositionListener listener = this.scrollCompletePositionListener;
        if (listener != null) {
            listener.onScrollCompletePositionChanged(scrollPosition);
        }
    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        if (this.scrollCompletePositionListener == null) {
            return;
        }
        // Sends the requested position as given, not a measured one, 10 ms after the jump.
        Runnable runnable = () -> dispatchScrollCompletePositionDelayed(position);
        this.pendingRunnable = runnable;
        if (getHandler() != null) {
            getHandler().postDelayed(this.pendingRunnable, 10L);
        }
    }

    private void dispatchScrollCompletePositionDelayed(int position) {
        ScrollCompletePositionListener listener = this.scrollCompletePositionListener;
        if (listener != null) {
            listener.onScrollCompletePositionChanged(position);
        }
    }

    public void setScrollCompletePositionListener(ScrollCompletePositionListener scrollCompletePositionListener) {
        this.scrollCompletePositionListener = scrollCompletePositionListener;
    }
}
