/*
 * Relays the filter's animation-stop event to up to two gift effect listeners through the given
 * handler, holding both by weak reference so it does not keep them alive.
 */
package com.alrabex.adapteriath;

import android.os.Handler;

import com.alrabex.gpuimagefilter.filter.OnOFEffectAnimationStopListener;
import com.alrabex.toolbox.log.LogHelper;

import java.lang.ref.WeakReference;

import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

public class PlayARGiftAnimationStopListener implements OnOFEffectAnimationStopListener {

    private Handler handler;

    private WeakReference<IATHPlayARGiftEffectListener> primaryRef;
    private WeakReference<IATHPlayARGiftEffectListener> secondaryRef;

    public PlayARGiftAnimationStopListener(
            Handler handler, IATHPlayARGiftEffectListener primaryListener, IATHPlayARGiftEffectListener secondaryListener
    ) {
        this.handler = handler;
        this.primaryRef = new WeakReference<>(primaryListener);
        this.secondaryRef = new WeakReference<>(secondaryListener);
    }

    @Override
    public void onOFEffectAnimationStop(final String effectId) {
        // Listeners are looked up only when the posted task runs, so one collected in between is
        // skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The secondary listener is told first, then the primary; a cleared primary
                // reference is logged, while a cleared secondary one is skipped silently.
                IATHPlayARGiftEffectListener listener = secondaryRef.get();
                if (listener != null) {
                    listener.onComplete(effectId);
                }
                listener = primaryRef.get();
                if (listener != null) {
                    listener.onComplete(effectId);
                } else {
                    LogHelper.warn(
                            "ATHPlayARGiftEffectListenerWrap",
                            "onOFEffectAnimationStop called, but IATHPlayARGiftEffectListener is null.");
                }
            }
        });
    }

}
