/*
 * Appends each incoming entry to one shared list and returns that same list, so each call yields
 * everything collected so far.
 */
package com.vi.minivideo.main.camera.localvideo.resize

import com.vi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo

internal class StartGetInfoTask2(private val outputList: ArrayList<ResizeMediaInfo>) : (ResizeMediaInfo) -> ArrayList<ResizeMediaInfo> {
    override fun invoke(resizeMediaInfo: ResizeMediaInfo): ArrayList<ResizeMediaInfo> {
        outputList.add(resizeMediaInfo)
        return outputList
    }
}
