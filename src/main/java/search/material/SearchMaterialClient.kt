package search.material

import com.vi.basesdk.http.DefaultRepository
import com.vi.basesdk.http.HttpParamHelper
import com.vi.musicphotoalbum.bean.MsResizeMediaInfo
import com.vi.musicphotoalbum.bean.SearchMaterialBean
import com.vi.musicphotoalbum.repo.SearchMaterialApi
import com.vi.musicphotoalbum.repo.SearchMaterialsult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 按选中的图片/视频匹配音乐相册素材，结果在主线程返回。
 */
class SearchMaterialClient private constructor() : DefaultRepository<SearchMaterialApi>() {

    companion object {
        @JvmField
        val instance = SearchMaterialClient()

        private const val PAGE_SIZE = 20
    }

    override fun getType(): Class<SearchMaterialApi> = SearchMaterialApi::class.java

    fun searchMaterials(infos: List<MsResizeMediaInfo>, page: Int): Observable<SearchMaterialsult> {
        val bean = SearchMaterialBean()
        bean.page = page
        bean.num = PAGE_SIZE
        for (info in infos) {
            val size = info.originalInfo?.let { "${it.realWidth}x${it.realHeight}" } ?: ""
            if (info.mediaType == MsResizeMediaInfo.TYPE_VIDEO) {
                bean.videoBaseInfos.add(SearchMaterialBean.VideoBaseInfosBean().apply {
                    dpi = size
                    duration = info.originalInfo?.duration ?: 0L
                })
            } else {
                bean.imageBaseInfos.add(SearchMaterialBean.ImageBaseInfosBean().apply { dpi = size })
            }
        }
        bean.imageCount = bean.imageBaseInfos.size
        bean.videoCount = bean.videoBaseInfos.size
        return api.getMatchMaterialList(bean, HttpParamHelper.getAppVersion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
