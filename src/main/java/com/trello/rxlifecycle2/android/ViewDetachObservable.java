/*
 * Subscribing registers an attach-state listener on the view that doubles as the emitter's
 * disposable. Each detach pushes the shared signal object, and disposing unregisters the listener.
 */
package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

/** An Observable that emits an item when its View is detached from its Window. */
final class ViewDetachObservable implements ObservableOnSubscribe<Object> {

  static final Object detachSignal = new Object();

  View view;

  @Override public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
    // Subscribing off the main thread throws here, before any listener is added.
    MainThreadDisposable.verifyMainThread();

    final ViewDetachDisposable disposable = new ViewDetachDisposable(emitter);
    emitter.setDisposable(disposable);

    view.addOnAttachStateChangeListener(disposable);
  }

  class ViewDetachDisposable extends MainThreadDisposable implements View.OnAttachStateChangeListener {
    final ObservableEmitter<Object> emitter;

    public ViewDetachDisposable(ObservableEmitter<Object> emitter) {
      this.emitter = emitter;
    }

    @Override
    protected void onDispose() {
      view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
      // Emits on every detach without completing, so a view detached twice yields two items.
      emitter.onNext(detachSignal);
    }
  }
}
