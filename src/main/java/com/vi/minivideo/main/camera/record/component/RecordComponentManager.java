/*
 * Owns the record screen's components in a map keyed by component name and fans each
 * IRecordLifeCycle callback out to all of them. addComponent injects the shared model, presenter,
 * activity, view and the manager itself, so components can look one another up by name through
 * getComponent. It also tracks whether onComponentsReady has been broadcast, and it holds a
 * record-enabled flag that only its setter changes.
 */
package com.vi.minivideo.main.camera.record.component;

import android.view.View;

import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.main.camera.record.IRecordLifeCycle;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;

import java.util.HashMap;

public class RecordComponentManager implements IRecordLifeCycle {
    /**
     * HashMap iteration order is unspecified, so no callback may rely on one component being
     * notified before another.
     */
    private HashMap<String, RecordComponent> components;
    private RecordModel model;
    private RecordPresenter presenter;
    private View view;
    private BaseActivity activity;
    /**
     * Only read and written through its accessors; nothing in this class acts on it.
     */
    private boolean recordEnabled = false;

    /**
     * 拍摄组件就绪状态
     */
    private boolean componentsReady;

    public RecordComponentManager(RecordModel model, RecordPresenter presenter, View view, BaseActivity activity) {
        components = new HashMap<>();
        this.model = model;
        this.presenter = presenter;
        this.view = view;
        this.activity = activity;
    }

    /**
     * Putting a component under a name already in use replaces the earlier one without destroying
     * it. setView is called last because a subclass override may read model, presenter and
     * activity, which must already be set; CaptureBtnComponent.setView does exactly that.
     */
    public void addComponent(RecordComponent component) {
        components.put(component.getComponentName(), component);
        component.setComponentManager(this);
        component.setModel(model);
        component.setPresenter(presenter);
        component.setActivity(activity);
        component.setView(view);
    }

    @Override
    public void hideRecordHomeFragment() {
        for (RecordComponent component : components.values()) {
            component.hideRecordHomeFragment();
        }
    }

    @Override
    public void onComponentsReady() {
        for (RecordComponent component : components.values()) {
            component.onComponentsReady();
        }
        // Set only after every component has run its callback, so isComponentsReady still returns
        // false while those callbacks execute.
        componentsReady = true;
    }

    @Override
    public void onDeleteSegment() {
        for (RecordComponent component : components.values()) {
            component.onDeleteSegment();
        }

    }

    @Override
    public void onDestroy() {
        // Destroys each component, then empties the map, so later getComponent calls return null
        // and later broadcasts reach nobody; componentsReady is left as it was.
        for (RecordComponent component : components.values()) {
            component.onDestroy();
        }
        clearComponents();
    }

    @Override
    public void onPause() {
        for (RecordComponent component : components.values()) {
            component.onPause();
        }

    }

    @Override
    public void onPreStartRecord() {
        for (RecordComponent component : components.values()) {
            component.onPreStartRecord();
        }

    }

    @Override
    public void onPreStopRecord() {
        for (RecordComponent component : components.values()) {
            component.onPreStopRecord();
        }

    }

    @Override
    public void onRecordFinish() {
        for (RecordComponent component : components.values()) {
            component.onRecordFinish();
        }

    }

    @Override
    public void onRecordStart() {
        for (RecordComponent component : components.values()) {
            component.onRecordStart();
        }

    }

    @Override
    public void onRecordStop() {
        for (RecordComponent component : components.values()) {
            component.onRecordStop();
        }
    }

    @Override
    public void onResetCaptureUI() {
        for (RecordComponent component : components.values()) {
            component.onResetCaptureUI();
        }
    }

    @Override
    public void onRestore() {
        for (RecordComponent component : components.values()) {
            component.onRestore();
        }
    }

    @Override
    public void onResume() {
        for (RecordComponent component : components.values()) {
            component.onResume();
        }
    }

    @Override
    public void onStop() {
        for (RecordComponent component : components.values()) {
            component.onStop();
        }

    }

    @Override
    public void onUIReady() {
        for (RecordComponent component : components.values()) {
            component.onUIReady();
        }

    }

    @Override
    public void showRecordHomeFragment() {
        for (RecordComponent component : components.values()) {
            component.showRecordHomeFragment();
        }
    }

    /**
     * Drops references without calling onDestroy, so components removed this way keep their bus
     * subscriptions.
     */
    public void clearComponents() {
        components.clear();
    }

    /**
     * Returns null for an unregistered or cleared name; callers cast the result to the concrete
     * type they expect.
     */
    public RecordComponent getComponent(String componentName) {
        return components.get(componentName);
    }

    public boolean isComponentsReady() {
        return componentsReady;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }
}
