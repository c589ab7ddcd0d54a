/*
 * Generic presenter contract that attaches and detaches one view of a BaseView subtype.
 */
package com.vi.basesdk.mvp.presenter;

import com.vi.basesdk.mvp.view.BaseView;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();
}
