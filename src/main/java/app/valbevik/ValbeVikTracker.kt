package app.valbevik

import com.dralavo.commonutil.util.LogUtil
import com.ixvera.ailove.entity.ValbeVikRsp
import com.ixvera.ailove.statistics.StatisticsUtil
import com.ixvera.ailove.utils.CommonUtils
import java.io.IOException
import java.util.ArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient

class ValbeVikTracker {

    companion object Helper {

        private val client: OkHttpClient = OkHttpClient()

        /**
         * 替换链接中的宏参数
         */
        fun replaceMacros(valbeVikRsp:ValbeVikRsp, src:String):String {
            var output = src.replace("TS", "${System.currentTimeMillis()}", false)
                    .replace("__DOWN_X__", "${valbeVikRsp.onTouchDownX.toInt()}", false)
                    .replace("__DOWN_Y__", "${valbeVikRsp.onTouchDownY.toInt()}", false)
                    .replace("__UP_X__", "${valbeVikRsp.onTouchUpX.toInt()}", false)
                    .replace("__UP_Y__", "${valbeVikRsp.onTouchUpY.toInt()}", false)
                    .replace("__WIDTH__", "${valbeVikRsp.displayWidth}", false)
                    .replace("__HEIGHT__", "${valbeVikRsp.displayHeight}", false)
                    .replace("__CLICK_TIME__", "${System.currentTimeMillis()}", false)
                    .replace("__CLICK_ID__", valbeVikRsp.gdtClickId, false)
            LogUtil.log("onTouchDownX=${valbeVikRsp.onTouchDownX},onTouchDownY=${valbeVikRsp.onTouchDownY}," +
                "onTouchUpX=${valbeVikRsp.onTouchUpX},onTouchUpY=${valbeVikRsp.onTouchUpY}," +
                "displayWidth=${valbeVikRsp.displayWidth},displayHeight=${valbeVikRsp.displayHeight}")
            return output
        }

        private fun sendTrackers(valbeVikRsp:ValbeVikRsp, list: ArrayList<String>, eventName:String) {
            if (list.isNotEmpty()) {
                for(one in list) {
                    LogUtil.log("$eventName")
                    var url = replaceMacros(valbeVikRsp, one)
                    var req = okhttp3.Request.Builder().get().url(url).removeHeader("User-Agent").addHeader("User-Agent", CommonUtils.getUserAgent()).build()
                    client.newCall(req).enqueue( object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                        }

                        override fun onResponse(call: Call, response: okhttp3.Response) {
                            LogUtil.log("${response.message}")
                            response.close()
                        }
                    })
                    StatisticsUtil.onEvent(eventName)
                }
            }
        }

        fun report(valbeVikRsp:ValbeVikRsp, trackers:String) {
            val bidItems = valbeVikRsp.seatbid[0].bid
            if (bidItems.isNotEmpty()) {
                val ext = bidItems[0].ext
                when (trackers) {
                    "ValbeVikImpTrackers" -> {
                        sendTrackers(valbeVikRsp, ext.imptrackers, "ValbeVikImpTrackers")
                    }
                    "ValbeVikClickTrackers" -> {
                        sendTrackers(valbeVikRsp, ext.clicktrackers, "ValbeVikClickTrackers")
                    }
                    "ValbeVikDownloadBeginTrackers" -> {
                        sendTrackers(valbeVikRsp, ext.downloadbegintrackers, "ValbeVikDownloadBeginTrackers")
                    }
                    "ValbeVikDownloadEndTrackers" -> {
                        sendTrackers(valbeVikRsp, ext.downloadendtrackers, "ValbeVikDownloadEndTrackers")
                    }
                    "ValbeVikInstalledTrackers" -> {
                        sendTrackers(valbeVikRsp, ext.installedtrackers, "ValbeVikInstalledTrackers")
                    }
                    "ValbeVikDeepLinkTrackers" -> {
                        sendTrackers(valbeVikRsp, ext.deeplinktrackers, "ValbeVikDeepLinkTrackers")
                    }
                }
            }
        }
    }

}
