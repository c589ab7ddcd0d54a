/*
 * Holds the OSS client, bucket, object name, local path and url for one put.
 */
package com.dralavo.storage.upload.aliyun

import com.alibaba.sdk.android.oss.OSS

internal data class UploadRequest(
        val url: String,
        val objectName: String,
        val uploadFilePath: String,
        val bucketName: String,
        val oss: OSS
)
