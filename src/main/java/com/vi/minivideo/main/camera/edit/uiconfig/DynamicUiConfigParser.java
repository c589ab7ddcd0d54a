/*
 * Turns an effect's JSON UI template into live Android components on three panels, then applies
 * global resource values to them. parseUiConfig reads and deserializes the template on an IO
 * thread, caching it on the effect item, and records the callback, current item and root path.
 * applyTemplate then runs on the main thread and rebuilds the components through addComponent,
 * which dispatches on the component string to one builder per kind. Builders take instances from a
 * ComponentPool or construct them by reflection, and removeAllComponents hands them back to the
 * pool. The context and all three panels must be set through the setters before parsing.
 */
package com.vi.minivideo.main.camera.edit.uiconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vi.basesdk.hiido.IHiidoStatisticCore;
import com.vi.basesdk.util.FileUtil2;
import com.vi.minivideo.main.camera.component.Button;
import com.vi.minivideo.main.camera.component.CheckBox;
import com.vi.minivideo.main.camera.component.ColorSlider;
import com.vi.minivideo.main.camera.component.DynamicBaseComponent;
import com.vi.minivideo.main.camera.component.EditText;
import com.vi.minivideo.main.camera.component.FontEditText;
import com.vi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.vi.minivideo.main.camera.component.RadioGroup;
import com.vi.minivideo.main.camera.component.SinglePointComponent;
import com.vi.minivideo.main.camera.component.Slider;
import com.vi.minivideo.main.camera.component.TouchView;
import com.vi.minivideo.main.camera.component.WebIcon;
import com.vi.minivideo.main.camera.edit.EditActivity;
import com.vi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.vi.minivideo.main.camera.edit.globalres.IGlobalResource;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.vi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.axis.AxisService;
import app.AppContext;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态UI配置解析器
 */
public class DynamicUiConfigParser {

    private static final String TAG = "DynamicUiConfigParser";
    /**
     * Holds root-panel entries and is the target of every SinglePointComponent; FontEditText views
     * go into its parent instead.
     */
    private ViewGroup rootPanel;
    private LuaLinearLayoutPanel leftPanel;
    private LuaLinearLayoutPanel toolsPanel;
    /**
     * Directory of the UI config file with a trailing slash; it is the prefix for every relative
     * icon and thumbnail path.
     */
    private String rootPath;
    private Context context;
    private DynamicBaseComponent.OnConfigCallback callback;
    private LocalEffectItem curEffectItem;

    /**
     * Components built by the latest applyTemplate, in the order root, tools, left;
     * removeAllComponents recycles exactly these.
     */
    private List<DynamicBaseComponent> components = new ArrayList<>();  // 当前所有组件
    private ComponentPool componentPool = new ComponentPool();

    /**
     * Clears the static FontEditText.history so a new parser starts without entries left by an
     * earlier one.
     */
    public DynamicUiConfigParser(){
        FontEditText.history.clear();
    }

    /**
     * Returns with only a log when uiConfigPath is empty, so the callback is never called in that
     * case. Because of subscribeOn, both doOnNext steps run on an IO thread. addLuaComponents runs
     * on the main thread. An exception in any step, including a reflective construction failure,
     * ends in onParseError on the main thread.
     */
    @SuppressLint("CheckResult")
    public void parseUiConfig(@NonNull final LocalEffectItem effectItem, final DynamicBaseComponent.OnConfigCallback callback) {
        if (TextUtils.isEmpty(effectItem.uiConfigPath)) {
            MLog.error(TAG, "parse jsonPath is empty");
            return;
        }
        Observable.just(effectItem)
                .doOnNext(this::loadTemplateData)
                .subscribeOn(Schedulers.io())
                .doOnNext(param -> prepareParse(callback, effectItem, param))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addLuaComponents, this::onParseError);
    }

    /**
     * effectItem and param are the same object here. rootPath is built from the parent of the
     * config file, e.g. "/data/fx/ui/config.json" gives "/data/fx/ui/". This step must run before
     * addLuaComponents because the builders read rootPath and callback.
     */
    private void prepareParse(final DynamicBaseComponent.OnConfigCallback callback, final LocalEffectItem effectItem, final LocalEffectItem param) throws Exception {
        this.callback = callback;
        this.curEffectItem = param;
        rootPath = new File(effectItem.uiConfigPath).getParent() + "/";
    }

    private void loadTemplateData(final LocalEffectItem effectItem) throws Exception {
        // The template is read only once per item, so parsing the same item again reuses the
        // cached template and ignores later changes to the file.
        if (effectItem.mTemplateData == null) {
            effectItem.mTemplateData = readTemplateInit(effectItem);
            MLog.info(TAG, "Read Effect Init File Success");
        }else{
            MLog.info(TAG, "Skip read Effect File!");
        }
    }

    /**
     * Components are built first because building registers the global resources that
     * replaceGlobalWebResources reads. That method only schedules its web work, so onParseFinish
     * fires before any directory copy finishes.
     */
    private void addLuaComponents(LocalEffectItem effectItem) throws Exception {
        MLog.info(TAG, "Start Add Lua Components");
        applyTemplate(effectItem);
        MLog.info(TAG, "Add Lua Components Finish!!");

        replaceGlobalWebResources();

        callback.onParseFinish();
    }

    private void onParseError(Throwable throwable) throws Exception {
        // Tears down any partly built components and drops the item and callback, so
        // onWebResourcesReplaced will not notify through this callback.
        removeAllComponents();
        curEffectItem = null;
        callback = null;
        MLog.error(TAG, "parseUiConfig Error!", throwable);
    }

    /**
     * The root must be a JSON object, or Gson's getAsJsonObject throws. The object is serialized
     * back to a string and mapped by GsonUtil. The finally block closes the reader even when
     * parsing fails.
     */
    private LuaUITemplateEvent.TemplateInit readTemplateInit(LocalEffectItem effectItem) throws IOException {
        MLog.info(TAG, "Read Effect Init File");
        File file = new File(effectItem.uiConfigPath);
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            JsonElement jsonElement = new JsonParser().parse(fileReader).getAsJsonObject();
            final String configJson = jsonElement.toString();
            LuaUITemplateEvent.TemplateInit event = GsonUtil.fromJson(configJson, LuaUITemplateEvent.TemplateInit.class);
            // 解析组件数据完毕
            return event;
        } finally {
            FileUtil.safeClose(fileReader);
        }
    }

    private static void refreshGlobalResource(LocalEffectItem effectItem, IGlobalResource resource) throws Exception {
        // A null lookup means no value is cached for this key, so the resource is left unchanged.
        Object obj = GlobalResourceManager.getInstance().getResource(resource.getGlobalResourceKey());
        if (obj == null) {
            MLog.warn(TAG, "Failed to fetch global Resource %s", resource.getGlobalResourceKey());
            return;
        }
        MLog.info(TAG, "Update Resource %s -> %s ", resource.getGlobalResourceKey(), obj);
        resource.updateGlobalResource(effectItem, obj);
    }

    private void onWebResourcesReplaced(boolean relocateFlag, List<IGlobalResource> list) throws Exception {
        MLog.warn(TAG, "Replace Global Web Resource Success!");
        // Notifies only when the effect directory was actually copied and a callback is still
        // held.
        if (relocateFlag && callback != null) {
            callback.onChangeWebResourceFile();
        }
    }

    private static void onWebResourcesReplaceFailed(Throwable t) throws Exception{
        MLog.warn(TAG, "Replace Global Web Resources Failed %s", Log.getStackTraceString(t));
    }

    /**
     * Resources that have a cached value are split into two groups. WebIcon resources wait for the
     * copy below, and all others are updated at once on the main thread. If the unzip directory is
     * missing, the non-web updates have already happened but the web ones are dropped.
     */
    @SuppressLint("CheckResult")
    private void replaceGlobalWebResources() {
        // Copied to a local so the async lambdas keep using this item even if the field is
        // replaced or cleared later.
        final LocalEffectItem curEffectItem = this.curEffectItem;
        if (curEffectItem == null) {
            return;
        }
        List<IGlobalResource> streams = curEffectItem.getGlobalResources();
        if (streams == null || streams.isEmpty()) {
            MLog.info(TAG, "No Need Replace Web Global Resource!");
            return;
        }
        List<IGlobalResource> webResources = new ArrayList<>();
        boolean hasWebRes = false;
        // Resources with no cached value are skipped entirely. hasWebRes therefore ends up true
        // exactly when webResources is non-empty.
        for (IGlobalResource resource : streams) {
            Object res = GlobalResourceManager.getInstance().getResource(resource.getGlobalResourceKey());
            if (res == null) {
                continue;
            }
            // 只处理网络图片
            if (resource instanceof WebIcon) {
                hasWebRes = true;
                webResources.add(resource);
            } else {
                resource.updateGlobalResource(curEffectItem, res);
            }
        }

        final File effectDir = new File(curEffectItem.effectPath);
        File unzipDir = new File(curEffectItem.unzipPath);
        if (!unzipDir.exists()) {
            MLog.error(TAG, "replaceGlobalWebResource effectDir == null, effect_path=" + curEffectItem.effectPath);
            return;
        }

        // The copy target is a fresh directory under the app's disk cache, named after the unzip
        // directory plus the current time. For example, "abc" at 12345 ms gives "abc_12345", so
        // repeated relocations never collide.
        final File recordDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "bi/.effect/web_effect");
        final File relocatedDir = new File(recordDir, unzipDir.getName() + "_" + System.currentTimeMillis());
        final boolean relocateFlag = hasWebRes;

        // The copy runs on IO. The list is then split into single resources, each refreshed on the
        // main thread, and collected back by toList. With no web resources, nothing is copied and
        // an empty list reaches onWebResourcesReplaced with the flag false.
        Observable.just(hasWebRes)
                .observeOn(Schedulers.io())
                .map((hasRes) -> relocateEffectDir(unzipDir, relocatedDir, curEffectItem, effectDir, webResources, hasRes))
                .flatMapIterable(it -> it)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(resource -> refreshGlobalResource(curEffectItem, resource))
                .toList()
                .subscribe(list -> onWebResourcesReplaced(relocateFlag, list), e -> onWebResourcesReplaceFailed(e));
    }

    /**
     * When web resources exist, copies the whole unzip directory to `to` and points effectPath at
     * the entry in `to` that has the old effect directory's name. For example, unzip ".../abc"
     * with effect ".../abc/fx" gives ".../abc_12345/fx". Only the last name of the effect path is
     * kept. The list is returned unchanged either way.
     */
    @NonNull
    private static List<IGlobalResource> relocateEffectDir(File from, File to, LocalEffectItem item, File originalDir, List<IGlobalResource> webResFiles, Boolean hasWebRes) throws Exception {
        // 如果有网络图片资源，则需要将效果目录复制到平台相关的目录下
        if (hasWebRes) {
            FileUtil2.copyDir(from.getAbsolutePath(), to.getAbsolutePath());
            item.effectPath = new File(to, originalDir.getName()).getAbsolutePath();
            MLog.info(TAG, "Changed EffectItem dir:%s", item.effectPath);
        } else {
            MLog.info(TAG, "Need Not changed effect DIR!", item.effectPath);
        }
        return webResFiles;
    }

    /**
     * 应用模板到解析器
     */
    private void applyTemplate(LocalEffectItem effectItem) {

        // Global commands and existing components are cleared first, so reapplying a template
        // replaces the UI instead of stacking onto it. Root and left entries are built with
        // direction 0 and tools entries with direction 1.
        LuaUITemplateEvent.TemplateInit developerTemplateData = effectItem.mTemplateData;

        effectItem.clearGlobalCmd();
        removeAllComponents();

        // Collects every effectKey joined by "_" in root, tools, left order for the statistics
        // event. For example, keys "a" and "b" become "a_b_" and then "a_b" once the trailing
        // separator is cut.
        StringBuilder key2 = new StringBuilder();
        // 解析组件数据完毕
        List<LuaComponentType> rootComponents = developerTemplateData.rootPanel;
        // 生成Android 组件
        if (rootComponents != null) {
            for (LuaComponentType component : rootComponents) {
                addComponent(component, rootPanel, 0);
                key2.append(component.effectKey).append("_");
            }
        }

        List<LuaComponentType> toolsComponents = developerTemplateData.toolsPanel;
        if (toolsComponents != null) {
            for (LuaComponentType component : toolsComponents) {
                addComponent(component, toolsPanel, 1);
                key2.append(component.effectKey).append("_");
            }
        }

        // An empty or missing left list hides the panel with INVISIBLE, which keeps its layout
        // space.
        if (!FP.empty(developerTemplateData.leftPanel)) {
            leftPanel.setVisibility(View.VISIBLE);
            for (LuaComponentType component : developerTemplateData.leftPanel) {
                addComponent(component, leftPanel, 0);
                key2.append(component.effectKey).append("_");
            }
        } else {
            leftPanel.setVisibility(View.INVISIBLE);
        }

        if (key2.length() > 0) {
            key2.deleteCharAt(key2.length() - 1);
        }
        // The event is sent only when the context is an EditActivity, since brush strength and
        // size come from it.
        if (context instanceof EditActivity) {
            // 效果统计上报
            Map<String, String> map = new HashMap<>();
            map.put("key1", ((EditActivity) context).getBrushStrength() + "");
            map.put("key2", ((EditActivity) context).getBrushSize() + "");
            map.put("key3", effectItem.info.id + "");
            map.put("key4", key2.toString());
            AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20320",
                    "0004", map);
        }

        // These four values are always overwritten, even with defaults. exclusiveTag, signColor
        // and signIconPath change only when the template gives a non-empty value, so otherwise
        // they keep their previous values.
        effectItem.limitCount = developerTemplateData.limitCount;
        effectItem.durationMS = developerTemplateData.durationMS;
        effectItem.fadeoutDuration = developerTemplateData.fadeoutDuration;
        effectItem.globalEffect = developerTemplateData.globalEffect;
        if (!StringUtils.isEmpty(developerTemplateData.exclusiveTag)) {
            effectItem.exclusiveTag = developerTemplateData.exclusiveTag;
        }

        if (!StringUtils.isEmpty(developerTemplateData.thumbColor)) {
            try {
                // An unparseable colour string is logged and leaves signColor unchanged, so one
                // bad value does not abort the template.
                effectItem.signColor = Color.parseColor(developerTemplateData.thumbColor);
            } catch (IllegalArgumentException e) {
                MLog.error(TAG, "parseUiConfig parseColor error, thumbColor=" + developerTemplateData.thumbColor);
            }
        }
        if (!StringUtils.isEmpty(developerTemplateData.thumbImage)) {
            // The thumbnail path is relative to the config directory, e.g. "thumb.png" gives
            // "/data/fx/ui/thumb.png".
            effectItem.signIconPath = rootPath + developerTemplateData.thumbImage;
        }
    }

    /**
     * Unknown component strings are ignored without a log. "Web" entries are first converted to a
     * WebComponent and skipped when that conversion returns null. Only some builders use
     * direction.
     */
    private void addComponent(LuaComponentType component, ViewGroup parent, int direction) {
        if ("Button".equals(component.component)) {
            addButton(component, parent);
        } else if ("Slider".equals(component.component)) {
            addSlider(component, parent, direction);
        } else if ("RadioGroup".equals(component.component)) {
            addRadioGroup(component, parent, direction);
        } else if ("TouchView".equals(component.component)) {
            addTouchView(component, parent);
        } else if ("SingleTouch".equals(component.component)) {
            addSinglePointComponent(component, parent);
        } else if ("ColorSlider".equals(component.component)) {
            addColorSlider(component, parent, direction);
        } else if ("CheckBox".equals(component.component)) {
            addCheckBox(component, parent, direction);
        } else if ("Text".equals(component.component)) {
            addEditText(component, parent, direction);
        } else if ("FontText".equals(component.component)) {
            addFontEditText(component, parent);
        } else if ("Web".equals(component.component)) {
            LuaUITemplateEvent.WebComponent webComponent = LuaUITemplateEvent.WebComponent.parseComponent(component);
            if (webComponent == null) {
                return;
            }
            addWebIcon(webComponent, parent, direction);
        }
    }

    private void addButton(LuaComponentType component, ViewGroup parent) {
        // Every builder follows this pattern. Icon paths are resolved against rootPath, bindingKey
        // takes the type string, and the view is added to its parent and recorded in components so
        // removeAllComponents can recycle it.
        Button button = obtainComponent(Button.class);
        button.componentId = component.id;
        button.setDisableIconUrl(resolvePath(component.disableIcon));
        button.setNormalIconUrl(resolvePath(component.normalIcon));
        button.setHighlightIconUrl(resolvePath(component.highlightIcon));
        button.setTitle(component.title);
        button.setEnable(component.enable);
        button.setEffectKey(component.effectKey);
        button.setOnConfigCallback(callback);
        button.bindingKey = component.component;
        parent.addView(button);
        components.add(button);
    }

    private void addRadioGroup(LuaComponentType component, ViewGroup parent, int direction) {
        RadioGroup radioGroup = obtainComponent(RadioGroup.class);
        radioGroup.componentId = component.id;

        // Unlike other builders, the radio group also receives rootPath itself, besides the
        // resolved icon URLs.
        radioGroup.setRootPath(rootPath);
        radioGroup.setDisableIconUrl(resolvePath(component.disableIcon));
        radioGroup.setNormalIconUrl(resolvePath(component.normalIcon));
        radioGroup.setHighlightIconUrl(resolvePath(component.highlightIcon));
        radioGroup.setSeleters(component.items);
        radioGroup.setTitle(component.title);
        radioGroup.setEnable(component.enable);
        radioGroup.setEffectKey(component.effectKey);
        radioGroup.setValueType(component.valueType);
        radioGroup.setDirection(direction);
        radioGroup.setOnConfigCallback(callback);
        radioGroup.bindingKey = component.component;
        parent.addView(radioGroup);
        components.add(radioGroup);
    }

    private void addSlider(LuaComponentType component, ViewGroup parent, int direction) {
        Slider slider = obtainComponent(Slider.class);
        slider.componentId = component.id;
        slider.setDisableIconUrl(resolvePath(component.disableIcon));
        slider.setNormalIconUrl(resolvePath(component.normalIcon));
        slider.setHighlightIconUrl(resolvePath(component.highlightIcon));
        slider.setTitle(component.title);
        slider.setEnable(component.enable);
        slider.setEffectKey(component.effectKey);
        slider.setValueType(component.valueType);
        slider.setMaxValues(component.maxValue);
        slider.setMinValues(component.minValue);
        slider.setValue(component.value);
        slider.setDirection(direction);
        slider.setOnConfigCallback(callback);
        slider.bindingKey = component.component;
        parent.addView(slider);
        components.add(slider);
    }

    private void addTouchView(LuaComponentType component, ViewGroup parent) {
        // A touch view gets no id, icons or title; only the value range, effect key and callback
        // are set.
        TouchView touchView = obtainComponent(TouchView.class);
        touchView.setValueType(component.valueType);
        touchView.setMaxValues(component.maxValue);
        touchView.setMinValues(component.minValue);
        touchView.setEffectKey(component.effectKey);
        touchView.setOnConfigCallback(callback);
        touchView.bindingKey = component.component;
        parent.addView(touchView);
        components.add(touchView);
    }

    private void addSinglePointComponent(LuaComponentType component, ViewGroup parent) {
        SinglePointComponent singlePointComponent = obtainComponent(SinglePointComponent.class);
        singlePointComponent.setDisableIconUrl(resolvePath(component.disableIcon));
        singlePointComponent.setNormalIconUrl(resolvePath(component.normalIcon));
        singlePointComponent.setHighlightIconUrl(resolvePath(component.highlightIcon));
        singlePointComponent.setEffectKey(component.effectKey);
        singlePointComponent.componentId = component.id;
        singlePointComponent.setEnable(component.enable);
        singlePointComponent.setTitle(component.title);
        singlePointComponent.setValueType(component.valueType);
        singlePointComponent.setMaxValues(component.maxValue);
        singlePointComponent.setMinValues(component.minValue);
        // The target is always the root panel, whichever panel holds this component.
        singlePointComponent.setTarget(rootPanel);
        singlePointComponent.setOnConfigCallback(callback);
        singlePointComponent.bindingKey = component.component;
        parent.addView(singlePointComponent);
        components.add(singlePointComponent);

    }

    private void addColorSlider(LuaComponentType component, ViewGroup parent, int direction) {
        ColorSlider colorSlider = obtainComponent(ColorSlider.class);
        colorSlider.componentId = component.id;
        colorSlider.setDisableIconUrl(resolvePath(component.disableIcon));
        colorSlider.setNormalIconUrl(resolvePath(component.normalIcon));
        colorSlider.setHighlightIconUrl(resolvePath(component.highlightIcon));
        colorSlider.setTitle(component.title);
        colorSlider.setEnable(component.enable);
        colorSlider.setEffectKey(component.effectKey);
        colorSlider.setMaxValues(component.maxValue);
        colorSlider.setMinValues(component.minValue);
        colorSlider.setValue(component.value);
        colorSlider.setDirection(direction);
        colorSlider.setOnConfigCallback(callback);
        colorSlider.bindingKey = component.component;
        parent.addView(colorSlider);
        components.add(colorSlider);

    }

    private void addCheckBox(LuaComponentType component, ViewGroup parent, int direction) {
        // direction is accepted but not applied to the check box.
        CheckBox checkBox = obtainComponent(CheckBox.class);
        checkBox.componentId = component.id;
        checkBox.setDisableIconUrl(resolvePath(component.disableIcon));
        checkBox.setNormalIconUrl(resolvePath(component.normalIcon));
        checkBox.setHighlightIconUrl(resolvePath(component.highlightIcon));
        checkBox.setTitle(component.title);
        checkBox.setEnable(component.enable);
        checkBox.setEffectKey(component.effectKey);
        checkBox.setMaxValues(component.maxValue);
        checkBox.setMinValues(component.minValue);
        checkBox.setOnConfigCallback(callback);
        checkBox.setValue(component.value);
        checkBox.bindingKey = component.component;
        parent.addView(checkBox);
        components.add(checkBox);

    }

    private void addEditText(LuaComponentType componentType, ViewGroup parent, int direction) {
        EditText editText = obtainComponent(EditText.class);
        editText.componentId = componentType.id;
        editText.setDisableIconUrl(resolvePath(componentType.disableIcon));
        editText.setNormalIconUrl(resolvePath(componentType.normalIcon));
        editText.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        editText.setEffectKey(componentType.effectKey);
        editText.setMaxValues(componentType.maxValue);
        editText.setMinValues(componentType.minValue);
        editText.setValueType(componentType.valueType);
        editText.setTitle(componentType.title);
        editText.setText(componentType.value);
        editText.setHint(componentType.hint);
        editText.setOnConfigCallback(callback);
        editText.setDirection(direction);
        editText.bindingKey = componentType.component;
        parent.addView(editText);
        components.add(editText);
    }

    private void addFontEditText(LuaComponentType componentType, ViewGroup parent) {
        // Placement is allowed only for the root panel; otherwise the entry is logged and skipped.
        if (parent != rootPanel) {
            MLog.error(TAG, "FontEditText only be added in rootPanel");
            return;
        }
        FontEditText fontEditText = obtainComponent(FontEditText.class);
        fontEditText.componentId = componentType.id;
        fontEditText.setDisableIconUrl(resolvePath(componentType.disableIcon));
        fontEditText.setNormalIconUrl(resolvePath(componentType.normalIcon));
        fontEditText.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        fontEditText.setEffectKey(componentType.effectKey);
        fontEditText.setMaxValues(componentType.maxValue);
        fontEditText.setMinValues(componentType.minValue);
        fontEditText.setValueType(componentType.valueType);
        fontEditText.setCurEffectItem(curEffectItem);
        fontEditText.resourceKey = componentType.getGlobalKey();
        fontEditText.setTitle(componentType.title);
        fontEditText.setHint(componentType.hint);
        fontEditText.setInputRegex(componentType.inputRegex);
        fontEditText.setOnConfigCallback(callback);
        fontEditText.setValue(componentType.value);
        fontEditText.bindingKey = componentType.component;
        // The view goes into the root panel's parent with its own layout params, not into the root
        // panel. rootPanel.removeAllViews therefore does not detach it; the pool's recycle does.
        ViewGroup parentParent = (ViewGroup) parent.getParent();
        parentParent.addView(fontEditText, fontEditText.getAddLayoutParams());

        // Registered as a global resource under the key from getGlobalKey, which needs
        // curEffectItem to be set already.
        addGlobalResource(fontEditText);
        components.add(fontEditText);
    }

    private void addGlobalResource(IGlobalResource fontEditText) {
        // Null components and components with an empty key are not registered.
        if (fontEditText == null) {
            return;
        }
        if (TextUtils.isEmpty(fontEditText.getGlobalResourceKey())) {
            return;
        }
        MLog.info(TAG, "Add Global Resource %s", fontEditText);
        curEffectItem.addGlobalResource(fontEditText);
    }

    private void addWebIcon(LuaUITemplateEvent.WebComponent component, ViewGroup parent, int direction) {
        WebIcon webIcon = obtainComponent(WebIcon.class);
        webIcon.componentId = component.id;
        webIcon.setDisableIconUrl(resolvePath(component.disableIcon));
        webIcon.setNormalIconUrl(resolvePath(component.normalIcon));
        webIcon.setHighlightIconUrl(resolvePath(component.highlightIcon));
        webIcon.setValueType(component.valueType);
        webIcon.setTitle(component.title);
        webIcon.setUrl(component.url);
        webIcon.setOnConfigCallback(callback);
        webIcon.setCmd(component.webCMD);
        webIcon.setCurEffectItem(curEffectItem);

        webIcon.bindingKey = component.component;
        parent.addView(webIcon);

        // Registering the web icon makes it one of the WebIcon resources that
        // replaceGlobalWebResources defers until after the directory copy.
        addGlobalResource(webIcon);
        components.add(webIcon);
    }

    /**
     * A pooled instance is returned as is; the caller's setters overwrite its state. On a pool
     * miss, the class needs a public constructor taking a Context. Any failure is wrapped in
     * IllegalStateException so it reaches onParseError through the Rx chain.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    private <T extends DynamicBaseComponent> T obtainComponent(Class<T> type) {
        DynamicBaseComponent fetch = componentPool.obtain(type);
        if (fetch == null) {
            try {
                Constructor<T> constructor = type.getConstructor(Context.class);
                return constructor.newInstance(context);
            } catch (Throwable t) {
                MLog.error(TAG, "NewInstance Component Failed!", t);
                throw new IllegalStateException(t);
            }
        } else {
            MLog.info(TAG, "Hit Cache Component %s", fetch);
            return (T) fetch;
        }
    }

    public void removeAllComponents() {
        // Recycling detaches each tracked view from whichever parent holds it, including
        // FontEditText outside the root panel. Clearing the panels afterwards also drops untracked
        // views. All three panels must already be set.
        for (DynamicBaseComponent component : components) {
            componentPool.recycle(component);
        }
        components.clear();
        rootPanel.removeAllViews();
        leftPanel.removeAllViews();
        toolsPanel.removeAllViews();
        MLog.info(TAG, "Remove All components");
    }

    /**
     * 重置组件UI状态
     */
    public void refreshComponents() {
        // Resets each current component; pooled components are not affected.
        for (DynamicBaseComponent component : components) {
            component.reset();
        }
    }

    public void updateFontEditText(int status) {
        // Affects only the first FontEditText found and does nothing when none exists.
        FontEditText fontEditText = findComponent(FontEditText.class);
        if (fontEditText != null) {
            fontEditText.setVisibilityByState(status);
        }
    }

    /**
     * Returns the first match in build order (root, tools, left), including subclasses of the
     * type, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends DynamicBaseComponent> T findComponent(Class<T> type) {
        for (DynamicBaseComponent component : components) {
            if (type.isInstance(component)) {
                return (T) component;
            }
        }
        return null;
    }

    public void clearCache() {
        // Only pooled components are dropped, so components on screen stay. The next
        // obtainComponent for each type constructs a new instance.
        componentPool.clear();
    }

    /**
     * Null or empty input is returned unchanged. Any other value gets rootPath as a prefix even if
     * it is already absolute, e.g. "icon/a.png" gives "/data/fx/ui/icon/a.png".
     */
    private String resolvePath(String uri) {
        if (StringUtils.isEmpty(uri)) {
            return uri;
        }
        return rootPath + uri;
    }

    /**
     * Must be set before parsing, since reflective construction and the statistics check both use
     * it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setLeftPanel(LuaLinearLayoutPanel leftPanel) {
        this.leftPanel = leftPanel;
    }

    public void setToolsPanel(LuaLinearLayoutPanel toolsPanel) {
        this.toolsPanel = toolsPanel;
    }

    public void setRootPanel(ViewGroup rootPanel) {
        this.rootPanel = rootPanel;
    }
}
