/*
 * Plays the configured gift effect: holding the handler's lock, it creates the effect once, then
 * passes the resource path and a completion listener to the filter.
 */
package com.alrabex.adapteriath;

import com.alrabex.gpuimagefilter.utils.FilterConstants;

import java.util.HashMap;
import java.util.Map;

class EffectRenderTask implements Runnable {

    EffectHandler effect;

    @Override
    public void run() {
        synchronized (effect.lock) {
            if (effect.filter == null) {
                return;
            }
            // 效果实例化
            if (effect.effectId == FilterConstants.INVALID_FILTER_ID) {
                // Storing the new id lets later runs reuse this effect instead of adding another.
                effect.effectId = effect.filter.addFilter(30, "-1");
            }
            // 播放
            Map<Integer, Object> params = new HashMap<>();
            params.put(1, effect.resourcePath);
            params.put(
                    32,
                    new PlayARGiftAnimationStopListener(effect.handler, effect.primaryListener, effect.secondaryListener)
            );
            effect.filter.updateFilterParams(effect.effectId, params);
        }
    }

}
