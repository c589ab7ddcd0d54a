package app.valbevik

import android.content.Context
import android.content.Intent
import com.ixvera.ailove.BiUpgradeService
import com.ixvera.ailove.view.ToastHelper

class ApkDownloader {

    companion object {
        fun startDownload(context: Context, downloadUrl:String, appName:String) {
            val apkName = "${appName}_${System.currentTimeMillis()}.apk"
            ToastHelper.showText("正在下载$appName")
            val intent = Intent(context, BiUpgradeService::class.java)
            intent.putExtra("apkName", apkName)
            intent.putExtra("downLoadUrl", downloadUrl)
            intent.putExtra("appIconId", 0)
            intent.putExtra("appName", appName)
            context.startService(intent)
        }
    }

}
