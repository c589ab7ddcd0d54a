/*
 * Pull-to-refresh gate for a RecyclerView. checkCanDoRefresh remembers the content view when it is
 * a RecyclerView, and permits a pull only when isAtTop finds the first item shown flush with the
 * top. Subclasses provide the refresh action.
 */
package com.ixvera.ailove.view.ptr;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Allows a refresh only while the RecyclerView is scrolled to its top.
 */
public abstract class RecyclerRefreshHandler implements PtrHandler {

    private RecyclerView recyclerView;

    public static boolean isAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // An empty list counts as at the top; a null view falls through to false.
            if (recyclerView.getChildCount() == 0) {
                return true;
            }
            // first item top in screen
            if (recyclerView.getChildAt(0).getTop() != 0) {
                // Any offset, including top padding or a partly scrolled first child, blocks the
                // refresh.
                return false;
            }

            // first completely visible item position
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int firstItemPos = llm.findFirstCompletelyVisibleItemPosition();
                if (firstItemPos == 0) {
                    return true;
                } else if (firstItemPos == RecyclerView.NO_POSITION) {
                    return llm.findFirstVisibleItemPosition() == 0;
                } else {
                    return false;
                }
            } else if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
                boolean isNeedUpdateFirstItemPos = true;
                // One entry per span; a 0 in any span means the first item is visible.
                int[] firstItemIds = sglm.findFirstVisibleItemPositions(null);
                for (int i = 0; i < firstItemIds.length; i++) {
                    if (firstItemIds[i] == 0) {
                        return true;
                    }
                    if (firstItemIds[i] != RecyclerView.NO_POSITION) {
                        isNeedUpdateFirstItemPos = false;
                    }
                }
                if (isNeedUpdateFirstItemPos) {
                    int[] firstItemVisibleIds = sglm.findFirstVisibleItemPositions(null);
                    for (int i = 0; i < firstItemVisibleIds.length; i++) {
                        if (firstItemVisibleIds[i] == 0) {
                            return true;
                        }
                    }
                }
            }
        }
        // Any other layout manager never allows a refresh.
        return false;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (content instanceof RecyclerView) {
            recyclerView = (RecyclerView) content;
        }
        return isAtTop(recyclerView);
    }
}
