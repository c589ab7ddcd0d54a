/*
 * Holds text categories and per-category text item lists as LiveData for callers to fill and
 * observe, and cancels repository requests in onCleared.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.TextItem

class TextViewModel(application: Application) : AndroidViewModel(application) {

    private val appContext: Application = application

    // 分类数据
    val categories = MutableLiveData<ArrayList<CategoryItem>>()

    // 每个分类的具体数据
    private val itemsByCategory: HashMap<String, MutableLiveData<ArrayList<TextItem>>> = HashMap()

    private val repository = DavinciRequests()

    /**
     * Creates one LiveData per category on first use and returns the same instance on later calls.
     */
    fun getItemsLiveData(categoryType: String): MutableLiveData<ArrayList<TextItem>> {
        var liveData = itemsByCategory[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            itemsByCategory[categoryType] = liveData
        }
        return liveData
    }

    override fun onCleared() {
        super.onCleared()
        repository.cancelAll()
    }
}
