/*
 * Builds the record screen's dynamic control panels from UI template events that arrive through
 * the Lua callback manager, and forwards what the user does with those controls to the presenter.
 * An init event clears the root, right and left panels. It then queues one main-thread task per
 * template item, and each task creates a widget, adds it to a panel and stores it in componentMap
 * under the item id. Update events look ids up in that map to toggle enable state, and a destroy
 * event empties all three panels. Every widget event string goes to the presenter together with
 * the model's current game id. Separately, resumeCapture puts the record model's capture, music,
 * preview and filter flags back to their enabled state.
 */
package com.vi.minivideo.main.camera.record.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vi.minivideo.data.core.ISmallVideoCore;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.component.Button;
import com.vi.minivideo.main.camera.component.CheckBox;
import com.vi.minivideo.main.camera.component.DynamicBaseComponent;
import com.vi.minivideo.main.camera.component.EditText;
import com.vi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.vi.minivideo.main.camera.component.RadioGroup;
import com.vi.minivideo.main.camera.component.SinglePointComponent;
import com.vi.minivideo.main.camera.component.Slider;
import com.vi.minivideo.main.camera.component.TouchView;
import com.vi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.vi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.vi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.vi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.vi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.vi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.vi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateListener;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

import app.axis.AxisService;
import preview.RecordPreviewComponent;
import tv.athena.core.sly.Sly;

public class RecordPanelDelegate {

    private RecordModel recordModel;
    private RecordPresenter recordPresenter;
    private LuaCallBackManager callBackManager;
    private LuaLinearLayoutPanel rightPanel;
    private LuaLinearLayoutPanel leftPanel;
    private FrameLayout rootPanel;

    /**
     * Bound to the main looper, so every panel change and componentMap access posted through it
     * runs on the UI thread in posting order. onDestroy drops all of its pending work at once.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Keyed by template item id. A second item with the same id overwrites the entry, but the
     * earlier view stays in its panel and can no longer be updated or reset.
     */
    private HashMap<Integer, DynamicBaseComponent> componentMap = new HashMap<>();
    /**
     * Held as a single instance so cancelRefresh and removeCallbacks can remove exactly the
     * delayed music resume that resumeCapture posts.
     */
    private Runnable refreshRunnable = () -> playMusicEntry();

    public RecordPanelDelegate(RecordModel recordModel,
                               RecordPresenter recordPresenter,
                               LuaCallBackManager callBackManager,
                               View parent,
                               Context context) {
        this.recordModel = recordModel;
        this.recordPresenter = recordPresenter;
        this.callBackManager = callBackManager;
        // templateListener is already assigned here, even though it is declared further down.
        // Instance field initializers run before the constructor body.
        this.callBackManager.addListener(templateListener);
        this.context = context;
        // parent must contain all three panel ids. bindViews writes gravity on the right and left
        // panels as soon as it finds them.
        bindViews(parent);
        Sly.Companion.subscribe(this);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Removes only the pending delayed music resume. Queued panel adds and updates still run.
     */
    public void cancelRefresh() {
        mainHandler.removeCallbacks(refreshRunnable);
    }

    public void onDestroy() {
        // The null token removes every pending callback and message: queued adds, enable updates,
        // the double-posted clear and the delayed music resume.
        mainHandler.removeCallbacksAndMessages(null);
        Sly.Companion.unsubscribe(this);
    }

    /**
     * Only the right (tools) panel is emptied here. The root and left panels keep their views, and
     * componentMap keeps entries for the removed views until the next init clears it.
     */
    public void resetPanels() {
        if (rightPanel != null) {
            rightPanel.removeAllViews();
        }
        resumeCapture();
    }

    /**
     * 恢复一部分组件和事件
     */
    public void resumeCapture() {
        // With no SpeedBarComponent registered, the method returns before changing any flag. Past
        // this point MusicEntryComponent, RecordPreviewComponent and RecordFilterComponent are
        // cast and called with no null check, so they must be registered as well.
        if (recordModel.recordComponentManager.getComponent("SpeedBarComponent") == null) {
            return;
        }
        ((SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent")).clearSpeedOptions();
        recordModel.captureBtnEnable = true;
        recordModel.captureBtnEnableHint = "";
        recordModel.touchEnable = true;
        recordModel.focusEnable = true;
        recordModel.musicBtnEnable = true;
        recordModel.previewBtnEnable = true;
        // When the expression flag is set, the music resume is delayed by 1500 ms and the flag is
        // cleared, so a later call resumes at once. Otherwise music resumes immediately. A flagged
        // call followed by an unflagged one can therefore resume twice.
        if (recordModel.isExpressionProcessing) {
            mainHandler.postDelayed(refreshRunnable, 1500);
            recordModel.isExpressionProcessing = false;
        } else {
            ((MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent"))
                    .resumeMusic();
        }
        // Preview is re-enabled and both EP tab indexes go back to 0 only when the core reports a
        // break point count of zero or less.
        if (AxisService.factory.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0) {
            ((RecordPreviewComponent) recordModel.recordComponentManager.getComponent("RecordPreviewComponent")).setPreviewEnable(true);
            recordModel.tempSelectedTabInEP = 0;
            recordModel.selectedTabInEP = 0;
        }
        // The completion callback passed to setFilterEnabled is a no-op, so nothing here waits for
        // the filter to finish enabling.
        recordModel.captureMaxTimeEnable = true;
        ((RecordFilterComponent)recordModel.recordComponentManager.getComponent("RecordFilterComponent"))
                .setFilterEnabled(true, () -> {});
    }

    /**
     * Resets every mapped component, including any whose views resetPanels already removed.
     */
    public void resetAllComponents() {
        for (DynamicBaseComponent component : componentMap.values()) {
            component.reset();
        }
    }

    /**
     * Checks each link for null because it runs 1500 ms after being posted, by which time the
     * model or its manager may have changed. resumeCapture makes the same call with no checks.
     */
    private void playMusicEntry() {
        if (recordModel != null
                && recordModel.recordComponentManager != null
                && recordModel.recordComponentManager
                                .getComponent("MusicEntryComponent") != null) {
            ((MusicEntryComponent) recordModel.recordComponentManager
                    .getComponent("MusicEntryComponent")).resumeMusic();
        }
    }

    private void bindViews(View parent) {
        rightPanel = parent.findViewById(R.id.record_right_panel);
        rightPanel.gravity = Gravity.RIGHT;

        leftPanel = parent.findViewById(R.id.record_left_panel);
        leftPanel.gravity = Gravity.LEFT;

        rootPanel = parent.findViewById(R.id.record_root_panel);
    }

    /**
     * 监听 LuaUITemplateListener
     */
    private LuaUITemplateListener templateListener = new LuaUITemplateListener() {

        @Override
        protected void onTemplateInit(LuaUITemplateEvent.TemplateInit init) {
            // The clears in rebuildPanels run on this post. The adds they queue run one handler
            // turn later.
            mainHandler.post(() -> rebuildPanels(init));
        }

        @Override
        protected void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy destroy) {
            // Posted twice so the clear runs after the adds of any rebuild queued before it.
            mainHandler.post(() -> mainHandler.post(() -> clearAllPanels()));
        }

        @Override
        protected void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate update) {
            // Each of the four lists only changes enable state through updateComponent. dataEvent
            // items are never built by rebuildPanels, so their ids reach a widget only if they
            // match one built from another list.
            if (update.rootPanel != null) {
                for (LuaComponentType item : update.rootPanel) {
                    updateComponent(item);
                }
            }
            if (update.toolsPanel != null) {
                for (LuaComponentType item : update.toolsPanel) {
                    updateComponent(item);
                }
            }
            if (update.leftPanel != null) {
                for (LuaComponentType item : update.leftPanel) {
                    updateComponent(item);
                }
            }
            if (update.dataEvent != null) {
                for (LuaComponentType item : update.dataEvent) {
                    updateComponent(item);
                }
            }
        }

        private void clearAllPanels() {
            if (rightPanel != null) {
                rightPanel.removeAllViews();
            }
            if (rootPanel != null) {
                rootPanel.removeAllViews();
            }
            if (leftPanel != null) {
                leftPanel.removeAllViews();
            }
        }

        // Runs on the main thread. The three panels and componentMap are emptied synchronously
        // before any add is queued, so ids from the previous template stop receiving updates.
        // toolsPanel items go to rightPanel laid out vertically, while root and left items are
        // horizontal.
        private void rebuildPanels(LuaUITemplateEvent.TemplateInit init) {
            if (rootPanel != null) {
                rootPanel.removeAllViews();
            }
            if (rightPanel != null) {
                rightPanel.removeAllViews();
            }
            if (leftPanel != null) {
                leftPanel.removeAllViews();
            }
            componentMap.clear();
            if (init.rootPanel != null) {
                for (LuaComponentType item : init.rootPanel) {
                    dispatchComponent(item, rootPanel, LinearLayout.HORIZONTAL);
                }
            }
            if (init.toolsPanel != null) {
                for (LuaComponentType item : init.toolsPanel) {
                    dispatchComponent(item, rightPanel, LinearLayout.VERTICAL);
                }
            }
            if (init.leftPanel != null) {
                for (LuaComponentType item : init.leftPanel) {
                    dispatchComponent(item, leftPanel, LinearLayout.HORIZONTAL);
                }
            }
        }
    };

    private void updateComponent(LuaComponentType item) {
        // The lookup runs on the main thread when the post runs, after any add queued before it.
        // An id that was never built maps to null and updateEnable skips it.
        mainHandler.post(() -> updateEnable(componentMap.get(item.id), item));
    }

    /**
     * Parent folder of mExpressionPath plus a slash; "/a/b/e.lua" gives "/a/b/". A path with no
     * parent makes getParent return null, and the concatenation then yields "null/".
     */
    private String getRootPath() {
        return new File(recordModel.mExpressionPath).getParent() + "/";
    }

    /**
     * Matching is exact and case-sensitive. "TouchView" and "BaseComponent" both produce a
     * TouchView, and any other name adds nothing and leaves no map entry. direction is ignored for
     * Button, TouchView and SingleTouch.
     */
    private void dispatchComponent(LuaComponentType item, ViewGroup panel, int direction) {
        if ("Button".equals(item.component)) {
            postAddButton(item, panel);
        } else if ("Slider".equals(item.component)) {
            postAddSlider(item, panel, direction);
        } else if ("RadioGroup".equals(item.component)) {
            postAddRadioGroup(item, panel, direction);
        } else if ("TouchView".equals(item.component)
                || "BaseComponent".equals(item.component)) {
            postAddTouchView(item, panel);
        } else if ("SingleTouch".equals(item.component)) {
            postAddSinglePoint(item, panel);
        } else if ("Text".equals(item.component)) {
            postAddEditText(item, panel, direction);
        } else if ("CheckBox".equals(item.component)) {
            postAddCheckBox(item, panel, direction);
        }
    }

    /**
     * Each postAdd* defers creation by one more handler turn. Widgets are therefore added in the
     * same order that dispatchComponent was called.
     */
    private void postAddButton(LuaComponentType item, ViewGroup panel) {
        mainHandler.post(() -> addButton(item, panel));
    }

    /**
     * direction is accepted but not passed on; addCheckBox takes no direction.
     */
    private void postAddCheckBox(LuaComponentType item, ViewGroup panel, int direction) {
        mainHandler.post(() -> addCheckBox(item, panel));
    }

    private void postAddRadioGroup(LuaComponentType item, ViewGroup panel, int direction) {
        mainHandler.post(() -> addRadioGroup(item, direction, panel));
    }

    private void postAddEditText(LuaComponentType item, ViewGroup panel, int direction) {
        mainHandler.post(() -> addEditText(item, direction, panel));
    }

    private void postAddSlider(LuaComponentType item, ViewGroup panel, int direction) {
        mainHandler.post(() -> addSlider(item, direction, panel));
    }

    private void postAddSinglePoint(LuaComponentType item, ViewGroup panel) {
        mainHandler.post(() -> addSinglePoint(item, panel));
    }

    private void postAddTouchView(LuaComponentType item, ViewGroup panel) {
        mainHandler.post(() -> addTouchView(item, panel));
    }

    /**
     * The view is added to the panel before it is mapped, and put overwrites any earlier widget
     * with the same id.
     */
    private void addButton(LuaComponentType item, ViewGroup panel) {
        DynamicBaseComponent component = new Button(context);
        component.componentId = item.id;
        component.setDisableIconUrl(resolveIconUrl(item.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(item.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(item.highlightIcon));
        component.setTitle(item.title);
        component.setEnable(item.enable);
        component.setOnEventCallback(this::onButtonEvent);
        panel.addView(component);
        componentMap.put(item.id, component);
    }

    private void addCheckBox(LuaComponentType item, ViewGroup panel) {
        CheckBox component = new CheckBox(context);
        component.componentId = item.id;
        component.setDisableIconUrl(resolveIconUrl(item.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(item.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(item.highlightIcon));
        component.setTitle(item.title);
        component.setEnable(item.enable);
        component.setEffectKey(item.effectKey);
        component.setMaxValues(item.maxValue);
        component.setMinValues(item.minValue);
        component.setOnEventCallback(this::onCheckBoxEvent);
        component.setValue(item.value);
        panel.addView(component);
        componentMap.put(item.id, component);
    }

    private void addRadioGroup(LuaComponentType item, int direction, ViewGroup panel) {
        RadioGroup component = new RadioGroup(context);
        component.componentId = item.id;
        component.setDisableIconUrl(resolveIconUrl(item.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(item.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(item.highlightIcon));
        component.setRootPath(getRootPath());
        component.setSeleters(item.items);
        component.setTitle(item.title);
        component.setEnable(item.enable);
        component.setDirection(direction);
        component.setOnEventCallback(this::onRadioGroupEvent);
        panel.addView(component);
        componentMap.put(item.id, component);
    }

    private void addEditText(LuaComponentType item, int direction, ViewGroup panel) {
        EditText component = new EditText(context);
        component.componentId = item.id;
        component.setDisableIconUrl(resolveIconUrl(item.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(item.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(item.highlightIcon));
        component.setEffectKey(item.effectKey);
        component.setValueType(item.valueType);
        component.setTitle(item.title);
        component.setText(item.value);
        component.setHint(item.hint);
        component.setDirection(direction);
        component.setOnEventCallback(this::onEditTextEvent);
        panel.addView(component);
        componentMap.put(item.id, component);
    }

    /**
     * The widget's target is always rootPanel, whichever panel the widget itself is placed in.
     */
    private void addSinglePoint(LuaComponentType item, ViewGroup panel) {
        SinglePointComponent component = new SinglePointComponent(context);
        component.setDisableIconUrl(resolveIconUrl(item.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(item.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(item.highlightIcon));
        component.setEffectKey(item.effectKey);
        component.componentId = item.id;
        component.setEnable(item.enable);
        component.setTitle(item.title);
        component.setValueType(item.valueType);
        component.setMaxValues(item.maxValue);
        component.setMinValues(item.minValue);
        component.setTarget(rootPanel);
        component.setOnEventCallback(this::onSinglePointEvent);
        panel.addView(component);
        componentMap.put(item.id, component);
    }

    private void addSlider(LuaComponentType item, int direction, ViewGroup panel) {
        Slider component = new Slider(context);
        component.componentId = item.id;
        component.setDisableIconUrl(resolveIconUrl(item.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(item.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(item.highlightIcon));
        component.setTitle(item.title);
        component.setValueType(item.valueType);
        component.setMaxValues(item.maxValue);
        component.setMinValues(item.minValue);
        component.setValue(item.value);
        component.setDirection(direction);
        component.setEnable(item.enable);
        component.setOnEventCallback(this::onSliderEvent);
        panel.addView(component);
        // The listener is set after addView. Clicking a slider that ends up selected resets every
        // other mapped slider, so only one slider stays selected.
        component.setOnButtonClickListener(() -> resetOtherSliders(component));
        componentMap.put(item.id, component);
    }

    /**
     * Worked case with sliders A, B and C in the map. If a click leaves B selected, A and C are
     * reset and B is left alone. If the click leaves B unselected, the method returns at once and
     * nothing is reset.
     */
    private void resetOtherSliders(Slider sliderSelected) {
        if (!sliderSelected.selected) {
            return;
        }
        Collection<DynamicBaseComponent> components = componentMap.values();
        for (DynamicBaseComponent component : components) {
            if (component instanceof Slider) {
                Slider slider = (Slider) component;
                if (!slider.equals(sliderSelected)) {
                    slider.reset();
                }
            }
        }
    }

    /**
     * A TouchView gets no componentId, icons, title or enable flag from the item. It is still
     * mapped under item.id, so later enable updates reach it.
     */
    private void addTouchView(LuaComponentType item, ViewGroup panel) {
        DynamicBaseComponent component = new TouchView(context);
        component.setValueType(item.valueType);
        component.setMaxValues(item.maxValue);
        component.setMinValues(item.minValue);
        component.setOnEventCallback(this::onTouchViewEvent);
        panel.addView(component);
        componentMap.put(item.id, component);
    }

    /**
     * Like the six other handlers below, this passes the widget's message through unchanged.
     * currentGameID is read when the event fires, not when the widget was built, so a game switch
     * after the build sends events to the new id.
     */
    private void onButtonEvent(String message) {
        recordPresenter.setGameWithJson(recordModel.currentGameID, message);
    }

    private void onSinglePointEvent(String message) {
        recordPresenter.setGameWithJson(recordModel.currentGameID, message);
    }

    private void onSliderEvent(String message) {
        recordPresenter.setGameWithJson(recordModel.currentGameID, message);
    }

    private void onEditTextEvent(String message) {
        recordPresenter.setGameWithJson(recordModel.currentGameID, message);
    }

    private void onRadioGroupEvent(String message) {
        recordPresenter.setGameWithJson(recordModel.currentGameID, message);
    }

    private void onTouchViewEvent(String message) {
        recordPresenter.setGameWithJson(recordModel.currentGameID, message);
    }

    private void onCheckBoxEvent(String message) {
        recordPresenter.setGameWithJson(recordModel.currentGameID, message);
    }

    /**
     * Values that StringUtils.isEmpty reports as empty come back unchanged and without the root
     * prefix. Any other value is treated as relative to the expression's folder, so "icon.png"
     * with an expression path of "/a/b/e.lua" becomes "/a/b/icon.png".
     */
    private String resolveIconUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        return getRootPath() + url;
    }

    /**
     * Static, and a null component is skipped. That covers ids that were never built, were cleared
     * by a rebuild, or came from a component type dispatchComponent ignores.
     */
    private static void updateEnable(DynamicBaseComponent component, LuaComponentType componentType) {
        if (component != null) {
            component.setEnable(componentType.enable);
        }
    }
}
