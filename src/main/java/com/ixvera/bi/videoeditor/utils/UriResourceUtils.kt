/*
 * Turns the JSON text in an InputBean's selectDataJson into UriResource objects that point at
 * local files. The JSON must give a "path" to a file that exists and can be read; "resourceType"
 * maps "image" or "multi_image" to 1 and any other value to 2, and 10_000 is always passed as the
 * second constructor argument. buildSingleResource reads the bean's own selectDataJson, while
 * buildMultiResources reads the same fields from each entry of multiPath. Entries that fail to
 * parse or point at unusable files are skipped, with only a printed stack trace, so callers get
 * null or a shorter list.
 */
@file:JvmName("UriResourceUtils")

package com.ixvera.bi.videoeditor.utils

import android.net.Uri
import android.text.TextUtils
import com.ixvera.bi.videoeditor.mediapicker.UriResource
import com.ixvera.bi.videoeditor.pojo.InputBean
import java.io.File
import org.json.JSONObject

/**
 * 从单资源类型的自定义参数构建
 */
fun buildSingleResource(bean: InputBean?) : UriResource? {
    // A null bean yields null rather than an exception.
    bean?:return null
    val selectDataJson = bean.selectDataJson
    if(!TextUtils.isEmpty(selectDataJson)) {
        try {
            val jo = JSONObject(selectDataJson)
            val path = jo.optString("path")
            val file = File(path)
            if(file.exists() && file.canRead()) {
                val resourceType = when (jo.optString("resourceType")) {
                    "image","multi_image"->1
                    else->2
                }
                // Uri.fromFile produces a file-scheme URI for the checked path.
                return UriResource(Uri.fromFile(file),10_000,resourceType)
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }
    return null
}

/**
 * Entries are handled independently, so one malformed entry only drops itself. Order of the result
 * follows the order of multiPath.
 */
fun buildMultiResources(bean: InputBean?): List<UriResource> {
    val results = mutableListOf<UriResource>()
    // A null bean returns a new empty mutable list, never null.
    bean?:return results

    // 构建多资源类型的自定义参数
    val multiPathBean = bean.multiPath
    val multiPath = mutableListOf<UriResource>()
    multiPathBean?.forEach {
        val selectDataJson = it.selectDataJson

        if(!TextUtils.isEmpty(selectDataJson)) {
            try {
                val jo = JSONObject(selectDataJson)
                val path = jo.optString("path")
                val file = File(path)
                if(file.exists() && file.canRead()) {
                    val resourceType = when (jo.optString("resourceType")) {
                        "image","multi_image"->1
                        else->2
                    }
                    multiPath.add(UriResource(Uri.fromFile(file),10_000,resourceType))
                }
            }catch (e:Exception) {
                e.printStackTrace()
            }
        }
    }
    // Nothing is ever added to results, so when no entry succeeds the caller gets an empty list
    // either way.
    if (multiPath.size > 0) {
        return multiPath
    }
    return results
}
