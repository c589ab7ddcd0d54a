/*
 * Holds a storage upload token response: token, bucket, expiry and per-file entries. It also
 * builds Google Cloud Storage upload URLs for this bucket from an object name.
 */
package com.vi.basesdk.oss

import androidx.annotation.Keep

@Keep
data class GcsTokenBean(
        var securityToken: String,
        var bucket: String,
        var expiration: String,
        var statusCode: String,
        var fileObjs: List<FileObjsBean>
) {

    /**
     * Linear scan that returns the first entry whose fileName matches exactly, or null if none
     * match or the list is empty.
     */
    fun findMatchBean(fileName: String): FileObjsBean? {
        fileObjs.forEach {
            if (it.fileName == fileName) {
                return it
            }
        }
        return null
    }

    /**
     * 通过文件名，得到上传的URL
     */
    fun getGoogleCloudUrl(name: String): String? {
        return "https://www.googleapis.com/upload/storage/v1/b/$bucket/o?uploadType=media&name=$name"
    }

    /**
     * Differs from getGoogleCloudUrl only in uploadType=resumable, which opens a resumable upload
     * session.
     */
    fun getInitResumeUrl(name: String): String? {
        return "https://www.googleapis.com/upload/storage/v1/b/$bucket/o?uploadType=resumable&name=$name"
    }
}
