/*
 * Holds the state for an effect screen: LiveData maps keyed by string for load status, category
 * lists and category results, one selected effect, and two RxJava disposable groups for load work
 * and download work. Both groups are disposed together when the ViewModel is cleared.
 */
package com.vi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vi.basesdk.basic.Resource2;
import com.vi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectViewModel extends ViewModel {

    private Map<String, MutableLiveData<Void>> loadStatusMap = new HashMap<>();
    private Map<String, MutableLiveData<List<LocalEffectCategory>>> categoryLiveDataMap = new HashMap<>();
    private Map<String, MediatorLiveData<Resource2<List<LocalEffectCategory>>>> categoryResultMap = new HashMap<>();
    private MediatorLiveData<LocalEffectItem> selectedEffect = new MediatorLiveData<LocalEffectItem>();
    private CompositeDisposable downloadDisposables = new CompositeDisposable();
    private CompositeDisposable loadDisposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing instead of clearing means that any disposable added to either group afterwards
        // is disposed at once, so no load or download started late outlives the ViewModel.
        loadDisposables.dispose();
        downloadDisposables.dispose();
    }
}
