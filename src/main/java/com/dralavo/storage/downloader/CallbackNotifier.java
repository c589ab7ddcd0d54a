/*
 * Groups static notification entry points that each take a FileCallback subscriber, a request tag,
 * and either a Disposable or a loading payload.
 */
package com.dralavo.storage.downloader;

import io.reactivex.disposables.Disposable;

public final class CallbackNotifier<T> {

    public static void notifySubscribe(final FileCallback subscriber, final Object tag, final Disposable d) {
    }

    public static void notifyLoading(final FileCallback subscriber, final Object tag, final Object o) {
    }

}
