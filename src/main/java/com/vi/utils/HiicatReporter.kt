/*
 * Sends error, event and performance statistics through HiidoSDK, and each report starts from a
 * fresh StatisContent that carries device and app fields computed once. Material tracking ties
 * errors to the current template, expression or effect. startThread must run first. beginMaterial
 * then stores the material in shared fields and posts message 50. A ReportHandler on the
 * background thread handles three messages: it collects error lines (1), clears them (50) or sends
 * them as one material error (99). reset clears the material and drops any pending 99 message.
 */
package com.vi.utils

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.vi.basesdk.util.ClickUtil
import com.vi.basesdk.util.VersionUtil
import com.belvoza.hiidostatis.api.HiidoSDK
import com.belvoza.hiidostatis.api.StatisContent
import com.yy.mobile.config.BasicConfig
import logging.Logger
import java.util.Date
import java.util.LinkedList

object HiicatReporter {
    private var materialReported = false
    /**
     * True between beginMaterial and reset; reportMaterialError sends only when both this and
     * reportEnabled are true.
     */
    private var materialActive = false
    private var materialType = Hiicat_Material_Type.UNKNOWN
    private var materialId: String? = null
    private var materialName: String? = null
    private var materialUrl:String? = null
    private var startTime: Long = 0
    /**
     * Built on the first createContent call and reused by every later report.
     */
    private var cachedContent: StatisContent? = null
    /**
     * Created lazily by getHandler on handlerThread's looper and stays null until then.
     */
    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null
    private var reportEnabled = false

    //调试数据，最多记录50条错误信息
    private val errorInfos = LinkedList<String>()

    /**
     * Each value string is sent as the action field by reportPerformance.
     */
    enum class Hiicat_PerformanceType(val value: String) {
        EXPORT_MAIN_TAB_ABTEST("exportMainTabABTest"),
        EXPORT_RECORD_VIDEO("exportRecordVideo"),
        EXPORT_TEMPLATE("exportTemplate"),
        UNKNOWN("unknown");
    }

    /**
     * The Int value is sent as material_type; reportError uses TEMPLATE (0) whenever a material id
     * is given.
     */
    enum class Hiicat_Material_Type(val value:Int) {
        TEMPLATE(0),
        EXPRESSION(1),
        EDIT_EFFECT(2),
        UNKNOWN(99);
    }

    /**
     * Each value string is sent as eventstr by reportEvent.
     */
    enum class Hiicat_EventType(val value: String) {
        EXPORT_RECORD_VIDEO_BEGAN("export record video began"),
        EXPORT_RECORD_VIDEO_SUCCESS("export record video success"),
        EXPORT_RECORD_VIDEO_FAIL("export record video fail"),
        EXPORT_TEMPLATE_BEGAN("export template began"),
        EXPORT_TEMPLATE_SUCCESS("export template success"),
        EXPORT_TEMPLATE_SUCCESS_TO_NEXT_VIEW("export template success to nextView"),
        EXPORT_TEMPLATE_CANCEL("export template cancel"),
        EXPORT_TEMPLATE_FAIL("export template fail"),
        EXPORT_TEMPLATE_OUT_OF_TIME("export template out of time"),
        TEMPLATE_CHANGED_TEXT("template changed text"),
        GLVERSION("glVersion"),
        RECORD_FPS("recordFPS"),
        UNKNOWN("unknown");
    }

    /**
     * Each value string is sent as error_type; reportMaterialError always uses SDK.
     */
    enum class Hiicat_ErrorType(val value: String) {
        EXPORT_RECORD_VIDEO_ERROR("export record video error"),
        EXPORT_TEMPLATE_ERROR("export template error"),
        EXPORT_TEMPLATE_FILE_NOT_FOUND_ERROR("export template file not found error"),
        EXPORT_TEMPLATE_END_ERROR("export template end error"),
        IMAGE_TO_VIDEO_ERROR("image2video error"),
        FOLDER_NOT_EXISTS("check_folder_exists"),
        SDK("sdk error"),
        MPEG4Extractor("MPEG4Extractor_oversize"),
        HARD_TRANSCODE_FAIL("HARD_TRANSCODE_FAIL"),
        TEMPLATE_VIDEO_PLAY_FAIL("template video play fail"),
        LOAD_TEMPLATE_ERROR("load_temple_error"),
        LOAD_TEMPLATE_FAIL("load_temple_fail"),
        LOAD_TEMPLATE_RETRY_WITH_SUBMIT("load_temple_retry_with_submit"),
        EXPORT_TEMPLATE_NO_BGVIDEO_ERROR_INFO("bg_video_no_find_error"),
        TEMPLATE_CHOOSE_IMAGE_FAIL("choose_image_fail"),
        VIDEO_NOT_SUPPORT("video_not_support"),
        UNKNOWN("unknown");
    }

    /**
     * Fills cachedContent once with app version, device model and OS release, locale language,
     * country and the fixed sys field, then merges it into a new StatisContent. Each caller
     * therefore adds its own keys to an object that is not the cache. The first call reads the app
     * context through BasicConfig, so that context must be available by then.
     */
    private fun createContent(): StatisContent {
        val content: StatisContent = StatisContent()
        if (cachedContent == null) {
            cachedContent = StatisContent()
            cachedContent!!.put("appver", VersionUtil.getVersionName())
            cachedContent!!.put("mbos", Build.MODEL + "(" + Build.VERSION.RELEASE + ")")
            cachedContent!!.put("mbl", BasicConfig.getInstance().getAppContext().getResources()
                    .getConfiguration().locale.language)
            cachedContent!!.put("mblcountry", ClickUtil.getCountry())
            cachedContent!!.put("sys", "2")
        }
        content.putContent(cachedContent, true)
        return content
    }

    /**
     * 上报素材错误日志
     */
    private fun reportMaterialError() {
        // Runs on the handler thread when message 99 arrives. The collected error lines are joined
        // with CRLF into error_info, at most 50 of them.
        if (materialActive && reportEnabled) {
            val content = createContent()
            content.put("error_type", Hiicat_ErrorType.SDK.value)
            content.put("material_id", materialId)
            content.put("material_name", materialName)
            content.put("material_url", materialUrl)
            content.put("material_type", materialType.value)
            content.put("error_info", errorInfos.joinToString("\r\n", "", "", 50))

            HiidoSDK.instance().reportStatisticContent("biugoerror", content)
            Logger.info("HiicatReporter", "report material error success")
            // Clearing the material here means a second 99 message sends nothing until
            // beginMaterial runs again.
            reset()
        }
    }

    /**
     * Clears the current material and removes any queued 99 message, so no material error is sent
     * for it. It goes through getHandler, so startThread must have run or the non-null assertion
     * throws.
     */
    fun reset() {
        materialActive = false
        materialType = Hiicat_Material_Type.UNKNOWN
        materialId = null
        materialName = null
        materialUrl = null
        getHandler().removeMessages(99)
    }

    /**
     * Creates the ReportHandler on the first call once handlerThread exists, then reuses it.
     * Before startThread both are null and handler!! throws NullPointerException.
     */
    fun getHandler(): Handler {
        if (handler == null && handlerThread != null) {
            handler = ReportHandler(handlerThread!!.getLooper())
        }
        return handler!!
    }

    /**
     * 开始一个素材
     * @param type 素材类型
     * @param id 素材ID
     * @param name 素材名称
     * @param url 素材URL
     */
    fun beginMaterial(type: Hiicat_Material_Type, id: String, name: String, url: String) {
        // Without startThread the call is ignored and no material is tracked.
        if (handlerThread == null) {
            return
        }
        materialActive = true
        materialType = type
        materialId = id
        materialName = name
        materialUrl = url
        materialReported = false
        startTime = Date().time
        val statMessage : Message = Message()
        // Message 50 clears errorInfos on the handler thread. The queue runs in order, so error
        // lines posted after this call are kept for the new material.
        statMessage.what = 50
        getHandler().sendMessage(statMessage)
    }

    /**
     * 上报错误日志
     * @param type 错误类型
     * @param info 错误信息
     * @param m_id 素材ID
     * @param m_name 素材名称
     * @param m_url 素材URL
     */
    fun reportError(type: Hiicat_ErrorType, info: String, m_id: String, m_name: String, m_url: String) {
        val content = createContent()
        content.put("error_type", type.value)
        content.put("error_info", info)
        content.put("material_id", m_id)
        content.put("material_name", m_name)
        content.put("material_url", m_url)
        // For example, m_id "abc" sends material_type 0, while an empty m_id sends an empty
        // string.
        if (m_id.length > 0) {
            content.put("material_type", Hiicat_Material_Type.TEMPLATE.value)
        } else {
            content.put("material_type", "")
        }
        HiidoSDK.instance().reportStatisticContent("biugoerror", content)
        Logger.info("HiicatReporter", "report error success")
    }

    /**
     * 上报事件
     * @param type 事件类型
     * @param moreParams 事件额外信息
     */
    fun reportEvent(type: Hiicat_EventType, moreParams: Map<String, String>) {
        val content = createContent()
        content.put("eventstr", type.value)
        // Extra params are added after eventstr as plain string fields.
        for (item in moreParams) {
            content.put(item.key, item.value)
        }
        HiidoSDK.instance().reportStatisticContent("biugoevent", content)
        Logger.info("HiicatReporter", "report event success")
    }

    /**
     * 上报性能数据
     * @param type 性能类型
     * @param cost 耗时
     */
    fun reportPerformance(type: HiicatReporter.Hiicat_PerformanceType, cost: Double) {
        val content = createContent()
        content.put("action", type.value)
        content.put("duration", cost)
        HiidoSDK.instance().reportStatisticContent("biugoperformance", content)
        Logger.info("HiicatReporter", "report performance success action:" + type.value + " duration：" + cost)
    }

    /**
     * Each call creates and starts a new HandlerThread and replaces the reference. A handler
     * already created stays bound to the earlier thread's looper.
     */
    fun startThread() {
        handlerThread = HandlerThread("hiicatThread")
        handlerThread?.start()
    }

    /**
     * Runs on hiicatThread, so errorInfos is only added to and cleared there; other what codes are
     * ignored.
     */
    class ReportHandler(looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 上报素材错误
                99 -> {
                    reportMaterialError()
                }
                // 记录一条错误信息
                1 -> {
                    // Lines after the 50th are dropped, not rotated, so the earliest 50 errors of
                    // a material are kept. msg.obj must be a String or the cast throws.
                    if (errorInfos.size < 50) {
                        errorInfos.add(msg.obj as String)
                    }
                }
                // 开始新素材，清空错误信息
                50 -> {
                    errorInfos.clear()
                }
            }
        }
    }

    fun reportTranscodeResult(videoResult: Int, msg: String) {
        // Only videoResult 0 is reported, as HARD_TRANSCODE_FAIL with empty material fields, so
        // material_type is sent empty; any other value sends nothing.
        if (videoResult == 0) {
            HiicatReporter.reportError(HiicatReporter.Hiicat_ErrorType.HARD_TRANSCODE_FAIL, msg, "", "", "")
        }
    }
}
