package com.dralavo.storage.upload.aliyun

import com.dralavo.common.ZCOMM.STSReq
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The host's STS service: short-lived OSS credentials, the bucket and the object name of one upload.
 */
interface OssServer {

    @POST("biugo-video/upload/oss/sts")
    fun getSTS(@Body req: STSReq): Observable<StsResult>
}

/** A code of 0 or more is success; data then holds the credentials. */
class StsResult {
    var code: Int = 0
    var msg: String? = null
    var data: StsData? = null
}

class StsData {
    var sAccessKeyId: String = ""
    var sAccessKeySecret: String = ""
    var sSecurityToken: String = ""
    var sEndpoint: String = ""
    var sBucketName: String = ""
    var sFilename: String = ""
    var sDomain: String = ""
}
