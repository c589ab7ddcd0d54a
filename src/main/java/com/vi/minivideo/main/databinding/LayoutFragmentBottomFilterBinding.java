package com.vi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

/**
 * Binding of layout_fragment_bottom_filter: the filter list of the edit screen and its intensity bar.
 */
public abstract class LayoutFragmentBottomFilterBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SeekBar seekBar;

    protected BottomBeautyMainViewModel mViewModel;

    protected LayoutFragmentBottomFilterBinding(DataBindingComponent component, View root, int localFieldCount,
                                                ImageView closeButton, RecyclerView recyclerView, SeekBar seekBar) {
        super(component, root, localFieldCount);
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
        this.seekBar = seekBar;
    }

    public abstract void setViewModel(@Nullable BottomBeautyMainViewModel viewModel);

    @Nullable
    public BottomBeautyMainViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static LayoutFragmentBottomFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_fragment_bottom_filter, root, attachToRoot);
    }
}
