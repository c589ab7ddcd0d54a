package com.alrabex.gpuimagefilter.filter;

/** The filter session of an export: it starts from the config string of the player's session. */
public class EffectFilter extends FilterSession {

    public void setConfig(String config) {
        FilterCenter.getInstance().setFilterConfig(mSessionId, config);
    }

    public void setFilterConfig(String config) {
        setConfig(config);
    }

    public int createFilter(int type, String group) {
        return addFilter(type, group);
    }

    public boolean setParams(int filterId, java.util.Map<Integer, Object> conf) {
        return updateFilterConf(filterId, conf);
    }

    /** Adds the effect file (an .ofeffect) to the session at the given intensity; returns its id. */
    public int applyEffect(String effectPath, float intensity) {
        int effectId = addEffect(14, "-1");
        java.util.Map<Integer, Object> params = new java.util.HashMap<>(2);
        params.put(1, effectPath);
        params.put(2, intensity);
        updateEffectParams(effectId, params);
        return effectId;
    }

    /** Sets the session's filters from the JSON config of the editor (the player session's config). */
    public void setFilterJson(String json) {
        setConfig(json);
    }

    /** Adds the blur effect file around a video scaled by videoSizeRatio; returns its id. */
    public int addBlurEffect(String effectPath, float videoSizeRatio) {
        return applyEffect(effectPath, videoSizeRatio);
    }
}
