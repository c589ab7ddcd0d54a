package rx.publish;

import io.reactivex.Flowable;
import io.reactivex.annotations.Nullable;

/**
 * An abstract {@link Flowable} subclass which carries a key.
 *
 * @param <K> the key value type
 * @param <T> the value type received and emitted by the Flowable
 */
public abstract class KeyedFlowable<K, T> extends Flowable<T> {

    /**
     * The optional key of this KeyedFlowable.
     */
    final K key;

    /**
     * Constructs a KeyedFlowable with the specified key.
     * @param key the key of this KeyedFlowable
     */
    protected KeyedFlowable(@Nullable K key) {
        // The key may be null; it is final and package-private, so it is fixed here and readable
        // only within rx.publish.
        this.key = key;
    }
}
