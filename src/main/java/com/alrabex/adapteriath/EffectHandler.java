/*
 * Holds the state used to play a gift effect: the filter, the handler and listeners passed to the
 * completion callback, and the effect id and resource path that EffectRenderTask reads under the
 * lock.
 */
package com.alrabex.adapteriath;

import android.os.Handler;

import com.alrabex.gpuimagefilter.filter.FilterManager;

import tv.athena.live.vsprotocol.IATHCustomVideoEffectHandler;
import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

public class EffectHandler implements IATHCustomVideoEffectHandler {

    FilterManager filter;

    Handler handler;

    IATHPlayARGiftEffectListener primaryListener;
    IATHPlayARGiftEffectListener secondaryListener;
    // 访问 filter 时需要加锁保护
    Object lock;
    int effectId;
    String resourcePath;

}
