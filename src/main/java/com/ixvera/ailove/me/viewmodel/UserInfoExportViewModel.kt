/*
 * Requests a download URL for the user's personal-info export, downloads that file on a background
 * task and copies it into an AiLoveDoc folder under the public Documents directory, named by
 * timestamp. Control runs from exportUserInfo to requestExportUrl, then handleUserInfoResponse,
 * which calls back with status 1 and the URL or status 0. On status 1, onExportStatus shows a
 * loading message and submits saveExportedFile. That function downloads, copies and deletes the
 * temporary file, shows a toast, posts the result to downloadLiveData, and dismisses the loading
 * on the main thread. The companion functions take the ViewModel explicitly to reach its date
 * format, extension helper and LiveData.
 */
package com.ixvera.ailove.me.viewmodel

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixtebex.lang.utils.TaskExecutor
import com.vi.network.util.CachePolicy
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.entity.DownloadResult
import com.ixvera.ailove.net.ProtoResponse
import com.ixvera.ailove.net.RequestFactory
import com.ixvera.ailove.net.ResultCallBack
import com.ixvera.ailove.proto.PersonalInfoExportReq as UserInfoExportReq
import com.ixvera.ailove.utils.FileUtils
import com.ixvera.ailove.view.ToastHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class UserInfoExportViewModel : ViewModel() {

    companion object {


        private fun onExportStatus(
            context: Context,
            userInfoExportViewModel: UserInfoExportViewModel,
            status: Int,
            url: String,
        ) {
            // 获取导出地址成功时显示loading
            when (status) {
                // Only status 1, meaning a URL was obtained, does anything; status 0 already got
                // its toast in handleUserInfoResponse.
                1 -> {
                    if (context is BaseActivity) {
                        context.showLoadingMessage("信息导出中..")
                    }
                    // The download and copy block, so they run on a TaskExecutor task rather than
                    // the calling thread.
                    TaskExecutor.submitTask {
                        saveExportedFile(context, url, userInfoExportViewModel)
                    }
                    // 保存文件
                }
            }
        }


        /**
         * 保存导出的文件到本地
         *
         * @param context 上下文对象
         * @param url 导出文件的URL
         * @param userInfoExportViewModel 视图模型实例，用于回调结果
         */
        private fun saveExportedFile(
            context: Context,
            url: String,
            userInfoExportViewModel: UserInfoExportViewModel,
        ) {
            // 创建下载任务并执行
            val downloadResult = FileUtils.createDownloadTask(
                context.hashCode(),
                url
            ).execute()

            // When res is false, only an error toast follows; the loading is still dismissed at
            // the end.
            if (!downloadResult.res) {
                ToastHelper.showError("保存文件失败")
            } else {
                val file = downloadResult.file
                if (file != null && file.exists()) {
                    val documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    if (documentsDir != null && documentsDir.exists()) {
                        // 创建目标文件夹，如果不存在
                        val targetDir = File(documentsDir, "AiLoveDoc")
                        if (!targetDir.exists()) {
                            targetDir.mkdirs() // 创建目录
                        }

                        // 生成新的文件名，基于当前时间戳
                        val timeStamp = userInfoExportViewModel.dateFormat.format(System.currentTimeMillis())
                        // The name is the timestamp plus the downloaded file's extension, e.g. a
                        // download named data.pdf yields the timestamp followed by .pdf.
                        val newFileName = timeStamp + userInfoExportViewModel.getFileExtension(downloadResult.file.name)

                        // 创建目标文件
                        val targetFile = File(targetDir, newFileName)

                        // 执行文件复制操作
                        val copied = FileUtils.copyFile(downloadResult.file, targetFile)
                        // The downloaded file is removed whether or not the copy succeeded.
                        downloadResult.file.delete()

                        if (!copied) {
                            ToastHelper.showError("保存失败，请检查是否有SD卡")
                        } else {
                            // 显示保存成功提示
                            ToastHelper.showSuccess("已保存到本地")
                            // 更新下载结果并通知UI更新
                            downloadResult.file = targetFile
                            // postValue because this runs on the background task; observers get
                            // the result with file pointing at the Documents copy.
                            userInfoExportViewModel.downloadLiveData.postValue(downloadResult)
                        }
                    } else {
                        // 无法获取SD卡路径
                        ToastHelper.showError("保存失败，请检查是否有SD卡")
                    }
                } else {
                    // 文件对象为空或文件不存在
                    ToastHelper.showError("保存文件失败")
                }
            }

            // 确保在主线程中隐藏进度条
            TaskExecutor.postToMain {
                // Reached on every path that returns normally, so the loading shown by
                // onExportStatus is dismissed after success and after each failure toast.
                hideExportProgress(context)
            }

        }



        // 隐藏文件导出进度条
        private fun hideExportProgress(context: Context) {
            if (context is BaseActivity) {
                context.dismissLoading()
            }
        }



        private fun handleUserInfoResponse(
            back: ResultCallBack?,
            response: ProtoResponse,
        ) {
            // 获取响应数据
            val rsp = response.getData(UserInfoExportReq::class.java)
            // 检查响应数据有效性
            if (rsp == null || TextUtils.isEmpty(rsp.url)) {
                // 回调结果为获取失败
                back?.onResponse(0, "获用户个人信息失败")
                // A missing body or an empty url both report status 0, with the failure text,
                // before the toast.
                ToastHelper.showError("获用户个人信息失败")
                return
            }
            // 回调结果为获取成功
            try {
                // Status 1 carries the URL; exceptions thrown inside the callback are caught and
                // printed, not passed back to the network layer.
                back?.onResponse(1, rsp.url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Produces a 14-digit timestamp running from year to second, used as the saved file's base
     * name.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
    /**
     * Posted only after a successful copy; failures show toasts and post nothing.
     */
    val downloadLiveData = MutableLiveData<DownloadResult>()


    fun requestExportUrl(
        back: ResultCallBack?,
    ) {
        val req = UserInfoExportReq()
        // The tag is this ViewModel's hashCode, the same scheme TestLibCenterViewModel uses.
        val tag = hashCode()
        // 使用请求工厂创建请求并发送
        RequestFactory.createTagged(tag, req)
            .send(CachePolicy.ONLY_NET) { response ->
                handleUserInfoResponse(back, response) }
    }


    fun getFileExtension(path: String): String? {
        // 查找最后一个点的位置
        if (!TextUtils.isEmpty(path)) {
            val dotIndex = path.lastIndexOf(".")
            // Returns the suffix including the dot, e.g. report.pdf gives .pdf; a dot at index 0
            // (.hidden), a trailing dot (file.) or no dot at all falls back to .xlsx.
            if (dotIndex > 0 && dotIndex < path.length - 1) {
                // 只有点不是字符串的最后一个字符时才返回扩展名
                return path.substring(dotIndex)
            }
        }

        // 返回默认的扩展名
        return ".xlsx"
    }


    fun exportUserInfo(
        context: Context,
    ) {
        requestExportUrl(object : ResultCallBack {
            override fun onResponse(code: Int, obj: String?) {
                // Both statuses arrive with a non-null string, the URL or the failure text, so the
                // cast holds; onExportStatus then ignores status 0.
                onExportStatus(
                    context,
                    this@UserInfoExportViewModel,
                    code,
                    obj as String
                )
            }
        })
    }

}
