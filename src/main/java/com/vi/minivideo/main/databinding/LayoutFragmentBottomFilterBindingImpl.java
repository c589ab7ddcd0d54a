package com.vi.minivideo.main.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

public class LayoutFragmentBottomFilterBindingImpl extends LayoutFragmentBottomFilterBinding {

    public LayoutFragmentBottomFilterBindingImpl(@Nullable DataBindingComponent component, View root) {
        super(component, root, 1, root.findViewById(R.id.close_button), root.findViewById(R.id.recycler_view),
                root.findViewById(R.id.seek_bar));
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
        if (mViewModel != null) {
            SeekBarBindings.bindProgress(seekBar, mViewModel.getFilterIntensity(), getLifecycleOwner());
        }
    }
}
