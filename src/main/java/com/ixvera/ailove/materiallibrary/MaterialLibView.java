/*
 * Contract for an MVP list view of TuKuDetail items, adding header tag data, a network-error view,
 * a numeric status and error toasts.
 */
package com.ixvera.ailove.materiallibrary;

import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;
import com.ixvera.framework.mvp.MvpBaseListView;

import java.util.List;

public interface MaterialLibView extends MvpBaseListView<TuKuDetail> {

    public void setFlowLayoutHeaderData(List<String> headerData);

    public void showNetErrorView();

    public void setMultiStatus(int status);

    public void showErrorToast(String message);
}
