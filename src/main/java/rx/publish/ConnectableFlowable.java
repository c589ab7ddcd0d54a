package rx.publish;

import io.reactivex.Flowable;
import io.reactivex.annotations.BackpressureKind;
import io.reactivex.annotations.BackpressureSupport;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.SchedulerSupport;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.flowable.FlowablePublishAlt;
import io.reactivex.internal.operators.flowable.FlowablePublishClassic;
import io.reactivex.internal.operators.flowable.FlowableRefCount;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Connectable Flowable whose refCount always counts over the FlowablePublishAlt form rather than
 * the classic publish.
 */
public abstract class ConnectableFlowable<T> extends io.reactivex.flowables.ConnectableFlowable<T> {
    /**
     * Returns a variant of this ConnectableFlowable instance that uses
     * FlowablePublishAlt in place of FlowablePublishClassic.
     * @return a ConnectableFlowable instance whose type is not FlowablePublishClassic.
     */
    private io.reactivex.flowables.ConnectableFlowable<T> asPublishAlt() {
        // Only the classic publish is swapped; any other subclass, an Alt included, is returned
        // unchanged.
        if (this instanceof FlowablePublishClassic) {
            FlowablePublishClassic<T> cf = (FlowablePublishClassic<T>)this;
            // The new Alt reuses the classic's source and buffer size and goes through the
            // connectable assembly hook.
            return RxJavaPlugins.onAssembly(
                    new FlowablePublishAlt<T>(cf.publishSource(), cf.publishBufferSize()));
        }
        return this;
    }
    /**
     * Wraps this instance, in its FlowablePublishAlt form, into a FlowableRefCount.
     * @return a reference-counted version of this {@code ConnectableFlowable} instance.
     */
    @BackpressureSupport(BackpressureKind.PASS_THROUGH)
    @SchedulerSupport(SchedulerSupport.NONE)
    @CheckReturnValue
    @NonNull
    public Flowable<T> refCount() {
        // Always wraps the Alt form, so a classic publish is never reference-counted directly.
        return RxJavaPlugins.onAssembly(new FlowableRefCount<T>(asPublishAlt()));
    }

    /**
     * Instructs this ConnectableFlowable to establish the connection to its upstream source
     * and give the subscription {@link Disposable} to the callback.
     * @param connection the callback for the current connection state, never null
     */
    public abstract void connect(@NonNull Consumer<? super Disposable> connection);
}
