package albumdata

import android.provider.MediaStore
import com.yy.mobile.config.BasicConfig
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * 系统相册 (MediaStore) 中的图片
 */
class AlbumRepository private constructor() {

    companion object {
        @JvmStatic
        val instance: AlbumRepository by lazy { AlbumRepository() }

        /** 所有图片的路径，按添加时间排序 (newestFirst 为 true 时最新的在前) */
        @JvmStatic
        fun getAllImagesObservable(newestFirst: Boolean, selection: String?, selectionArgs: Array<String>?): Observable<List<String>> {
            return Observable.fromCallable { queryImages(newestFirst, selection, selectionArgs).map { it.second } }
        }

        /** (bucket 名称, 路径) 列表 */
        private fun queryImages(newestFirst: Boolean, selection: String?, selectionArgs: Array<String>?): List<Pair<String, String>> {
            val result = ArrayList<Pair<String, String>>()
            val order = MediaStore.Images.Media.DATE_ADDED + if (newestFirst) " DESC" else " ASC"
            val cursor = BasicConfig.getInstance().appContext.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                selection, selectionArgs, order) ?: return result
            cursor.use {
                while (it.moveToNext()) {
                    val path = it.getString(0) ?: continue
                    result.add(Pair(it.getString(1) ?: "", path))
                }
            }
            return result
        }
    }

    /** 按相册分组的图片，相册按首次出现的顺序 */
    fun queryImageBuckets(): Maybe<MutableList<ImageBucket>> {
        return Maybe.fromCallable {
            val buckets = LinkedHashMap<String, ImageBucket>()
            for ((name, path) in queryImages(true, null, null)) {
                buckets.getOrPut(name) { ImageBucket(name, ArrayList()) }.imageList.add(path)
            }
            buckets.values.toMutableList()
        }
    }
}

class ImageBucket(val bucketName: String, val imageList: MutableList<String>)
