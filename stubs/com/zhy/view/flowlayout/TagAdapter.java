/* Stand-in for FlowLayout (com.zhy:flowlayout-lib, not served): the tags of a TagFlowLayout and
 * the positions shown as selected. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... poses) {
        mCheckedPosList.clear();
        for (int pos : poses) {
            mCheckedPosList.add(pos);
        }
        if (mLayout != null) {
            mLayout.updateSelection();
        }
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }
}
