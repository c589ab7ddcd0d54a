/*
 * Abstract base for record-screen components: it gives every IRecordLifeCycle callback an empty
 * default, registers the instance with the Sly message bus on construction and unregisters it in
 * onDestroy. RecordComponentManager.addComponent fills the shared model, presenter, view, activity
 * and manager fields through the setters, so subclasses should treat them as unset until then.
 */
package com.vi.minivideo.main.camera.record.component;

import android.view.View;

import androidx.annotation.CallSuper;

import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.main.camera.record.IRecordLifeCycle;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;

import tv.athena.core.sly.Sly;

public abstract class RecordComponent<T extends IBaseRecordComponentApi> implements IRecordLifeCycle {


    public RecordComponentManager componentManager;
    public RecordModel model;
    public RecordPresenter presenter;
    public View view;
    public BaseActivity activity;
    /**
     * Runs during field initialization, before any subclass constructor body or subclass field
     * initializer, so an override of createApi must not depend on subclass fields.
     */
    private T api = createApi();

    public RecordComponent() {
        // Subscribing here lets subclass message handlers receive events from construction until
        // onDestroy unsubscribes.
        Sly.Companion.subscribe(this);
    }

    @Override
    public void onComponentsReady() {

    }

    @Override
    public void onResetCaptureUI() {

    }

    @Override
    public void onPreStartRecord() {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onPreStopRecord() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onRecordFinish() {

    }

    /**
     * Subclasses must call super so the bus subscription is removed; nulling presenter makes a
     * second call on the same instance skip presenter.onDestroy.
     */
    @Override
    @CallSuper
    public void onDestroy() {
        Sly.Companion.unSubscribe(this);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onUIReady() {

    }

    @Override
    public void onDeleteSegment() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Used as the key in the manager's map, so two components returning the same name replace each
     * other.
     */
    public abstract String getComponentName();

    public void setView(View view) {
        this.view = view;
    }

    protected T createApi() {
        return null;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setComponentManager(RecordComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    public void setModel(RecordModel model) {
        this.model = model;
    }

    public void setPresenter(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public T getApi(){
        return api;
    }

    @Override
    public void hideRecordHomeFragment() {

    }

    @Override
    public void showRecordHomeFragment() {

    }

}
