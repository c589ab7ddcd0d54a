package com.alrabex.gpuimagefilter.filter;

import java.util.Map;

/**
 * A filter session of a player, recorder or exporter: filters and effects added by type, configured
 * by conf maps, and written out or read back as a config string. The state lives in FilterCenter.
 */
public class FilterSession {
    protected final int mSessionId;

    public FilterSession() {
        mSessionId = FilterCenter.getInstance().createSession();
    }

    public int getSessionId() {
        return mSessionId;
    }

    public void reset() {
        FilterCenter.getInstance().clearSession(mSessionId);
    }

    public int addFilter(int type, String group) {
        return FilterCenter.getInstance().addFilter(mSessionId, type, group);
    }

    public int addEffect(int type, String group) {
        return addFilter(type, group);
    }

    public boolean updateFilterConf(int filterId, Map<Integer, Object> conf) {
        return FilterCenter.getInstance().updateFilterConf(mSessionId, filterId, conf);
    }

    public boolean updateFilterConfig(int filterId, Map<Integer, Object> conf) {
        return updateFilterConf(filterId, conf);
    }

    public boolean updateFilterParams(int filterId, Map<Integer, Object> conf) {
        return updateFilterConf(filterId, conf);
    }

    public boolean updateEffectParams(int effectId, Map<Integer, Object> conf) {
        return updateFilterConf(effectId, conf);
    }

    public boolean removeFilter(int filterId) {
        return FilterCenter.getInstance().removeFilter(mSessionId, filterId);
    }

    public boolean removeEffect(int effectId) {
        return removeFilter(effectId);
    }

    public String getFilterConfig() {
        return FilterCenter.getInstance().getFilterConfig(mSessionId);
    }
}
