package com.vi.minivideo.main.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import app.beauty.ui.BeautyFilterClickListener;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;

public class LayoutBeautyFilterItemBindingImpl extends LayoutBeautyFilterItemBinding {

    // the item's checked flag, watched so that the row follows it
    private ObservableBoolean mBoundChecked;
    private final Observable.OnPropertyChangedCallback mCheckedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            getRoot().setSelected(((ObservableBoolean) sender).get());
        }
    };

    public LayoutBeautyFilterItemBindingImpl(@Nullable DataBindingComponent component, View root) {
        super(component, root, 1, root.findViewById(R.id.filter_name));
    }

    @Override
    public void setClickListener(@Nullable BeautyFilterClickListener clickListener) {
        this.mClickListener = clickListener;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        BeautyFilterClickListener clickListener = mClickListener;
        LocalEffectItem item = clickListener == null ? null : clickListener.getLocalEffectItem();
        if (mBoundChecked != null) {
            mBoundChecked.removeOnPropertyChangedCallback(mCheckedCallback);
        }
        mBoundChecked = item == null ? null : item.isChecked;
        if (mBoundChecked != null) {
            mBoundChecked.addOnPropertyChangedCallback(mCheckedCallback);
        }
        filterName.setText(item == null || item.info == null ? null : item.info.name);
        getRoot().setSelected(mBoundChecked != null && mBoundChecked.get());
        getRoot().setOnClickListener(clickListener == null ? null : clickListener::onClick);
    }
}
