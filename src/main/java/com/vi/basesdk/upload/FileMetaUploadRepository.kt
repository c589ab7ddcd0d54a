/*
 * Reports artifact metadata to the server through the VideoUploadApi client. It adds the user's
 * uid and hdid to the caller's map, turns the map into JSON, sends it as a query string and maps
 * the reply to a success flag.
 */
package com.vi.basesdk.upload

import app.AppContext
import com.vi.basesdk.http.DefaultRepository
import com.belvoza.hiidostatis.api.HiidoSDK
import io.reactivex.Observable
import org.json.JSONObject
import tv.athena.util.RuntimeInfo

/**
 * 上传制品数据仓库
 *
 */
object FileMetaUploadRepository : DefaultRepository<VideoUploadApi>(false) {

    override fun getType(): Class<VideoUploadApi> = VideoUploadApi::class.java

    /**
     * 上报制品信息，附带 uid 与 hdid，并去掉 JSON 中的所有反斜杠
     */
    fun uploadFileMeta(
            type: Int,
            data:MutableMap<String, Any>
    ): Observable<Boolean> {
        // This writes into the caller's map, so any existing uid or hdid entry is replaced.
        data["uid"] = AppContext.getUid()
        data["hdid"] = HiidoSDK.instance().getHdid(RuntimeInfo.sAppContext)
        // Every backslash is removed, so an escaped slash such as \/ comes out as /.
        val dataStr = JSONObject(data).toString().replace("\\", "")
        return api.uploadAttachment(type, dataStr).map { it.isSuccess }
    }

}
