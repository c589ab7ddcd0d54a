/*
 * A function object that maps each LocalInfo to a one-item ResizeMediaInfo observable with a fixed
 * quality, a shape that fits RxJava's flatMap.
 */
package com.vi.minivideo.main.camera.localvideo.resize

import com.vi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import io.reactivex.ObservableSource

internal class StartGetInfoTask1(private val quality: Long) : (LocalInfo) -> ObservableSource<out ResizeMediaInfo> {
    override fun invoke(localInfo: LocalInfo): ObservableSource<out ResizeMediaInfo> {
        return GetResizeInfoTask.buildResizeInfoObservable(localInfo, quality)
    }
}
