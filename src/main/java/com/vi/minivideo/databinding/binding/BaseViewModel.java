/*
 * Base for item view models shown by MultiBindingRecyclerViewAdapter: variableId picks the binding
 * variable, viewType doubles as the layout resource to inflate, and adapterListener gets a hook on
 * each bind.
 */
package com.vi.minivideo.databinding.binding;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

public abstract class BaseViewModel extends BaseObservable {

    /**
     * 绑定到布局时使用的 BR 变量 id
     */
    public int variableId;

    public int viewType;

    public OnAdapterListener adapterListener;

    public int getVariableId() {
        return variableId;
    }


    public int getViewType() {
        return viewType;
    }


    public interface OnAdapterListener<T> {
        void onBindingPosition(ViewDataBinding binding, T item, int position);
    }


}
