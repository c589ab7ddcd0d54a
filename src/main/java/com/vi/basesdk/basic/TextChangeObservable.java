/*
 * Turns a TextView's text changes into an Observable of CharSequence. Each subscription creates a
 * TextChangeDisposable that is both the Disposable handed to the observer and the TextWatcher
 * added to the view. The base class then emits the view's current text. Disposing removes that
 * watcher, so each subscriber has its own watcher.
 */
package com.vi.basesdk.basic;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class TextChangeObservable extends BaseObservable2<CharSequence> {
    private TextView textView;

    public TextChangeObservable(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void bindSource(Observer<? super CharSequence> observer) {
        TextChangeDisposable disposable = new TextChangeDisposable(textView, observer);
        // onSubscribe comes before registering the watcher and before the base class's initial
        // onNext, as the Observer contract requires.
        observer.onSubscribe(disposable);
        textView.addTextChangedListener(disposable);
    }

    @Override
    protected CharSequence computeValue() {
        return textView.getText();
    }


    static final class TextChangeDisposable extends MainThreadDisposable implements TextWatcher {
        private final TextView view;
        private final Observer<? super CharSequence> observer;

        TextChangeDisposable(TextView view, Observer<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Prevents emitting after disposal, because the listener removal in onDispose may run
            // later on the main thread.
            if (!isDisposed()) {
                observer.onNext(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        protected void onDispose() {
            view.removeTextChangedListener(this);
        }
    }
}
