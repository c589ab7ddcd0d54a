/*
 * A GPU filter stage that hands each frame to a swappable render callback. If the callback reports
 * it drew, the output is the first framebuffer's color texture; if not, the input texture passes
 * through. updateParams takes the callback from the filter's parameter entries and calls
 * onFilterDestroy on a callback being replaced. destroy also calls onFilterDestroy on the current
 * callback. Every sample is delivered downstream and processMediaSample returns true, with or
 * without a callback.
 */
package com.ixvera.flowimage.videocompose;

import android.content.Context;
import android.util.Log;

import com.alrabex.gpuimagefilter.filter.BaseFilter;
import com.alrabex.gpuimagefilter.param.BaseFilterParameter;
import com.alrabex.ymrmodel.YYMediaSample;

import java.util.Map;

public class FlowImageFilter extends BaseFilter {
    private static final String TAG = "FlowImageFilter";

    private OnCustomFilterRenderCallback renderCallback;

    @Override
    public void deInit() {
        super.deInit();
        Log.d(TAG, "deInit() called");
    }

    @Override
    public void destroy() {
        super.destroy();
        Log.d(TAG, "destroy() called");
        if (renderCallback != null) {
            renderCallback.onFilterDestroy();
        }
    }

    @Override
    public void init(Context context, int outputWidth, int outputHeight, boolean needOESPort, int oFContext) {
        super.init(context, outputWidth, outputHeight, needOESPort, oFContext);
        Log.d(TAG, "init() called with: context = [" + context + "], outputWidth = [" + outputWidth + "], outputHeight = [" + outputHeight + "], isExtTexture = [" + needOESPort + "], oFContext = [" + oFContext + "]");
        // Runs after the base setup, so the vertical flip is turned on again on every init.
        this.setFlipY(true);
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object outputParams) {
        if (renderCallback != null) {
            // The framebuffer is bound before the callback runs, and the callback also gets its id
            // as the output target. It is unbound only after the sample has been updated.
            mFrameBuffers[0].bind();
            boolean processed = renderCallback.onFilterDrawFrame(mTexture.getTextureId(), mediaSample.mWidth, mediaSample.mHeight, mFrameBuffers[0].getFrameBufferId(),
                    mediaSample.mTimestampMs);
            // On false the sample keeps the input texture, so the frame passes through unchanged.
            // The framebuffer id is set in both cases.
            if (processed) {
                mediaSample.mTextureId = mFrameBuffers[0].getColorTextureId();
            } else {
                mediaSample.mTextureId = mTexture.getTextureId();
            }
            mediaSample.mFrameBufferId = mFrameBuffers[0].getFrameBufferId();
            mFrameBuffers[0].unbind();
        }
        // With no callback the sample goes downstream exactly as it arrived.
        deliverToDownStream(mediaSample);
        return true;
    }

    @Override
    protected void updateParams() {
        // Each entry is cast to FlowImageFilterParameter. With several entries, the last entry's
        // callback wins. An old callback is destroyed only when it is replaced by a different
        // instance or by null; re-applying the same instance leaves it alive.
        for (Map.Entry<Integer, BaseFilterParameter> item : mFilterInfo.filterParams.entrySet()) {
            OnCustomFilterRenderCallback newCallback = ((FlowImageFilterParameter) item.getValue()).getRenderCallback();
            if (renderCallback != null && renderCallback != newCallback) {
                renderCallback.onFilterDestroy();
            }
            renderCallback = newCallback;
            Log.i(TAG, "updateParams: callbass is " + (renderCallback == null ? "null" : "not null"));
        }
    }

    @Override
    public String getFilterName() {
        return "FlowImageFilter";
    }
}
