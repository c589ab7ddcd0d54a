/*
 * Ties the filter list and the beauty panel of the record screen to the record presenter. setView
 * builds a RecordFilterPresenter, registers it with the presenter and restores a saved filter.
 * showBeautyFragment creates the panel and its activity-scoped view model on first use. The view
 * model's LiveData carries 0–100 slider values, which are pushed to the presenter as 0.0–1.0
 * floats, and syncBeautyValues copies the presenter's values back before the panel opens.
 * Lifecycle hooks reset the filter on the home screen, reapply and briefly show its name when
 * leaving it, and turn the filter off for recording unless a music expression is in use.
 */
package com.vi.minivideo.main.camera.record.component.filter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.axis.AxisService;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.LegacyRecordSettings;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.vi.minivideo.main.camera.filter.VideoFilterLayout;
import com.vi.minivideo.main.camera.filter.VideoFilterPresenter;
import com.vi.minivideo.main.camera.record.beauty.BottomBeautyMainFragment;
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.vi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.vi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import logging.Logger;

/**
 * 拍摄——滤镜
 */
public class RecordFilterComponent extends RecordComponent {
    /**
     * Created in setView and set to null in onDestroy, so callers copy it to a local and check for
     * null before use.
     */
    private RecordFilterPresenter filterManager;
    private VideoFilterLayout filterLayout;
    /**
     * Created on the first showBeautyFragment call and reused after that.
     */
    private BottomBeautyMainFragment beautyFragment;
    /**
     * Bound on first use in showBeautyFragment, scoped to the activity so the panel fragment can
     * reach the same instance through ViewModelProviders.
     */
    private BottomBeautyMainViewModel beautyViewModel;

    @Override
    public String getComponentName() {
        return "RecordFilterComponent";
    }

    private void bindBeautyViewModel() {
        // Each observer follows the activity's lifecycle, and null values are ignored so an empty
        // LiveData never resets an effect.
        beautyViewModel = ViewModelProviders.of(activity).get(BottomBeautyMainViewModel.class);
        beautyViewModel.getSelectedLocalEffectItem()
                .observe(activity, this::onBeautyFilterSelected);

        beautyViewModel.getBeautyIntensity().observe(activity,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer beautyIntensity) {
                        //设置磨皮效果
                        if (beautyIntensity != null) {
                            // Divides the 0–100 slider value by 100, so a value of 45 becomes an
                            // intensity of 0.45.
                            presenter.setBeautyIntensity(((float) beautyIntensity) / 100);
                        }
                    }
                });
        beautyViewModel.getThinFaceIntensity().observe(activity,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer thinFaceIntensity) {
                        //设置瘦脸强度
                        if (thinFaceIntensity != null) {
                            presenter.setThinFaceIntensity(((float) thinFaceIntensity) / 100);
                        }
                    }
                });
        beautyViewModel.getBigEyeIntensity().observe(activity,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer bigEyeIntensity) {
                        //设置大眼强度
                        if (bigEyeIntensity != null) {
                            presenter.setBigEyeIntensity(((float) bigEyeIntensity) / 100);
                        }
                    }
                });
        beautyViewModel.getFilterIntensity().observe(activity,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer filterIntensity) {
                        if (filterIntensity != null) {
                            // Reads the field once, so the null check and the call see the same
                            // object.
                            RecordPresenter tmpPresenter = presenter;
                            if (tmpPresenter != null) {
                                tmpPresenter.setFilterIntensity(((float) filterIntensity) / 100);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing before setView or after onDestroy, when filterManager is null.
     */
    public void applyEffectItem(LocalEffectItem effectItem) {
        final RecordFilterPresenter tmpFilterManager = filterManager;
        if (tmpFilterManager != null) {
            tmpFilterManager.setFilter(effectItem);
        }
    }

    private void onBeautyFilterSelected(LocalEffectItem effectItem) {
        if (effectItem != null) {
            applyEffectItem(effectItem);
        }
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        this.filterLayout = view.findViewById(R.id.video_filter_container);
        RecordFilterPresenter filterManager = new RecordFilterPresenter(filterLayout, model, presenter);
        // The field must be assigned before recoverSavedFilter, because recoverFilterByName reads
        // filterManager directly.
        this.filterManager = filterManager;
        presenter.setFilterManager(filterManager);
        // 恢复之前选择的滤镜
        recoverSavedFilter();
    }

    /**
     * 恢复之前保存的滤镜设置
     */
    private void recoverSavedFilter() {
        // The filter chosen while editing takes priority over the one chosen while recording, and
        // a name equal to the default front filter string counts as no choice. For example, an
        // empty edit name and a record name "X" restore "X", while two default names restore
        // nothing.
        LegacyRecordSettings.Snapshot setting = LegacyRecordSettings.INSTANCE.loadSettings();
        String defFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        if (!TextUtils.isEmpty(setting.getEditFilterName()) && !setting.getEditFilterName().equals(defFilterName)) { // 有编辑时选择的滤镜
            recoverFilterByName(setting.getEditFilterName());
        } else if (!TextUtils.isEmpty(setting.getRecordFilterName()) && !setting.getRecordFilterName().equals(defFilterName)) { // 有拍摄时选择的滤镜
            recoverFilterByName(setting.getRecordFilterName());
        }
    }

    /**
     * An empty name is ignored. A name found in the effect list is applied and stored as the
     * current name. A name that is not found is stored through setPendingFilterName instead.
     */
    private void recoverFilterByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Logger.infoFormat("RecordFilterComponent", "recoverSpecificFilterByName, name = %s", name);
        final LocalEffectItem effectItem = filterManager.findEffectByName(name);
        if (effectItem != null) {
            filterManager.setFilter(effectItem);
            filterManager.setFilterNames(effectItem.info.name, "");
        } else {
            filterManager.setPendingFilterName(name);
        }
    }

    /**
     * Resolves model.mFilterName in the same way as removeCurrentFilter, but calls applyFilter
     * where that method calls setFilter.
     */
    public void applyCurrentFilter() {
        if (TextUtils.isEmpty(model.mFilterName)) {
            return;
        }
        final VideoFilterPresenter tmpPresenter = filterManager;
        if (tmpPresenter == null) {
            return;
        }
        final LocalEffectItem localEffectItem = tmpPresenter.findEffectByName(model.mFilterName);
        if (localEffectItem != null) {
            filterManager.applyFilter(localEffectItem);
            filterManager.setFilterNames(model.mFilterName, "");
        } else {
            filterManager.setPendingFilterName(model.mFilterName);
        }
    }

    /**
     * 恢复滤镜效果
     */
    public void resumeFilter() {
        if (filterManager != null) {
            filterManager.reapplyCurrentFilter();
        }
    }

    /**
     * Does nothing until setView has found the filter layout.
     */
    public void setFilterEnabled(boolean enable,
                                 VideoFilterLayout.OnDisableFilterCallback callback) {
        if (filterLayout != null) {
            filterLayout.setFilterEnabled(enable, callback);
        }
    }

    public void setFilterPosition(int p) {
        if (filterLayout != null) {
            filterLayout.setPosition(p);
        }
    }

    /**
     * Order matters here: the view model is bound first, then its values are synced from the
     * presenter so the panel opens on the live settings. The other record controls are hidden only
     * when show reports success, and that result is returned.
     */
    public Boolean showBeautyFragment() {
        if (beautyFragment == null) {
            beautyFragment = new BottomBeautyMainFragment();
        }
        if (beautyViewModel == null && activity != null) {
            bindBeautyViewModel();
        }
        syncBeautyValues();
        boolean show = beautyFragment.show(activity.getSupportFragmentManager(), R.id.beauty_fragment);
        if (show) {
            syncRecordComponents();
        }
        return show;
    }

    /**
     * Sends the current music path to the expression service, then hides the record controls, the
     * local-video entry and the material entries. Each component that the manager does not return
     * is skipped.
     */
    private void syncRecordComponents() {
        IExpressionCore core = AxisService.factory.getService(IExpressionCore.class);
        if(core != null) core.setCurrentMusicPath(model.mMusicPath);
        RecordProcessComponent processComponent = getRecordProcessComponent();
        if(processComponent != null) {
            processComponent.hideRecordControls();
        }

        LocalVideoComponent localVideoComponent = getLocalVideoComponent();
        if(localVideoComponent != null) localVideoComponent.hideEntry();

        MaterialEntryComponent materialComponent = getMaterialComponent();
        if(materialComponent != null) materialComponent.hideEntry();

        NewMaterialMvEntryComponent materialMvComponent = getNewMaterialMvComponent();
        if(materialMvComponent != null) {
            materialMvComponent.hideGuideIfForced();
            materialMvComponent.hideAllEntries();
        }
    }

    /**
     * The lookup string must match the target component's name, and a component of another type
     * yields null instead of a cast failure.
     */
    private LocalVideoComponent getLocalVideoComponent() {
        RecordComponent component = componentManager.getComponent("LocalVideoComponent");
        return component == null || !(component instanceof LocalVideoComponent) ? null : (LocalVideoComponent)component;
    }

    private NewMaterialMvEntryComponent getNewMaterialMvComponent() {
        RecordComponent component = componentManager.getComponent("NewMaterialMvEntryComponent");
        return component == null || !(component instanceof NewMaterialMvEntryComponent) ? null : (NewMaterialMvEntryComponent) component;
    }

    private RecordProcessComponent getRecordProcessComponent() {
        RecordComponent component = componentManager.getComponent("RecordProcessComponent");
        return component == null || !(component instanceof RecordProcessComponent) ? null : (RecordProcessComponent) component;
    }

    private MaterialEntryComponent getMaterialComponent() {
        RecordComponent component = componentManager.getComponent("MaterialEntryComponent");
        return component == null || !(component instanceof MaterialEntryComponent) ? null : (MaterialEntryComponent) component;
    }

    /**
     * Calls hide on the fragment and returns its result, or returns false if the fragment was
     * never created.
     */
    public boolean isBeautyFragmentShowing() {
        if (beautyFragment != null) {
            return beautyFragment.hide(activity.getSupportFragmentManager());
        }
        return false;
    }

    /**
     * Each value is written only when it is unset or differs after truncation. This matters
     * because setValue fires the observers in bindBeautyViewModel, which write value/100 back to
     * the presenter. For example, 0.456 truncates to 45, which would overwrite 0.456 with 0.45.
     */
    private void syncBeautyValues() {
        if (beautyViewModel != null) {
            if (beautyViewModel.getBeautyIntensity().getValue() == null ||
                    (int) (presenter.getBeautyIntensity() * 100) != beautyViewModel.getBeautyIntensity().getValue()) {
                // 磨皮强度设置
                beautyViewModel.getBeautyIntensity().setValue((int)(presenter.getBeautyIntensity() * 100));
            }

            if (beautyViewModel.getThinFaceIntensity().getValue() == null ||
                    (int) (presenter.getThinFace() * 100) != beautyViewModel.getThinFaceIntensity().getValue()) {
                // 瘦脸强度设置
                beautyViewModel.getThinFaceIntensity().setValue((int)(presenter.getThinFace() * 100));
            }

            if (beautyViewModel.getBigEyeIntensity().getValue() == null ||
                    (int) (presenter.getBigEye() * 100) != beautyViewModel.getBigEyeIntensity().getValue()) {
                // 大眼强度设置
                beautyViewModel.getBigEyeIntensity().setValue((int)(presenter.getBigEye() * 100));
            }

            if (beautyViewModel.getFilterIntensity().getValue() == null ||
                    (int) (presenter.getFilterIntensity() * 100) != beautyViewModel.getFilterIntensity().getValue()) {
                // 滤镜强度设置
                beautyViewModel.getFilterIntensity().setValue((int)(presenter.getFilterIntensity() * 100));
            }

            // Marks the presenter's current filter as selected in the panel's list.
            beautyViewModel.selectLocalEffect(presenter.getFilterManager().getCurrentFilter());
        }
    }

    /**
     * Shows the name at the given position. A two-second timer then hides it on the main thread,
     * and a timer error is only logged.
     */
    public void showFilterName(String name, int position) {
        filterLayout.setVisible(true);
        filterLayout.setText(name);
        filterLayout.setPosition(position);
        //滤镜名字持续2秒
        io.reactivex.Single.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> hideFilterHint(aLong), throwable -> logError(throwable));
    }

    private void hideFilterHint(Long aLong) throws Exception {
        filterLayout.setVisible(false);
    }

    private static void logError(Throwable throwable) throws Exception {
        MLog.error("RecordFilterComponent", throwable);
    }

    /**
     * Entering the home screen releases the filter session and resets the filter name to the
     * default string for the active camera: the front string when getCurCamera() is 1, and the
     * back string otherwise.
     */
    @Override
    public void showRecordHomeFragment() {
        super.showRecordHomeFragment();
        filterManager.releaseFilterSession();
        if(presenter.getCurCamera() == 1) {
            model.mFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        } else {
            model.mFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
        }
    }

    @Override
    public void hideRecordHomeFragment() {
        // Reapplies the filter stored in model.mFilterName, then shows its name at the presenter's
        // current index.
        removeCurrentFilter();
        final VideoFilterPresenter tmpPresenter = filterManager;
        if (tmpPresenter == null) {
            return;
        }
        showFilterName(model.mFilterName, tmpPresenter.getCurrentIndex());
    }

    /**
     * An empty name is ignored. Otherwise the named effect is set if it is found, or stored as
     * pending if it is not.
     */
    public void removeCurrentFilter() {
        if(TextUtils.isEmpty(model.mFilterName)) {
            return;
        }
        final VideoFilterPresenter tmpPresenter = filterManager;
        if(tmpPresenter == null) {
            return;
        }
        final LocalEffectItem localEffectItem = tmpPresenter.findEffectByName(model.mFilterName);
        if(localEffectItem != null) {
            filterManager.setFilter(localEffectItem);
            filterManager.setFilterNames(model.mFilterName, "");
        } else {
            filterManager.setPendingFilterName(model.mFilterName);
        }
    }

    @Override
    public void onPreStartRecord() {
        super.onPreStartRecord();
        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        // When no music expression is in use, the filter is off during recording and turned back
        // on in onPreStopRecord. The callback passed on disable does nothing.
        if(!expressionCore.isUsingMusicExpression()) {
            filterManager.disableFilter( () -> {} );
        }
    }

    @Override
    public void onPreStopRecord() {
        super.onPreStopRecord();
        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        if(!expressionCore.isUsingMusicExpression()) {
            filterManager.enableFilter();
        }
    }

    @Override
    public void onUIReady() {
        super.onUIReady();
        if(filterManager != null) {
            filterManager.refreshIndicator();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release turns later calls that check filterManager into
        // no-ops.
        if (filterManager != null) {
            filterManager.release();
            filterManager = null;
        }
    }

    /**
     * Delegates to isBeautyFragmentShowing, and so also calls hide on the panel.
     */
    public boolean isBeautyShowing() {
        return isBeautyFragmentShowing();
    }
}
