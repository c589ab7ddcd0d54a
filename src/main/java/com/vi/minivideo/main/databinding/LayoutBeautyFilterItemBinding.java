package com.vi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.beauty.ui.BeautyFilterClickListener;
import com.vi.minivideo.main.R;

/**
 * Binding of layout_beauty_filter_item: one filter of the beauty list, shown by name and checked state.
 */
public abstract class LayoutBeautyFilterItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView filterName;

    protected BeautyFilterClickListener mClickListener;

    protected LayoutBeautyFilterItemBinding(DataBindingComponent component, View root, int localFieldCount,
                                            TextView filterName) {
        super(component, root, localFieldCount);
        this.filterName = filterName;
    }

    public abstract void setClickListener(@Nullable BeautyFilterClickListener clickListener);

    @Nullable
    public BeautyFilterClickListener getClickListener() {
        return mClickListener;
    }

    @NonNull
    public static LayoutBeautyFilterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                        boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_beauty_filter_item, root, attachToRoot);
    }
}
