/*
 * Receives one page of text items and appends it to the list LiveData that the view model keeps
 * under cacheKey. Before appending, it posts a complete status that carries the total page count.
 * All three lateinit properties must be set before a callback runs.
 */
package com.dralavo.davinci.editor.module

import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.editor.module.bean.TextResult
import com.dralavo.davinci.editor.module.exception.DeException

class TextPageCallback : DECallBack<Result<TextResult>> {
    lateinit var viewModel: TextViewModel
    lateinit var statusLiveData: MutableLiveData<LoadStatus>
    lateinit var cacheKey: String

    override fun onResponse(res: Result<TextResult>) {
        statusLiveData.postValue(LoadStatus(0, totalPageCount = res.data?.totalPageCount ?: 0))
        val liveData = viewModel.getItemsLiveData(cacheKey)
        // 分页数据进行追加
        if (liveData.value != null) liveData.value?.addAll(
            res.data?.list ?: ArrayList()
        ) else {
            // Assigning value directly requires this to run on the main thread.
            liveData.value = res.data?.list
        }
        // Because the list is mutated in place, reposting the same reference is what notifies
        // observers of appended pages.
        liveData.postValue(liveData.value)
    }

    override fun onError(e: DeException) {
        statusLiveData.postValue(LoadStatus(1, e.code, e.content))
    }
}
