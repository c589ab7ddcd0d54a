/*
 * Holds the editor's settings as one Serializable object. DavinciLauncher requires imagePicker and
 * segmentClass to be set, and the other fields start with defaults or null. Implementations are
 * given as Class objects rather than instances.
 */
package com.dralavo.davinci

import android.content.Intent
import com.dralavo.davinci.editor.module.api.DavinciService
import java.io.Serializable

class DavinciOption : Serializable {

    /**
     * 相册入口
     */
    var imagePicker: Class<out ImagePicker>? = null

    /**
     * 智能抠图入口
     */
    var segmentClass: Class<out ISegment>? = null

    /**
     * 编辑100%完成时候是否直接关闭编辑界面
     */
    var finishActivityWhenCompleted: Boolean = false

    /**
     * Whether is debug
     */
    var isDebug: Boolean = false

    /**
     * 统计类
     */
    var statisticClass: Class<out IStatistic>? = null

    /**
     * 水印图的地址
     */
    var watermarkUri: String? = null

    /**
     * 是否显示水印
     */
    var useWatermark: Boolean = false

    /**
     * Use custom dialog
     */
    var dialogFactory: Class<out DialogFactory> = DefaultDialogFactory::class.java

    /**
     * Network service class, which defaults to the Retrofit-backed DefaultDavinciService.
     */
    var davinciService: Class<out DavinciService> = DefaultDavinciService::class.java

    /**
     * Theme resource id, full-screen by default.
     */
    var activityThemeStyle = R.style.DeAppTheme_FullScreen

    /**
     * 日志
     */
    var davinciLog: Class<out IDavinciLog> = LogcatDavinciLog::class.java

    /**
     * 缓存目录
     */
    var cacheDir: String? = null

    var intent: Intent? = null
}
