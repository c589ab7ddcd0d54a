/*
 * Publishes the category request's outcome through LiveData. Success posts status 0 and then the
 * text categories to the view model, and failure posts status 1 with the exception's code and
 * content.
 */
package com.dralavo.davinci.editor.module

import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.exception.DeException

class CategoryTextCallback : DECallBack<Result<CategoryResult>> {

    lateinit var viewModel: TextViewModel
    lateinit var statusLiveData: MutableLiveData<LoadStatus>

    override fun onResponse(res: Result<CategoryResult>) {
        statusLiveData.postValue(LoadStatus(0))
        // When data is null, null is still posted, so categories is cleared rather than left
        // unchanged.
        viewModel.categories.postValue(res.data?.textCategory)
    }

    override fun onError(e: DeException) {
        statusLiveData.postValue(LoadStatus(1, e.code, e.content))
    }
}
