package com.bi.musicstore.music

/**
 * onSuccess takes the local path first, then the uploaded url. A true isCancel means uploading
 * should not continue.
 */
interface MSUploadListener {

    /**
     * 上传进度回调
     * @param progress Float 当前进度
     */
    fun onProgress(progress: Float)

    /**
     * 上传成功回调
     * @param qiNiuUrl String 上传成功后的七牛地址
     * @param path String 上传文件的本地地址
     */
    fun onSuccess(path: String, qiNiuUrl: String)

    /**
     * 上传失败回调
     * @param code Int 错误号
     * @param msg String? 错误信息
     * @param thr Throwable? 异常信息（可以为空）bugly异常上报可使用
     */
    fun onFailed(code: Int, msg: String?, thr: Throwable?)

    /**
     * 是否取消上传
     * @return Boolean true:表示后续不再继续上传
     */
    fun isCancel(): Boolean
}
