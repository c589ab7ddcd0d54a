/*
 * Thrown by AliyunUploader when the STS reply has a negative code or no data.
 */
package com.dralavo.storage.upload.aliyun

class UploadException(msg: String) : Exception(msg)
