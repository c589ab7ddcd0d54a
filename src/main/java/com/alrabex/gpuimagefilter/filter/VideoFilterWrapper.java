package com.alrabex.gpuimagefilter.filter;

import com.alrabex.gpuimagefilter.utils.PlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The filter session of the video editor: filters and effects with their colours, ranges,
 * objects and transforms, all kept as conf entries of the effect (key 2 arguments, 8 private
 * settings such as the effect file, its texts, visibility and sent config, 16 transform, 32
 * objects, 64 time range).
 */
public class VideoFilterWrapper extends FilterSession {
    private FilterInfoListener filterInfoListener;

    public interface FilterInfoListener {
        void onFilterInfo(int renderIndex, PlayItem item);
    }

    public void setFilterInfoListener(FilterInfoListener listener) {
        filterInfoListener = listener;
    }

    @Override
    public int addFilter(int type, String group) {
        int id = super.addFilter(type, group);
        FilterInfoListener listener = filterInfoListener;
        if (listener != null) {
            ArrayList<PlayItem> items = FilterCenter.getInstance().getFilterInfoList(mSessionId);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).filterId == id) listener.onFilterInfo(i, items.get(i));
            }
        }
        return id;
    }

    /** An effect of the brush preview group. */
    public int createPreviewEffect() {
        return addEffect(0, "preview");
    }

    public String getFilterConfigJson() {
        return getFilterConfig();
    }

    public void setEffectConfig(String config) {
        FilterCenter.getInstance().setFilterConfig(mSessionId, config);
    }

    /** Nothing is cached from the web here, so there is nothing to reload. */
    public void reloadWebResource() {
    }

    public void removeAllFilters() {
        reset();
    }

    public boolean setEffectParams(int effectId, Map<Integer, Object> params) {
        return updateFilterConf(effectId, params);
    }

    public boolean setEffectObjects(int effectId, Map<Integer, Object> objects) {
        return updateFilterConf(effectId, Collections.singletonMap(32, (Object) objects));
    }

    public boolean setEffectColor(int effectId, int paramId, float r, float g, float b) {
        Map<String, Object> args = new HashMap<>();
        args.put(paramId + ":Color", new float[]{r, g, b});
        return updateFilterConf(effectId, Collections.singletonMap(2, (Object) args));
    }

    public boolean setEffectRange(int startMs, int endMs, int paramId, int effectId) {
        return updateFilterConf(effectId, Collections.singletonMap(64, (Object) new long[]{startMs, endMs}));
    }

    public boolean updateEffectTransform(float x, float y, int rotation, float scale, int width, int height,
                                         boolean flip) {
        boolean updated = false;
        for (PlayItem item : FilterCenter.getInstance().getFilterInfoList(mSessionId)) {
            if ("preview".equals(item.group)) {
                updated |= updateFilterConf(item.filterId, Collections.singletonMap(16,
                        (Object) new float[]{x, y, rotation, scale, width, height, flip ? 1 : 0}));
            }
        }
        return updated;
    }

    /** A new effect in the exclusive group of the tag. */
    public int createEffect(String exclusiveTag) {
        return addEffect(0, exclusiveTag);
    }

    /** Loads the effect file into the effect; returns the param id (the effect's id), -1 if there is no such effect. */
    public int setEffectPath(String effectPath, int effectId, boolean global) {
        Map<String, Object> conf = new HashMap<>();
        conf.put("effectPath", effectPath);
        conf.put("global", global);
        return updateFilterConf(effectId, Collections.singletonMap(8, (Object) conf)) ? effectId : -1;
    }

    /** As setEffectPath, placing the effect where the finger touches. */
    public int setTouchEffectPath(String effectPath, int effectId, float x, float y, int rotation, float scale,
                                  boolean flip) {
        int paramId = setEffectPath(effectPath, effectId, false);
        updateFilterConf(effectId, Collections.singletonMap(16, (Object) new float[]{x, y, rotation, scale, 0, 0, flip ? 1 : 0}));
        return paramId;
    }

    public boolean sendEffectConfig(int effectId, Map<String, Object> config) {
        return updateFilterConf(effectId, Collections.singletonMap(8, (Object) new HashMap<>(config)));
    }

    public boolean setEffectTexts(String[] texts, int paramId, int effectId) {
        return updateFilterConf(effectId, Collections.singletonMap(8, (Object) Collections.singletonMap("texts", (Object) texts)));
    }

    public boolean setEffectVisible(int effectId, boolean visible) {
        return updateFilterConf(effectId, Collections.singletonMap(8, (Object) Collections.singletonMap("visible", (Object) visible)));
    }

    /** Fixes the effect to [startMs, endMs] of the video, fading out over its last fadeOutMs. */
    public boolean commitEffectRange(int startMs, int endMs, long fadeOutMs, int paramId, int effectId) {
        return updateFilterConf(effectId, Collections.singletonMap(64, (Object) new long[]{startMs, endMs, fadeOutMs}));
    }

    public boolean removeEffect(int paramId, int effectId) {
        return removeEffect(effectId);
    }
}
