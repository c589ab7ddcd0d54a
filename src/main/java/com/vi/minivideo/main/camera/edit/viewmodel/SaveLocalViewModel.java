/*
 * Keeps LiveData for an export result and a watermark status, plus fixed effect paths under the
 * app root directory. The expose service is looked up from the service manager when the ViewModel
 * is built. A draft edit controller can be attached through setCallback. Clearing the ViewModel
 * drops the service reference and disposes its subscriptions.
 */
package com.vi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.draft.edit.DraftEditController;
import com.vi.baseapi.service.expose.IExposeService;
import com.vi.basesdk.service.ServiceManager;
import com.yy.mobile.config.BasicConfig;
import expose.ExportEvent;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveLocalViewModel extends ViewModel {

    /**
     * Values published through waterMaskStatus.
     */
    public enum WaterMaskStatus {
        NONE,
        ADDING,
        ERROR,
        ENDING;
    }

    private MutableLiveData<ExportEvent> saveResult = new MutableLiveData<ExportEvent>();
    private MutableLiveData<WaterMaskStatus> waterMaskStatus = new MutableLiveData<WaterMaskStatus>();
    private final String effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
    private final String effectZipName = "myeffect.zip";
    /**
     * Built from effectDir, so it depends on effectDir being declared above it, because field
     * initializers run in declaration order; declared below it, effectDir would still be null
     * here.
     */
    private final String effectFilePath = effectDir+ File.separator+"effect0.ofeffect";
    private CompositeDisposable disposables = new CompositeDisposable();
    private IExposeService exposeService;
    private DraftEditController callback;

    public SaveLocalViewModel() {
        initialize();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        exposeService = null;
        disposables.dispose();
    }

    private List<Integer> pendingIndexes = new ArrayList<>();
    private void initialize() {
        exposeService = ServiceManager.getInstance().getService(IExposeService.class);
    }

    public void setCallback(DraftEditController callback) {
        this.callback = callback;
    }
}
