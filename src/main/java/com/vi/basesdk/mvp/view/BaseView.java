/*
 * Empty marker interface that bounds which view types a BasePresenter can attach.
 */
package com.vi.basesdk.mvp.view;

public interface BaseView {
}
