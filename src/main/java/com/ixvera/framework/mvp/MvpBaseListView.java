/*
 * View contract for paged lists: replacing or appending items, reading them back, toggling
 * load-more and signalling its end, completion or failure, plus empty and error views.
 */
package com.ixvera.framework.mvp;

import java.util.List;

public interface MvpBaseListView<T> extends MvpBaseView {
    void loadMoreEnd(boolean isEmptyList);

    void loadMoreComplete();

    void loadMoreFail();

    void setNewData(List<T> data);

    void addData(List<T> data);

    List<T> getDataList();

    T getData(int i);

    void setEnableLoadMore(boolean enable);

    void showEmptyView(boolean show);

    void showErrorView(boolean show);
}
