package com.ixvera.bi.videoeditor.utils

import com.ixvera.bi.videoeditor.bean.VideoEditOptions
import com.ixvera.bi.videoeditor.pojo.InputBean
import java.io.File

/**
 * 输入项是否配置了随机文案文件
 */
fun InputBean.hasRandomTexts(): Boolean = !randomTextFromFile.isNullOrEmpty()

/**
 * 读取素材目录下的随机文案文件, 每行一条, 空行忽略
 */
fun InputBean.loadRandomTexts(resourcePath: String?): ArrayList<String> {
    val result = ArrayList<String>()
    val file = File(VideoEditOptions.getResAbsolutePath(resourcePath, randomTextFromFile) ?: return result)
    if (!file.isFile) {
        return result
    }
    file.readLines().map { it.trim() }.filterTo(result) { it.isNotEmpty() }
    return result
}
