package com.ixvera.bi.videoeditor.widget;

import android.view.View;

/**
 * 列表拖动排序的回调
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemSelected(int position, View selectedView);

    void onItemMoveEnded(int endPosition, View selectedView);
}
