/*
 * Error consumer that prints each received throwable's stack trace and goes no further.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.functions.Consumer;

final class ErrorPrintConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
