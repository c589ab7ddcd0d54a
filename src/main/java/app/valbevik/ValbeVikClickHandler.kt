package app.valbevik

import android.content.Context
import com.ixvera.ailove.entity.ValbeVikRsp
import com.ixvera.ailove.utils.ApkUpgradeUtils
import com.ixvera.ailove.utils.CommonUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * spinad点击处理
 */
class ValbeVikClickHandler {

    companion object Helper {

        private val client:OkHttpClient = OkHttpClient()

        /**
         * 打开链接
         */
        fun handleClick(context:Context, valbeVikRsp:ValbeVikRsp, targeturl:String) {
            var url = ValbeVikTracker.replaceMacros(valbeVikRsp, targeturl)
            var req = okhttp3.Request.Builder().get().url(url).removeHeader("User-Agent").addHeader("User-Agent", CommonUtils.getUserAgent()).build()
            ValbeVikClickHandler.client.newCall(req).enqueue( object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: okhttp3.Response) {
                    if (response.isSuccessful) {
                        val body = response.body
                        if (body != null) {
                            var jsonStr = body.string()
                            var data = JSONObject(jsonStr)
                            var ret = data.getInt("ret")
                            var data2 = data.getJSONObject("data")
                            if (ret == 0 && data2 != null) {
                                val dstlink = data2.getString("dstlink")
                                val clickid = data2.getString("clickid")
                                if (dstlink != null && clickid != null) {
                                    valbeVikRsp.gdtClickId = clickid
                                    ApkUpgradeUtils.startUpgrade(context, dstlink)
                                }
                            }
                        }
                    }
                    response.close()
                }
            })
        }
    }
}
