package com.vi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

/**
 * Binding of layout_fragment_bottom_beauty_main: the record screen's beauty and filter panel, with a
 * tab for each.
 */
public abstract class LayoutFragmentBottomBeautyMainBinding extends ViewDataBinding {
    @NonNull
    public final View closeView;
    @NonNull
    public final TextView beautyTab;
    @NonNull
    public final TextView filterTab;
    @NonNull
    public final View beautyPanel;
    @NonNull
    public final View filterPanel;
    @NonNull
    public final SeekBar intensitySeekBar;
    @NonNull
    public final SeekBar levelSeekBar;
    @NonNull
    public final SeekBar strengthSeekBar;
    @NonNull
    public final RecyclerView filterRecyclerView;
    @NonNull
    public final SeekBar filterSeekBar;

    protected BottomBeautyMainViewModel mViewModel;

    protected LayoutFragmentBottomBeautyMainBinding(DataBindingComponent component, View root, int localFieldCount,
                                                    View closeView, TextView beautyTab, TextView filterTab,
                                                    View beautyPanel, View filterPanel, SeekBar intensitySeekBar,
                                                    SeekBar levelSeekBar, SeekBar strengthSeekBar,
                                                    RecyclerView filterRecyclerView, SeekBar filterSeekBar) {
        super(component, root, localFieldCount);
        this.closeView = closeView;
        this.beautyTab = beautyTab;
        this.filterTab = filterTab;
        this.beautyPanel = beautyPanel;
        this.filterPanel = filterPanel;
        this.intensitySeekBar = intensitySeekBar;
        this.levelSeekBar = levelSeekBar;
        this.strengthSeekBar = strengthSeekBar;
        this.filterRecyclerView = filterRecyclerView;
        this.filterSeekBar = filterSeekBar;
    }

    public abstract void setViewModel(@Nullable BottomBeautyMainViewModel viewModel);

    @Nullable
    public BottomBeautyMainViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static LayoutFragmentBottomBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_fragment_bottom_beauty_main, root, attachToRoot);
    }
}
