/*
 * Loads sticker categories and per-category sticker items through DavinciRequests and exposes them
 * as LiveData. Each load returns a fresh status LiveData that starts at state 2, then gets state 0
 * on success or state 1 with the error code and message. Items are kept in one reused
 * MutableLiveData per category, and outstanding requests are cancelled in onCleared.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.editor.module.bean.StickerResult
import com.dralavo.davinci.editor.module.exception.DeException

class StickerViewModel(application: Application) : AndroidViewModel(application) {

    private val appContext: Application = application

    // 分类数据
    private val categories = MutableLiveData<ArrayList<CategoryItem>>()

    // 每个分类的具体数据
    private val itemsByCategory: HashMap<String, MutableLiveData<ArrayList<StickerItem>>> = HashMap()

    private val repository = DavinciRequests()

    /**
     * Creates the category's LiveData on first use and returns that same instance afterwards, so
     * earlier observers see later loads.
     */
    fun getItemsLiveData(categoryType: String): MutableLiveData<ArrayList<StickerItem>> {
        var liveData = itemsByCategory[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            itemsByCategory[categoryType] = liveData
        }
        return liveData
    }

    val categoryList: LiveData<ArrayList<CategoryItem>>
        get() = categories

    /**
     * 加载贴纸列表
     */
    fun loadStickers(categoryType: String, page: Int): LiveData<LoadStatus> {
        val statusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        statusLiveData.postValue(LoadStatus(state = 2))
        repository.loadStickers(categoryType, page, object : DECallBack<Result<StickerResult>> {
            override fun onResponse(res: Result<StickerResult>) {
                statusLiveData.postValue(
                    LoadStatus(
                        state = 0,
                        totalPageCount = res.data?.totalPageCount ?: 0
                    )
                )
                val liveData = getItemsLiveData(categoryType)
                // Page 1 clears the stored list in place, and other pages append to it; for
                // example, pages 1 and 2 of 30 items each leave 60.
                if (page == 1) {
                    liveData.value?.clear()
                }
                // If no list is stored yet, the response list becomes the value, possibly null;
                // direct assignment needs the main thread.
                if (liveData.value != null) {
                    liveData.value?.addAll(res.data?.list ?: ArrayList())
                } else {
                    liveData.value = res.data?.list
                }
                // Republishes the mutated list, since clear and addAll alone do not notify
                // observers.
                liveData.postValue(liveData.value)
            }

            override fun onError(exception: DeException) {
                statusLiveData.postValue(
                    LoadStatus(
                        state = 1,
                        reason = exception.code,
                        msg = exception.content
                    )
                )
            }
        })
        return statusLiveData
    }

    /**
     * 加载贴纸分类
     */
    fun loadCategories(): LiveData<LoadStatus> {
        val statusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        statusLiveData.postValue(LoadStatus(state = 2))
        repository.loadCategories(object : DECallBack<Result<CategoryResult>> {
            override fun onResponse(res: Result<CategoryResult>) {
                statusLiveData.postValue(LoadStatus(state = 0))
                // Posts the sticker categories as received, without the album entry the background
                // loader adds, or null if the response has no data.
                categories.postValue(res.data?.stickerCategory)
            }

            override fun onError(exception: DeException) {
                statusLiveData.postValue(
                    LoadStatus(
                        state = 1,
                        reason = exception.code,
                        msg = exception.content
                    )
                )
            }
        })
        return statusLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels outstanding repository requests when the ViewModel is discarded.
        repository.cancelAll()
    }
}
