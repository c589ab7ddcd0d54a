/*
 * Contract for starting prioritized URL downloads, reprioritizing them and capping concurrent
 * downloads.
 */
package com.yy.mobile.http.download

import io.reactivex.Observable

interface IDispatcher {
    fun download(url: String, savePath: String, priority: Int): Observable<FileInfo>

    fun changeDownloadTaskPriority(url: String, priority: Int): Boolean
    fun setMaxDownloadCount(maxCount: Int)
}
