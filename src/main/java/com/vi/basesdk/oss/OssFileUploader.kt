/*
 * Uploads a list of local files to OSS as one RxJava stream of UploadResult. upload() stores the
 * subscriber's emitter and calls fetchOssToken, which gets an STS token from tokenCache (keyed by
 * the files' absolute paths) or from OssUploadRepository. uploadAll then builds one OSSClient from
 * that token and starts one inner Observable per file: a resumable upload when part uploads are
 * enabled and the file is over the size threshold, otherwise a single put. Each inner stream
 * updates its UploadInfo2 in place, and the outer emitter gets throttled percent updates, the
 * first error, and a final 100% result once every file has an ossReqId. Disposing the outer stream
 * disposes every inner subscription, which cancels the running OSS tasks.
 */
package com.vi.basesdk.oss

import android.os.Environment
import android.webkit.MimeTypeMap
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.vi.basesdk.util.FileUtil3
import com.yy.mobile.config.BasicConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import tv.athena.config.manager.AppConfig
import java.io.File
import kotlin.math.max

/**
 * Oss File Uploader
 */
class OssFileUploader(private val files: List<File>, private val bUploadByParts: Boolean) {

    companion object {
        private const val TAG = "OssFileUploader"

        /**
         * Keyed by the list of absolute paths, so only the same files in the same order match an
         * entry; it sits in the companion and is shared by all uploader instances.
         */
        private val tokenCache = mutableMapOf<List<String>, OssTokenBean>() // 用于缓存token
    }

    /**
     * Holds the token subscription and every per-file upload subscription, so one dispose from
     * upload() stops them all.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set when the token arrives and before uploadAll runs; the perform* methods read its bucket
     * from here.
     */
    private var tokenBean: OssTokenBean? = null
    /**
     * Time of the last progress result sent to the outer emitter, used to limit updates to one per
     * 100 ms; starting at 0 lets the first event through.
     */
    private var lastEmitTime = 0L

    /**
     * Buckets whose resumable uploads carry a SHA1 in metadata, read as a comma-separated config
     * string; if reading throws, the two default names are used.
     */
    private val sha1Buckets = try { AppConfig.getString("support_sha1_bucket", "isoda-inner,isoda").split(",") } catch (e : Exception) { listOf("isoda-inner", "isoda") }

    /**
     * The outer subscriber's emitter, captured by upload(); it is null until upload() is
     * subscribed, so every use goes through ?.
     */
    private var emitter: ObservableEmitter<UploadResult>? = null

    /**
     * Returns the cached token for this exact file list if present, otherwise asks the repository
     * for a token covering files.size objects.
     */
    private fun buildTokenObservable(): Observable<OssTokenBean> {
        val key = files.map { it.absolutePath }
        val token = tokenCache[key]
        return if (token == null) {
            OssUploadRepository().fetchUploadToken(files.size)
        } else {
            Observable.just(token)
        }
    }

    /**
     * Client config used when part uploads are enabled: 12 s connect and 20 s socket timeout, 2
     * concurrent requests, 3 retries; SDK logging is turned on in debuggable builds.
     */
    private fun createUploadClientConfig(): ClientConfiguration {
        val configuration = ClientConfiguration()
        configuration.apply {
            connectionTimeout = 12 * 1000
            socketTimeout = 20 * 1000
            maxConcurrentRequest = 2
            maxErrorRetry = 3
        }
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }

        return configuration
    }

    /**
     * Default config of createOssClient, used when part uploads are disabled: same connect
     * timeout, but an 8 s socket timeout and 2 retries.
     */
    private fun createResumeClientConfig(): ClientConfiguration {
        val configuration = ClientConfiguration()
        configuration.apply {
            connectionTimeout = 12 * 1000
            socketTimeout = 8 * 1000
            maxConcurrentRequest = 2
            maxErrorRetry = 2
        }
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }

        return configuration
    }

    /**
     * Takes the content type from the path's extension; with no extension or an unknown one it
     * returns an empty string.
     */
    private fun getMimeType(file: File): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        val mimeFromExt = extension?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it).orEmpty()
        } ?: ""
        Logger.info(TAG, "GetMimeType File:${file.name} -> $mimeFromExt")
        return mimeFromExt
    }

    /**
     * A file is big when its size exceeds the configured KB value times 1024, with a floor of
     * 524288 bytes; e.g. a config of 256 gives max(262144, 524288) = 524288, so only files above
     * 512K count.
     */
    private fun isBigFile(file: File): Boolean {
        val defaultThreshold = 512L // 512K
        // 设立一个最小阈值，由于分片大小为256K， 因此最低阈值为 512K
        val threshold = max(
            AppConfig.getLong("upload_big_file_size", defaultThreshold)*1024,
            524288L
        )
        val fileSize = FileUtil3.getFileSize(file)
        return fileSize > threshold
    }

    private fun isResumeEnabled(): Boolean {
        return bUploadByParts
    }

    /**
     * The resumable path is taken only when part uploads are enabled and the file is big; every
     * other file goes through a single put.
     */
    private fun dispatchUpload(uploadInfo: UploadInfo2, ossClient: OSSClient): Observable<UploadInfo2> =
       if (isResumeEnabled() && isBigFile(uploadInfo.localFile)) {
           performResumeUpload(uploadInfo, ossClient)
       } else {
           performPutUpload(uploadInfo, ossClient)
       }

    /**
     * Creates oss_record under external storage to hold the SDK's resumable-upload records; if
     * anything throws it returns null, which the resume path reports as -401.
     */
    private fun getRecordDirectory(): File? {
        var directory: File? = null
        try {
            var path = Environment.getExternalStorageDirectory().absolutePath
            path += "/oss_record/"
            directory = File(path)
            if (!directory.exists()) {
                directory.mkdirs()
            }
        } catch (e: Exception) {
            directory = null
        }
        return directory
    }

    /**
     * Pairs each file with the fileObjs entry at the same index, so the token must list at least
     * files.size entries; sizes start at 0, and only the infos are used by fetchOssToken.
     */
    private fun buildUploadResult(tokenBean: OssTokenBean): UploadResult {
        val uploadInfos = ArrayList<UploadInfo2>(files.size)

        files.forEachIndexed { index, file ->
            uploadInfos.add(
                UploadInfo2(
                    localFile = file,
                    uploadedName = tokenBean.fileObjs[index].fileName,
                    uploadedUrl = tokenBean.fileObjs[index].url,
                    uploadedSize = 0L,
                )
            )
        }

        return UploadResult(uploadInfos, 0, false)
    }

    // 普通上传-适用于小文件
    private fun performPutUpload(uploadInfo: UploadInfo2, client: OSSClient): Observable<UploadInfo2> {
        // Each subscription emits the info once before work starts, again on every progress
        // callback, and a last time from PutCallback, which also completes the stream.
        Logger.info(TAG, "performOssUpload Begin Upload ${uploadInfo.localFile} Url: ${uploadInfo.uploadedUrl}")
        var task: OSSAsyncTask<*>? = null
        return Observable.create<UploadInfo2> { emitter ->
            emitter.onNext(uploadInfo)

            val put = PutObjectRequest(tokenBean?.bucket, uploadInfo.uploadedName, uploadInfo.localFile.absolutePath)
            put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                uploadInfo.uploadedSize = currentSize
                Logger.debug(TAG, "performOssUpload Progress Upload ${uploadInfo.localFile.name} $currentSize / $totalSize")
                emitter.onNext(uploadInfo)
            }

            val objectMetadata = ObjectMetadata()
            objectMetadata.contentType = getMimeType(uploadInfo.localFile)
            // 传入对文件数据计算出的128位MD5的Base64编码结果。设置Content-MD5不是必须的，但是设置Content-MD5后，OSS会计算收到的内容的MD5值，并与所设置的值进行比较。如果这两个值不同，会发生InvalidDigest错误。
            objectMetadata.contentMD5 = BinaryUtil.calculateBase64Md5(uploadInfo.localFile.absolutePath)

            put.metadata = objectMetadata
            uploadInfo.startTime = System.currentTimeMillis()
            // The task is kept so doOnDispose can cancel a put still in flight; if disposal comes
            // before this assignment, task is null and nothing is cancelled.
            task = client.asyncPutObject(put, PutCallback(uploadInfo, emitter, objectMetadata))
        }.doOnDispose {
            task?.cancel()
            Logger.info(TAG, "Had Been Disposed")
        }
    }

    // 断点续传-适用于大文件
    private fun performResumeUpload(uploadInfo: UploadInfo2, client: OSSClient): Observable<UploadInfo2> {
        // Same emit pattern as the put path, but through the SDK's sequential resumable upload
        // with 256K parts and a record directory, so an interrupted upload can continue.
        Logger.info(TAG, "performResumeUpload Begin Upload ${uploadInfo.localFile} Url: ${uploadInfo.uploadedUrl}")
        var task: OSSAsyncTask<*>? = null

        return Observable.create<UploadInfo2> { emitter ->
            emitter.onNext(uploadInfo)

            val directory = getRecordDirectory()
            // Without a record directory the stream fails at once with -401, right after the first
            // emit.
            if (directory == null) {
                emitter.onError(UploadException(-401))
                return@create
            }

            val resumeUploadRequest = ResumableUploadRequest(tokenBean?.bucket, uploadInfo.uploadedName, uploadInfo.localFile.absolutePath, directory.absolutePath)

            val objectMetadata = ObjectMetadata()
            objectMetadata.contentType = getMimeType(uploadInfo.localFile)
            resumeUploadRequest.metadata = objectMetadata

            // The SHA1 is computed over the whole file, and only for buckets listed in
            // sha1Buckets.
            if (tokenBean?.bucket in sha1Buckets) {
                resumeUploadRequest.metadata.setSHA1(BinaryUtil.fileToSHA1(uploadInfo.localFile.absolutePath))
            }

            resumeUploadRequest.setDeleteUploadOnCancelling(false) // 是否删除上传的文件，默认为true

            // 设置分片大小
            resumeUploadRequest.partSize = 262144L // 256 * 1024

            resumeUploadRequest.progressCallback = OSSProgressCallback<ResumableUploadRequest> { request, currentSize, totalSize ->
                uploadInfo.uploadedSize = currentSize
                Logger.debug(TAG, "performResumeUpload Progress Upload ${uploadInfo.localFile.name} $currentSize / $totalSize")
                emitter.onNext(uploadInfo)
            }

            uploadInfo.startTime = System.currentTimeMillis()
            task = client.asyncSequenceUpload(resumeUploadRequest, ResumeCallback(uploadInfo, emitter))
        }.doOnDispose {
            task?.cancel()
            Logger.info(TAG, "Had Been Disposed")
        }
    }

    /**
     * One client serves every file. All subscribe callbacks run on the main thread, which is where
     * lastEmitTime and the shared UploadInfo2 list are read.
     */
    private fun uploadAll(bean: OssTokenBean, uploadInfos: List<UploadInfo2>) {
        val ossClient = if (isResumeEnabled()) {
            createOssClient(bean, createUploadClientConfig())
        } else {
            createOssClient(bean)
        }

        uploadInfos.forEach { uploadInfo ->
            disposables.add(
                dispatchUpload(uploadInfo, ossClient)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Progress events within 100 ms of the last emitted one are dropped; e.g.
                        // events at 0, 50 and 120 ms emit at 0 and 120 only.
                        if (System.currentTimeMillis() - lastEmitTime > 100) { // 100ms
                            emitter?.onNext(UploadResult(uploadInfos, calculatePercent(uploadInfos), false))
                            lastEmitTime = System.currentTimeMillis()
                        }
                    }, { throwable ->
                        if (emitter?.isDisposed == false) {
                            // Errors that are not UploadException are wrapped, keeping only their
                            // message. The first error ends the outer stream, and later errors are
                            // skipped by the isDisposed check.
                            val error = if (throwable is UploadException) throwable else UploadException(msg = throwable.message)
                            emitter?.onError(error)
                        }
                    }, {
                        // Each inner completion checks whether every file now has an ossReqId, so
                        // only the last file to finish gets through, sends a 100% result and
                        // completes the outer stream.
                        if (emitter != null && isAllFilesEmpty(uploadInfos) && emitter?.isDisposed == false) {
                            Logger.debug(TAG, "post uploadFile complete")
                            emitter?.onNext(UploadResult(uploadInfos, 100, true)) // 全部上传完成
                            emitter?.onComplete()
                        }
                    })
            )
        }
    }

    /**
     * Percent comes from bytes against the current file lengths; e.g. 300K of 500K plus 0 of 500K
     * gives 300*100/1000 = 30. A zero total returns 0 instead of dividing.
     */
    private fun calculatePercent(uploadInfos: List<UploadInfo2>): Int {
        var totalSize = 0L
        var uploadedSize = 0L

        uploadInfos.forEach { uploadInfo ->
            uploadedSize += uploadInfo.uploadedSize
            totalSize+= uploadInfo.localFile.length()
        }


        return if (totalSize == 0L) 0 else (uploadedSize * 100 / totalSize).toInt()
    }

    /**
     * Returns true only when every info has a non-empty ossReqId, which the callbacks set on
     * success; an empty list returns true.
     */
    private fun isAllFilesEmpty(uploadInfos: List<UploadInfo2>): Boolean {
        uploadInfos.forEach { uploadInfo->
            if (uploadInfo.ossReqId.isEmpty()) {
                return false
            }
        }

        return true
    }

    /**
     * Builds a client with STS credentials for the token's endpoint; without a config argument it
     * uses createResumeClientConfig.
     */
    private fun createOssClient(params: OssTokenBean, config: ClientConfiguration = createResumeClientConfig()): OSSClient {
        val credentialProvider = OSSStsTokenCredentialProvider(params.accessKeyId, params.accessKeySecret, params.securityToken)
        return OSSClient(BasicConfig.getInstance().appContext, params.endpoint, credentialProvider, config)
    }

    /**
     * The fetch and its result both run on io, so uploadAll and the per-file requests start from
     * an io thread. A token failure goes straight to the outer emitter.
     */
    private fun fetchOssToken() {
        Logger.info(TAG, "fetchOssToken Begin! File: ${files.size}")
        disposables.add(
            buildTokenObservable()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe({ ossTokenBean ->
                    tokenBean = ossTokenBean
                    Logger.info(TAG, "fetchOssToken Success! $ossTokenBean")
                    uploadAll(ossTokenBean, buildUploadResult(ossTokenBean).infos)
                }, { e ->
                    emitter?.onError(e)
                    Logger.errorWithThrowable(TAG,"fetchOssToken Error! ", e)
                })
        )
    }

    /**
     * Each subscribe overwrites emitter and fetches a token again. Disposal disposes the shared
     * CompositeDisposable, and any subscription added to it afterwards is disposed at once.
     */
    fun upload() = Observable.create<UploadResult> { emitter ->
        this.emitter = emitter

        fetchOssToken()
    }.doOnDispose {
        disposables.dispose()
    }

}
