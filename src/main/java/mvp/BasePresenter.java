package mvp;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds the attached view weakly, so a presenter never keeps a finished
 * screen alive. getView is null before attachView and after detachView or onDestroy.
 */
public abstract class BasePresenter<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /** True once the view is gone: a late answer must not touch it. */
    public boolean isDestroyed() {
        return getView() == null;
    }

    public void onDestroy() {
        detachView();
    }
}
