/*
 * Uploads a local file to Alibaba Cloud OSS with temporary STS credentials. Each upload first asks
 * a Retrofit service for credentials, then builds or reuses the one shared OSS client. It then
 * derives the object name and public URL and hands an UploadRequest to a put call or a progress
 * call wrapped as an Observable. The client, credential provider and endpoint are singleton state
 * behind a synchronized check: changed keys, token or endpoint replace the client, while identical
 * values reuse it.
 */
package com.dralavo.storage.upload.aliyun

import android.text.TextUtils
import app.host.AppHostRegistry
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.dralavo.arch.observable.ObservableCalls
import com.dralavo.common.ZCOMM.STSReq
import com.dralavo.musicstore.ZCOMM.UserId
import com.dralavo.storage.upload.core.Uploader
import io.reactivex.Observable
import upload.UploadProgress

object AliyunUploader : Uploader {

    val instance: AliyunUploader get() = this

    /**
     * Runs once, when the object is first used, and turns on OSS SDK logging for the whole
     * process.
     */
    init {
        //开启OSS日志
        OSSLog.enableLog()
    }

    /**
     * Built on first use from the host's Retrofit instance, so the host registry must be ready
     * before the first upload.
     */
    private val ossServerLazy: OssServer by lazy {
        AppHostRegistry.getRetrofit().create(OssServer::class.java)
    }

    /**
     * Replaced whenever credentials change; an UploadRequest made earlier keeps the client it
     * captured.
     */
    private var oss: OSS? = null

    private var tokenProvider: OSSStsTokenCredentialProvider? = null

    private var endPoint: String? = null

    /**
     * Synchronized so that two concurrent uploads cannot both build a client, or pair one call's
     * token with another call's endpoint.
     */
    @Synchronized
    private fun createOssIfNeed(
        accessKeyId: String,
        secretKeyId: String,
        securityToken: String,
        endPoint: String
    ) {
        var needCreate: Boolean = tokenProvider == null || this.endPoint == null
        if (!needCreate) {
            tokenProvider?.run {
                // Inside run these names read the cached provider's own values, so a refreshed
                // securityToken alone is enough to force a new provider and client.
                if (this.accessKeyId != accessKeyId
                    || this.secretKeyId != secretKeyId
                    || this.securityToken != securityToken
                    || this@AliyunUploader.endPoint != endPoint
                ) {
                    needCreate = true
                }
            }
        }
        if (needCreate) {
            tokenProvider =
                OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken)
            this.endPoint = endPoint
            //创建配置对象
            val conf = ClientConfiguration()
            conf.connectionTimeout = 60 * 1000 // 连接超时
            conf.socketTimeout = 60 * 1000 // socket超时
            conf.maxConcurrentRequest = 5 // 最大并发请求数
            conf.maxErrorRetry = 2 // 失败后最大重试次数
            //新建OSS
            oss = OSSClient(
                AppHostRegistry.getContext(),
                endPoint,
                tokenProvider,
                conf
            )
        }
    }

    /**
     * Only the text from the first dot of the file name onward is kept, and only if it is 5 chars
     * or fewer with the dot. "song.mp3" with objectName "x" gives "x.mp3". "a.tar.gz" yields no
     * suffix, and "/data/com.app/f.jpg" gives ".jpg".
     */
    private fun buildObjectName(filePath: String, objectName: String): String {
        //获取文件后缀
        var suffix: String = ""
        // Searching starts just after the last slash, which skips dots in directory names; with no
        // slash, lastIndexOf returns -1 and the search starts at 0.
        val startIndex = filePath.indexOf(".", filePath.lastIndexOf("/") + 1)
        if (startIndex != -1) {
            val tempSuffix = filePath.substring(startIndex)
            // A found dot always leaves at least "." here, so "song." gives the suffix ".".
            if (!TextUtils.isEmpty(tempSuffix) && tempSuffix.length <= 5) {
                suffix = tempSuffix
            }
        }
        return "$objectName$suffix"
    }

    /**
     * Built again for every upload, so identity values are read from the host at call time.
     */
    private fun buildStsRequest():STSReq {
        val appIdentity = AppHostRegistry.getAppIdentity()
        val userId = UserId()
        userId.iAppId = appIdentity.appId
        userId.lUid = appIdentity.userId
        userId.sVersion = appIdentity.userAgent
        userId.sGuid = appIdentity.deviceId
        userId.sCountry = appIdentity.country
        val stsReq = STSReq()
        stsReq.tId = userId
        return stsReq
    }

    /**
     * The STS reply must have code zero or above and non-null data. Otherwise the stream fails
     * with UploadException before any client is touched.
     */
    override fun uploadFile(filePath: String): Observable<UploadProgress> {
        return getOssServer().getSTS(buildStsRequest())
            .map {
                if (it.code >= 0 && it.data != null) {
                    // 创建oss
                    it.data!!.run {
                        createOssIfNeed(
                            sAccessKeyId,
                            sAccessKeySecret,
                            sSecurityToken,
                            sEndpoint
                        )
                        val objectName = buildObjectName(filePath, sFilename)
                        // Joins the domain and object name with exactly one slash: both "d/" and
                        // "d" with "a.mp3" give "d/a.mp3".
                        val url =
                            if (sDomain.endsWith("/")) {
                                "$sDomain$objectName"
                            } else {
                                "$sDomain/$objectName"
                            }
                        // oss is non-null here because createOssIfNeed ran just above and never
                        // clears it.
                        UploadRequest(url, objectName, filePath, sBucketName, oss!!)
                    }
                } else {
                    // A throw inside map reaches subscribers as an onError carrying this
                    // UploadException.
                    throw UploadException("getSTS fail code=${it.code}")
                }
            }
            .flatMap { uploadRequest ->
                uploadRequest.run {
                    ObservableCalls.create(AliyunPutUploadCall(this))
                }
            }
    }

    /**
     * Repeats uploadFile's STS and request steps, and only the final call differs, so a change to
     * one path must be copied to the other.
     */
    override fun uploadFileWithProgress(filePath: String): Observable<UploadProgress> {
        return getOssServer().getSTS(buildStsRequest())
            .map {
                if (it.code >= 0 && it.data != null) {
                    // 创建oss
                    it.data!!.run {
                        createOssIfNeed(
                            sAccessKeyId,
                            sAccessKeySecret,
                            sSecurityToken,
                            sEndpoint
                        )
                        val objectName = buildObjectName(filePath, sFilename)
                        val url =
                            if (sDomain.endsWith("/")) {
                                "$sDomain$objectName"
                            } else {
                                "$sDomain/$objectName"
                            }
                        UploadRequest(url, objectName, filePath, sBucketName, oss!!)
                    }
                } else {
                    throw UploadException("getSTS fail code=${it.code}")
                }
            }
            .flatMap { uploadRequest ->
                uploadRequest.run {
                    ObservableCalls.createWithProgress(AliyunProgressUploadCall(this))
                }
            }
    }

    private fun getOssServer(): OssServer {
        return ossServerLazy
    }

}
