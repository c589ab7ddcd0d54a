package com.alrabex.gpuimagefilter.filter;

/** The filter session of an export: it starts from the config string of the player's session. */
public class EffectFilter extends PolicyUrls {

    public void setConfig(String config) {
        FilterCenter.getInstance().setFilterConfig(mSessionId, config);
    }

    public void setFilterConfig(String config) {
        setConfig(config);
    }
}
