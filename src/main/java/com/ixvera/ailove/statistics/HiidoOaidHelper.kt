/*
 * Sets up HiidoSDK statistics and manages the device OAID. initSdk configures the SDK, registers
 * onOaidResult as the OAID listener, and then starts initOaidAsyn on StatisticsCoroutineScope. The
 * OAID is persisted through PrefUtil and reported to the server in a LaunchProto request. A
 * separate preference flag is set only after a successful report, so on each initSdk call a stored
 * but unsynced OAID is reported again, which retries a failed report on a later start.
 */
package com.ixvera.ailove.statistics

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.vi.network.util.CachePolicy
import com.dralavo.commonutil.util.PrefUtil
import com.vi.basesdk.hiido.HiidoConfig
import com.ixvera.ailove.R
import com.ixvera.ailove.net.ProtoResponse
import com.ixvera.ailove.net.RequestFactory
import com.ixvera.ailove.proto.LaunchProto
import com.ixvera.ailove.utils.CommonUtils
import com.belvoza.hiidostatis.api.HiidoSDK
import com.belvoza.hiidostatis.defs.controller.OaidController
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 基于HiidoSDK的OAID相关的封装
 */
object HiidoOaidHelper {

    /**
     * Stores oaid whatever success says, then reports it to the server on the statistics scope.
     * An empty oaid never replaces a stored one.
     */
    private fun onOaidResult(success: Boolean, oaid: String, error: String) {
        Log.e("HiidoStatistic", "success:$success,oaid:$oaid,error:$error")
        if (TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(this.oaid)) {
            return
        }
        // 这里记得持久化oaid.
        PrefUtil.putString(R.string.pref_key_common_oaid, oaid)

        // The report is sent on every accepted result, without checking hasOaidSynced.
        syncReportOaid(oaid)
    }

    fun initSdk(context: Context, debug: Boolean, immediateSend: Boolean) {

        // 先检查是否有PEM证书.如果有,则使用文件,否则使用内置证书
        var certPemType = 0
        // Type 0 with this name selects the built-in certificate. A file named oaid_cert.pem in
        // filesDir switches to type 1 with that file's absolute path.
        var certPemContent = "com.ixvera.ailove.cert.pem"
        val certPemFile = File(context.filesDir, "oaid_cert.pem")
        if (certPemFile.exists()) {
            certPemType = 1
            certPemContent = certPemFile.absolutePath
        }
        Log.e(
            "HiidoStatistic",
            "init certPemType=$certPemType certPemContent=$certPemContent"
        )

        val options = HiidoSDK.Options()
        if (immediateSend) {
            // immediateSend picks 0 instead of 10; debug mode below forces 0 regardless.
            options.behaviorSendThreshold = 0
        } else {
            options.behaviorSendThreshold = 10
        }
        options.isOpenCrashMonitor = false /// 关闭统计异常/crash

        options.setWaitGrant(true)
        options.isGetOAIDWithRequestPermission = true
        options.certPemType = certPemType
        options.certPemContent = certPemContent

        // Registered before setOptions, so OAID results delivered to this listener go through
        // onOaidResult, which stores and reports them.
        options.addOaidInitListener { success: Boolean, oaid: String, error: String ->
            onOaidResult(success, oaid, error)
        }

        if (debug) {
            options.behaviorSendThreshold = 0
            options.setTestServer(HiidoConfig.url)
            Log.d("HiidoStatistic", "deviceId " + HiidoSDK.instance().getDeviceId(context))
        }

        options.isOpenCrashMonitor = false /// 关闭统计异常/crash

        HiidoSDK.instance()
            .setOptions(options)
        // setWaitGrant(true) is applied again on the options the SDK holds after setOptions.
        HiidoSDK.instance()
            .options.setWaitGrant(true)

        // 最后再来异步上报oaid.
        initOaidAsyn(context)
    }

    private fun initOaidAsyn(context: Context): Job {
        return StatisticsCoroutineScope.launch(Dispatchers.IO) {
            // With no stored OAID, the controller is asked for one and its callback here only
            // logs. Otherwise the stored value is reported again if the synced flag is still
            // unset.
            if (TextUtils.isEmpty(oaid)) {
                OaidController.INSTANCE.initOaidAsyn(context) { success, oaid, error ->
                    logOaidInitResult(success, oaid, error)
                }
            } else {
                if (!hasOaidSynced()) {
                    syncReportOaid(oaid)
                }
                Log.d("HiidoStatistic", "initOaidAsyn oaid:$oaid 已经存在~")
            }
        }
    }

    private fun logOaidInitResult(success: Boolean, oaid: String?, msg: String?) {
        Log.d("HiidoStatistic", "initOaidAsyn success:$success, msg:$msg")
    }

    private fun syncReportOaid(oaid: String?): Job {
        return StatisticsCoroutineScope.launch(Dispatchers.IO) {
            Log.e("HiidoStatistic", "deviceId hdid:" + CommonUtils.getHdidValue())
            // The request uses CachePolicy.ONLY_NET, and the response handler decides whether to
            // set the synced flag.
            RequestFactory.createTagged(hashCode(), LaunchProto(oaid))
                .execute(CachePolicy.ONLY_NET) { response: ProtoResponse ->
                    onReportOaidResponse(response)
                }
        }
    }

    private fun onReportOaidResponse(response: ProtoResponse) {
        // A failed response leaves the flag unset, so the next initSdk run reports the stored OAID
        // again.
        if (response.isSuccess) {
            // oaid上报成功后,再设置标志
            markOaidSynced()
        }
        Log.e("HiidoStatistic", "report oaid resp code:" + response.code + ", msg:" + response.message)
    }

    /**
     * Read from preferences on every access, so it reflects the latest value stored by
     * onOaidResult.
     */
    val oaid: String?
        get() = PrefUtil.getString(R.string.pref_key_common_oaid)

    fun hasOaidSynced(): Boolean {
        return PrefUtil.getBoolean(R.string.pref_key_common_oaid_has_sync)
    }

    fun markOaidSynced() {
        PrefUtil.putBoolean(R.string.pref_key_common_oaid_has_sync, true)
    }
}
