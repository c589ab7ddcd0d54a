/*
 * Gson-mapped upload token response: temporary access credentials, bucket, endpoint, expiry and
 * the file entries.
 */
package com.vi.basesdk.oss

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class OssTokenBean(
        @SerializedName("SecurityToken")
        var securityToken: String,
        var bucket: String,
        var endpoint: String,
        @SerializedName("AccessKeyId")
        var accessKeyId: String,
        @SerializedName("AccessKeySecret")
        var accessKeySecret: String,
        @SerializedName("Expiration")
        var expiration: String,
        @SerializedName("StatusCode")
        var statusCode: String,
        var fileObjs: List<FileObjsBean>
)
