/*
 * Posts a loaded entrance list to the view model's entrance LiveData and logs its size; postValue
 * lets this run off the main thread.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import com.vi.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.log.MLog

internal class PostCachedEntranceItems(
    private val model: VideoEditViewModel
) : (ArrayList<EntranceItem>) -> Unit {
    override fun invoke(list: ArrayList<EntranceItem>) {
        model.entranceLiveData.postValue(list)
        MLog.info(VideoEditViewModel.TAG, "Load Cache Entrance Data Success: %s", list.size)
    }

}
