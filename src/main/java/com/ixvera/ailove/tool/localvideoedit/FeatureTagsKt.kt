/*
 * Builds a set of feature tags from an InputBean and an optional UI config JSON file. The bean's
 * type and its non-empty mask fields add tags, and a face-detect key in the config file adds
 * "venus".
 */
@file:JvmName("FeatureTagsKt")

package com.ixvera.ailove.tool.localvideoedit

import com.ixvera.bi.videoeditor.pojo.InputBean
import org.json.JSONObject
import java.io.File

/**
 * 解析 InputBean 的类型与可选掩膜，并合并 UI 配置文件中提取的特征标签。
 */
fun collectFeatures(bean: InputBean?, uiInfoConfFilePath: String?): HashSet<String> {
    val set = hashSetOf<String>()
    // A null bean returns an empty set before the config file is ever read.
    if (bean == null) return set
    when (bean.type) {
        "segmentimage" -> set.add("segment")
        "headsegmentimage" -> set.add("head")
    }
    if (!bean.hair.isNullOrEmpty()) set.add("hair")
    if (!bean.clothes.isNullOrEmpty()) set.add("clothes")
    if (!bean.sky.isNullOrEmpty()) set.add("sky")
    // "segment" can come from both the type and this flag; the set keeps a single copy.
    if (bean.needSegmentMask) set.add("segment")
    if (bean.needFace) set.add("venus")
    if (!uiInfoConfFilePath.isNullOrEmpty()) {
        try {
            val json = JSONObject(File(uiInfoConfFilePath).readText())
            if (json.has("faceDetectFile") || json.has("faceDetectFiles")) {
                set.add("venus")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return set
}
