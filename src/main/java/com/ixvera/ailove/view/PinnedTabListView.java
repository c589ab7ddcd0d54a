/*
 * Keeps a tab view that floats over a list in step with the list's scrolling. bindPinnedViews
 * waits for layout to measure the tab and an optional header, then inserts an empty header row as
 * tall as the tab so list content starts below it. The scroll listener installed in the
 * constructor uses those heights to slide the tab up by the scrolled distance, up to a limit. It
 * also updates atTop, shows or hides AutoHideUtil views and forwards callbacks to an optional
 * extra listener. Until the heights are measured both are 0, so the tab is not moved.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.ixvera.ailove.utils.AutoHideUtil;
import com.belvoza.biger.BiBaseListView;
import com.belvoza.biger.BiOnScrollListener;

public class PinnedTabListView extends BiBaseListView {

    /**
     * True only when adapter position 0 is showing with its top edge exactly at the list's top;
     * recomputed on every scroll callback and false while the list has no children.
     */
    public boolean atTop = true;
    /**
     * Heights in pixels, filled in by the global layout listeners; both stay 0 until measured, and
     * headerHeight stays 0 when no header is bound.
     */
    private int tabHeight = 0;
    private int headerHeight = 0;
    private View headerView, pinnedTab, placeholderView;
    /**
     * Picks the collapse limit: when true the tab slides up by tabHeight minus headerHeight at
     * most, when false by its full height.
     */
    private boolean subtractHeaderHeight = true;
    private AbsListView.OnScrollListener extraScrollListener;

    public void setHeaderAndTab(View pinnedTab) {
        // Binds with no header, so headerHeight stays 0 and the tab can slide its full height.
        bindPinnedViews(pinnedTab, null);
    }

    /**
     * pinnedTab must be non-null because its tree observer is used unconditionally; header may be
     * null.
     */
    public void bindPinnedViews(View pinnedTab, View header) {
        this.headerView = header;
        this.pinnedTab = pinnedTab;
        if (this.headerView != null) {
            this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerView.getMeasuredHeight();
                    if (tabHeight != 0) {
                        // Keeps listening until the tab has a height too, so the header height is
                        // refreshed on each layout pass until then.
                        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        this.pinnedTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabHeight = PinnedTabListView.this.pinnedTab.getMeasuredHeight();
                // A zero height means the tab is not laid out yet; the listener stays registered
                // and tries again on the next layout pass.
                if (tabHeight != 0) {
                    // Empty header that reserves the pinned tab's height at the top of the list
                    if (placeholderView == null) {
                        // Created only on the first successful measure, so a later bind resizes
                        // the existing spacer instead of adding a second one.
                        placeholderView = new View(getContext());
                        PinnedTabListView.super.addHeaderView(placeholderView);
                    }
                    placeholderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
                    // Removed once the spacer is sized, so later changes to the tab's height are
                    // not picked up.
                    PinnedTabListView.this.pinnedTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }


    public PinnedTabListView(Context context) {
        this(context, null);
    }

    public PinnedTabListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedTabListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBiOnScrollListener(new BiOnScrollListener() {
            int lastFirstVisibleItem = 0;
            int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

            @Override
            public void onItemsScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The extra listener is called before any of this view's own handling.
                if (extraScrollListener != null) {
                    extraScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                int firstVisiblePosition = view.getFirstVisiblePosition();
                View topChild = view.getChildAt(0);
                if (topChild != null) {
                    int topChildTop = topChild.getTop();
                    atTop = firstVisiblePosition == 0 && topChildTop == 0;
                } else {
                    atTop = false;
                }
                if (pinnedTab != null) {
                    int scrollOffset = computeScrollOffset(view);
                    // Example with tabHeight 200 and headerHeight 80: an offset of 50 gives
                    // translation -50, and an offset of 300 gives max(-300, -120) = -120.
                    if (scrollOffset > 0) {
                        // Move the pinned view up with the list, but no further than its collapse limit
                        int scrollUpOffset = Math.max(-scrollOffset, -((subtractHeaderHeight ? (tabHeight - headerHeight) : tabHeight)));
                        pinnedTab.setTranslationY(scrollUpOffset);
                    } else {
                        pinnedTab.setTranslationY(0);
                    }
                }
                // Views are shown whenever the first adapter item is in view, whatever the scroll
                // direction.
                if (firstVisibleItem == 0) {
                    AutoHideUtil.showViews();
                }
                // Hides views once past the first item if the first visible item moved forward or
                // the list is flinging; a slow scroll back that stays past item 0 leaves them as
                // they are.
                if (firstVisibleItem > 0 && (firstVisibleItem > lastFirstVisibleItem || scrollState == OnScrollListener.SCROLL_STATE_FLING)) {
                    AutoHideUtil.hideViews();
                }
                // Stored only after both checks, because the hide rule compares against the
                // previous callback's value.
                lastFirstVisibleItem = firstVisibleItem;

            }

            @Override
            public void onScrollStateChange(AbsListView view, int scrollState) {
                // Remembered for the fling test in onItemsScrolled.
                this.scrollState = scrollState;
                if (extraScrollListener != null) {
                    extraScrollListener.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }


    // Approximate scroll distance, assuming rows after the first have the second child's height
    public int computeScrollOffset(AbsListView view) {
        // Needs at least two children and returns 0 otherwise. Example: first visible position 3,
        // top child at -20, second child 100 tall and tabHeight 150 gives 20 + 300 + 150 = 470;
        // tabHeight is added only once position 0 has scrolled away.
        int scrollY = 0;
        View immediateChild = view.getChildAt(1);
        View topChild = view.getChildAt(0);
        if (immediateChild != null && topChild != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int top = topChild.getTop();
            int offset = -top + firstVisiblePosition * immediateChild.getHeight() + (firstVisiblePosition >= 1 ? tabHeight : 0);
            if (firstVisiblePosition >= 0) {
                scrollY = offset;
            }
        }
        return scrollY;
    }

    /**
     * Only one extra listener is kept; a new call replaces the old one, and null stops forwarding.
     */
    public void setExtralScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.extraScrollListener = scrollListener;
    }
}
