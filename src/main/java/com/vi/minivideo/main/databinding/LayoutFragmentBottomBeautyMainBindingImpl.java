package com.vi.minivideo.main.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

public class LayoutFragmentBottomBeautyMainBindingImpl extends LayoutFragmentBottomBeautyMainBinding {

    // the view model's tab, watched so that the panels follow it
    private ObservableInt mBoundTab;
    private final Observable.OnPropertyChangedCallback mTabCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            showTab(((ObservableInt) sender).get());
        }
    };

    public LayoutFragmentBottomBeautyMainBindingImpl(@Nullable DataBindingComponent component, View root) {
        super(component, root, 1, root.findViewById(R.id.close_view), root.findViewById(R.id.beauty_tab),
                root.findViewById(R.id.filter_tab), root.findViewById(R.id.beauty_panel),
                root.findViewById(R.id.filter_panel), root.findViewById(R.id.intensity_seek_bar),
                root.findViewById(R.id.level_seek_bar), root.findViewById(R.id.strength_seek_bar),
                root.findViewById(R.id.filter_recycler_view), root.findViewById(R.id.filter_seek_bar));
    }

    @Override
    public void setViewModel(@Nullable BottomBeautyMainViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
        executePendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.viewModel
        if (variableId == 1) {
            setViewModel((BottomBeautyMainViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        BottomBeautyMainViewModel viewModel = mViewModel;
        if (mBoundTab != null) {
            mBoundTab.removeOnPropertyChangedCallback(mTabCallback);
            mBoundTab = null;
        }
        if (viewModel == null) {
            beautyTab.setOnClickListener(null);
            filterTab.setOnClickListener(null);
            return;
        }
        mBoundTab = viewModel.getTabCategory();
        mBoundTab.addOnPropertyChangedCallback(mTabCallback);
        showTab(mBoundTab.get());
        beautyTab.setOnClickListener(viewModel::selectBeautyTab);
        filterTab.setOnClickListener(viewModel::selectFilterTab);
        SeekBarBindings.bindProgress(intensitySeekBar, viewModel.getBeautyIntensity(), getLifecycleOwner());
        SeekBarBindings.bindProgress(levelSeekBar, viewModel.getThinFaceIntensity(), getLifecycleOwner());
        SeekBarBindings.bindProgress(strengthSeekBar, viewModel.getBigEyeIntensity(), getLifecycleOwner());
        SeekBarBindings.bindProgress(filterSeekBar, viewModel.getFilterIntensity(), getLifecycleOwner());
    }

    // tab 1 shows the beauty bars, tab 2 the filter list
    private void showTab(int tab) {
        beautyTab.setSelected(tab == 1);
        filterTab.setSelected(tab == 2);
        beautyPanel.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        filterPanel.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
    }
}
