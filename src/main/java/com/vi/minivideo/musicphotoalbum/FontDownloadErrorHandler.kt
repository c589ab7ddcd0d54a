/*
 * Logs any font download error passed to this RxJava error consumer at debug level.
 */
package com.vi.minivideo.musicphotoalbum

import io.reactivex.functions.Consumer
import logging.Logger

private object FontDownloadErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        Logger.debug("FilterListFragment", "Font download error" + throwable)
    }
}
