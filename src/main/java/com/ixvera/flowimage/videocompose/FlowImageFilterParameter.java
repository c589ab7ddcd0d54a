/*
 * Carries the render callback for FlowImageFilter. The callback is read from configuration key 8
 * in updateWithConf and copied from another parameter by assign. FlowImageFilter reads it through
 * getRenderCallback.
 */
package com.ixvera.flowimage.videocompose;

import com.alrabex.gpuimagefilter.param.BaseFilterParameter;

import java.util.Map;

public class FlowImageFilterParameter extends BaseFilterParameter {
    private OnCustomFilterRenderCallback renderCallback;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        // The cast assumes the source is also a FlowImageFilterParameter; any other type throws
        // ClassCastException.
        this.renderCallback = ((FlowImageFilterParameter) param).renderCallback;
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> param) {
        super.updateWithConf(param);
        // Only key 8 is looked at, after super.updateWithConf has run. If the "render_callback"
        // entry is missing or of another type, the current callback is kept.
        if (param.getKey() == 8) {
            Object obj = mPrivateConf.get("render_callback");
            if (obj instanceof OnCustomFilterRenderCallback) {
                renderCallback = (OnCustomFilterRenderCallback) obj;
            }
        }
    }

    public OnCustomFilterRenderCallback getRenderCallback() {
        return renderCallback;
    }
}
