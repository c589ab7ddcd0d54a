/*
 * Holds the beauty panel's shared state: which tab is shown, the selected filter, and intensity
 * values that views observe and set through LiveData. The tab handlers write only when the tab
 * changes. selectLocalEffect keeps one checked item by unchecking the previous selection before it
 * marks and stores the new one.
 */
package com.vi.minivideo.main.camera.record.beauty.viewmodel

import android.view.View
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem

/**
 * 美颜滤镜筛选主viewmodel
 */
class BottomBeautyMainViewModel : ViewModel() {
    /**
     * 选择页签
     */
    val tabCategory by lazy { ObservableInt(1) }

    /**
     * 选中的滤镜
     */
    private val _selectedLocalEffectItem: MutableLiveData<LocalEffectItem> by lazy { MutableLiveData<LocalEffectItem>() }

    /**
     * 美颜力度
     */
    private val _beautyIntensity: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    private val _thinFaceIntensity: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    private val _bigEyeIntensity: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * 滤镜力度
     */
    private val _filterIntensity: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * 选择美颜页签
     */
    fun selectBeautyTab(view: View) {
        // Tab 1 is the beauty tab and matches the initial value; tab 2 is the filter tab.
        if (tabCategory.get() != 1) {
            tabCategory.set(1)
        }
    }

    /**
     * 选择美颜滤镜页签
     */
    fun selectFilterTab(view: View) {
        if (tabCategory.get() != 2) {
            tabCategory.set(2)
        }
    }

    /**
     * 选中滤镜，并取消之前选中项的选中状态
     */
    fun selectLocalEffect(effectItem: LocalEffectItem?) {
        if (effectItem == null) {
            return
        }
        // Choosing the item that is already selected and checked changes nothing. If that item was
        // unchecked somewhere else, it is checked again below.
        if (effectItem == _selectedLocalEffectItem.value && effectItem.isChecked.get()) {
            return
        }
        if (_selectedLocalEffectItem.value?.isChecked?.get() == true) {
            _selectedLocalEffectItem.value?.isChecked?.set(false)
        }
        if (!effectItem.isChecked.get()) {
            effectItem.isChecked.set(true)
        }
        // Setting value must happen on the main thread, and observers are notified even when the
        // same item is stored again.
        _selectedLocalEffectItem.value = effectItem
    }

    fun getSelectedLocalEffectItem(): MutableLiveData<LocalEffectItem> {
        return _selectedLocalEffectItem
    }

    fun getBeautyIntensity(): MutableLiveData<Int> {
        return _beautyIntensity
    }

    fun getThinFaceIntensity(): MutableLiveData<Int> {
        return _thinFaceIntensity
    }

    fun getBigEyeIntensity(): MutableLiveData<Int> {
        return _bigEyeIntensity
    }

    fun getFilterIntensity(): MutableLiveData<Int> {
        return _filterIntensity
    }
}
