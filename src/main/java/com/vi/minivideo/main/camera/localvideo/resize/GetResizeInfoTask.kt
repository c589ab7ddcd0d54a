/*
 * Turns selected local images or videos into ResizeMediaInfo entries carrying the chosen quality,
 * a media type and the source path. The batch entry point builds the whole list on an IO thread
 * and hands it to the listener on the main thread. The single-item observable is used per item
 * through StartGetInfoTask1, and StartGetInfoTask2 collects the results.
 */
package com.vi.minivideo.main.camera.localvideo.resize

import com.vi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** 开始读取选中图片/视频的信息，生成对应的ResizeMediaInfo列表 */
object GetResizeInfoTask {

    /**
     * Emits exactly one entry and then completes; unlike the batch path it sets no
     * multiClipVideoInfo.
     */
    private fun emitResizeInfo(quality: Long, localInfo: LocalInfo, emitter: ObservableEmitter<ResizeMediaInfo>) {
        val resizeMediaInfo = ResizeMediaInfo(quality)
        // Type 1 maps to media type 1, and every other value, including unknown ones, maps to 2.
        if (localInfo.type == 1){
            resizeMediaInfo.setMediaType(1);
        } else {
            resizeMediaInfo.setMediaType(2);
        }
        resizeMediaInfo.setOriginalPath(localInfo.path)
        emitter.onNext(resizeMediaInfo)
        emitter.onComplete()
    }

    fun startGetResizeInfoTask(infoList: List<LocalInfo>, quality: Long, listener: OnGetResizeInfoTask?) {
        // Empty input is answered at once on the caller's thread with an empty list, and no work
        // is scheduled.
        if (infoList.isEmpty()) {
            listener?.onFinish(arrayListOf())
            return
        }
        Observable.just(infoList)
                .map { list: List<LocalInfo> ->
                    val resultList = arrayListOf<ResizeMediaInfo>()
                    for (localInfo in list) {
                        val resizeMediaInfo = ResizeMediaInfo(quality)
                        if (localInfo.type == 1){
                            resizeMediaInfo.setMediaType(1);
                        } else {
                            resizeMediaInfo.setMediaType(2);
                        }
                        resizeMediaInfo.setOriginalPath(localInfo.path)
                        resizeMediaInfo.multiClipVideoInfo = localInfo.clipInfo
                        resultList.add(resizeMediaInfo)
                    }
                    resultList
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ localInfoList: ArrayList<ResizeMediaInfo> -> listener?.onFinish(localInfoList) }) { throwable: Throwable? -> listener?.onFinish(arrayListOf()) }
    }

    internal fun buildResizeInfoObservable(localInfo: LocalInfo, quality: Long): Observable<ResizeMediaInfo> {
        return Observable.create<ResizeMediaInfo> { emitter: ObservableEmitter<ResizeMediaInfo> -> emitResizeInfo(quality, localInfo, emitter) }
    }

    interface OnGetResizeInfoTask {
        fun onFinish(resizeMediaInfoList: ArrayList<ResizeMediaInfo>)
    }

}
