/*
 * Loads background categories and per-category background items, either from the network through
 * DavinciRequests or from the device's image store, and exposes them as LiveData. Each load call
 * returns its own status LiveData, which first receives state 2 and then state 0 on success or
 * state 1 with an error code and message. Item lists live in one MutableLiveData per category,
 * created on first request and reused afterwards, so views can observe a category before or after
 * loading it. Pending repository requests are cancelled in onCleared.
 */
package com.dralavo.davinci.editor.module

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentResolver
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.exception.DeException
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BackgroundViewModel(application: Application) : AndroidViewModel(application) {

    val appContext = application
    /**
     * setSelectedItem writes this with postValue, so callers on any thread can set it, and
     * observers see the value later on the main thread.
     */
    val selectedItem = MutableLiveData<BgItem>()

    // 分类数据
    private val categories = MutableLiveData<ArrayList<CategoryItem>>()

    // 每个分类的具体数据
    private val itemsByCategory: HashMap<String, MutableLiveData<ArrayList<BgItem>>> = HashMap()

    private val repository = DavinciRequests()

    val flagLiveData = MutableLiveData<Boolean>()

    /**
     * Returns the same instance for a given category on every call; loaders write into it, so
     * observers obtained earlier still receive later results.
     */
    fun getItemsLiveData(categoryType: String): MutableLiveData<ArrayList<BgItem>> {
        var liveData = itemsByCategory[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            itemsByCategory[categoryType] = liveData
        }
        return liveData
    }

    val categoryList: LiveData<ArrayList<CategoryItem>>
        get() = categories

    fun setSelectedItem(bgItem: BgItem?) {
        selectedItem.postValue(bgItem)
    }

    /**
     * 加载背景列表
     */
    fun loadBackgrounds(categoryType: String, page: Int): LiveData<LoadStatus> {
        val statusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        // Posted before the request is sent; the callback then replaces it with state 0 or state
        // 1.
        statusLiveData.postValue(LoadStatus(state = 2))
        repository.loadBackgrounds(categoryType, page, object : DECallBack<Result<BgResult>> {
            override fun onResponse(res: Result<BgResult>) {
                statusLiveData.postValue(
                    LoadStatus(
                        state = 0,
                        totalPageCount = res.data?.totalPageCount ?: 0
                    )
                )

                val liveData = getItemsLiveData(categoryType)
                // Page 1 empties the current list in place, and later pages append to it. Example:
                // page 1 with 20 items, then page 2 with 20, leaves 40 items.
                if (page == 1) {
                    liveData.value?.clear()
                }
                // With no list yet, the response list itself becomes the value, which is null if
                // the response carried no data. Assigning value directly is setValue, which
                // LiveData requires to happen on the main thread.
                if (liveData.value != null) {
                    liveData.value?.addAll(res.data?.list ?: ArrayList())
                } else {
                    liveData.value = res.data?.list
                }
                // clear and addAll change the list without notifying anyone, so the same list is
                // posted again to make observers refresh.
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
     * 加载背景分类
     */
    fun loadCategories(): LiveData<LoadStatus> {
        val statusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        statusLiveData.postValue(LoadStatus(state = 2))
        repository.loadCategories(object : DECallBack<Result<CategoryResult>> {
            override fun onResponse(res: Result<CategoryResult>) {
                statusLiveData.postValue(LoadStatus(state = 0))
                // 是否支持相册？
                res.data?.bgCategory?.also {
                    // Only when the response holds a category list is an album entry with cateId
                    // "localAlbum" inserted at index 0, ahead of the server categories; without
                    // data, null is posted.
                    val albumCat = CategoryItem()
                    albumCat.cateId = "localAlbum"
                    albumCat.cateName = appContext.getString(R.string.de_album_cat_name)
                    it.add(0, albumCat)
                }
                categories.postValue(res.data?.bgCategory)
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
     * 加载本地图库的图片
     */
    @SuppressLint("CheckResult")
    fun loadLocalImages(categoryType: String): LiveData<LoadStatus> {
        // Queries the device's image store on the io scheduler and delivers the result on the main
        // thread. Any exception thrown while querying or reading the cursor reaches ErrorConsumer
        // as state 1.
        val statusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        statusLiveData.postValue(LoadStatus(state = 2))

        Observable.create(ObservableOnSubscribe<BgResult> {
            try {
                // 获取内容提供者
                val contentResolver = appContext.contentResolver

                // 过滤的mime类型
                val mime = arrayOf("image/jpeg", "image/png")

                // 要查询的列
                val columns = arrayOf(
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME
                )

                // 内容提供者查询
                val cursor: Cursor? =
                        // R - Build.Version_Codes.R = 30
                    if (Build.VERSION.SDK_INT >= 30) {
                        // From API 30 the filter, sort and paging go in a query Bundle. Older
                        // versions pass the same filter as a selection string and append limit and
                        // offset to the sort order. Both ask for JPEG or PNG images, newest
                        // modified first, at most 5 rows from offset 0.
                        val queryArgs = Bundle().apply {
                            // SQL 中 WHERE 从句的选择（字符串）
                            putString(
                                ContentResolver.QUERY_ARG_SQL_SELECTION,
                                "${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=?"
                            )

                            // SQL 中 WHERE 从句的选择参数（字符串数组）
                            putStringArray(
                                ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                                mime
                            )

                            // 单排序列（字符串数组）
                            putStringArray(
                                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                                arrayOf(MediaStore.Images.Media.DATE_MODIFIED)
                            )

                            // 排序方向
                            putInt(
                                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                            )

                            // 限制（整数）
                            putInt(ContentResolver.QUERY_ARG_LIMIT, 5)

                            // 偏移（整数）
                            putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                        }

                        // 获取内容提供者查询游标
                        contentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            columns,
                            queryArgs,
                            null
                        )
                    } else {
                        // 获取内容提供者查询游标
                        contentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            columns,
                            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            mime,
                            MediaStore.Images.Media.DATE_MODIFIED + " desc limit 5 offset 0"
                        )
                    }
                // Each row becomes a BgItem of type 3. Its id is the row _ID as a string, its
                // title is the display name or an empty string, and its localUrl is the DATA
                // column value.
                val res = BgResult()
                res.list = ArrayList()
                cursor?.also {
                    while (it.moveToNext()) {
                        val _id = it.getLong(it.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                        val display_name = it.getString(
                            it.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                        ) ?: ""
                        val localUrl = it.getString(
                            it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        )
                        res.list!!.add(BgItem().apply {
                            this.id = _id.toString()
                            this.title = display_name
                            this.localUrl = localUrl
                            this.type = 3
                        })
                    }
                    cursor.close()
                }
                res.totalCount = res.list!!.size
                // With rows found the result reports a single page, otherwise zero pages; a
                // missing cursor yields an empty list.
                res.totalPageCount = if (res.totalCount > 0) 1 else 0
                it.onNext(res)
            } catch (e: Exception) {
                // 发送查询错误……
                it.onError(e)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                statusLiveData.postValue(
                    LoadStatus(
                        state = 0,
                        totalPageCount = 1
                    )
                )
                // Each call empties the category list in place first, so a reload replaces what it
                // already holds.
                val liveData = getItemsLiveData(categoryType)
                liveData.value?.clear()
                // observeOn the main thread makes assigning value directly allowed here, and the
                // postValue below then notifies observers of the in-place changes.
                if (liveData.value != null) {
                    liveData.value?.addAll(it.list ?: ArrayList())
                } else {
                    liveData.value = it.list
                }
                liveData.postValue(liveData.value)
            }, ErrorConsumer<BgResult>(statusLiveData))
        return statusLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the repository's outstanding requests when the ViewModel is discarded.
        repository.cancelAll()
    }
}
