package com.alrabex.gpuimagefilter.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the media SDK's filter parameter: a filter session applies each conf entry
 * (key -> value) to it and keeps it as given; key 8 carries the private configuration map.
 */
public class BaseFilterParameter {
    public int mOPType;
    public Map<String, Object> mPrivateConf = new HashMap<>();
    public Map<Integer, Object> mConf = new HashMap<>();

    public void assign(BaseFilterParameter param) {
        mOPType = param.mOPType;
        mPrivateConf = new HashMap<>(param.mPrivateConf);
        mConf = new HashMap<>(param.mConf);
    }

    @SuppressWarnings("unchecked")
    public void updateWithConf(Map.Entry<Integer, Object> param) {
        mOPType |= param.getKey();
        if (param.getKey() == 8 && param.getValue() instanceof Map) {
            mPrivateConf.putAll((Map<String, Object>) param.getValue());
        } else {
            mConf.put(param.getKey(), param.getValue());
        }
    }
}
